package com.jalrozo.app.ui.chatPageSet.group

private class ImagePickerActionHandler(
    private val activity: GroupSetActivity
) : (String) -> Unit {
    override fun invoke(action: String) {
        // Any action other than "camera" or "gallery" is silently ignored.
        when (action) {
            "camera" -> activity.openCamera()
            "gallery" -> activity.openGallery()
        }
    }

}
