/*
 * Drives the profile flows reached from the Me tab against the stub server: saving my QR code to
 * the gallery, changing gender and signature, picking an avatar, the feedback counter and the
 * version check. Each test creates a fresh user, opens screens through Me, and then checks both
 * the server's stored record and what the screen or the cached user shows. It waits with
 * AppHost.waitUntil because network and database work finish off the main thread. Screens started
 * for a result are built by hand from the recorded intent, and their result is delivered back with
 * receiveResult, because Robolectric does not complete that round trip by itself.
 */
package com.jalrozo.app.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.me.Me.open
import com.jalrozo.app.me.Me.stored
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.dialog.SaveQrCodeDialog
import com.jalrozo.app.ui.dialog.VersionCheckDialog
import com.jalrozo.app.ui.info.PersonalInfoActivity
import com.jalrozo.app.ui.user.MeQrCodeActivity
import com.jalrozo.app.ui.user.account.ChangeSignActivity
import com.jalrozo.app.ui.user.set.SetActivity
import com.jalrozo.app.ui.user.set.about.AboutActivity
import com.jalrozo.app.ui.user.set.feedback.FeedbackActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** Saving my QR code, gender, signature, avatar, feedback and the version check (home.md J14, J20-J21, J24-J25) */
@RunWith(RobolectricTestRunner::class)
class MeProfileTest {
    companion object {
        /**
         * The server must be running and its URL set before Robolectric creates the application,
         * which is why this is a class-level hook.
         */
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * Returns the most recently added dialog of type cls that is showing, or null; idling first
     * lets a pending show reach the fragment manager. Passing DialogFragment matches any dialog.
     */
    private fun <T : DialogFragment> shown(activity: FragmentActivity, cls: Class<T>): T? {
        AppHost.idle()
        return activity.supportFragmentManager.fragments.filterIsInstance(cls).lastOrNull { it.dialog?.isShowing == true }
    }

    /** Taps the row of the profile's bottom sheet that reads [title] */
    private fun pick(activity: FragmentActivity, title: String) {
        // The !! fails the test when no sheet is showing; the options list is laid out by hand so
        // that its rows exist as children.
        val rv = shown(activity, DialogFragment::class.java)!!.requireDialog().findViewById<RecyclerView>(R.id.rv_options)
        Me.layout(rv)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_title).text == title }.performClick()
    }

    @Test
    fun savingMyQrCodeWritesItIntoTheGallery() {
        val main = Me.openMain(Me.create("Uma"))
        // Row 0 of the Me menu opens my QR page.
        Me.menu(main, 0)
        val qr = open(main, MeQrCodeActivity::class.java)
        // The code is drawn after background work, so the test waits for it before saving.
        AppHost.waitUntil { qr.findViewById<ImageView>(R.id.iv_qr_code).drawable != null }
        // Gives the page's views real sizes before the save runs.
        Me.layout(qr.window.decorView)
        // the host's MediaStore: its first image entry is .../1, and that entry's bytes go here
        val resolver = shadowOf(qr.contentResolver)
        val image = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), image)

        qr.findViewById<View>(R.id.btn_save_qr_code).performClick()
        AppHost.waitUntil { shown(qr, SaveQrCodeDialog::class.java) != null }
        // single fails if the save inserted no row or more than one.
        val entry = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.uri)
        // The name must be qrcode_ followed by digits and .jpg, for example qrcode_42.jpg.
        assertTrue(entry.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("qrcode_\\d+\\.jpg")))
        assertEquals("image/jpeg", entry.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // Non-empty bytes show that the image was written into entry 1's registered stream, not
        // just that its row was inserted.
        assertTrue(image.size() > 0)
    }

    @Test
    fun genderAndSignatureAreSavedOnTheServer() {
        val me = Me.create("Vera")
        val info = Me.profile(me)
        val gender = info.findViewById<TextView>(R.id.tv_gender_value)
        // A new user's gender starts out as 保密.
        assertEquals("保密", gender.text.toString())

        info.findViewById<View>(R.id.gender_layout).performClick()
        pick(info, "女")
        // The server must store 女 as gender 2, and the label must then follow; the two waits are
        // separate because the save and the refresh complete separately.
        AppHost.waitUntil { stored(me).gender == 2 }
        AppHost.waitUntil { gender.text.toString() == "女" }

        info.findViewById<View>(R.id.signature_layout).performClick()
        // The signature editor is started for a result, and the test builds it from that intent.
        val request = shadowOf(info).nextStartedActivityForResult
        val sign = Robolectric.buildActivity(ChangeSignActivity::class.java, request.intent).setup().get()
        sign.findViewById<EditText>(R.id.et_sign).setText(" Carpe diem ")
        // The counter includes the spaces: " Carpe diem " is 12 characters of 50, while the sign
        // the server stores below is trimmed to 10.
        assertEquals("12/50", sign.findViewById<TextView>(R.id.tv_char_count).text.toString())
        sign.findViewById<View>(R.id.tv_menu).performClick()
        assertTrue(sign.isFinishing)
        // Hands the editor's result code and intent back to the profile page, since no system does
        // it here.
        shadowOf(info).receiveResult(request.intent, shadowOf(sign).resultCode, shadowOf(sign).resultIntent)
        AppHost.waitUntil { stored(me).sign == "Carpe diem" }
        // the profile page has no signature line: the refreshed user it keeps carries it
        AppHost.waitUntil { UserConfig.getUser()?.personality_sign == "Carpe diem" }
        // Saving the signature must leave the gender chosen earlier intact.
        assertEquals(2, stored(me).gender)
    }

    @Test
    fun anImageFromThePickerBecomesMyAvatar() {
        val me = Me.create("Wren")
        val info = Me.profile(me)
        // the host: reading images is allowed, and the picker hands back this file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        // The server's upload must match this file's bytes exactly, as checked below.
        ImageIO.write(BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB).apply { setRGB(5, 5, 0xFF0000) }, "png", file)

        info.findViewById<View>(R.id.user_avatar_view).performClick()
        pick(info, "相册")
        val request = shadowOf(info).nextStartedActivityForResult
        // The 相册 option must start the system photo-picker action.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.intent.action)
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        // The avatar path begins with /uploads/; uploads are keyed without the leading slash,
        // hence the removePrefix below.
        AppHost.waitUntil { stored(me).avatar.startsWith("/uploads/") }
        assertArrayEquals(file.readBytes(), AppHost.server.store.uploads[stored(me).avatar.removePrefix("/")]!!.bytes)
        AppHost.waitUntil { UserConfig.getUser()?.avatar == stored(me).avatar }
        val avatar = info.findViewById<ImageView>(R.id.user_avatar)
        // The image loads asynchronously, so each pass lays the page out again; the loop ends when
        // the bitmap is as wide as the avatar view, not at the file's 120 pixels.
        AppHost.waitUntil {
            Me.layout(info.window.decorView)
            (avatar.drawable as? BitmapDrawable)?.bitmap?.width == avatar.width
        }
    }

    @Test
    fun feedbackCountsItsTextAndTheVersionCheckSaysUpToDate() {
        val set = Me.settings(Me.openMain(Me.create("Xena")))
        set.findViewById<View>(R.id.card_feedback).performClick()
        val feedback = open(set, FeedbackActivity::class.java)
        val text = feedback.findViewById<EditText>(R.id.et_feedback)
        val submit = feedback.findViewById<View>(R.id.tv_menu)
        // Text that is only whitespace must leave submit disabled.
        text.setText("   ")
        assertFalse(submit.isEnabled)
        text.setText("Nice app")
        // "Nice app" counts as 8 characters of the 500 allowed.
        assertEquals("8/500", feedback.findViewById<TextView>(R.id.tv_char_count).text.toString())
        assertTrue(submit.isEnabled)

        set.findViewById<View>(R.id.about_app).performClick()
        val about = open(set, AboutActivity::class.java)
        about.findViewById<View>(R.id.about_version).performClick()
        // The !! fails the test if tapping the version row shows no VersionCheckDialog.
        val dialog = shown(about, VersionCheckDialog::class.java)!!
        assertTrue(AppHost.dialogText(dialog.requireDialog()).contains("当前已是最新版本"))
        // Two seconds of looper time must be enough for the dialog to close itself.
        AppHost.idle(2)
        assertFalse(dialog.dialog?.isShowing == true)
    }
}
