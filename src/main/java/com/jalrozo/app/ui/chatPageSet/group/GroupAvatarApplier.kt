package com.jalrozo.app.ui.chatPageSet.group

import android.graphics.Bitmap

private class GroupAvatarApplier(
    private val activity: GroupSetActivity
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // Only updates the displayed image; nothing here uploads or saves it.
        activity.binding.gavGroupAvatar.setImageBitmap(bitmap)
    }

}
