// Stand-in for the app's backend, used by tests and local runs. Written from the app's own code
// (repo/API.kt, data/*.kt, websocket/*.kt), not the real server. This file: public endpoints,
// accounts and profile (api/user/*), friends and friend applications (api/friend/*).
package stubserver

fun userRoutes(r: Router, s: Store) {
    // ------------------------------------------------------------ public
    r.get("api/area", open = true) { Areas.tree }
    r.get("api/config", open = true) {
        mapOf("customer_service_url" to "${s.baseUrl}/pages/service", "discover_url" to "${s.baseUrl}/pages/discover")
    }
    r.get("api/enterprise", open = true) {
        val code = str("code")?.trim().orEmpty()
        val name = s.enterprises[code] ?: fail("企业号不存在")
        mapOf("host" to s.baseUrl, "name" to name)
    }
    r.post("api/sms/send", open = true) {
        val mobile = need("mobile").trim()
        val code = s.randomDigits(6)
        s.smsCodes.getOrPut(mobile) { ArrayList() }.add(code)
        s.lastSms[mobile] = code
        mapOf("success" to true)
    }
    r.post("api/user/register", open = true) {
        val mobile = need("mobile").trim()
        val password = str("password").orEmpty()
        if (password.isEmpty()) fail("请输入密码")
        if (s.userByMobile(mobile) != null) fail("手机号已注册")
        val code = str("code").orEmpty()
        if (code.isNotEmpty() && !s.verifySms(mobile, code)) fail("验证码错误")
        val u = s.createUser(mobile, password)
        mapOf("token" to s.issueToken(u.id), "auth_data" to "")
    }
    r.post("api/user/mobileLogin", open = true) {
        val mobile = need("mobile").trim()
        if (!s.verifySms(mobile, str("code").orEmpty())) fail("验证码错误")
        val u = s.userByMobile(mobile) ?: s.createUser(mobile, s.randomHex(8))
        mapOf("token" to s.issueToken(u.id), "auth_data" to "")
    }
    r.post("api/user/passwordLogin", open = true) {
        val u = s.userByMobile(need("mobile").trim())
        if (u == null || u.password != str("password")) fail("账号或密码错误")
        mapOf("token" to s.issueToken(u.id), "auth_data" to "")
    }
    r.post("api/user/forgetPassword", open = true) {
        val mobile = need("mobile").trim()
        val password = need("password")
        val u = s.userByMobile(mobile) ?: fail("账号不存在")
        if (!s.verifySms(mobile, str("code").orEmpty())) fail("验证码错误")
        u.password = password
        mapOf("success" to true)
    }

    // ------------------------------------------------------------ profile
    r.get("api/user/info") { s.userInfo(me, uid) }
    r.get("api/user/showInfo") { s.userInfo(s.user(need("id")), uid) }
    r.post("api/user/info") {
        val u = me
        str("nickname")?.let { if (it.isBlank()) fail("昵称不能为空"); u.nickname = it.trim() }
        str("avatar")?.let { u.avatar = it }
        int("gender")?.let { if (it !in 1..3) fail("性别参数错误"); u.gender = it }
        str("personality_sign")?.let { u.sign = it }
        int("province_id")?.let { Areas.check(it, 1); u.provinceId = it }
        int("city_id")?.let { Areas.check(it, 2); u.cityId = it }
        int("district_id")?.let { Areas.check(it, 3); u.districtId = it }
        flag("is_friend_auth")?.let { u.friendAuth = it }
        flag("is_msg_remind")?.let { u.msgRemind = it }
        flag("is_search")?.let { u.search = it }
        // Friends see the new name/avatar in their private chats.
        s.friends[u.id]?.forEach { (fid, f) -> s.chats[f.chatId]?.let { s.chatUpdate(it, listOf(fid, u.id)) } }
        mapOf("data" to true)
    }
    r.post("api/user/passwordUpdate") {
        if (me.password != str("password")) fail("原密码错误")
        me.password = str("new_password")?.takeIf { it.isNotEmpty() } ?: fail("请输入新密码")
        mapOf("data" to true)
    }
    r.post("api/user/mobileUpdate") {
        val u = me
        when (int("type") ?: 1) {
            1 -> {
                if (!s.verifySms(u.mobile, str("code").orEmpty())) fail("验证码错误")
                val check = s.randomHex(8)
                s.mobileChecks[u.id] = check
                mapOf("check" to check)
            }
            else -> {
                val mobile = need("mobile").trim()
                if (s.mobileChecks[u.id] == null || s.mobileChecks[u.id] != str("check")) fail("请先验证原手机号")
                if (s.userByMobile(mobile) != null) fail("手机号已注册")
                if (!s.verifySms(mobile, str("code").orEmpty())) fail("验证码错误")
                s.mobileChecks.remove(u.id)
                u.mobile = mobile
                mapOf("check" to null)
            }
        }
    }
    r.post("api/user/cancel") {
        val u = me
        s.groups.values.filter { !it.dissolved && it.members.containsKey(u.id) }.forEach { leaveGroup(s, it, u) }
        s.friends.remove(u.id)?.keys?.forEach { s.friends[it]?.remove(u.id) }
        u.cancelled = true
        s.tokens.values.removeAll { it == u.id }
        s.conns.remove(u.id)?.forEach { c -> c.closed = true; c.ws?.close(1000, "account cancelled") }
        mapOf("data" to true)
    }
    r.post("api/user/avatar") {
        val path = if (raw.getHeader("Content-Type")?.startsWith("multipart/", true) == true)
            saveUpload(s, raw)["path"] as String else need("avatar")
        me.avatar = path
        mapOf("avatar_url" to path, "url" to if (path.startsWith("/")) s.baseUrl + path else path)
    }

    // ------------------------------------------------------------ friends
    r.get("api/friend/list") {
        val kw = str("keyword").orEmpty().trim()
        val rows = (s.friends[uid] ?: emptyMap<String, Friend>()).entries.mapNotNull { (fid, f) ->
            val u = s.users[fid]?.takeIf { !it.cancelled && s.isFriend(uid, fid) } ?: return@mapNotNull null
            if (kw.isNotEmpty() && listOf(f.remark, u.nickname, u.mobile).none { it.contains(kw, true) }) return@mapNotNull null
            val name = f.remark.ifEmpty { u.nickname }
            val ch = name.firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#"
            val st = s.chats[f.chatId]?.state?.get(uid)
            linkedMapOf("friend_user_id" to fid, "char" to ch, "remark" to f.remark, "avatar" to u.avatar,
                "nickname" to u.nickname, "chat_id" to f.chatId, "is_top" to (st?.top ?: 0),
                "is_not_disturb" to (st?.notDisturb ?: 0), "is_conn" to if (s.online(fid)) 1 else 0)
        }.sortedWith(compareBy({ if (it["char"] == "#") "~" else it["char"] as String }, { (it["remark"] as String).ifEmpty { it["nickname"] as String } }))
        val page = page(); val size = size(10)
        mapOf("list" to rows.page(page, size), "page" to page, "page_size" to size, "total" to rows.size)
    }
    r.get("api/friend/find") {
        val code = need("code").trim()
        val u = s.users.values.firstOrNull { !it.cancelled && (it.code == code || it.mobile == code) } ?: fail("用户不存在")
        if (u.search == 0 && u.id != uid && !s.isFriend(uid, u.id)) fail("用户不存在")
        s.userInfo(u, uid)
    }
    r.post("api/friend/apply") {
        val target = s.user(need("id"))
        if (target.id == uid) fail("不能添加自己为好友")
        if (s.isFriend(uid, target.id)) fail("已经是好友")
        val content = str("content").orEmpty()
        if (target.friendAuth == 0) {
            s.befriend(uid, target.id)
            return@post mapOf("data" to true)
        }
        val a = s.friendApplies.firstOrNull { it.userId == uid && it.friendUserId == target.id && it.status == 1 }
            ?: FriendApply(s.nextApplyId(), uid, target.id, content).also { s.friendApplies += it }
        a.content = content; a.time = System.currentTimeMillis()
        s.applyPush("friend_apply", listOf(target.id), me, mapOf("apply_id" to a.id, "content" to content, "status" to 1))
        mapOf("data" to true)
    }
    r.get("api/friend/applyList") {
        val rows = s.friendApplies.filter { it.userId == uid || it.friendUserId == uid }.sortedByDescending { it.time }
        val page = page(); val size = size(10)
        mapOf("list" to rows.page(page, size).map { a ->
            val u = s.users[a.userId]; val f = s.users[a.friendUserId]
            linkedMapOf("id" to a.id, "user_id" to a.userId, "friend_user_id" to a.friendUserId, "status" to a.status,
                "content" to a.content, "user_avatar" to (u?.avatar ?: ""), "user_nickname" to (u?.nickname ?: ""),
                "friend_user_avatar" to (f?.avatar ?: ""), "friend_user_nickname" to (f?.nickname ?: ""),
                "create_time" to Store.fmt(a.time))
        }, "page" to page, "page_size" to size, "total" to rows.size)
    }
    r.post("api/friend/audit") {
        val id = need("id")
        val a = s.friendApplies.firstOrNull { it.id == id } ?: fail("申请不存在")
        if (a.friendUserId != uid) fail("无权处理该申请")
        if (a.status != 1) fail("该申请已处理")
        val status = int("status") ?: fail("参数错误：缺少 status")
        if (status != 2 && status != 3) fail("参数错误：status")
        val applicant = s.user(a.userId)
        a.status = status
        if (status == 2 && !s.isFriend(uid, applicant.id)) s.befriend(uid, applicant.id, str("remark").orEmpty())
        s.applyPush("friend_apply", listOf(applicant.id), me, mapOf("apply_id" to a.id, "status" to status))
        mapOf("data" to true)
    }
    r.post("api/friend/update") {
        val fid = need("user_id")
        val f = s.friendRow(uid, fid)?.takeIf { s.isFriend(uid, fid) } ?: fail("对方不是你的好友")
        val st = s.chats[f.chatId]!!.state[uid]!!
        str("remark")?.let { f.remark = it.trim() }
        flag("is_top")?.let { st.top = it }
        flag("is_not_disturb")?.let { st.notDisturb = it }
        s.chatUpdate(s.chats[f.chatId]!!, listOf(uid))
        mapOf("data" to true)
    }
    r.post("api/friend/delete") {
        val fid = str("user_id")?.takeIf { it.isNotEmpty() } ?: need("id")
        val f = s.friendRow(uid, fid) ?: fail("对方不是你的好友")
        s.friends[uid]?.remove(fid)
        s.friends[fid]?.remove(uid)
        s.chatUpdate(s.chats[f.chatId]!!, listOf(uid, fid))
        mapOf("data" to true)
    }
    r.get("api/friend/detail") {
        val fid = need("id")
        val f = s.friendRow(uid, fid)?.takeIf { s.isFriend(uid, fid) } ?: fail("对方不是你的好友")
        val st = s.chats[f.chatId]!!.state[uid]!!
        mapOf("friend" to mapOf("is_not_disturb" to st.notDisturb, "is_top" to st.top, "remark" to f.remark),
            "user" to s.userInfo(s.user(fid), uid))
    }
    r.post("api/friend/conn") {
        (list("list") ?: emptyList()).associateWith { if (s.online(it)) 1 else 0 }
    }
    r.get("api/friend/waitAuditNum") {
        mapOf("num" to s.friendApplies.count { it.friendUserId == uid && it.status == 1 })
    }
}
