/*
 * Exercises the group tab and the group-request page against the stub server. It covers the list's
 * remark, count, request badge and local search, and creating a group from friends with the result
 * handed back to the main screen. It also covers requests as seen by owner, applicant, invitee and
 * inviter. Each test builds groups, applications and invitations through GroupWorld's API calls
 * first, then signs a user in with openMain. Rows are checked as their TextView texts joined by "
 * | ", and outcomes are confirmed on the server.
 */
package com.jalrozo.app.group

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.jalrozo.app.R
import com.jalrozo.app.data.GroupItem
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.group.GroupWorld.apply
import com.jalrozo.app.group.GroupWorld.data
import com.jalrozo.app.group.GroupWorld.group
import com.jalrozo.app.group.GroupWorld.groupTab
import com.jalrozo.app.group.GroupWorld.invite
import com.jalrozo.app.group.GroupWorld.isMember
import com.jalrozo.app.group.GroupWorld.next
import com.jalrozo.app.group.GroupWorld.open
import com.jalrozo.app.group.GroupWorld.openMain
import com.jalrozo.app.group.GroupWorld.row
import com.jalrozo.app.group.GroupWorld.rows
import com.jalrozo.app.group.GroupWorld.text
import com.jalrozo.app.group.GroupWorld.toast
import com.jalrozo.app.group.GroupWorld.user
import com.jalrozo.app.group.GroupWorld.waitRows
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.group.CreateGroupActivity
import com.jalrozo.app.ui.group.apply.GroupRequestActivity
import com.jalrozo.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The group tab: list, search, count and badge; creating a group; group requests (groups.md J24-J26, core.md J17, J18, J20) */
@RunWith(RobolectricTestRunner::class)
class GroupListTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    private fun list(tab: View) = tab.findViewById<RecyclerView>(R.id.rv_groups)

    /** J24 */
    @Test
    fun groupListSearchesLocallyCountsAndShowsTheRequestBadge() {
        val me = user("Gina"); val hal = user("Hal"); val ivy = user("Ivy")
        // The user owns this two-member group; the pending application to it below gives the
        // request badge its 1.
        val books = group(me, listOf(hal), "读书会")
        val run = group(hal, listOf(me, ivy), "跑步群")
        // The user belongs to this three-member group and sets a remark on it, so its row shows
        // the remark.
        GroupWorld.call(me.token, "api/group/update", mapOf("id" to run.id, "remark" to "晨跑"))
        apply(ivy, books, "我也想读书")

        // the tab loads the list as it is made and again as it shows; typing comes after both
        var loads = 0
        // Counts every value the group list LiveData emits.
        val counter = Observer<List<GroupItem>> { loads++ }
        UserViewModel.groupListLiveData.observeForever(counter)
        // Read after observeForever, because a LiveData that already holds a value hands it to a
        // new observer at once. That replay is not counted as a load.
        val before = loads
        val main = openMain(me)
        AppHost.waitUntil { loads >= before + 2 }
        // Removing the observer keeps it from counting past this test.
        UserViewModel.groupListLiveData.removeObserver(counter)
        val tab = groupTab(main)
        waitRows(list(tab)) { it.size == 2 }
        assertEquals("2个群聊", text(tab, R.id.tv_group_count))
        // The row of the group with a remark starts with the remark, followed by its three
        // members.
        assertTrue(rows(list(tab)).toString(), rows(list(tab)).any { it.startsWith("晨跑 | 3人") })
        AppHost.waitUntil { tab.findViewById<View>(R.id.tv_unread_badge).visibility == View.VISIBLE }
        assertEquals("1", text(tab, R.id.tv_unread_badge))
        // The badge on the main screen's tab carries the same count.
        assertEquals("1", main.findViewById<TextView>(R.id.tv_group_badge).text.toString())

        // the search runs on the list held: by name behind a remark, and by remark
        val search = tab.findViewById<EditText>(R.id.et_search)
        search.setText("跑步")
        // Searching by the name behind the remark still shows the row, under its remark. Only the
        // text before the first " |" is compared.
        waitRows(list(tab)) { r -> r.map { it.substringBefore(" |") } == listOf("晨跑") }
        assertEquals("1个群聊", text(tab, R.id.tv_group_count))
        search.setText("读书")
        waitRows(list(tab)) { r -> r.map { it.substringBefore(" |") } == listOf("读书会") }
        // Whitespace-only search text counts as empty and brings back the full list.
        search.setText("  ")
        waitRows(list(tab)) { it.size == 2 }
        assertEquals("2个群聊", text(tab, R.id.tv_group_count))
        search.setText("晨")
        // The clear button shows only after pending work has run.
        AppHost.idle()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.iv_clear).visibility)
        tab.findViewById<View>(R.id.iv_clear).performClick()
        assertEquals("", search.text.toString())
        waitRows(list(tab)) { it.size == 2 }

        row(list(tab), "读书会").performClick()
        val chat = next(main, GroupChatActivity::class.java)
        assertEquals(books.id, chat.getStringExtra("group_id"))
        assertEquals(books.chatId, chat.getStringExtra("chat_id"))
        assertEquals(3, chat.getIntExtra("chat_type", 0))
        assertEquals(2, chat.getIntExtra("member_count", 0))
    }

    /** J25 */
    @Test
    fun createAGroupFromFriends() {
        val me = user("Jon"); val kim = user("Kim"); val lee = user("Lee")
        // Both must be friends to be offered as members.
        GroupWorld.befriend(me, kim); GroupWorld.befriend(me, lee)
        val main = openMain(me)
        val tab = groupTab(main)
        tab.findViewById<View>(R.id.iv_add).performClick()
        // The request intent is kept so the result can be handed back to the main screen at the
        // end.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val create = open(main, CreateGroupActivity::class.java)
        val rv = create.findViewById<RecyclerView>(R.id.rv_friends)
        // a friend-list load ending later would replace the list, and with it what was ticked
        waitRows(rv) { it.sorted() == listOf("Kim", "Lee") && !UserViewModel.isLoadingFriendList.get() }

        create.findViewById<View>(R.id.tv_menu).performClick()
        // Submitting with no friend ticked is refused with a toast.
        assertEquals("请至少选择一位好友", toast())
        for (name in listOf("Kim", "Lee")) {
            row(rv, name).performClick()
            // Each tick is awaited before the next row is tapped.
            AppHost.waitUntil { row(rv, name).findViewById<View>(R.id.iv_select).isSelected }
        }
        // Ticking every friend also selects the select-all box.
        AppHost.waitUntil { create.findViewById<View>(R.id.iv_select_all).isSelected }
        create.findViewById<View>(R.id.tv_menu).performClick()
        AppHost.waitUntil { create.isFinishing }

        val groups = data(me.token, "api/group/list").getAsJsonArray("list").map { it.asJsonObject }
        assertEquals(1, groups.size)
        // Three members: the creator plus the two friends.
        assertEquals(3, groups[0].get("num").asInt)
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        // The creation screen's result is passed to the main screen by hand, and the tab then
        // lists the new group.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(create).resultIntent)
        // The new row is named after its three members, creator first.
        waitRows(list(tab)) { it.any { it.startsWith("Jon、Kim、Lee | 3人") } }
        assertEquals("1个群聊", text(tab, R.id.tv_group_count))
    }

    /** The group tab's "group requests" row opens the requests */
    private fun requests(main: MainActivity): Pair<GroupRequestActivity, RecyclerView> {
        groupTab(main).findViewById<View>(R.id.cl_group_request).performClick()
        val page = open(main, GroupRequestActivity::class.java)
        return page to page.findViewById(R.id.rv_requests)
    }

    /**
     * Taps the given button inside the row that has a TextView equal to text.
     */
    private fun tap(rv: RecyclerView, text: String, button: Int) = row(rv, text).findViewById<View>(button).performClick()

    /** J26: the owner approves one application and rejects another */
    @Test
    fun ownerApprovesAndRejectsApplications() {
        val owner = user("Mia"); val ned = user("Ned"); val oli = user("Oli"); val pam = user("Pam")
        val g = group(owner, listOf(ned), "摄影群")
        apply(oli, g, "我是Oli"); apply(pam, g, "我是Pam")

        val (page, rv) = requests(openMain(owner))
        waitRows(rv) { it.size == 2 }
        // A pending application row lists the applicant, the message and the kind, then the two
        // buttons.
        assertTrue(rows(rv).toString(), rows(rv).contains("Oli | 我是Oli | 申请加入群聊 | 忽略 | 接受"))
        tap(rv, "Oli", R.id.btn_accept)
        AppHost.waitUntil { toast() == "已同意" }
        // After accepting, the buttons give way to a status, and the server counts the applicant
        // as a member.
        waitRows(rv) { it.contains("Oli | 我是Oli | 申请加入群聊 | 已通过") }
        assertTrue(isMember(oli, g))

        tap(rv, "Pam", R.id.btn_ignore)
        AppHost.waitUntil { toast() == "已拒绝" }
        waitRows(rv) { it.contains("Pam | 我是Pam | 申请加入群聊 | 已拒绝") }
        assertFalse(isMember(pam, g))
        // The page stays open after both actions.
        assertFalse(page.isFinishing)
    }

    /** J26: the invitee accepts one invitation and refuses another; the inviter sees how each went */
    @Test
    fun inviteeAcceptsOrRefusesAndTheInviterSeesTheProgress() {
        val owner = user("Quin"); val rae = user("Rae"); val sam = user("Sam"); val tia = user("Tia")
        val hike = group(owner, listOf(rae), "徒步群"); val ride = group(owner, listOf(rae), "骑行群")
        // A member sends three invitations: two to the same invitee for different groups, and one
        // to a third user.
        invite(rae, hike, sam, "来徒步"); invite(rae, ride, sam, "来骑行"); invite(rae, hike, tia, "一起走")

        val (_, rv) = requests(openMain(sam))
        // The invitee sees only the two invitations addressed to them.
        waitRows(rv) { it.size == 2 }
        assertTrue(rows(rv).toString(), rows(rv).contains("Rae | 来徒步 | 邀请您加入群聊 | 忽略 | 接受"))
        // Rows are picked by invitation message, because both rows show the same inviter's name.
        tap(rv, "来徒步", R.id.btn_accept)
        waitRows(rv) { it.contains("Rae | 来徒步 | 邀请您加入群聊 | 已加入") }
        assertTrue(isMember(sam, hike))
        tap(rv, "来骑行", R.id.btn_ignore)
        waitRows(rv) { it.contains("Rae | 来骑行 | 邀请您加入群聊 | 已拒绝") }
        assertFalse(isMember(sam, ride))

        val (_, sent) = requests(openMain(rae))
        // The inviter's view lists all three invitations with their progress, compared as a set
        // since order is not asserted.
        waitRows(sent) { it.size == 3 }
        assertEquals(
            setOf("Sam | 已成功加入 | 您邀请加入群聊", "Sam | 对方已拒绝 | 您邀请加入群聊", "Tia | 等待对方确认 | 您邀请加入群聊"),
            rows(sent).toSet()
        )
    }

    /**
     * An invitation by a plain member into a group that wants the admins' confirmation: the invitee's
     * yes waits for the owner, who sees the inviter and decides; then everyone sees the outcome.
     * Also: the requests of the account signed in before are not shown to the next one.
     */
    @Test
    fun invitationNeedingConfirmationGoesToTheOwnerAndRequestsFollowTheAccount() {
        val owner = user("Uma"); val vic = user("Vic"); val wes = user("Wes")
        val g = group(owner, listOf(vic), "品茶群")
        // Only admin confirmation of invitations is switched on; the other settings are sent as 0.
        GroupWorld.call(owner.token, "api/group/adminSettingUpdate", mapOf("id" to g.id, "is_only_allow_admin_msg" to 0,
            "is_only_allow_admin" to 0, "is_invite_confirm_admin" to 1, "is_auth_friend_apply" to 0))
        invite(vic, g, wes, "喝茶吗")

        val (_, rv) = requests(openMain(wes))
        waitRows(rv) { it.size == 1 }
        tap(rv, "喝茶吗", R.id.btn_accept)
        // The invitee's acceptance leaves the row pending and the user outside the group until the
        // owner decides.
        waitRows(rv) { it.contains("Vic | 喝茶吗 | 邀请您加入群聊 | 待审核") }
        assertFalse(isMember(wes, g))

        val (_, admin) = requests(openMain(owner))
        waitRows(admin) { it.size == 1 }
        // The owner's row names the invitee and the inviter, with reject and agree buttons.
        assertEquals("Wes | 申请加入群聊 | Vic 邀请加入 | 拒绝 | 同意", rows(admin).single())
        tap(admin, "Wes", R.id.btn_accept)
        waitRows(admin) { it.contains("Wes | 申请加入群聊 | Vic 邀请加入 | 已通过") }
        assertTrue(isMember(wes, g))

        val (_, sent) = requests(openMain(vic))
        waitRows(sent) { it.size == 1 }
        assertEquals("Wes | 已成功加入 | 您邀请加入群聊", rows(sent).single())
        // Wes, invited meanwhile to another group, comes back to the requests on this device after Vic
        invite(owner, group(owner, listOf(vic), "合唱群"), wes, "来唱歌")
        // The invitee signs in again after the inviter. The list must hold the invitee's own two
        // invitations and none of the inviter's, with the earlier one now shown as joined.
        val (_, back) = requests(openMain(wes))
        waitRows(back) { it.size == 2 }
        assertEquals(setOf("Uma | 来唱歌 | 邀请您加入群聊 | 忽略 | 接受", "Vic | 喝茶吗 | 邀请您加入群聊 | 已加入"), rows(back).toSet())
    }

    /** Acting on a request of a group dissolved meanwhile says so and hides that group's requests */
    @Test
    fun requestsOfADissolvedGroupAreHiddenAfterTheFailedAudit() {
        val owner = user("Xia"); val yan = user("Yan"); val zoe = user("Zoe"); val abe = user("Abe")
        val gone = group(yan, listOf(owner), "旧群")
        val kept = group(owner, listOf(yan), "新群")
        // Making the test's owner an admin of the other group lets that user see the group's
        // applications.
        GroupWorld.call(yan.token, "api/group/adminSave", mapOf("id" to gone.id, "user_list" to listOf(owner.id)))
        apply(zoe, gone, "旧群申请"); apply(abe, kept, "新群申请")
        // the group is dissolved after the admin's list was loaded
        val (_, rv) = requests(openMain(owner))
        waitRows(rv) { it.size == 2 }
        // The group is dissolved through the server only after the list has loaded, so the page
        // still shows its request.
        GroupWorld.call(yan.token, "api/group/disband", mapOf("id" to gone.id))

        tap(rv, "旧群申请", R.id.btn_accept)
        // Accepting a request of the dissolved group fails with a toast instead of an approval.
        AppHost.waitUntil { toast() == "该群聊已解散" }
        // The dissolved group's request leaves the list, and only the other group's request
        // remains.
        waitRows(rv) { it.size == 1 }
        assertTrue(rows(rv).single().contains("新群申请"))
        assertFalse(isMember(zoe, gone))
    }
}
