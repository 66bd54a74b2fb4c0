/*
 * Drives the login, registration, forgotten-password and verify-code screens against the stub
 * server and checks what each leaves behind. The checks cover where the app navigates, what the
 * server recorded and what UserConfig and AppConfig stored. Each test starts the app through
 * Accounts.openLogin or openMain, which reset process state first, so tests do not depend on one
 * another's order. Server state is read under the store's lock. Toasts and started activities are
 * read through Robolectric shadows, and AppHost.waitUntil covers the asynchronous network calls.
 */
package com.jalrozo.app.login

import android.view.View
import android.widget.TextView
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.LoginData
import com.jalrozo.app.data.VerifyCodeParams
import com.jalrozo.app.data.VerifyType
import com.jalrozo.app.login.Accounts.CLEAR_TASK
import com.jalrozo.app.login.Accounts.awaitStarted
import com.jalrozo.app.login.Accounts.click
import com.jalrozo.app.login.Accounts.enabled
import com.jalrozo.app.login.Accounts.next
import com.jalrozo.app.login.Accounts.shown
import com.jalrozo.app.login.Accounts.spinning
import com.jalrozo.app.login.Accounts.type
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.login.ForgetPwdActivity
import com.jalrozo.app.ui.login.LoginActivity
import com.jalrozo.app.ui.login.RegisterActivity
import com.jalrozo.app.ui.login.VerifyCodeActivity
import com.jalrozo.app.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.ServerSocket

/** Log in, register, forgotten password, verify code, session expiry (home.md J2-J5, J29; core.md J2-J4, J10) */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        /**
         * Runs once before any test, so every screen in this class talks to the stub server.
         */
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * A getter, so each use reads AppHost's current server rather than one captured when the test
     * object was built.
     */
    private val server get() = AppHost.server

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Waits until the newest toast has this exact text. An older toast with the same text would
     * already satisfy it.
     */
    private fun awaitToast(text: String) = AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Looks up the stored token in the server's token-to-user map. The result is the id of the
     * user the server issued this session to, or null if it never did or has forgotten it.
     */
    private fun tokenOwner(): String? = synchronized(server.store) { server.store.tokens[UserConfig.token] }

    private fun fillLogin(login: LoginActivity, account: String, password: String, company: String) {
        type(login, R.id.et_phone, account)
        type(login, R.id.et_input, password)
        type(login, R.id.et_company, company)
    }

    /** J2, J29 */
    @Test
    fun loginWithAccountPasswordAndEnterpriseCodeOpensTheMainScreen() {
        val u = Accounts.create("Lina")
        val login = Accounts.openLogin()
        fillLogin(login, u.mobile, StubServer.SEED_PASSWORD, StubServer.ENTERPRISE_CODE)
        // The fields are all valid, yet the button stays off until the agreement box is ticked.
        assertFalse(enabled(login, R.id.btn_login))
        click(login, R.id.iv_agree_checkbox)
        assertTrue(enabled(login, R.id.btn_login))
        click(login, R.id.btn_login)

        val intent = awaitStarted(login, MainActivity::class.java)
        // Login must start the main screen as a new, cleared task, so back does not return to
        // login.
        assertEquals(CLEAR_TASK, intent.flags and CLEAR_TASK)
        assertTrue(login.isFinishing)
        // the session the server issued, the user it describes, the enterprise and its host
        assertEquals(u.id, tokenOwner())
        assertEquals("Lina", UserConfig.getUser()?.nickname)
        assertEquals(u.mobile, UserConfig.getUser()?.mobile)
        // The enterprise code and the domain are only stored on success; the failure test below
        // checks the code stays empty.
        assertEquals(StubServer.ENTERPRISE_CODE, AppConfig.enterpriseCode)
        assertEquals(server.baseUrl, AppConfig.currentDomain)

        // The main screen is built from the intent login started, to check that it really opens on
        // its tabs.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val text = AppHost.screenText(main)
        assertTrue(text, text.contains(str(R.string.tab_home)) && text.contains(str(R.string.tab_me)))
    }

    /** J2: the button's rules, and each failure shown with the server's words and nothing stored */
    @Test
    fun loginButtonFollowsTheInputRulesAndFailuresStoreNothing() {
        val login = Accounts.openLogin()
        click(login, R.id.iv_agree_checkbox)
        // Each fill breaks one rule while the others hold: a two-digit account, a five-character
        // password, then an empty enterprise code.
        fillLogin(login, "13", "123456", "test")
        assertFalse(enabled(login, R.id.btn_login))
        fillLogin(login, "13800000003", "12345", "test")
        assertFalse(enabled(login, R.id.btn_login))
        fillLogin(login, "13800000003", "123456", "")
        assertFalse(enabled(login, R.id.btn_login))
        // a click on the disabled button sends nothing
        click(login, R.id.btn_login)
        AppHost.idle(1)
        // No toast means no request reached the server and no error came back.
        assertNull(ShadowToast.getTextOfLatestToast())

        fillLogin(login, "13800000003", "123456", "nope")
        assertTrue(enabled(login, R.id.btn_login))
        click(login, R.id.btn_login)
        // An unknown enterprise code comes back as the server's own message, and the loading
        // dialog must be gone afterwards.
        awaitToast("企业号不存在")
        assertFalse(spinning(login))

        // The seed account with a wrong password, under a valid enterprise, is refused with the
        // server's words.
        fillLogin(login, "13800000003", "654321", "test")
        click(login, R.id.btn_login)
        awaitToast("账号或密码错误")
        // Lets any work queued after the toast run before checking that nothing was started or
        // stored.
        AppHost.idle(1)
        assertFalse(spinning(login))
        assertNull(shadowOf(login).peekNextStartedActivity())
        assertFalse(UserConfig.isLogin())
        // The enterprise code was valid in this attempt, yet it must still be empty because the
        // login failed.
        assertEquals("", AppConfig.enterpriseCode)
        assertFalse(login.isFinishing)
    }

    /** J3, J29 */
    @Test
    fun registerThenAutomaticLoginOpensTheMainScreen() {
        val login = Accounts.openLogin()
        click(login, R.id.btn_register)
        val reg = Robolectric.buildActivity(RegisterActivity::class.java, next(login, RegisterActivity::class.java)).setup().get()
        val mobile = Accounts.freeMobile()
        type(reg, R.id.et_phone, mobile)
        type(reg, R.id.et_pwd, "abc123")
        type(reg, R.id.et_company, StubServer.ENTERPRISE_CODE)
        // Phone, password and enterprise code are filled, but the button waits for the agreement.
        assertFalse(enabled(reg, R.id.btn_next))
        click(reg, R.id.iv_agree_checkbox)
        click(reg, R.id.btn_next)

        val intent = awaitStarted(reg, MainActivity::class.java)
        assertEquals(CLEAR_TASK, intent.flags and CLEAR_TASK)
        assertTrue(reg.isFinishing)
        // The server must now know the typed number, and the stored session must belong to that
        // new user.
        val uid = server.userId(mobile)!!
        assertEquals(uid, tokenOwner())
        // The user record arrives later than the navigation, so the test waits for it before
        // comparing.
        AppHost.waitUntil { UserConfig.getUser() != null }
        assertEquals(mobile, UserConfig.getUser()?.mobile)
        assertEquals(StubServer.ENTERPRISE_CODE, AppConfig.enterpriseCode)
        // the account holds the password typed
        val again = Accounts.call(null, "api/user/passwordLogin", mapOf("mobile" to mobile, "password" to "abc123"))
        assertEquals(0, again.get("code").asInt)
    }

    /** J3: an account already taken, or an unknown enterprise, keeps the screen with the reason */
    @Test
    fun registerFailuresKeepTheScreenAndStoreNothing() {
        // A registered user whose mobile the registration below reuses.
        val taken = Accounts.create("Taken")
        val login = Accounts.openLogin()
        click(login, R.id.btn_register)
        val reg = Robolectric.buildActivity(RegisterActivity::class.java, next(login, RegisterActivity::class.java)).setup().get()
        click(reg, R.id.iv_agree_checkbox)
        type(reg, R.id.et_phone, Accounts.freeMobile())
        type(reg, R.id.et_pwd, "abc123")
        type(reg, R.id.et_company, "nope")
        click(reg, R.id.btn_next)
        // The first attempt uses a free number but an unknown enterprise.
        awaitToast("企业号不存在")

        // The second attempt reuses the taken number with a valid enterprise, so the refusal is
        // about the account.
        type(reg, R.id.et_phone, taken.mobile)
        type(reg, R.id.et_company, StubServer.ENTERPRISE_CODE)
        click(reg, R.id.btn_next)
        awaitToast("手机号已注册")
        AppHost.idle(1)
        assertFalse(spinning(reg))
        assertNull(shadowOf(reg).peekNextStartedActivity())
        assertFalse(reg.isFinishing)
        assertFalse(UserConfig.isLogin())
        // The taken user's password must still be the seed one, so the refused registration
        // changed nothing on the server.
        assertEquals(StubServer.SEED_PASSWORD, synchronized(server.store) { server.store.users[taken.id]!!.password })
    }

    /**
     * J4: the login screen hides the way in; the screen itself checks the account and the enterprise
     * before step two, whose button waits for a 6-digit code, matching passwords and the agreement.
     */
    @Test
    fun forgottenPasswordChecksTheEnterpriseBeforeStepTwo() {
        val login = Accounts.openLogin()
        // The login screen shows no forgotten-password link, so the test opens that screen
        // directly.
        assertFalse(shown(login, R.id.tv_forgot))

        // Saved before the screen is built, so it starts with the code already filled in.
        UserViewModel.saveEnterpriseCode(StubServer.ENTERPRISE_CODE) // kept from an earlier login
        val forgot = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        assertEquals(StubServer.ENTERPRISE_CODE, forgot.findViewById<TextView>(R.id.et_forgot_company).text.toString())
        // Ten digits, then eleven starting with 2: both keep the step-one button off. Only
        // 13800000003 passes on to the server check.
        type(forgot, R.id.et_forgot_phone, "1380000000")
        assertFalse(enabled(forgot, R.id.btn_step_one_next))
        type(forgot, R.id.et_forgot_phone, "23800000003")
        assertFalse(enabled(forgot, R.id.btn_step_one_next))
        type(forgot, R.id.et_forgot_phone, "13800000003")
        type(forgot, R.id.et_forgot_company, "nope")
        click(forgot, R.id.btn_step_one_next)
        awaitToast("企业号不存在")
        // After the enterprise is refused the screen stays on step one, with no spinner left.
        assertTrue(shown(forgot, R.id.ll_step_one))
        assertFalse(spinning(forgot))

        type(forgot, R.id.et_forgot_company, StubServer.ENTERPRISE_CODE)
        click(forgot, R.id.btn_step_one_next)
        AppHost.waitUntil { shown(forgot, R.id.ll_step_two) }
        assertFalse(shown(forgot, R.id.ll_step_one))
        // Step two shows the number from step one.
        assertEquals("13800000003", forgot.findViewById<TextView>(R.id.et_display_phone).text.toString())

        type(forgot, R.id.et_verify_code, "123456")
        type(forgot, R.id.et_new_password, "654321")
        // Confirmation differs by the last digit, so the reset button must stay off even with the
        // agreement ticked.
        type(forgot, R.id.et_confirm_password, "654320")
        click(forgot, R.id.iv_agree_checkbox)
        assertFalse(enabled(forgot, R.id.btn_reset_password))
        type(forgot, R.id.et_confirm_password, "654321")
        assertTrue(enabled(forgot, R.id.btn_reset_password))
        // Matching passwords but a five-digit code turn the button off again.
        type(forgot, R.id.et_verify_code, "12345")
        assertFalse(enabled(forgot, R.id.btn_reset_password))
    }

    /** J5: opened with its params it names the step and waits for six digits; without them it closes */
    @Test
    fun verifyCodeScreenNeedsItsParamsAndSixDigits() {
        val login = Accounts.openLogin()
        // start is called on the login activity, so the intent it sends is read from login's
        // started activities.
        VerifyCodeActivity.start(login, VerifyCodeParams(VerifyType.REGISTER))
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, next(login, VerifyCodeActivity::class.java)).setup().get()
        assertEquals(str(R.string.input_verify_code), verify.findViewById<TextView>(R.id.tv_title).text.toString())
        // The submit label follows the VerifyType passed in: REGISTER here, LOGIN below.
        assertEquals(str(R.string.register), verify.findViewById<TextView>(R.id.btn_submit).text.toString())
        assertEquals(str(R.string.get_verification_code), verify.findViewById<TextView>(R.id.tv_resend_code).text.toString())
        type(verify, R.id.et_verify_code, "12345")
        assertFalse(enabled(verify, R.id.btn_submit))
        type(verify, R.id.et_verify_code, "123456")
        assertTrue(enabled(verify, R.id.btn_submit))

        VerifyCodeActivity.start(login, VerifyCodeParams(VerifyType.LOGIN))
        val forLogin = Robolectric.buildActivity(VerifyCodeActivity::class.java, next(login, VerifyCodeActivity::class.java)).setup().get()
        assertEquals(str(R.string.login), forLogin.findViewById<TextView>(R.id.btn_submit).text.toString())

        // Built with no intent extras, the screen shows the server-style parameter error and
        // finishes itself.
        val bare = Robolectric.buildActivity(VerifyCodeActivity::class.java).setup().get()
        AppHost.idle()
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast())
        assertTrue(bare.isFinishing)
    }

    /**
     * core J10: a rejected session seen by a resumed screen that listens logs out and opens the login
     * screen as a new task. A network failure is no expiry, and a screen that does not listen (the login
     * screen) leaves the session alone.
     */
    @Test
    fun expiredSessionOnAListeningScreenLogsOutAndOpensLogin() {
        val u = Accounts.create("Eve")
        val controller = Accounts.openMain(u)
        val main = controller.get()
        // The enterprise code is set after signing in, so its later emptiness shows the logout
        // cleared it.
        assertEquals(StubServer.ENTERPRISE_CODE, AppConfig.enterpriseCode)

        // the server out of reach: the failure is not taken for an expired session
        val closed = ServerSocket(0).use { it.localPort }
        try {
            // Only the port is swapped, and the finally block restores the real domain even if the
            // assertion throws.
            AppConfig.updateDomain(server.baseUrl.substringBeforeLast(':') + ":$closed")
            Remote.reinitNetwork()
            // A failed connection must yield an unsuccessful result without triggering the logout
            // path checked just after.
            val failed = runBlocking { Remote.callApi { it.getFriendWaitAuditNum() } }
            assertFalse(failed.isSuccess)
        } finally {
            AppConfig.updateDomain(server.baseUrl)
            Remote.reinitNetwork()
        }
        // Gives any logout reaction a chance to run before checking none happened.
        AppHost.idle(1)
        assertNull(shadowOf(main).peekNextStartedActivity())
        assertTrue(UserConfig.isLogin())

        // the server forgets the session; the friends tab loads its list
        synchronized(server.store) { server.store.tokens.remove(UserConfig.token) }
        // The friends tab loads its list, which uses the now rejected token.
        click(main, R.id.lin_market)
        val intent = awaitStarted(main, LoginActivity::class.java)
        assertEquals(CLEAR_TASK, intent.flags and CLEAR_TASK)
        assertFalse(UserConfig.isLogin())
        assertNull(UserConfig.getUser())
        assertEquals("", AppConfig.enterpriseCode)
        // A logout here clears the user, the session, the enterprise code and the live user info.
        assertNull(UserViewModel.userInfoLiveData.value)

        // on the login screen (the main screen gone with its task) a stale session answered -1 changes nothing
        controller.pause().stop().destroy()
        // Each request the main screen sent before closing may have started login again, so every
        // queued start is drained until none is left.
        while (shadowOf(main).nextStartedActivity != null) Unit // each request refused before it closed asked the same
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // A stale token is stored while only the login screen is present.
        UserConfig.saveLoginData(LoginData("stale", ""))
        val expired = runBlocking { Remote.callApi { it.getUserInfo() } }
        // The server answers -1 for the stale token, the same rejection the main screen reacted
        // to.
        assertEquals(-1, expired.failed?.code)
        AppHost.idle(1)
        assertNull(shadowOf(login).peekNextStartedActivity())
        // The login screen does not listen, so nothing is started and the stale token stays
        // stored.
        assertEquals("stale", UserConfig.token)
    }
}
