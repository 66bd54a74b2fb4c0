package com.jalrozo.app.data

/**
 * 群信息响应数据
 */
data class GroupInfoResponse(
    val id: String,
    val avatar: String,
    var is_ban_msg: Int, // 是否禁言
    var is_not_disturb: Int, // 消息免打扰
    var is_top: Int, // 置顶聊天
    var name: String,
    var num: Int, // 成员数量
    var qrcode_content: String, // 群二维码内容
    var remark: String, // 群备注
    var type: Int, // 群类型
    var is_only_allow_admin: Int,
    var is_only_allow_admin_msg: Int, // 仅允许管理员发言
    var is_invite_confirm_admin: Int, // 邀请入群需要管理员确认
    var is_auth_friend_apply: Int // 开启好友验证
)
