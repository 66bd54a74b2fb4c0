/*
 * Watches the shared file-upload state while this activity is active; Idle and Uploading are
 * ignored, an Error shows its message as a toast, and both Success and Error are handed back to
 * the view model for reset.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.util.AppToast

internal fun ChatActivity.observeFileUploadState() {
    ChatViewModel.fileUploadState.observe(this) { state ->
        when (state) {
            is com.jalrozo.app.model.ChatViewModel.FileUploadState.Idle -> {}
            is com.jalrozo.app.model.ChatViewModel.FileUploadState.Uploading -> {}
            is com.jalrozo.app.model.ChatViewModel.FileUploadState.Success -> {
                // Resetting after a finished upload means the next value this observer gets comes
                // from a later upload, not this one.
                ChatViewModel.resetFileUploadState()
            }
            is com.jalrozo.app.model.ChatViewModel.FileUploadState.Error -> {
                AppToast.show(state.errorMsg)
                ChatViewModel.resetFileUploadState()
            }
        }
    }
}
