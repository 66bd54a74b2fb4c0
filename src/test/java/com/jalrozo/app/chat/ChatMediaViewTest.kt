/*
 * Robolectric tests of what a user does with media received in a chat. Each test has the friend
 * upload bytes and send a message through MediaHost.uploadAs and sendAs, then opens the chat from
 * home and acts on its rows. Screens the chat starts are taken from MediaHost.nextStarted and
 * launched with MediaHost.launch, so the passed extras are checked on the intent and then used by
 * the real activity. Saves are checked through HostMediaStore.saved and the latest toast.
 */
package com.jalrozo.app.chat

import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import androidx.media3.ui.PlayerView
import com.jalrozo.app.R
import com.jalrozo.app.chat.MediaHost.findText
import com.jalrozo.app.chat.MediaHost.rows
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ImagePreviewActivity
import com.jalrozo.app.ui.chat.VideoPlayerActivity
import com.jalrozo.app.ui.chatPageSet.privately.FriendCardActivity
import com.jalrozo.app.ui.chatPageSet.privately.PrivateChatSetActivity
import com.jalrozo.app.ui.group.GroupCardActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatMediaViewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun hostParts() {
        MediaHost.freshInstall()
    }

    @After
    fun closeScreens() = MediaHost.closeAll()

    /**
     * The !! fails the test at once if the tap started nothing.
     */
    private fun started(): Intent = MediaHost.nextStarted()!!

    /** J15 + J20: a received image opens in ImagePreviewActivity, whose save button puts it into the gallery */
    @Test
    fun viewReceivedImageAndSaveIt() {
        val p = MediaHost.signedInWithFriend()
        // uploadAs returns the server path of the stored file. That path becomes the message
        // content and, further on, the preview's image_path extra.
        val path = MediaHost.uploadAs(p.friend, "sunset.png", MediaHost.png(Color.MAGENTA))
        MediaHost.sendAs(p.friend, p.chatId, "image", "path" to path)
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        AppHost.waitUntil { rows(chat, R.id.iv_image_content).isNotEmpty() }
        rows(chat, R.id.iv_image_content)[0].performClick()
        val open = started()
        assertEquals(ImagePreviewActivity::class.java.name, open.component!!.className)
        assertEquals(path, open.getStringExtra("image_path"))
        val preview = MediaHost.launch(ImagePreviewActivity::class.java, open).get()
        preview.findViewById<View>(R.id.iv_save).performClick()

        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        // single requires exactly one save, so a save repeated by the button would fail.
        val saved = HostMediaStore.saved.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.collection)
        assertEquals("Pictures/JalrozoChat", saved.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // The source is a png, but the gallery entry is expected as image/jpeg, so the preview
        // saves it in that format.
        assertEquals("image/jpeg", saved.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(saved.file.length() > 0)
    }

    /** J15 + J20: a received video shows its length, plays in VideoPlayerActivity, and "保存" puts it into Movies */
    @Test
    fun playReceivedVideoAndSaveIt() {
        val p = MediaHost.signedInWithFriend()
        val video = "....ftypisom fake movie".toByteArray()
        val path = MediaHost.uploadAs(p.friend, "trip.mp4", video)
        val cover = MediaHost.uploadAs(p.friend, "trip.png", MediaHost.png())
        // time 67 is expected on the row as "01:07", that is 1 minute and 7 seconds.
        MediaHost.sendAs(p.friend, p.chatId, "video", "path" to path, "cover" to cover, "time" to 67)
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        AppHost.waitUntil { rows(chat, R.id.cl_video_message).isNotEmpty() }
        assertNotNull(findText(rows(chat, R.id.cl_video_message)[0], "01:07"))
        rows(chat, R.id.cl_video_message)[0].performClick()
        val open = started()
        assertEquals(VideoPlayerActivity::class.java.name, open.component!!.className)
        val player = MediaHost.launch(VideoPlayerActivity::class.java, open).get()
        val item = player.findViewById<PlayerView>(R.id.player_view).player!!.currentMediaItem!!
        // The player streams from the server, not from a local copy: the item's uri is the server
        // base url followed by the stored path.
        assertEquals(AppHost.server.baseUrl + path, item.localConfiguration!!.uri.toString())

        // The long press opens a popup on the chat screen. Its save entry must be visible for a
        // video.
        rows(chat, R.id.cl_video_message)[0].performLongClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.ll_save).visibility)
        popup.findViewById<View>(R.id.ll_save).performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast())
        val saved = HostMediaStore.saved.single()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved.collection)
        assertEquals("Movies/JalrozoChat", saved.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertArrayEquals(video, saved.file.readBytes())
    }

    /** J15: a received voice plays with its bubble marked; ended by itself, the bubble is unmarked and plays again on a tap */
    @Test
    fun playReceivedVoiceToItsEndAndAgain() {
        // Every MediaPlayer made from now on reports a 3000 ms length and no preparation delay.
        // Playback can then end by itself while the test waits.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val p = MediaHost.signedInWithFriend()
        MediaHost.sendAs(p.friend, p.chatId, "audio", "path" to MediaHost.uploadAs(p.friend, "hi.m4a", "voice".toByteArray()), "time" to 3)
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        AppHost.waitUntil { rows(chat, R.id.cl_voice_message).isNotEmpty() }
        val bubble = rows(chat, R.id.cl_voice_message)[0]
        bubble.performClick()
        assertTrue(bubble.isSelected)
        // The bubble loses its mark only when playback completes, so this wait proves the end
        // event is handled.
        AppHost.waitUntil { !bubble.isSelected }
        bubble.performClick()
        assertTrue(bubble.isSelected)
    }

    /** J15: a received file is downloaded, then handed to the app the host picks for its type */
    @Test
    fun openReceivedFile() {
        val p = MediaHost.signedInWithFriend()
        val notes = "1. buy milk\n2. call Bob\n".toByteArray()
        MediaHost.sendAs(p.friend, p.chatId, "file", "name" to "notes.txt", "path" to MediaHost.uploadAs(p.friend, "notes.txt", notes))
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        AppHost.waitUntil { rows(chat, R.id.cl_file_message).isNotEmpty() }
        assertNotNull(findText(rows(chat, R.id.cl_file_message)[0], "notes.txt"))
        rows(chat, R.id.cl_file_message)[0].performClick()
        lateinit var view: Intent
        // The view intent is started only after the download finishes, so the test polls for it
        // and keeps the first intent that appears.
        AppHost.waitUntil { MediaHost.nextStarted()?.also { view = it } != null }
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("text/plain", view.type)
        assertEquals("com.jalrozo.app.fileprovider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The download lands in the cache directory under the message's file name, and the shared
        // content uri points there.
        assertArrayEquals(notes, File(chat.cacheDir, "notes.txt").readBytes())
    }

    /** J20: "保存" on a received file whose copy the server no longer holds says the download failed */
    @Test
    fun savingAFileTheServerLostFails() {
        val p = MediaHost.signedInWithFriend()
        // This path was never uploaded, so the server has nothing to serve and the download must
        // fail.
        MediaHost.sendAs(p.friend, p.chatId, "file", "name" to "gone.txt", "path" to "/uploads/gone.txt")
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        AppHost.waitUntil { rows(chat, R.id.cl_file_message).isNotEmpty() }
        rows(chat, R.id.cl_file_message)[0].performLongClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ll_save).performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast())
    }

    /** J16: received cards open the person's and the group's card screens; avatars open the chat settings or the member's card */
    @Test
    fun openCardsAndProfilesFromChat() {
        val p = MediaHost.signedInWithFriend()
        // The card is for a user who is not a friend, so the card screen must offer to add them.
        val stranger = MediaHost.newUser("Stranger")
        MediaHost.sendAs(p.friend, p.chatId, "user", "user_id" to stranger.id)
        MediaHost.sendAs(p.friend, p.chatId, "group", "group_id" to p.groupId)
        // A message in the group chat gives that chat an avatar row to tap at the end of the test.
        MediaHost.sendAs(p.friend, p.groupChatId, "text", "text" to "群里好")
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        AppHost.waitUntil { rows(chat, R.id.cl_receive_card).size == 2 }
        // Cards are listed in send order, so the user card comes first and the group card second.
        val (userCard, groupCard) = rows(chat, R.id.cl_receive_card)
        userCard.performClick()
        val friendCard = MediaHost.launch(FriendCardActivity::class.java, started()).get()
        AppHost.waitUntil { findText(friendCard.window.decorView, stranger.nickname) != null }
        assertNotNull(findText(friendCard.window.decorView, "添加好友"))

        assertNotNull(findText(groupCard, "${p.groupName}(2)"))
        groupCard.performClick()
        val groupIntent = started()
        assertEquals(GroupCardActivity::class.java.name, groupIntent.component!!.className)
        assertEquals(p.groupId, groupIntent.getStringExtra("group_id"))
        val card = MediaHost.launch(GroupCardActivity::class.java, groupIntent).get()
        AppHost.waitUntil { findText(card.window.decorView, "进入群聊") != null }

        // In a private chat the first avatar is the friend's. Tapping it opens the chat settings
        // with both the user and chat ids.
        rows(chat, R.id.iv_avatar)[0].performClick()
        val settings = started()
        assertEquals(PrivateChatSetActivity::class.java.name, settings.component!!.className)
        assertEquals(p.friendId, settings.getStringExtra("user_id"))
        assertEquals(p.chatId, settings.getStringExtra("chat_id"))

        val group = MediaHost.openChatFromHome(p.groupName).get()
        AppHost.waitUntil { rows(group, R.id.iv_avatar).isNotEmpty() }
        // In the group the only message is the friend's, so the first avatar opens that member's
        // card.
        rows(group, R.id.iv_avatar)[0].performClick()
        val member = started()
        assertEquals(FriendCardActivity::class.java.name, member.component!!.className)
        assertEquals(p.friendId, member.getStringExtra("user_id"))
    }
}
