/*
 * Tests the group management page that an owner or admin reaches from group settings. Each test
 * builds users and a group by API, enters the page through openManage, drives it, and checks the
 * page together with what the server then reports. Pickers are opened for a result, and
 * returnResult hands their choice back to the page that asked under its request code. The four
 * switch tests share switchesSave, which presets flags by API so the page's starting state is
 * known. The last test checks that a refused change leaves both the page and the server as they
 * were.
 */
package com.jalrozo.app.groupset

import android.view.View
import com.jalrozo.app.databinding.ActivityGroupManageBinding
import com.jalrozo.app.groupset.Groups.G
import com.jalrozo.app.testing.TestUser as U
import com.jalrozo.app.groupset.Groups.call
import com.jalrozo.app.groupset.Groups.confirm
import com.jalrozo.app.groupset.Groups.group
import com.jalrozo.app.groupset.Groups.info
import com.jalrozo.app.groupset.Groups.members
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
import com.jalrozo.app.ui.chatPageSet.group.GroupManageActivity
import com.jalrozo.app.ui.chatPageSet.group.mute.GroupMuteActivity
import com.jalrozo.app.ui.chatPageSet.group.mute.XZMuteMemberActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectMemberActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Group management (GroupManageActivity), groups.md J16-J23, opened from the group settings page */
@RunWith(RobolectricTestRunner::class)
class GroupManageTest {
    /**
     * Runs once before the class, so every test talks to the stub server.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    private fun openManage(me: U, g: G): GroupManageActivity {
        val set = openSettings(me, g).set
        // The entry is clicked only after it shows and the settings page reports
        // canModifyGroupInfo as true, so the click happens in the state a permitted user sees.
        waitUntil { set.binding.llGroupManage.visibility == View.VISIBLE && set.canModifyGroupInfo }
        set.binding.llGroupManage.performClick()
        return open(set, GroupManageActivity::class.java).also { AppHost.idle(1) }
    }

    /**
     * Reads a named integer field of the group's info as user u sees it.
     */
    private fun flag(u: U, g: G, name: String) = info(u, g).get(name).asInt

    /**
     * Reads the member's "type" as u sees it. The tests below expect 1 for the owner, 2 for an
     * admin and 3 for a former owner.
     */
    private fun type(u: U, g: G, who: U) = members(u, g)[who.id]!!.get("type").asInt

    @Test
    fun j16ShowsTheOwner() {
        val owner = user("Olga")
        val manage = openManage(owner, group(owner, user("Mia")))
        waitUntil { manage.binding.tvGroupAdminUsername.text.toString() == "Olga" }
    }

    @Test
    fun j17TransfersOwnership() {
        val owner = user("Otto"); val mia = user("Mia")
        val g = group(owner, mia, user("Max"))
        val manage = openManage(owner, g)
        manage.binding.llTransfer.performClick()
        val (select, req) = openForResult(manage, SelectMemberActivity::class.java)
        // The picker offers the members other than the owner, in the order they were added.
        waitUntil { rows(select.binding.rvFriends) == listOf("Mia", "Max") }
        row(select.binding.rvFriends, "Mia").performClick()
        returnResult(select, manage, req)
        waitToast("群主已转让给Mia")
        // After the transfer, Mia holds type 1 and Otto drops to type 3.
        assertEquals(1, type(owner, g, mia)); assertEquals(3, type(owner, g, owner))
        waitUntil { manage.binding.tvGroupAdminUsername.text.toString() == "Mia" }
    }

    @Test
    fun j18SetsAdminsKeepingTheCurrentOnes() {
        val owner = user("Opal"); val mia = user("Mia"); val max = user("Max")
        val g = group(owner, mia, max, user("Moe"))
        // Max is made admin by API first. The picker then offers only Mia and Moe, and after Mia
        // is chosen both she and Max are type 2, which shows that saving adds admins instead of
        // replacing them.
        call(owner.token, "api/group/adminSave", mapOf("id" to g.id, "user_list" to listOf(max.id)))
        val manage = openManage(owner, g)
        manage.binding.llAdmins.performClick()
        val (select, req) = openForResult(manage, SelectMemberActivity::class.java)
        waitUntil { rows(select.binding.rvFriends) == listOf("Mia", "Moe") }
        pick(select.binding.rvFriends, "Mia")
        select.binding.includeTitleBar.tvMenu.performClick()
        returnResult(select, manage, req)
        waitToast("为管理员")
        assertEquals(2, type(owner, g, mia)); assertEquals(2, type(owner, g, max))
    }

    @Test
    fun j19MutesAndUnmutesMembers() {
        val owner = user("Oren"); val mia = user("Mia")
        val g = group(owner, mia, user("Max"))
        val manage = openManage(owner, g)
        manage.binding.llNotice.performClick()
        val mute = open(manage, GroupMuteActivity::class.java)
        // With nobody muted, the mute page shows a single tile, the add tile at index 0.
        waitUntil { rows(mute.binding.rvMembers).size == 1 }
        tile(mute.binding.rvMembers, 0).performClick()
        val (select, req) = openForResult(mute, XZMuteMemberActivity::class.java)
        waitUntil { rows(select.binding.rvFriends) == listOf("Mia", "Max") }
        pick(select.binding.rvFriends, "Mia")
        select.binding.includeTitleBar.tvMenu.performClick()
        returnResult(select, mute, req)
        waitToast("已添加 1名禁言成员")
        assertEquals(1, members(owner, g)[mia.id]!!.get("is_ban_msg").asInt)
        // After the mute, the list shows Mia followed by the textless add tile. Tapping Mia's row
        // unmutes her, which the server reports as is_ban_msg 0.
        waitUntil { rows(mute.binding.rvMembers) == listOf("Mia", "") }
        row(mute.binding.rvMembers, "Mia").performClick()
        waitUntil { members(owner, g)[mia.id]!!.get("is_ban_msg").asInt == 0 }
    }

    /**
     * Maps each server flag to the page switch that sets it. The keys are also the four flags that
     * switchesSave presets and checks.
     */
    private val switchOf = mapOf<String, (ActivityGroupManageBinding) -> View>(
        "is_only_allow_admin_msg" to { it.sbAdminOnlyMsg }, "is_only_allow_admin" to { it.sbAdminOnly },
        "is_invite_confirm_admin" to { it.sbInviteConfirm }, "is_auth_friend_apply" to { it.sbForbidAddFriend })

    /**
     * The owner of a new group, whose other flags are on, taps the switches of [flags] once the page shows
     * the others on; the server then holds all four = 1 (each change sends the four)
     */
    private fun switchesSave(vararg flags: String) {
        val owner = user("Owner")
        val g = group(owner, user("Mia"))
        // Flags under test are preset to 0 and the others to 1. For example,
        // switchesSave("is_invite_confirm_admin") sends that flag as 0 and the other three as 1,
        // so a single tap should bring all four to 1.
        call(owner.token, "api/group/adminSettingUpdate", mapOf("id" to g.id) + switchOf.keys.associateWith { if (it in flags) 0 else 1 })
        val manage = openManage(owner, g)
        // Waits until the switches not under test show as checked, which proves the page has
        // loaded the preset before any tap is made.
        waitUntil { switchOf.filterKeys { it !in flags }.values.all { (it(manage.binding) as android.widget.CompoundButton).isChecked } }
        flags.forEach { tap(manage, switchOf.getValue(it)(manage.binding)) }
        // Requires all four flags to be 1, so the test fails if a save sends any untapped flag
        // back as 0.
        waitUntil { switchOf.keys.all { flag(owner, g, it) == 1 } }
    }

    @Test
    fun j20LetsOnlyAdminsSpeakAndAct() = switchesSave("is_only_allow_admin_msg", "is_only_allow_admin")

    @Test
    fun j21AsksAdminsToConfirmInvitations() = switchesSave("is_invite_confirm_admin")

    @Test
    fun j22ForbidsMembersAddingEachOther() = switchesSave("is_auth_friend_apply")

    @Test
    fun j23DisbandsTheGroup() {
        val owner = user("Ozzy")
        val g = group(owner, user("Mia"))
        val manage = openManage(owner, g)
        manage.binding.tvDissolve.performClick()
        confirm(manage)
        waitToast("群组已解散")
        waitUntil { manage.isFinishing }
        // After the group is disbanded, showInfo for it replies with code 1.
        assertEquals(1, call(owner.token, "api/group/showInfo?id=${g.id}").get("code").asInt)
    }

    @Test
    fun managementKeepsWhatTheServerRefuses() {
        val owner = user("Oleg"); val ada = user("Ada")
        val g = group(owner, ada, user("Mia"))
        // Ada is made admin so that she can reach the management page. Disbanding then stays
        // refused to her because she is not the owner.
        call(owner.token, "api/group/adminSave", mapOf("id" to g.id, "user_list" to listOf(ada.id)))
        val manage = openManage(ada, g)
        manage.binding.tvDissolve.performClick()
        confirm(manage)
        waitToast("仅群主可操作")
        assertFalse(manage.isFinishing)
        // Ada's admin role is cleared after the page has opened. The page still lets her tap, but
        // the server refuses, so the switch stays unchecked and the flag stays 0.
        call(owner.token, "api/group/adminSave", mapOf("id" to g.id, "user_list" to emptyList<String>()))
        tap(manage, manage.binding.sbAdminOnlyMsg)
        waitToast("仅群主和管理员可操作")
        assertFalse(manage.binding.sbAdminOnlyMsg.isChecked)
        assertEquals(0, flag(owner, g, "is_only_allow_admin_msg"))
        // Once Ada is admin again, the same tap saves 1, so the earlier refusal left the switch
        // usable.
        call(owner.token, "api/group/adminSave", mapOf("id" to g.id, "user_list" to listOf(ada.id)))
        tap(manage, manage.binding.sbAdminOnlyMsg)
        waitUntil { flag(owner, g, "is_only_allow_admin_msg") == 1 }
    }
}
