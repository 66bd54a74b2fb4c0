// Stand-in for the app's backend, used by tests and local runs. Written from the app's own code
// (repo/API.kt, data/*.kt, websocket/*.kt), not the real server. This file: groups, members,
// roles (1 owner / 2 admin / 3 member), admins, bans, settings, applications and invitations.
package stubserver

/** Leaves a group; an owner hands over to the first admin (or member), the last one out dissolves it. */
fun leaveGroup(s: Store, g: Group, u: User) {
    val chat = s.chatOfGroup(g)
    if (g.role(u.id) == 1) {
        val heir = g.ordered().firstOrNull { it != u.id }
        if (heir == null) {
            g.dissolved = true
            s.removeMember(g, u.id)
            s.chatUpdate(chat, listOf(u.id))
            return
        }
        g.members[heir]!!.type = 1
    }
    s.tip(chat, "${u.nickname}退出了群聊")
    s.removeMember(g, u.id)
    s.chatUpdate(chat, chat.active() + u.id)
}

private fun joinGroup(s: Store, g: Group, uid: String, inviter: String) {
    if (g.members.containsKey(uid)) return
    s.addMember(g, uid)
    val chat = s.chatOfGroup(g)
    val name = s.user(uid).nickname
    s.tip(chat, if (inviter.isEmpty()) "${name}加入了群聊" else "${s.users[inviter]?.nickname ?: ""}邀请${name}加入了群聊")
    s.chatUpdate(chat, chat.active())
}

private fun admins(g: Group) = g.members.filter { it.value.type <= 2 }.keys

fun groupRoutes(r: Router, s: Store) {
    fun Req.member(g: Group) = g.members[uid] ?: fail("你不在该群聊中")
    fun Req.admin(g: Group) { if (!g.isAdmin(uid)) fail("仅群主和管理员可操作") }
    fun Req.owner(g: Group) { if (g.role(uid) != 1) fail("仅群主可操作") }
    fun Req.ok() = mapOf("data" to true)

    r.get("api/group/list") {
        val gs = s.groups.values.filter { !it.dissolved && it.members.containsKey(uid) }
            .sortedByDescending { s.activity(s.chatOfGroup(it), uid) }
        val page = page(); val size = size(20)
        mapOf("list" to gs.page(page, size).map { g ->
            val chat = s.chatOfGroup(g)
            val last = s.lastMsg(chat, uid)
            linkedMapOf("id" to g.id, "name" to g.name, "avatar" to g.avatar, "num" to g.members.size,
                "remark" to chat.state[uid]!!.remark, "chat_id" to chat.id, "last_msg" to s.preview(last),
                "last_msg_time" to (last?.let { Store.fmt(it.time) } ?: ""), "not_read_num" to s.unread(chat, uid),
                "member_avatars" to g.ordered().take(9).map { s.users[it]?.avatar ?: "" })
        }, "page" to page, "page_size" to size, "total" to gs.size, "is_more" to if (page * size < gs.size) 1 else 0)
    }
    r.get("api/group/info") {
        val g = s.group(need("id"))
        linkedMapOf("id" to g.id, "avatar" to g.avatar, "name" to g.name, "num" to g.members.size,
            "is_join" to if (g.members.containsKey(uid)) 1 else 0)
    }
    r.post("api/group/create") {
        val others = (list("user_list") ?: emptyList()).filter { it != uid }.distinct()
        if (others.isEmpty()) fail("请选择群成员")
        others.forEach { s.user(it) }
        val g = s.createGroup(uid, others)
        val chat = s.chatOfGroup(g)
        s.tip(chat, "${me.nickname}邀请${others.joinToString("、") { s.user(it).nickname }}加入了群聊")
        mapOf("success" to true, "id" to g.id, "chat_id" to chat.id)
    }
    r.post("api/group/inviteUser") {
        val g = s.group(need("id"))
        val mine = member(g)
        if (g.onlyAdmin == 1 && mine.type == 3) fail("仅管理员可邀请")
        val ids = (list("user_list") ?: emptyList()) + listOfNotNull(str("user_id")?.takeIf { it.isNotEmpty() })
        if (ids.isEmpty()) fail("请选择要邀请的好友")
        val content = str("content").orEmpty()
        ids.distinct().filter { !g.members.containsKey(it) && it != uid }.forEach { invitee ->
            s.user(invitee)
            val a = s.groupApplies.firstOrNull { it.groupId == g.id && it.userId == invitee && it.inviteUserId == uid && it.userStatus == 1 }
                ?: GroupApply(s.nextApplyId(), g.id, invitee, uid, content).also { s.groupApplies += it }
            a.content = content; a.time = System.currentTimeMillis()
            a.userStatus = 1
            a.adminStatus = if (mine.type <= 2 || g.inviteConfirm == 0) 2 else 1
            s.applyPush("group_apply", listOf(invitee), me, mapOf("apply_id" to a.id, "group_id" to g.id,
                "content" to content, "user_status" to a.userStatus, "admin_status" to a.adminStatus), g)
        }
        ok()
    }
    r.post("api/group/apply") {
        val g = s.group(need("id"))
        if (g.members.containsKey(uid)) fail("你已在群聊中")
        val content = str("content").orEmpty()
        val a = s.groupApplies.firstOrNull { it.groupId == g.id && it.userId == uid && it.inviteUserId.isEmpty() && it.adminStatus == 1 }
            ?: GroupApply(s.nextApplyId(), g.id, uid, "", content).also { s.groupApplies += it }
        a.content = content; a.time = System.currentTimeMillis()
        s.applyPush("group_apply", admins(g), me, mapOf("apply_id" to a.id, "group_id" to g.id, "content" to content,
            "user_status" to 2, "admin_status" to 1), g)
        ok()
    }
    r.get("api/group/applyList") {
        val rows = s.groupApplies.filter { a ->
            a.userId == uid || a.inviteUserId == uid || s.groups[a.groupId]?.let { !it.dissolved && it.isAdmin(uid) } == true
        }.sortedByDescending { it.time }
        val page = page(); val size = size(10)
        mapOf("list" to rows.page(page, size).map { s.groupApplyView(it) }, "page" to page, "page_size" to size, "total" to rows.size)
    }
    r.post("api/group/audit") {
        val id = need("id")
        val a = s.groupApplies.firstOrNull { it.id == id } ?: fail("申请不存在")
        val status = int("status") ?: fail("参数错误：缺少 status")
        if (status != 2 && status != 3) fail("参数错误：status")
        val g = s.group(a.groupId)
        val push = { to: Collection<String> ->
            s.applyPush("group_apply", to.filter { it != uid }, me, mapOf("apply_id" to a.id, "group_id" to g.id,
                "user_status" to a.userStatus, "admin_status" to a.adminStatus), g)
        }
        when {
            a.userId == uid && a.userStatus == 1 -> {
                a.userStatus = status
                if (status == 2 && a.adminStatus == 2) joinGroup(s, g, uid, a.inviteUserId)
                push(listOf(a.inviteUserId) + if (status == 2 && a.adminStatus == 1) admins(g) else emptySet())
            }
            g.isAdmin(uid) && a.userStatus == 2 && a.adminStatus == 1 -> {
                a.adminStatus = status
                a.auditUserId = uid
                if (status == 2) joinGroup(s, g, a.userId, a.inviteUserId)
                push(listOfNotNull(a.userId, a.inviteUserId.ifEmpty { null }) + admins(g))
            }
            a.userStatus != 1 && a.adminStatus != 1 -> fail("该申请已处理")
            else -> fail("无权处理该申请")
        }
        ok()
    }
    r.post("api/group/update") {
        val g = s.group(need("id"))
        member(g)
        val chat = s.chatOfGroup(g)
        val st = chat.state[uid]!!
        str("name")?.trim()?.takeIf { it.isNotEmpty() && it != g.name }?.let { name ->
            admin(g)
            g.name = name
            s.tip(chat, "${me.nickname}修改群名为“$name”")
            s.chatUpdate(chat, chat.active())
        }
        str("remark")?.let { st.remark = it.trim() }
        flag("is_top")?.let { st.top = it }
        flag("is_not_disturb")?.let { st.notDisturb = it }
        s.chatUpdate(chat, listOf(uid))
        ok()
    }
    r.post("api/group/disband") {
        val g = s.group(need("id"))
        owner(g)
        val chat = s.chatOfGroup(g)
        s.tip(chat, "群聊已解散")
        val all = g.members.keys.toList()
        all.forEach { s.removeMember(g, it) }
        g.dissolved = true
        s.chatUpdate(chat, all)
        ok()
    }
    r.post("api/group/delete") {
        val g = s.group(need("id"))
        member(g)
        leaveGroup(s, g, me)
        ok()
    }
    r.get("api/group/showInfo") {
        val g = s.group(need("id"))
        val m = member(g)
        val st = s.chatOfGroup(g).state[uid]!!
        linkedMapOf("id" to g.id, "avatar" to g.avatar, "name" to g.name, "num" to g.members.size,
            "qrcode_content" to "group:${g.id}", "remark" to st.remark, "is_top" to st.top,
            "is_not_disturb" to st.notDisturb, "is_ban_msg" to m.ban, "type" to m.type,
            "is_only_allow_admin" to g.onlyAdmin, "is_only_allow_admin_msg" to g.onlyAdminMsg,
            "is_invite_confirm_admin" to g.inviteConfirm, "is_auth_friend_apply" to g.authFriendApply,
            "chat_id" to g.chatId)
    }
    r.get("api/group/userList") {
        val g = s.group(need("id"))
        member(g)
        val kw = str("keyword").orEmpty().trim()
        val rows = g.ordered().map { s.memberInfo(g, it, uid) }.filter {
            kw.isEmpty() || (it["nickname"] as String).contains(kw, true) || (it["remark"] as String).contains(kw, true)
        }
        val page = page(); val size = size(10)
        mapOf("list" to rows.page(page, size), "page" to page, "page_size" to size, "total" to rows.size)
    }
    r.post("api/group/userDelete") {
        val g = s.group(need("id"))
        admin(g)
        val ids = (list("user_id") ?: emptyList()).distinct().filter { g.members.containsKey(it) && it != uid }
        if (ids.isEmpty()) fail("请选择要移除的成员")
        ids.forEach { if (g.role(it) == 1 || (g.role(it) == 2 && g.role(uid) != 1)) fail("无权移除群主或管理员") }
        val chat = s.chatOfGroup(g)
        s.tip(chat, "${me.nickname}将${ids.joinToString("、") { s.users[it]?.nickname ?: "" }}移出了群聊")
        ids.forEach { s.removeMember(g, it) }
        s.chatUpdate(chat, chat.active() + ids)
        ok()
    }
    r.post("api/group/banMsgSave") {
        val g = s.group(need("id"))
        admin(g)
        val ids = (list("user_list") ?: emptyList()).toSet()
        g.members.forEach { (id, m) -> m.ban = if (id in ids && m.type != 1 && !(m.type == 2 && g.role(uid) != 1)) 1 else 0 }
        s.chatUpdate(s.chatOfGroup(g), g.members.keys)
        ok()
    }
    r.get("api/group/adminList") {
        val g = s.group(need("id"))
        member(g)
        g.ordered().filter { g.role(it) <= 2 }.map { s.memberInfo(g, it, uid) }
    }
    r.post("api/group/adminSettingUpdate") {
        val g = s.group(need("id"))
        admin(g)
        flag("is_only_allow_admin_msg")?.let { g.onlyAdminMsg = it }
        flag("is_only_allow_admin")?.let { g.onlyAdmin = it }
        flag("is_invite_confirm_admin")?.let { g.inviteConfirm = it }
        flag("is_auth_friend_apply")?.let { g.authFriendApply = it }
        str("avatar")?.takeIf { it.isNotEmpty() }?.let { g.avatar = it }
        s.chatUpdate(s.chatOfGroup(g), g.members.keys)
        ok()
    }
    r.post("api/group/transfer") {
        val g = s.group(need("id"))
        owner(g)
        val to = need("user_id")
        val m = g.members[to]?.takeIf { to != uid } ?: fail("该用户不是群成员")
        m.type = 1; m.ban = 0
        g.members[uid]!!.type = 3
        val chat = s.chatOfGroup(g)
        s.tip(chat, "${me.nickname}将群主转让给了${s.users[to]?.nickname ?: ""}")
        s.chatUpdate(chat, chat.active())
        ok()
    }
    r.post("api/group/adminSave") {
        val g = s.group(need("id"))
        owner(g)
        val ids = (list("user_list") ?: emptyList()).toSet()
        g.members.forEach { (id, m) -> if (m.type != 1) m.type = if (id in ids) 2 else 3 }
        s.chatUpdate(s.chatOfGroup(g), g.members.keys)
        ok()
    }
    r.get("api/group/waitAuditNum") {
        mapOf("num" to s.groupApplies.count { a ->
            val g = s.groups[a.groupId]
            g != null && !g.dissolved &&
                ((a.userId == uid && a.userStatus == 1) || (g.isAdmin(uid) && a.userStatus == 2 && a.adminStatus == 1))
        })
    }
}
