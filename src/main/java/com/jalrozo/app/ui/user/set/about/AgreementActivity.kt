/*
 * Shows one agreement text chosen by a type extra: start() puts the type in the launch intent, and
 * initView reads it back, sets the matching title and loads the matching raw resource with the app
 * name filled in.
 */
package com.jalrozo.app.ui.user.set.about

import android.content.Context
import android.content.Intent
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityAgreementBinding
import ex.ss.lib.base.extension.viewBinding

class AgreementActivity : BasicActivity<ActivityAgreementBinding>() {

    companion object {
        /**
         * Key written by start and read in initView.
         */
        private const val EXTRA_TYPE = "extra_type"
        const val TYPE_USER = "user"
        const val TYPE_PRIVACY = "privacy"

        fun start(context: Context, type: String) {
            val intent = Intent(context, AgreementActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }
    }

    override val binding: ActivityAgreementBinding by viewBinding()

    override fun initView() {
        // A missing extra falls back to the user agreement.
        val type: String = intent.getStringExtra(EXTRA_TYPE) ?: TYPE_USER
        val appName: String = getString(R.string.app_name)

        val titleBinding = this.binding.includeTitleBar
        with(titleBinding) {
            tvBack.setOnClickListener {
                finish()
            }
        }

        // Only TYPE_PRIVACY picks the privacy policy; TYPE_USER and any unknown string fall to the
        // user agreement.
        when (type) {
            TYPE_PRIVACY -> {
                titleBinding.tvTitle.text = getString(R.string.privacy_policy)
                this.binding.tvContent.text = loadAgreementText(R.raw.privacy_policy, appName)
            }
            else -> {
                titleBinding.tvTitle.text = getString(R.string.user_service_agreement)
                this.binding.tvContent.text = loadAgreementText(R.raw.user_service_agreement, appName)
            }
        }
    }

    // Reads a raw text resource and fills in the {{APP_NAME}} placeholder.
    private fun loadAgreementText(resId: Int, appName: String): CharSequence {
        // use closes the reader even if reading throws.
        val rawText: String = resources.openRawResource(resId)
            .bufferedReader()
            .use { it.readText() }
        // Every occurrence is replaced, so "Welcome to {{APP_NAME}}" with app name "Foo" becomes
        // "Welcome to Foo"; text without the placeholder comes back unchanged.
        return rawText.replace("{{APP_NAME}}", appName)
    }

    override fun initData() {

    }
}
