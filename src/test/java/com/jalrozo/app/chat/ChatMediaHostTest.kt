/*
 * Host-side fixtures for the chat media tests. MediaHost gives each test its own users and chats
 * in the stub server's store and launches activities as the system would, recording them for
 * closing. It also drives the home screen and the add panel, and calls the server's HTTP API as
 * another user. HostFiles and HostMediaStore are content providers that hand files to the app and
 * collect what it saves, and HostMediaRecorder writes a fixed recording when a recorder starts.
 * freshInstall must run before a test uses the providers, and closeAll after the test.
 */
package com.jalrozo.app.chat

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.main.MainActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import stubserver.Msg
import stubserver.StubServer

/**
 * Host parts for the chat media tests: people of their own on the stub server, the chat opened the
 * way the home page opens it, the files a picker, camera or another app hands over, and the
 * MediaStore the app saves into.
 */
internal object MediaHost {
    /**
     * Evaluated on each read, so it always follows the server AppHost currently holds.
     */
    val store get() = AppHost.server.store

    /**
     * Mobiles are for signing in and API calls; ids and names are for store lookups and for
     * finding rows on screen.
     */
    class People(val me: String, val meId: String, val friend: String, val friendId: String, val friendName: String, val chatId: String,
                 val groupId: String, val groupName: String, val groupChatId: String)

    /**
     * Every controller that launch returned, in start order; closeAll empties the list.
     */
    private val started = ArrayList<ActivityController<*>>()

    /**
     * Each test starts as a fresh install (new directories; FileProvider keeps the roots it resolved in
     * a static cache); the host's content providers come with it.
     */
    fun freshInstall() {
        /**
         * Clearing the cache makes FileProvider resolve its roots again for this test instead of
         * reusing the previous test's.
         */
        @Suppress("UNCHECKED_CAST")
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<String, Any>).clear()
        HostFiles.install()
        HostMediaStore.install()
    }

    /** Starts an activity the app asked for, as the system would; [closeAll] ends them with the test */
    fun <T : android.app.Activity> launch(cls: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { started += it }

    /**
     * Ends the test's screens: one left resumed would keep collecting the app-wide session-expired
     * signal and log the next test's user out
     */
    fun closeAll() {
        // Screens are closed newest first, each inside runCatching so one failing close does not
        // stop the rest.
        started.reversed().forEach { runCatching { it.close() } }
        started.clear()
    }

    /** A user of its own on the server (mobiles 13970xxxxxx), named [nick] plus a number */
    fun newUser(nick: String) = synchronized(store) {
        // Starts at the current user count and steps up past taken mobiles. For example, with 12
        // users, k=12 tries 13970000012; if that is taken, 13970000013 is tried, and the nickname
        // becomes Me13.
        var k = store.users.size
        // The check and the create both run under the store's lock, so no other caller can take
        // the number in between.
        while (store.userByMobile("13970%06d".format(k)) != null) k++
        store.createUser("13970%06d".format(k), StubServer.SEED_PASSWORD, "$nick$k")
    }

    /** A signed-in user of its own with one friend (private chat) and one group of the two */
    fun signedInWithFriend(): People {
        val p = synchronized(store) {
            val me = newUser("Me")
            val friend = newUser("Friend")
            // The last four digits of my mobile name the group: 13970000012 gives Group0012.
            val k = me.mobile.takeLast(4)
            store.befriend(me.id, friend.id)
            val g = store.createGroup(me.id, listOf(friend.id), "Group$k")
            store.tip(store.chatOfGroup(g), "群聊已创建")
            People(me.mobile, me.id, friend.mobile, friend.id, friend.nickname, store.privateChat(me.id, friend.id).id, g.id, g.name, g.chatId)
        }
        // Sign-in happens outside the lock, once the store already holds the users, the friendship
        // and both chats.
        AppHost.signIn(p.me)
        return p
    }

    /** The app's start: the main screen, then a tap on the chat's row, opening what the home page starts */
    fun openChatFromHome(name: String): ActivityController<out ChatActivity> {
        val main = launch(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).get()
        // Waits until the chat's row text is visible on the home screen.
        AppHost.waitUntil { findText(main.window.decorView, name) != null }
        // The text view itself may not take clicks, so the tap goes to its nearest clickable
        // ancestor.
        clickable(findText(main.window.decorView, name)!!).performClick()
        val intent = nextStarted()!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<ChatActivity>
        val chat = launch(cls, intent)
        AppHost.runStartedServices()
        // The chat counts as open once its message list has at least one item; a missing adapter
        // counts as 0.
        AppHost.waitUntil { (chat.get().findViewById<RecyclerView>(R.id.rv_messages).adapter?.itemCount ?: 0) > 0 }
        return chat
    }

    /** The next activity the app started, past the system's permission dialogs */
    fun nextStarted(): Intent? {
        while (true) {
            // Each read consumes one started intent. Permission-request intents are dropped and
            // reading continues; null means none are left.
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
            if (i.action != "android.content.pm.action.REQUEST_PERMISSIONS") return i
        }
    }

    /** Opens the add panel and taps one of its items (R.id.ll_photo ...) */
    fun tapAddPanel(chat: ChatActivity, item: Int) {
        chat.findViewById<View>(R.id.iv_add).performClick()
        // Waits for the chosen item to be shown, because the panel opens only after the click has
        // been handled.
        AppHost.waitUntil { chat.findViewById<View>(item)?.isShown == true }
        chat.findViewById<View>(item).performClick()
        AppHost.idle()
    }

    /**
     * One client is shared by every API call made here.
     */
    private val http = OkHttpClient()

    /** Another user acting through the server's HTTP API: uploads a file, returns its path */
    fun uploadAs(mobile: String, name: String, bytes: ByteArray): String {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", name, bytes.toRequestBody("application/octet-stream".toMediaType())).build()
        // Reads data.path from the reply, which must be present for this to return.
        return call(mobile, "api/upload/file", body).getAsJsonObject("data").get("path").asString
    }

    /** Another user sending a message through api/chat/sendMsg */
    fun sendAs(mobile: String, chatId: String, type: String, vararg content: Pair<String, Any>) {
        // The pairs become the content object; a repeated key keeps its last value.
        val json = Gson().toJson(mapOf("id" to chatId, "type" to type, "content" to content.toMap()))
        val r = call(mobile, "api/chat/sendMsg", json.toRequestBody("application/json".toMediaType()))
        // A non-zero code throws IllegalStateException carrying the whole reply.
        check(r.get("code").asInt == 0) { r.toString() }
    }

    private fun call(mobile: String, path: String, body: RequestBody): JsonObject {
        val req = Request.Builder().url("${AppHost.server.baseUrl}/$path").header("token", AppHost.server.tokenFor(mobile)).post(body).build()
        // use closes the response, and the body is parsed as a JSON object.
        return http.newCall(req).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** The messages of a chat as the server holds them */
    fun serverMsgs(chatId: String): List<Msg> = synchronized(store) { store.chat(chatId).msgs.toList() }

    /**
     * Upload keys have no leading slash, so "/a.png" and "a.png" find the same bytes; null when
     * there is no such upload.
     */
    fun uploaded(path: String): ByteArray? = synchronized(store) { store.uploads[path.removePrefix("/")]?.bytes }

    /**
     * By default this gives a solid red 8x6 PNG.
     */
    fun png(color: Int = Color.RED, w: Int = 8, h: Int = 6): ByteArray {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    fun findText(root: View, text: String): TextView? {
        // Hidden subtrees are skipped entirely, and the first match in depth-first order wins.
        if (!root.isShown) return null
        if (root is TextView && root.text?.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun clickable(v: View): View {
        var cur: View = v
        // Climbs parent by parent until a view has a click listener; the caller relies on such an
        // ancestor existing.
        while (!cur.hasOnClickListeners()) cur = cur.parent as View
        return cur
    }

    /** The shown message rows' views with this id (e.g. R.id.cl_sent_image) */
    fun rows(chat: ChatActivity, id: Int): List<View> {
        val rv = chat.findViewById<RecyclerView>(R.id.rv_messages)
        // Only rows currently attached to the RecyclerView are searched, and only shown views are
        // kept.
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<View>(id) }.filter { it.isShown }
    }
}

/** Files another app (a picker, a gallery, the app that copied to the clipboard) offers as content URIs */
class HostFiles : ContentProvider() {
    companion object {
        const val AUTHORITY = "host.files"
        /**
         * Created lazily on first use and then shared by every test in the same JVM.
         */
        private val dir: File by lazy { Files.createTempDirectory("host-files").toFile() }
        fun install() { Robolectric.setupContentProvider(HostFiles::class.java, AUTHORITY) }
        /** Robolectric cannot close a provider's file descriptors on JDK 17, so the content is handed over as a stream */
        fun offer(name: String, bytes: ByteArray): Uri {
            // A second offer under the same name overwrites the file's content.
            File(dir, name).writeBytes(bytes)
            return Uri.parse("content://$AUTHORITY/$name").also { uri ->
                shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { File(dir, name).inputStream() }
            }
        }
    }

    /**
     * Only the URI's last segment is used, so every file sits directly in dir.
     */
    private fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)
    override fun onCreate() = true
    /**
     * The MIME type comes from the file extension, and is null for an unknown one.
     */
    override fun getType(uri: Uri) = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file(uri).extension)
    /**
     * Every query, whatever its projection, gets one row with the file's name and size.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }
    /**
     * Inserts return null, and deletes and updates change no rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** The host's MediaStore: what the app saves into the gallery, movies or downloads */
class HostMediaStore : ContentProvider() {
    /**
     * One save: the collection inserted into, a copy of the values the app gave, and the file that
     * receives the bytes.
     */
    class Saved(val collection: Uri, val values: ContentValues, val file: File)
    companion object {
        /**
         * Every insert since the last install, in order; tests read what the app saved from here.
         */
        val saved = ArrayList<Saved>()
        private val dir: File by lazy { Files.createTempDirectory("host-media").toFile() }
        /**
         * The list is cleared before the provider is registered again, so each test sees only its
         * own saves.
         */
        fun install() { saved.clear(); Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY) }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The values are copied, so later changes the app makes to its own ContentValues do not
        // alter the record; the file is named by its index.
        val entry = Saved(uri, ContentValues(values), File(dir, "${saved.size}"))
        saved += entry
        // The returned URI ends in the entry's index, so the first insert gives collection/0, and
        // writes opened on that URI go to the entry's file.
        return Uri.withAppendedPath(uri, "${saved.size - 1}").also {
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStreamSupplier(it) { entry.file.outputStream() }
        }
    }
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** The result a picker returns for its intent */
internal fun pickedUris(vararg uris: Uri): Intent = Intent().apply {
    // data holds the first URI and clipData holds all of them, so both single-pick and multi-pick
    // readers find them; calling this with no URI throws on first().
    data = uris.first()
    clipData = android.content.ClipData.newRawUri("", uris.first()).also { c -> uris.drop(1).forEach { c.addItem(android.content.ClipData.Item(it)) } }
}

/** The host's microphone and camera: a started recorder writes its recording into the output file it was given */
@Implements(MediaRecorder::class)
class HostMediaRecorder : ShadowMediaRecorder() {
    companion object {
        /**
         * The output path of the last recorder that started, or null if none has started.
         */
        var lastOutput: String? = null
        /**
         * The bytes every started recorder writes; tests can replace them.
         */
        var recording: ByteArray = "recorded by the host".toByteArray()
    }

    @Implementation
    override fun start() {
        // super.start() keeps the shadow's own recorder state in step.
        super.start()
        // Missing parent directories are created, and any existing file is overwritten.
        File(outputPath).apply { parentFile?.mkdirs() }.writeBytes(recording)
        lastOutput = outputPath
    }
}

/** The host's answer to a permission request: granted, delivered the way the system delivers it */
internal fun grantRequested(activity: android.app.Activity): Int {
    // The last permission request made by this activity.
    val request = shadowOf(activity).lastRequestedPermission
    // Granting on the application's shadow makes later permission checks see the permissions as
    // granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
    // Lets the work the result triggered run before returning.
    AppHost.idle()
    // Returns the request code so the test can check which request was answered.
    return request.requestCode
}
