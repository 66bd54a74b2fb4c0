package com.jalrozo.app.ui.chatPageSet.group

import ex.ss.lib.net.bean.ResponseFailed

/**
 * Upload failure only dismisses the loading state; unlike the group-info failure, no toast is
 * shown here.
 */
class GroupAvatarUploadFailureHandler(
    private val activity: GroupSetActivity
) : suspend (ResponseFailed) -> Unit {
    override suspend fun invoke(it: ResponseFailed) {
        activity.dismissLoading()
    }
}
