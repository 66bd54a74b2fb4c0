package com.jalrozo.app.chat

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.jalrozo.app.R
import com.jalrozo.app.chat.MediaHost.findText
import com.jalrozo.app.chat.MediaHost.rows
import com.jalrozo.app.chat.MediaHost.serverMsgs
import com.jalrozo.app.chat.MediaHost.tapAddPanel
import com.jalrozo.app.chat.MediaHost.uploaded
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.friend.FriendSelectorActivity
import com.jalrozo.app.ui.group.GroupSelectorActivity
import com.jalrozo.app.ui.record_video.VideoRecordActivity
import com.jalrozo.app.websocket.WebSocketService
import com.jalrozo.app.websocket.WsConnect
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import stubserver.str

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostMediaRecorder::class])
class ChatMediaSendTest {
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

    /** The test's screens end, and so does its user's socket, which the next user's app would otherwise keep */
    @After
    fun closeScreens() {
        MediaHost.closeAll()
        WebSocketService.stop(app)
        WsConnect.disconnect()
    }

    private fun picker(chat: Activity) = shadowOf(chat).nextStartedActivityForResult

    /** J6: two photos picked in the gallery go up through api/upload/file and arrive as two image messages */
    @Test
    fun sendImagesPickedInGallery() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()
        val red = MediaHost.png(Color.RED)
        val blue = MediaHost.png(Color.BLUE, 5, 5)

        tapAddPanel(chat, R.id.ll_photo)
        val pick = picker(chat)
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
            pickedUris(HostFiles.offer("a.png", red), HostFiles.offer("b.png", blue)))

        AppHost.waitUntil { serverMsgs(p.chatId).count { it.type == "image" } == 2 }
        val images = serverMsgs(p.chatId).filter { it.type == "image" }
        assertEquals(setOf(p.meId), images.map { it.userId }.toSet())
        assertEquals(setOf(red.toList(), blue.toList()), images.map { uploaded(it.content.str("path"))!!.toList() }.toSet())
        // both rows settle: the server's copies replace the two placeholders
        AppHost.waitUntil { rows(chat, R.id.cl_sent_image).size == 2 && rows(chat, R.id.progressbar).isEmpty() }
    }

    /** J7: the camera asks for its permission first, then the photo the camera wrote is sent */
    @Test
    fun takePhotoAndSendIt() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        tapAddPanel(chat, R.id.ll_camera)
        assertEquals(100, grantRequested(chat))
        val shot = picker(chat)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        // the camera writes into the app's FileProvider uri (external_files root = getExternalFilesDir(null))
        val out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("com.jalrozo.app.fileprovider", out.authority)
        val photo = MediaHost.png(Color.GREEN, 12, 9)
        File(chat.getExternalFilesDir(null), out.pathSegments.drop(1).joinToString("/")).writeBytes(photo)
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null)

        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "image" } }
        assertArrayEquals(photo, uploaded(serverMsgs(p.chatId).last { it.type == "image" }.content.str("path")))
        AppHost.waitUntil { rows(chat, R.id.cl_sent_image).size == 1 && rows(chat, R.id.progressbar).isEmpty() }
    }

    /** J8: a video recorded in VideoRecordActivity is sent with its length and a cover taken from its first frame */
    @Test
    fun recordVideoAndSendItWithCoverAndLength() {
        val p = MediaHost.signedInWithFriend()
        val chatController = MediaHost.openChatFromHome(p.friendName)
        val chat = chatController.get()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })

        tapAddPanel(chat, R.id.ll_record)
        assertEquals(103, grantRequested(chat))
        val video = recordVideo(chatController, "3400")

        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "video" } }
        val sent = serverMsgs(p.chatId).last { it.type == "video" }.content
        assertEquals("3", sent.str("time"))
        assertArrayEquals(File(video).readBytes(), uploaded(sent.str("path")))
        assertTrue(sent.str("cover").endsWith(".jpg") && uploaded(sent.str("cover"))!!.isNotEmpty())
        AppHost.waitUntil { rows(chat, R.id.cl_sent_video).size == 1 && rows(chat, R.id.progressbar).isEmpty() }
        assertNotNull(findText(chat.window.decorView, "00:03"))
    }

    /** J8: a second recording goes to a file of its own, so the first one stays as it was sent */
    @Test
    fun aSecondRecordingKeepsTheFirst() {
        val p = MediaHost.signedInWithFriend()
        val chatController = MediaHost.openChatFromHome(p.friendName)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        tapAddPanel(chatController.get(), R.id.ll_record)
        grantRequested(chatController.get())
        val first = recordVideo(chatController, "2000")
        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "video" } }
        tapAddPanel(chatController.get(), R.id.ll_record)
        val second = recordVideo(chatController, "3000")
        assertTrue(first != second && File(first).exists())
        AppHost.waitUntil { serverMsgs(p.chatId).count { it.type == "video" } == 2 }
        AppHost.waitUntil { rows(chatController.get(), R.id.cl_sent_video).size == 2 && rows(chatController.get(), R.id.progressbar).isEmpty() }
    }

    /** The recorder that the chat started records [millis] of video, as the host reports it, and is confirmed; returns the file */
    private fun recordVideo(chatController: ActivityController<out ChatActivity>, millis: String): String {
        val recorderIntent = MediaHost.nextStarted()!!
        assertEquals(VideoRecordActivity::class.java.name, recorderIntent.component!!.className)
        chatController.pause().stop()
        val recorder = MediaHost.launch(VideoRecordActivity::class.java, recorderIntent).get()
        recorder.findViewById<View>(R.id.btn_capture).performClick()
        val video = HostMediaRecorder.lastOutput!!
        // what the host's media framework reads back from the recording
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, millis)
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
        AppHost.idle(3)
        recorder.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(recorder.isFinishing)
        chatController.start().resume()
        return video
    }

    /** J9: files picked together go out by kind: a document as a file message with its name, a picture as an image */
    @Test
    fun sendFilesPickedInDocuments() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()
        val pdf = "%PDF-1.4 minutes of the meeting".toByteArray()
        val png = MediaHost.png(Color.YELLOW)

        tapAddPanel(chat, R.id.ll_file)
        val pick = picker(chat)
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
            pickedUris(HostFiles.offer("report.pdf", pdf), HostFiles.offer("scan.png", png)))

        AppHost.waitUntil { serverMsgs(p.chatId).count { it.type == "file" || it.type == "image" } == 2 }
        val file = serverMsgs(p.chatId).single { it.type == "file" }.content
        assertEquals("report.pdf", file.str("name"))
        assertArrayEquals(pdf, uploaded(file.str("path")))
        assertArrayEquals(png, uploaded(serverMsgs(p.chatId).single { it.type == "image" }.content.str("path")))
        AppHost.waitUntil { rows(chat, R.id.cl_sent_file).size == 1 && rows(chat, R.id.progressbar).isEmpty() }
        assertNotNull(findText(chat.window.decorView, "report.pdf"))
    }

    /**
     * J8 (a picked video) and the upload queue: with no frame the host can read, the cover upload fails, so the
     * video goes to MediaUploadQueue, which uploads it again and sends it without a cover
     */
    @Test
    fun pickedVideoWithoutCoverIsSentThroughUploadQueue() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()
        val clip = "....ftypmp42 picked clip".toByteArray()

        tapAddPanel(chat, R.id.ll_file)
        shadowOf(chat).receiveResult(picker(chat).intent, Activity.RESULT_OK, pickedUris(HostFiles.offer("clip.mp4", clip)))

        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "video" } }
        val sent = serverMsgs(p.chatId).single { it.type == "video" }.content
        assertEquals("0", sent.str("time"))
        assertEquals("", sent.str("cover"))
        assertArrayEquals(clip, uploaded(sent.str("path")))
        assertEquals(2, synchronized(MediaHost.store) { MediaHost.store.uploads.values.count { it.bytes.contentEquals(clip) } })
        AppHost.waitUntil { rows(chat, R.id.cl_sent_video).size == 1 && rows(chat, R.id.progressbar).isEmpty() }
    }

    private fun touch(v: View, action: Int, y: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0))

    /** J10: after the microphone permission, holding the voice button records and releasing it sends the voice */
    @Test
    fun holdToTalkSendsVoice() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        chat.findViewById<View>(R.id.iv_voice).performClick()
        assertEquals(102, grantRequested(chat))
        val button = chat.findViewById<View>(R.id.btn_voice_input)
        assertTrue(button.isShown)
        touch(button, MotionEvent.ACTION_DOWN, 500f)
        assertTrue(chat.findViewById<View>(R.id.cl_voice_recording).isShown)
        Thread.sleep(1100) // the recorder measures the length on the wall clock
        touch(button, MotionEvent.ACTION_UP, 500f)
        assertTrue(!chat.findViewById<View>(R.id.cl_voice_recording).isShown)

        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "audio" } }
        val voice = serverMsgs(p.chatId).single { it.type == "audio" }.content
        assertEquals("1", voice.str("time"))
        assertArrayEquals(HostMediaRecorder.recording, uploaded(voice.str("path")))
        AppHost.waitUntil { rows(chat, R.id.cl_sent_voice).size == 1 }
        assertNotNull(findText(chat.window.decorView, "1″"))
    }

    /** The hold-to-talk button, shown with the microphone already allowed */
    private fun voiceButton(chat: Activity): View {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat.findViewById<View>(R.id.iv_voice).performClick()
        return chat.findViewById(R.id.btn_voice_input)
    }

    /** J10: a voice whose upload fails says so, and the upload queue sends it once the file can be read again */
    @Test
    fun voiceWhoseUploadFailsIsSentByTheUploadQueue() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()
        val button = voiceButton(chat)
        touch(button, MotionEvent.ACTION_DOWN, 500f)
        Thread.sleep(1100)
        touch(button, MotionEvent.ACTION_UP, 500f)
        // the send waits on the main looper; meanwhile the recording cannot be read, so its upload fails
        val recording = File(HostMediaRecorder.lastOutput!!)
        val away = File(recording.path + ".away").also { recording.renameTo(it) }
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "语音上传失败，将自动重试" }
        away.renameTo(recording)
        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "audio" } }
        val voice = serverMsgs(p.chatId).single { it.type == "audio" }.content
        assertEquals("1", voice.str("time"))
        assertArrayEquals(HostMediaRecorder.recording, uploaded(voice.str("path")))
    }

    /** J10 rules: sliding up before releasing cancels, and a press under a second sends nothing */
    @Test
    fun voiceSlidUpOrTooShortIsNotSent() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()
        val button = voiceButton(chat)

        touch(button, MotionEvent.ACTION_DOWN, 800f)
        Thread.sleep(1100)
        touch(button, MotionEvent.ACTION_MOVE, 100f)
        assertNotNull(findText(chat.window.decorView, "松开手指，取消发送"))
        touch(button, MotionEvent.ACTION_UP, 100f)

        touch(button, MotionEvent.ACTION_DOWN, 800f)
        touch(button, MotionEvent.ACTION_UP, 800f)
        AppHost.idle(1)
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast())
        AppHost.idle(2)
        assertTrue(serverMsgs(p.chatId).none { it.type == "audio" })
    }

    /** J11: the friend picker returns a friend and the chat sends that friend's card; private chats offer no group card */
    @Test
    fun sendUserCardChosenInFriendPicker() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()

        tapAddPanel(chat, R.id.ll_card)
        assertTrue(chat.findViewById<View>(R.id.ll_group_card)?.isShown != true)
        // backing out of the picker answers RESULT_OK without data: nothing is sent
        val first = picker(chat)
        val abandoned = MediaHost.launch(FriendSelectorActivity::class.java, first.intent).get()
        abandoned.findViewById<View>(R.id.tv_back).performClick()
        shadowOf(chat).receiveResult(first.intent, shadowOf(abandoned).resultCode, shadowOf(abandoned).resultIntent)

        tapAddPanel(chat, R.id.ll_card)
        val pick = picker(chat)
        assertEquals(FriendSelectorActivity::class.java.name, pick.intent.component!!.className)
        val selector = MediaHost.launch(FriendSelectorActivity::class.java, pick.intent).get()
        AppHost.waitUntil { findText(selector.window.decorView, p.friendName) != null }
        MediaHost.clickable(findText(selector.window.decorView, p.friendName)!!).performClick()
        AppHost.waitUntil { selector.findViewById<View>(R.id.iv_select).isSelected }
        selector.findViewById<View>(R.id.tv_menu).performClick()
        shadowOf(chat).receiveResult(pick.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)

        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "user" } }
        AppHost.idle(1)
        assertEquals(p.friendId, serverMsgs(p.chatId).single { it.type == "user" }.content.str("user_id"))
        AppHost.waitUntil { rows(chat, R.id.cl_sent_card).size == 1 }
        assertNotNull(findText(rows(chat, R.id.cl_sent_card)[0], "个人名片"))
        assertNotNull(findText(rows(chat, R.id.cl_sent_card)[0], p.friendName))
    }

    /** J12: in a group chat the group picker returns a group and its card (name and member count) is sent */
    @Test
    fun sendGroupCardChosenInGroupPicker() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.groupName).get()

        tapAddPanel(chat, R.id.ll_group_card)
        val pick = picker(chat)
        assertEquals(GroupSelectorActivity::class.java.name, pick.intent.component!!.className)
        val selector = MediaHost.launch(GroupSelectorActivity::class.java, pick.intent).get()
        AppHost.waitUntil { findText(selector.window.decorView, p.groupName) != null }
        MediaHost.clickable(findText(selector.window.decorView, p.groupName)!!).performClick()
        selector.findViewById<View>(R.id.tv_menu).performClick()
        shadowOf(chat).receiveResult(pick.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)

        AppHost.waitUntil { serverMsgs(p.groupChatId).any { it.type == "group" } }
        assertEquals(p.groupId, serverMsgs(p.groupChatId).single { it.type == "group" }.content.str("group_id"))
        AppHost.waitUntil { rows(chat, R.id.cl_sent_card).size == 1 }
        assertNotNull(findText(rows(chat, R.id.cl_sent_card)[0], "${p.groupName}(2)"))
    }

    /** J13: a long press on the input with an image on the clipboard shows a preview; confirming sends it and the caption */
    @Test
    fun pasteImageFromClipboardWithCaption() {
        val p = MediaHost.signedInWithFriend()
        val chat = MediaHost.openChatFromHome(p.friendName).get()
        val png = MediaHost.png(Color.CYAN)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just words"))
        chat.findViewById<View>(R.id.et_input).performLongClick()
        AppHost.idle()
        assertNull(chat.supportFragmentManager.findFragmentByTag("ImagePasteDialog"))
        clipboard.setPrimaryClip(ClipData.newUri(app.contentResolver, "image", HostFiles.offer("copied.png", png)))

        assertTrue(chat.findViewById<View>(R.id.et_input).performLongClick())
        AppHost.idle()
        val dialog = (chat.supportFragmentManager.findFragmentByTag("ImagePasteDialog") as DialogFragment).requireDialog()
        dialog.findViewById<EditText>(R.id.et_message).setText("看看这张")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()

        AppHost.waitUntil { serverMsgs(p.chatId).any { it.type == "image" } && serverMsgs(p.chatId).any { it.type == "text" } }
        assertArrayEquals(png, uploaded(serverMsgs(p.chatId).single { it.type == "image" }.content.str("path")))
        assertEquals("看看这张", serverMsgs(p.chatId).single { it.type == "text" }.content.str("text"))
        AppHost.waitUntil { rows(chat, R.id.cl_sent_image).size == 1 && findText(chat.window.decorView, "看看这张") != null }
    }
}
