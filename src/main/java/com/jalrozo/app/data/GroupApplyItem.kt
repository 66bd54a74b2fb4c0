/*
 * Carries one group application record; the computed flags are re-evaluated from the stored fields
 * on each access.
 */
package com.jalrozo.app.data

data class GroupApplyItem(
    val id: String,
    val group_id: String,
    val user_id: String,
    val invite_user_id: String,
    val audit_user_id: String,
    val user_status: Int,
    val admin_status: Int, // 1=通过, 0=待审核, 2=拒绝
    val content: String,
    val user_avatar: String,
    val user_nickname: String,
    val invite_user_avatar: String,
    val invite_user_nickname: String,
    val audit_user_avatar: String,
    val audit_user_nickname: String
) {
    /**
     * Any non-empty invite_user_id, even a single space, counts as an invite.
     */
    val isInviteType: Boolean get() = invite_user_id.isNotEmpty()
    /**
     * An admin_status outside 0, 1 and 2 leaves all three flags false.
     */
    val isPending: Boolean get() = admin_status == 0
    val isApproved: Boolean get() = admin_status == 1
    val isRejected: Boolean get() = admin_status == 2
}
