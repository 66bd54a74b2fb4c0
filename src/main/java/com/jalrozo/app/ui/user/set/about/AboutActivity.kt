/*
 * Builds the about screen: the back button closes it, a label shows the app name and installed
 * version, and rows open the version-check dialog or the user or privacy agreement screen. All
 * setup is in initView.
 */
package com.jalrozo.app.ui.user.set.about

import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityAboutBinding
import com.jalrozo.app.ui.dialog.VersionCheckDialog
import ex.ss.lib.base.extension.viewBinding

class AboutActivity : BasicActivity<ActivityAboutBinding>() {

    override val binding: ActivityAboutBinding by viewBinding()

    override fun initView() {
        val titleBinding = this.binding.includeTitleBar

        with(titleBinding) {
            tvBack.setOnClickListener {
                finish()
            }
            tvTitle.text = "关于"
        }

        val versionName: String = getVersionName()
        val appName: String = getString(R.string.app_name)

        // Name and version are joined with no space, so app name "Foo" with version "2.3" shows
        // "Foov2.3".
        this.binding.tvAppVersion.text = "$appName" + "v$versionName"

        this.binding.aboutVersion.setOnClickListener {
            showVersionCheckDialog()
        }

        this.binding.userAgreement.setOnClickListener {
            AgreementActivity.start(this, AgreementActivity.TYPE_USER)
        }

        this.binding.privacyPolicy.setOnClickListener {
            AgreementActivity.start(this, AgreementActivity.TYPE_PRIVACY)
        }
    }

    /**
     * Returns "1.0.0" both when versionName is null and when the package lookup throws, so the
     * label always has a version.
     */
    private fun getVersionName(): String {
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionName ?: "1.0.0"
        } catch (e: Exception) {
            "1.0.0"
        }
    }

    private fun showVersionCheckDialog() {
        // Each click creates a new dialog, shown under the tag "VersionCheckDialog".
        val versionCheckDialog = VersionCheckDialog()
        versionCheckDialog.show(supportFragmentManager, "VersionCheckDialog")
    }

    override fun initData() {

    }
}
