/*
 * Robolectric tests of one-to-one calls against a stub server: before each test Mia is signed in
 * with friend Kai, whose side is played by direct API calls (sendMsg with operation "open",
 * api/chat/livekit status 2 to answer and 3 to hang up). Mia's side goes through the real add
 * panel, CallSelectDialog and call screens, and the tests check both the intents the app starts
 * and the "livekit" messages the server stored. Tests that need server pushes call connectSocket
 * first, and closeSocket tears that socket down after every test. Most checks poll with
 * AppHost.waitUntil because replies and pushes arrive off the test thread.
 */
package com.jalrozo.app.call

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.jalrozo.app.R
import com.jalrozo.app.forward.ChatWorld
import com.jalrozo.app.forward.ChatWorld.messages
import com.jalrozo.app.forward.ChatWorld.nextStarted
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.call.CallSelectDialog
import com.jalrozo.app.ui.call.VideoCallActivity
import com.jalrozo.app.ui.call.VoiceCallActivity
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.websocket.WebSocketService
import com.jalrozo.app.websocket.WsConnect
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Chat
import stubserver.User

@RunWith(RobolectricTestRunner::class)
class CallTest {
    /**
     * Runs once for the class, before any test, so the app talks to the stub server.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * Reassigned in world() before every test, so each test gets new users and a new private chat.
     */
    private lateinit var me: User
    private lateinit var kai: User
    private lateinit var chat: Chat

    /** Me and my friend Kai, signed in as me */
    @Before
    fun world() {
        me = ChatWorld.user("Mia")
        kai = ChatWorld.user("Kai")
        // The private chat whose id is matched against intent extras, the server's call map and
        // the stored messages.
        chat = ChatWorld.befriend(me, kai)
        // app objects outlive a test, as they outlive a user switch: sign out the last user first
        UserViewModel.logout()
        AppHost.signIn(me.mobile)
    }

    @After
    fun closeSocket() {
        // Stopping the service and disconnecting together keeps a socket opened by connectSocket
        // from serving the next test's user.
        WebSocketService.stop(RuntimeEnvironment.getApplication())
        WsConnect.disconnect()
    }

    @Test
    fun fromAPrivateChatAVoiceOrVideoCallStarts() {
        // One chat screen starts both the voice and the video call.
        val chatScreen = ChatWorld.openPrivateChat(chat, kai)
        val voice = startCall(chatScreen, R.id.tv_voice_call)
        assertEquals(VoiceCallActivity::class.java.name, voice.component!!.className)
        assertEquals(chat.id, voice.getStringExtra("chat_id"))
        // The default is true, so an intent lacking the extra fails this check.
        assertFalse(voice.getBooleanExtra("is_incoming", true))
        // lastCallMessage is null before any call is stored, and the == true comparison treats
        // that null as not yet.
        AppHost.waitUntil { lastCallMessage()?.let { it.content.get("operation").asString == "open" && it.content.get("type").asString == "audio" } == true }
        // Robolectric only records startActivity, so the call screen is built by hand from the
        // recorded intent.
        val screen = Robolectric.buildActivity(VoiceCallActivity::class.java, voice).setup().get()
        assertTrue(AppHost.screenText(screen).let { it.contains("Kai") && it.contains("等待对方接听...") })
        // cancelled before Kai answers
        screen.findViewById<View>(R.id.btn_hangup_waiting).performClick()
        // Hanging up before an answer must both finish the screen and store a "close" message.
        AppHost.waitUntil { screen.isFinishing && lastCallMessage()?.content?.get("operation")?.asString == "close" }

        val video = startCall(chatScreen, R.id.tv_video_call)
        assertEquals(VideoCallActivity::class.java.name, video.component!!.className)
        AppHost.waitUntil { lastCallMessage()?.let { it.content.get("operation").asString == "open" && it.content.get("type").asString == "video" } == true }
        val videoScreen = Robolectric.buildActivity(VideoCallActivity::class.java, video).setup().get()
        assertTrue(AppHost.screenText(videoScreen).contains("等待对方接听..."))
    }

    @Test
    fun anIncomingCallIsAnsweredOrRejected() {
        // The ring reaches the app as a socket push, so the socket must be up before Kai calls.
        connectSocket()
        kaiCalls("audio")
        val ring = incomingCall()
        assertEquals(VoiceCallActivity::class.java.name, ring.component!!.className)
        assertEquals(kai.id, ring.getStringExtra("user_id"))
        val screen = Robolectric.buildActivity(VoiceCallActivity::class.java, ring).setup().get()
        assertTrue(AppHost.screenText(screen).let { it.contains("Kai") && it.contains("邀请你语音通话") })
        screen.findViewById<View>(R.id.btn_answer).performClick()
        // the server's "conn" push reaches the screen, which joins the call
        AppHost.waitUntil { screen.findViewById<View>(R.id.layout_calling).visibility == View.VISIBLE }
        // The server's store is changed on its own threads, so it is read under its lock.
        assertTrue(synchronized(ChatWorld.store) { ChatWorld.store.calls[chat.id]?.connected == true })
        // The call timer starts from 00:00 once the call is joined.
        assertTrue(AppHost.screenText(screen).contains("00:00"))
        kaiHangsUp()
        AppHost.waitUntil { screen.isFinishing }

        kaiCalls("video")
        val videoRing = incomingCall()
        assertEquals(VideoCallActivity::class.java.name, videoRing.component!!.className)
        val videoScreen = Robolectric.buildActivity(VideoCallActivity::class.java, videoRing).setup().get()
        assertTrue(AppHost.screenText(videoScreen).contains("邀请你视频通话"))
        videoScreen.findViewById<View>(R.id.btn_decline).performClick()
        assertTrue(videoScreen.isFinishing)
        // Declining removes the chat's entry from the server's call map.
        AppHost.waitUntil { synchronized(ChatWorld.store) { ChatWorld.store.calls[chat.id] == null } }
        assertEquals("close", lastCallMessage()!!.content.get("operation").asString)
        // the chat tells the declined call from the answered one
        val chatScreen = ChatWorld.openPrivateChat(chat, kai)
        // The destructuring needs at least two "close" messages; in stored order the first ends
        // the answered call and the second the declined one.
        val (answered, declined) = messages(chat).filter { it.type == "livekit" && it.content.get("operation").asString == "close" }
        assertTrue(ChatWorld.rowText(chatScreen, answered).contains("通话时长 "))
        assertTrue(ChatWorld.rowText(chatScreen, declined).contains("通话未接通"))
    }

    /** In the background a call also rings as a notification; a second caller's replaces the first one's */
    @Test
    fun aSecondCallersNotificationReplacesTheFirstOnes() {
        val app = RuntimeEnvironment.getApplication()
        // Without this permission the app could not post the ringing notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notes = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val lu = ChatWorld.user("Lu")
        val withLu = ChatWorld.befriend(me, lu)
        connectSocket()
        kaiCalls("audio")
        incomingCall()
        // Lu calls while Kai's call is still ringing.
        calls(lu, withLu, "video")
        // incomingCall already took Kai's intent from the queue, so the next started activity is
        // Lu's ring.
        AppHost.waitUntil { shadowOf(app).nextStartedActivity?.getStringExtra("chat_id") == withLu.id }
        AppHost.idle(1)
        // After one more idle second, only one call-category notification is left.
        assertEquals(1, notes.allNotifications.count { it.category == Notification.CATEGORY_CALL })
    }

    @Test
    fun groupChatsOfferNoCall() {
        val team = ChatWorld.group(me, listOf(kai), "Team")
        val groupScreen = ChatWorld.openGroupChat(team)
        groupScreen.findViewById<View>(R.id.iv_add).performClick()
        AppHost.idle(1)
        // the panel drops the call icon (and keeps the group card one)
        assertEquals(null, groupScreen.findViewById<View>(R.id.ll_call))
        assertTrue(groupScreen.findViewById<View>(R.id.ll_group_card).isShown)
    }

    @Test
    fun eitherSideHangsUpAndTheCallShowsInTheChat() {
        // The socket carries Kai's answer and hang-up pushes to the call screen.
        connectSocket()
        val chatScreen = ChatWorld.openPrivateChat(chat, kai)
        // I call, Kai answers, I hang up after three seconds
        val screen = Robolectric.buildActivity(VoiceCallActivity::class.java, startCall(chatScreen, R.id.tv_voice_call)).setup().get()
        kaiAnswers()
        AppHost.waitUntil { screen.findViewById<View>(R.id.layout_calling).visibility == View.VISIBLE }
        // my own "open" came back over the socket too, and rang nothing
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        AppHost.idle(3)
        // AppHost.idle(3) lets three seconds pass, so the timer reads 00:03 and the stored
        // duration is 3 seconds.
        assertTrue(AppHost.screenText(screen).contains("00:03"))
        screen.findViewById<View>(R.id.btn_hangup).performClick()
        AppHost.waitUntil { screen.isFinishing && synchronized(ChatWorld.store) { ChatWorld.store.calls[chat.id] == null } }
        // The first three "livekit" messages in stored order are the open, the answer and the
        // close.
        val (open, conn, close) = messages(chat).filter { it.type == "livekit" }
        assertTrue(ChatWorld.rowText(chatScreen, open).contains("发起语音通话"))
        assertTrue(ChatWorld.rowText(chatScreen, conn).contains("语音通话已接通"))
        assertTrue(ChatWorld.rowText(chatScreen, close).contains("通话时长 3秒"))

        // I call again, Kai answers and hangs up: my screen closes
        val video = Robolectric.buildActivity(VideoCallActivity::class.java, startCall(chatScreen, R.id.tv_video_call)).setup().get()
        kaiAnswers()
        AppHost.waitUntil { video.findViewById<View>(R.id.layout_calling).visibility == View.VISIBLE }
        kaiHangsUp()
        AppHost.waitUntil { video.isFinishing }
        // Kai's hang-up is the newest message in the chat.
        val hungUp = messages(chat).last()
        assertEquals("close", hungUp.content.get("operation").asString)
        assertTrue(ChatWorld.rowText(chatScreen, hungUp).contains("通话时长 "))
    }

    /** Add panel → 通话 → the choice in CallSelectDialog; returns the call screen's intent */
    private fun startCall(chatScreen: ChatActivity, choice: Int): Intent {
        chatScreen.findViewById<View>(R.id.iv_add).performClick()
        // Lets the add panel appear before its call entry is clicked.
        AppHost.idle(1)
        chatScreen.findViewById<View>(R.id.ll_call).performClick()
        AppHost.idle()
        // single() fails unless exactly one CallSelectDialog is showing.
        val dialog = chatScreen.supportFragmentManager.fragments.filterIsInstance<CallSelectDialog>().single()
        dialog.requireDialog().findViewById<View>(choice).performClick()
        AppHost.idle()
        // Returns the intent the chosen option started.
        return nextStarted(chatScreen)
    }

    private fun connectSocket() {
        val app = RuntimeEnvironment.getApplication()
        // Stopping and disconnecting first forces a new connection for the user now signed in.
        WebSocketService.stop(app)
        WsConnect.disconnect()
        WebSocketService.start(app)
        // Robolectric only records the service start, so the host runs the started service itself.
        AppHost.runStartedServices()
        // The wait ends only once the server also counts Mia as online, so pushes can reach her.
        AppHost.waitUntil { WsConnect.isConnected() && synchronized(ChatWorld.store) { ChatWorld.store.online(me.id) } }
    }

    /** Kai's app starts a call the way CallHelper.sendLivekitMsg does */
    private fun kaiCalls(type: String) = calls(kai, chat, type)

    /** [caller]'s app starts a call in [inChat] the way CallHelper.sendLivekitMsg does */
    private fun calls(caller: User, inChat: Chat, type: String) {
        val r = ChatWorld.api(caller.mobile, "api/chat/sendMsg", mapOf("id" to inChat.id, "type" to "livekit", "content" to mapOf("type" to type, "operation" to "open")))
        // The whole reply is the failure message; code 0 means the server accepted the call.
        assertEquals(r.toString(), 0, r.get("code").asInt)
    }

    private fun kaiAnswers() {
        // Answering is sent only after the server has registered the call for this chat.
        AppHost.waitUntil { synchronized(ChatWorld.store) { ChatWorld.store.calls.containsKey(chat.id) } }
        val r = ChatWorld.api(kai.mobile, "api/chat/livekit", mapOf("id" to chat.id, "status" to 2))
        assertEquals(r.toString(), 0, r.get("code").asInt)
    }

    private fun kaiHangsUp() {
        val r = ChatWorld.api(kai.mobile, "api/chat/livekit", mapOf("id" to chat.id, "status" to 3))
        assertEquals(r.toString(), 0, r.get("code").asInt)
    }

    /** What PushRoute starts for the pushed "open" */
    private fun incomingCall(): Intent {
        // nextStartedActivity removes each intent it returns, so later calls see only newer
        // starts.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        AppHost.waitUntil { started = app.nextStartedActivity; started != null }
        assertTrue(started!!.getBooleanExtra("is_incoming", false))
        // Checks the ring against Kai's chat, so the Lu test calls this only for Kai's call.
        assertEquals(chat.id, started!!.getStringExtra("chat_id"))
        return started!!
    }

    /**
     * The newest "livekit" message in the private chat, or null if there is none.
     */
    private fun lastCallMessage() = messages(chat).lastOrNull { it.type == "livekit" }
}
