/*
 * Covers the Me tab's own screens against the stub server: the header and QR code, editing the
 * nickname and region, changing the password and cancelling the account, and the settings switches
 * and log-out. Each test creates a user, opens the main screen signed in as that user, and clicks
 * through to a page. It then checks both the server's stored record and what the app shows or
 * keeps in UserConfig. Pages started for a result are built from the recorded intent, and their
 * result is delivered back by hand.
 */
package com.jalrozo.app.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.me.Me.next
import com.jalrozo.app.me.Me.open
import com.jalrozo.app.me.Me.stored
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.info.PersonalInfoActivity
import com.jalrozo.app.ui.info.ProvinceSelectActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.ui.login.LoginActivity
import com.jalrozo.app.ui.user.MeQrCodeActivity
import com.jalrozo.app.ui.user.account.AccountActivity
import com.jalrozo.app.ui.user.account.ChangePwdActivity
import com.jalrozo.app.ui.user.account.ChangeUserNameActivity
import com.jalrozo.app.ui.user.set.SetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Me tab, profile, account and settings (home.md J13-J14, J17-J18, J20-J21, J23) */
@RunWith(RobolectricTestRunner::class)
class MeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * Joins the text of every TextView under v, depth first and separated by spaces, whether
     * visible or not; any other view gives an empty string.
     */
    private fun text(v: View): String = when (v) {
        is android.widget.TextView -> v.text.toString()
        is android.view.ViewGroup -> (0 until v.childCount).joinToString(" ") { text(v.getChildAt(it)) }
        else -> ""
    }

    private fun confirm(activity: FragmentActivity) {
        AppHost.idle()
        // last throws when no BaseConfirmDialog is showing, which fails the test.
        val d = activity.supportFragmentManager.fragments.filterIsInstance<BaseConfirmDialog>().last { it.dialog?.isShowing == true }
        d.requireDialog().findViewById<View>(R.id.btn_confirm).performClick()
    }

    @Test
    fun meTabShowsMyProfileAndMyQrCode() {
        val me = Me.create("Mira")
        val main = Me.openMain(me)
        // The header shows the server-assigned code after XZZL号：, and the wait covers the user
        // info loading.
        AppHost.waitUntil { AppHost.screenText(main).contains("XZZL号：${stored(me).code}") }
        // The screen text is also passed as the message, so a failure shows what the screen held.
        assertTrue(AppHost.screenText(main), AppHost.screenText(main).contains("Mira"))

        Me.menu(main, 0)
        val qr = open(main, MeQrCodeActivity::class.java)
        val image = qr.findViewById<ImageView>(R.id.iv_qr_code)
        AppHost.waitUntil { image.drawable != null }
    }

    @Test
    fun editingTheNicknameSavesItOnTheServer() {
        val me = Me.create("Nina")
        val main = Me.openMain(me)
        main.findViewById<View>(R.id.icon_next).performClick()
        val info = open(main, PersonalInfoActivity::class.java)
        // Waiting for the original name confirms that the page has loaded the user before it is
        // edited.
        AppHost.waitUntil { info.findViewById<android.widget.TextView>(R.id.tv_nickname_value).text.toString() == "Nina" }

        info.findViewById<View>(R.id.nickname_layout).performClick()
        val request = shadowOf(info).nextStartedActivityForResult
        assertEquals(ChangeUserNameActivity::class.java.name, request.intent.component?.className)
        val change = org.robolectric.Robolectric.buildActivity(ChangeUserNameActivity::class.java, request.intent).setup().get()
        // Surrounding spaces must be trimmed: the server has to end up with "Nina Two".
        change.findViewById<EditText>(R.id.et_change_name).setText("  Nina Two  ")
        change.findViewById<View>(R.id.tv_menu).performClick()
        assertTrue(change.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)

        // Hands the result back to the profile page, since no system does it here.
        shadowOf(info).receiveResult(request.intent, shadowOf(change).resultCode, shadowOf(change).resultIntent)
        AppHost.waitUntil { stored(me).nickname == "Nina Two" }
        AppHost.waitUntil { info.findViewById<android.widget.TextView>(R.id.tv_nickname_value).text.toString() == "Nina Two" }
    }

    @Test
    fun pickingAProvinceSavesTheRegion() {
        val me = Me.create("Rita")
        val main = Me.openMain(me)
        main.findViewById<View>(R.id.icon_next).performClick()
        val info = open(main, PersonalInfoActivity::class.java)
        info.findViewById<View>(R.id.region_layout).performClick()
        val request = shadowOf(info).nextStartedActivityForResult
        assertEquals(ProvinceSelectActivity::class.java.name, request.intent.component?.className)
        val pick = org.robolectric.Robolectric.buildActivity(ProvinceSelectActivity::class.java, request.intent).setup().get()
        val rv = pick.findViewById<RecyclerView>(R.id.rv_countries)
        // The province list is expected to hold exactly four rows; waiting for four means the data
        // has arrived.
        AppHost.waitUntil { (rv.adapter?.itemCount ?: 0) == 4 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 4000)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { text(it).contains("广东省") }.performClick()
        assertTrue(pick.isFinishing)

        shadowOf(info).receiveResult(request.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        // 广东省 must be saved as province id 440000, and the region label must then show the name.
        AppHost.waitUntil { stored(me).provinceId == 440000 }
        AppHost.waitUntil { info.findViewById<android.widget.TextView>(R.id.tv_region_value).text.toString() == "广东省" }
    }

    @Test
    fun changingThePasswordChecksTheOldOneAndCancellingTheAccountSignsOut() {
        val me = Me.create("Olga")
        val main = Me.openMain(me)
        Me.menu(main, 2)
        val account = open(main, AccountActivity::class.java)
        account.findViewById<View>(R.id.layout_change_password).performClick()
        val pwd = open(account, ChangePwdActivity::class.java)
        // Fills all three fields and taps save, then idles so toasts and requests are posted.
        fun submit(old: String, new: String, again: String) {
            pwd.findViewById<EditText>(R.id.et_original_password).setText(old)
            pwd.findViewById<EditText>(R.id.et_new_password).setText(new)
            pwd.findViewById<EditText>(R.id.et_confirm_password).setText(again)
            pwd.findViewById<View>(R.id.btn_save).performClick()
            AppHost.idle()
        }
        // A confirmation that differs from the new password must be refused with the
        // passwords_not_match text.
        submit("123456", "abcdef", "abcdeg")
        assertEquals(pwd.getString(R.string.passwords_not_match), ShadowToast.getTextOfLatestToast())
        submit("wrong1", "abcdef", "abcdef")
        // A wrong old password must produce the 原密码错误 toast and leave the stored password at
        // 123456, the password this test expects new users to have.
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertEquals("123456", stored(me).password)
        submit("123456", "abcdef", "abcdef")
        // A correct change closes the page, and the server then holds the new password.
        AppHost.waitUntil { pwd.isFinishing }
        assertEquals("abcdef", stored(me).password)

        // Cancelling the account asks for confirmation, then closes the page, starts login and
        // marks the user cancelled on the server.
        account.findViewById<View>(R.id.layout_logout_account).performClick()
        confirm(account)
        AppHost.waitUntil { account.isFinishing }
        next(account, LoginActivity::class.java)
        assertTrue(stored(me).cancelled)
    }

    @Test
    fun settingsSwitchesSaveOnTheServerAndLogOutReturnsToLogin() {
        val me = Me.create("Pia")
        val main = Me.openMain(me)
        // The switch states are checked right after settings opens, so this user must already be
        // cached.
        AppHost.waitUntil { UserConfig.getUser()?.nickname == "Pia" }
        val set = Me.settings(main)
        val verify = set.findViewById<CompoundButton>(R.id.switch_add_friend_verify)
        val search = set.findViewById<CompoundButton>(R.id.switch_allow_search)
        val remind = set.findViewById<CompoundButton>(R.id.switch_message_notification)
        // A new user has all three options turned on.
        assertTrue(verify.isChecked && search.isChecked && remind.isChecked)

        verify.performClick(); search.performClick(); remind.performClick()
        // Each switch maps to its own server field; all three must drop to 0, and the cached user
        // must then match.
        AppHost.waitUntil { stored(me).friendAuth == 0 && stored(me).search == 0 && stored(me).msgRemind == 0 }
        AppHost.waitUntil { UserConfig.getUser()?.let { it.is_friend_auth == 0 && it.is_search == 0 && it.is_msg_remind == 0 } == true }
        // Turning verification back on must change only friendAuth; search stays 0.
        verify.performClick()
        AppHost.waitUntil { stored(me).friendAuth == 1 }
        assertEquals(0, stored(me).search)

        set.findViewById<View>(R.id.btn_logout).performClick()
        confirm(set)
        AppHost.waitUntil { set.isFinishing }
        val login = next(set, LoginActivity::class.java)
        // Log-out must clear the task, so Back cannot return to the signed-in screens.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(UserConfig.isLogin())
    }
}
