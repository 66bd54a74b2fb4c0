/*
 * Tests the group settings page reached from a group chat: how it shows the group's info, member
 * grid and switches; the pages its tiles and rows open; renaming, remarks, the avatar, saving the
 * QR code and exiting; and the refusals a plain member gets. Users and groups are made by API.
 * openSettings returns the settings page and the chat beneath it, so a test can finish settings
 * and return to the chat to check its title or that it closed. Pickers answer through returnResult
 * or Robolectric's receiveResult, and a test ContentProvider under the media authority records
 * what the QR save writes.
 */
package com.jalrozo.app.groupset

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.jalrozo.app.R
import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.databinding.ActivityGroupSetBinding
import com.jalrozo.app.groupset.Groups.befriend
import com.jalrozo.app.groupset.Groups.call
import com.jalrozo.app.groupset.Groups.confirm
import com.jalrozo.app.groupset.Groups.dialog
import com.jalrozo.app.groupset.Groups.group
import com.jalrozo.app.groupset.Groups.info
import com.jalrozo.app.groupset.Groups.members
import com.jalrozo.app.groupset.Groups.next
import com.jalrozo.app.groupset.Groups.open
import com.jalrozo.app.groupset.Groups.openForResult
import com.jalrozo.app.groupset.Groups.openSettings
import com.jalrozo.app.groupset.Groups.pick
import com.jalrozo.app.groupset.Groups.returnResult
import com.jalrozo.app.groupset.Groups.row
import com.jalrozo.app.groupset.Groups.rows
import com.jalrozo.app.groupset.Groups.tap
import com.jalrozo.app.groupset.Groups.tile
import com.jalrozo.app.groupset.Groups.user
import com.jalrozo.app.groupset.Groups.waitToast
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.testing.AppHost.waitUntil
import com.jalrozo.app.ui.bulletin.GroupBulletinActivity
import com.jalrozo.app.ui.chatPageSet.group.AllGroupMembersActivity
import com.jalrozo.app.ui.chatPageSet.group.GroupManageActivity
import com.jalrozo.app.ui.chatPageSet.group.GroupQrActivity
import com.jalrozo.app.ui.chatPageSet.group.GroupSetActivity
import com.jalrozo.app.ui.chatPageSet.group.addFriendGroup.InviteGroupMembersActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectMemberActivity
import com.jalrozo.app.ui.chatPageSet.privately.FriendCardActivity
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
import java.io.ByteArrayOutputStream
import java.io.File

/** Group settings (GroupSetActivity), groups.md J1-J15, opened from the group chat's title-bar menu */
@RunWith(RobolectricTestRunner::class)
class GroupSetTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    @Test
    fun j1ShowsGroupInfoMemberGridAndSwitches() {
        val owner = user("Owner1")
        val g = group(owner, user("Mia"), user("Max"))
        // The remark and the pin are set per user by the owner's own update call. The admin
        // settings call sets the four group flags, with only is_auth_friend_apply set to 1.
        call(owner.token, "api/group/update", mapOf("id" to g.id, "remark" to "工作群", "is_top" to 1))
        call(owner.token, "api/group/adminSettingUpdate", mapOf("id" to g.id, "is_only_allow_admin_msg" to 0,
            "is_only_allow_admin" to 0, "is_invite_confirm_admin" to 0, "is_auth_friend_apply" to 1))
        val b = openSettings(owner, g).set.binding
        waitUntil { b.tvGroupRemark.text.toString() == "工作群" }
        assertEquals(info(owner, g).get("name").asString, b.tvGroupName.text.toString())
        assertEquals("查看全部群成员(3)", b.tvMemberCount.text.toString())
        // The grid shows each member and then two tiles without text. With three members the
        // invite tile is at index 3 and the remove tile at index 4; with two members the invite
        // tile is at index 2, as j3 taps.
        assertEquals(listOf("Owner1", "Mia", "Max", "", ""), rows(b.rvMembers))
        // The switches follow the preset: pinned from is_top 1, not muted, and sbAdd checked from
        // is_auth_friend_apply 1.
        assertTrue(b.sbPin.isChecked); assertFalse(b.sbMute.isChecked); assertTrue(b.sbAdd.isChecked)
        assertEquals(View.VISIBLE, b.llGroupManage.visibility)
    }

    @Test
    fun j2MemberTileOpensTheirCard() {
        val owner = user("Owner2"); val nia = user("Nia")
        val set = openSettings(owner, group(owner, nia, user("Ned"))).set
        row(set.binding.rvMembers, "Nia").performClick()
        // The card's intent carries the tapped member's id under "user_id".
        assertEquals(nia.id, next(set, FriendCardActivity::class.java).getStringExtra("user_id"))
    }

    @Test
    fun j3InvitesFriendsNotYetInTheGroup() {
        val owner = user("Owner3"); val gus = user("Gus"); val fay = user("Fay")
        // The owner befriends both Gus and Fay, but only Gus joins the group, so the picker offers
        // only Fay.
        befriend(owner, gus); befriend(owner, fay)
        val g = group(owner, gus)
        val set = openSettings(owner, g).set
        tile(set.binding.rvMembers, 2).performClick()
        val (invite, req) = openForResult(set, InviteGroupMembersActivity::class.java)
        waitUntil { rows(invite.binding.rvFriends).isNotEmpty() }
        assertEquals(listOf("Fay"), rows(invite.binding.rvFriends))
        pick(invite.binding.rvFriends, "Fay")
        invite.binding.includeTitleBar.tvMenu.performClick()
        waitUntil { invite.isFinishing }
        // Fay's pending count is checked before the result is returned, so the invitation is
        // already recorded on the server when the invite page finishes.
        assertEquals(1, call(fay.token, "api/group/waitAuditNum").getAsJsonObject("data").get("num").asInt)
        returnResult(invite, set, req)
        AppHost.idle(2)
        waitToast("邀请已发送给 1 位好友")
    }

    @Test
    fun j4RemovesChosenMembers() {
        val owner = user("Owner4"); val mia = user("Mia")
        val g = group(owner, mia, user("Max"))
        val set = openSettings(owner, g).set
        tile(set.binding.rvMembers, 4).performClick()
        val (select, req) = openForResult(set, SelectMemberActivity::class.java)
        // The remove picker lists the members without the owner, and it waits until both have
        // loaded.
        waitUntil { rows(select.binding.rvFriends).size == 2 }
        assertEquals(listOf("Mia", "Max"), rows(select.binding.rvFriends))
        pick(select.binding.rvFriends, "Mia")
        select.binding.includeTitleBar.tvMenu.performClick()
        returnResult(select, set, req)
        waitToast("已移除群员：Mia")
        assertFalse(mia.id in members(owner, g))
        // After Mia is removed, the grid shrinks to the owner, Max and the two tiles.
        waitUntil { rows(set.binding.rvMembers) == listOf("Owner4", "Max", "", "") }
    }

    @Test
    fun j5RenamesTheGroupAndRetitlesTheChat() {
        val owner = user("Owner5")
        val g = group(owner, user("Mia"))
        val o = openSettings(owner, g)
        o.set.binding.llGroupName.performClick()
        // An empty name is refused with a toast. The second attempt then uses a real name.
        confirm(o.set, "")
        waitToast("群名称不能为空")
        o.set.binding.llGroupName.performClick()
        confirm(o.set, "周末球队")
        waitUntil { o.set.binding.tvGroupName.text.toString() == "周末球队" }
        assertEquals("周末球队", info(owner, g).get("name").asString)
        // Settings is finished first, and backToChat then brings the chat back so its title is
        // read after it returns.
        o.set.finish()
        o.backToChat()
        assertEquals("周末球队", o.chat.binding.includeTitleBar.tvTitle.text.toString())
    }

    @Test
    fun j6SetsMyRemarkAndTheChatShowsIt() {
        val owner = user("Owner6"); val mia = user("Mia")
        val g = group(owner, mia)
        val o = openSettings(mia, g)
        o.set.binding.llGroupRemark.performClick()
        confirm(o.set, "家人")
        waitUntil { o.set.binding.tvGroupRemark.text.toString() == "家人" }
        assertEquals("家人", info(mia, g).get("remark").asString)
        // The remark is per user: Mia's remark is absent from the owner's view, where it reads as
        // an empty string.
        assertEquals("", info(owner, g).get("remark").asString)
        o.set.finish()
        o.backToChat()
        assertEquals("家人", o.chat.binding.includeTitleBar.tvTitle.text.toString())
    }

    @Test
    fun renamedTheGroupChatKeepsMyRemarkAsItsTitle() {
        val owner = user("Owner16")
        val g = group(owner, user("Mia"))
        // The owner's own remark is set before the rename, and the chat title afterwards still
        // shows the remark, not the new name.
        call(owner.token, "api/group/update", mapOf("id" to g.id, "remark" to "我的乐队"))
        val o = openSettings(owner, g)
        waitUntil { o.set.binding.tvGroupRemark.text.toString() == "我的乐队" }
        o.set.binding.llGroupName.performClick()
        confirm(o.set, "车库乐队")
        waitUntil { o.set.binding.tvGroupName.text.toString() == "车库乐队" }
        o.set.finish()
        o.backToChat()
        assertEquals("我的乐队", o.chat.binding.includeTitleBar.tvTitle.text.toString())
    }

    @Test
    fun j7ChangesTheAvatarWithAPictureFromTheGallery() {
        val owner = user("Owner7")
        val g = group(owner, user("Mia"))
        pickAvatar(openSettings(owner, g).set)
        // An avatar path under /uploads/ shows that the server stored the uploaded picture.
        waitUntil { info(owner, g).get("avatar").asString.startsWith("/uploads/") }
    }

    @Test
    fun anAvatarChangedAfterTheFriendSwitchKeepsTheSwitchOn() {
        val owner = user("Owner7b")
        val g = group(owner, user("Mia"))
        val set = openSettings(owner, g).set
        tap(set, set.binding.sbAdd)
        // The switch's save is awaited before the avatar changes. The final assert then checks
        // that the avatar save did not send the flag back as 0.
        waitUntil { info(owner, g).get("is_auth_friend_apply").asInt == 1 }
        pickAvatar(set)
        waitUntil { info(owner, g).get("avatar").asString.startsWith("/uploads/") }
        assertEquals(1, info(owner, g).get("is_auth_friend_apply").asInt)
    }

    /** The owner picks a new group picture from the gallery on the settings page */
    private fun pickAvatar(set: GroupSetActivity) {
        // The permission is granted up front, so choosing the gallery option leads straight to the
        // picker without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        set.binding.llGroupAvatar.performClick()
        AppHost.idle()
        // The avatar tap shows a dialog whose options are rows of rv_options, and the gallery
        // option is chosen by its text.
        val sheet = dialog(set).requireDialog()
        row(sheet.findViewById(R.id.rv_options), "相册").performClick()
        // The intent the gallery option started is answered with a file Uri of a 40×40 PNG written
        // to the cache, in the same shape as a gallery's reply.
        val picker = shadowOf(set).nextStartedActivity
        val picture = File(set.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(set).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    /** The owner taps a switch of the settings page of a new group; the server then holds [field] = 1 */
    private fun switchSaves(field: String, switch: (ActivityGroupSetBinding) -> View) {
        val owner = user("Owner")
        val g = group(owner, user("Mia"))
        // A fresh group has the flag at 0, so a single tap should save 1.
        openSettings(owner, g).set.let { tap(it, switch(it.binding)) }
        waitUntil { info(owner, g).get(field).asInt == 1 }
    }

    @Test
    fun j8PinsTheGroupChat() = switchSaves("is_top") { it.sbPin }

    @Test
    fun j9MutesTheGroupChat() = switchSaves("is_not_disturb") { it.sbMute }

    @Test
    fun j10ForbidsAddingFriendsFromTheSettingsPage() {
        switchSaves("is_auth_friend_apply") { it.sbAdd }
        // After the save, the app's locally kept restriction for the current group reads 1 as
        // well.
        assertEquals(1, ChatSetConfig.getCurrentGroupFriendRestriction())
    }

    @Test
    fun j11ShowsAndSavesTheGroupQrCode() {
        val owner = user("Owner11")
        val g = group(owner, user("Mia"), user("Max"))
        val set = openSettings(owner, g).set
        set.binding.llGroupQr.performClick()
        val qr = open(set, GroupQrActivity::class.java)
        // Waits until the QR code has been drawn.
        waitUntil { qr.binding.ivQrCode.drawable != null }
        // The page shows the group's name followed by its member count in parentheses: "(3)" for
        // the owner plus two members.
        assertTrue(AppHost.screenText(qr).contains("${info(owner, g).get("name").asString}(3)"))
        // the host's gallery: one new entry, and the bytes written into it
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // Bytes the app writes to ENTRY land in this stream, because the shadow resolver returns
        // the registered stream for that Uri.
        val picture = ByteArrayOutputStream()
        shadowOf(qr.contentResolver).registerOutputStream(Gallery.ENTRY, picture)
        qr.binding.btnSaveQrCode.performClick()
        // The save is treated as finished once the dialog tagged SaveSuccessDialog has been added.
        waitUntil { qr.supportFragmentManager.findFragmentByTag("SaveSuccessDialog") != null }
        assertTrue(Gallery.names.single().startsWith("qrcode_"))
        // The written bytes must decode to a bitmap of positive width, so an actual image was
        // saved.
        assertTrue(BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size()).width > 0)
    }

    /** The host's picture gallery as the app's save reaches it: the names of the entries it adds */
    class Gallery : ContentProvider() {
        companion object {
            /**
             * Every insert returns this same Uri, so the app always writes to the Uri that the
             * output stream is registered for.
             */
            val ENTRY: Uri = Uri.parse("content://media/external/images/media/1")
            /**
             * Kept in the companion so the test can read it without the provider instance.
             * onCreate clears it when the provider is set up.
             */
            val names = mutableListOf<String>()
        }
        override fun onCreate() = true.also { names.clear() }
        /**
         * Records the display name of each insert; the !! fails on an insert made without values.
         */
        override fun insert(uri: Uri, values: ContentValues?) = ENTRY.also { names += values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        /**
         * Queries, type lookups, deletes and updates all answer with nothing.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun j12OpensTheBulletinsOfTheGroupChat() {
        val owner = user("Owner12")
        val g = group(owner, user("Mia"))
        val set = openSettings(owner, g).set
        set.binding.llGroupBulletin.performClick()
        val intent = next(set, GroupBulletinActivity::class.java)
        // The bulletin page is handed the chat id, not the group id.
        assertEquals(g.chatId, intent.getStringExtra("chat_id"))
        // next returns only the intent, so the bulletin page is built from that intent to check
        // that it loads.
        val bulletins = Robolectric.buildActivity(GroupBulletinActivity::class.java, intent).setup().get()
        waitUntil { AppHost.screenText(bulletins).contains("发布新公告") }
    }

    @Test
    fun j13OnlyOwnerAndAdminsReachGroupManagement() {
        val owner = user("Owner13"); val mia = user("Mia")
        val g = group(owner, mia)
        val member = openSettings(mia, g).set
        // For a plain member, the management entry is removed from the layout (GONE).
        waitUntil { member.binding.llGroupManage.visibility == View.GONE }
        val set = openSettings(owner, g).set
        set.binding.llGroupManage.performClick()
        // The management page is handed the group id under "group_id".
        assertEquals(g.id, next(set, GroupManageActivity::class.java).getStringExtra("group_id"))
    }

    @Test
    fun j14ListsAllMembers() {
        val owner = user("Owner14")
        val g = group(owner, user("Mia"), user("Max"))
        val set = openSettings(owner, g).set
        set.binding.llViewAllMembers.performClick()
        val all = open(set, AllGroupMembersActivity::class.java)
        // The all-members page lists the three members without tiles, and its title carries the
        // count.
        waitUntil { rows(all.binding.rvMembers) == listOf("Owner14", "Mia", "Max") }
        assertEquals("群成员(3)", all.binding.includeTitleBar.tvTitle.text.toString())
    }

    @Test
    fun j15ExitsTheGroupAndClosesTheChat() {
        val owner = user("Owner15"); val mia = user("Mia")
        val g = group(owner, mia)
        val o = openSettings(mia, g)
        o.set.binding.tvExitGroup.performClick()
        confirm(o.set)
        // Exiting finishes the settings page, the server drops Mia, and the chat also finishes
        // once it is returned to.
        waitUntil { o.set.isFinishing }
        assertFalse(mia.id in members(owner, g))
        o.backToChat()
        assertTrue(o.chat.isFinishing)
    }

    @Test
    fun membersCannotChangeWhatOnlyOwnerAndAdminsMay() {
        val owner = user("Owner16"); val mia = user("Mia")
        val g = group(owner, mia)
        val set = openSettings(mia, g).set
        set.binding.llGroupName.performClick()
        waitToast("仅群主和管理员可修改群名称和群公告")
        set.binding.llGroupAvatar.performClick()
        waitToast("只有群主和管理员可以修改群头像")
        tap(set, set.binding.sbAdd)
        waitToast("仅群主和管理员可操作")
        // After each refusal the switch stays unchecked and the server still holds 0.
        assertFalse(set.binding.sbAdd.isChecked)
        assertEquals(0, info(owner, g).get("is_auth_friend_apply").asInt)
        // what the friend card checks keeps the server's setting, not the refused one
        assertEquals(0, ChatSetConfig.getCurrentGroupFriendRestriction())
    }

    @Test
    fun pagesOpenedFromSettingsGetTheWholeMemberCount() {
        val owner = user("Owner17")
        // The 51 added members plus the owner make 52.
        val g = group(owner, *Array(51) { user("M$it") })
        val set = openSettings(owner, g).set
        // Waits until the grid's adapter holds 52 items and the count text mentions 52. The QR
        // page opened next must then end its title with "(52)", the whole count.
        waitUntil { set.binding.rvMembers.adapter!!.itemCount == 52 && set.binding.tvMemberCount.text.contains("52") }
        AppHost.idle(1)
        set.binding.llGroupQr.performClick()
        val qr = open(set, GroupQrActivity::class.java)
        assertTrue(qr.binding.tvGroupName.text.endsWith("(52)"))
    }
}
