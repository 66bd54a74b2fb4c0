package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.GroupInfoResponse

private class GroupSetActivityUploadAvatarHandler(val activity: GroupSetActivity, val serverPath: String) {

    suspend operator fun invoke(it: GroupInfoResponse) {
        // The group info is stored before the avatar update so the activity keeps the latest copy.
        activity.currentGroupInfo = it
        activity.updateGroupAvatarSetting(serverPath, it)
    }
}
