package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.util.GroupAvatarLoader

/**
 * Requests a 200-size avatar for this group, counting external members, with callbacks.
 */
suspend fun GroupSetActivity.loadGroupAvatar(loader: GroupAvatarLoader) {
    loader.buildGroupAvatarAsync(
        groupId = groupId,
        size = 200,
        includeExternalMembers = true,
        callback = loadGroupAvatarCallback(),
        errorHandler = loadGroupAvatarErrorHandler()
    )
}
