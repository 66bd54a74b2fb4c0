package com.jalrozo.app.ui.chatPageSet.group

import ex.ss.lib.net.bean.ResponseFailed

/**
 * 群主名称回调（失败时）。
 */
internal class OwnerNameClearer(
    private val activity: GroupManageActivity
) : suspend (ResponseFailed) -> Unit {

    override suspend fun invoke(failed: ResponseFailed) {
        // Empties the owner label on failure so no earlier name remains shown.
        activity.binding.tvGroupAdminUsername.text = ""
    }
}
