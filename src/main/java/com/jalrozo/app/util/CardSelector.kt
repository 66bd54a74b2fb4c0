/*
 * Opens the friend or group selector activity and passes the chosen id and name back to a
 * callback. Both launchers are registered while the object is constructed, so it must be created
 * before the activity reaches STARTED, as AndroidX requires. Each select call stores its callback
 * in a field, replacing any earlier one, and the launcher's result handler invokes it.
 */
package com.jalrozo.app.util

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.jalrozo.app.ui.friend.FriendSelectorActivity
import com.jalrozo.app.ui.group.GroupSelectorActivity

class CardSelector(private val activity: FragmentActivity) {

    private var onGroupCardResult: ((groupId: String, groupName: String) -> Unit)? = null
    private var onUserCardResult: ((userId: String, userName: String) -> Unit)? = null

    private val userCardLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Results other than RESULT_OK, or results without data, are dropped without
                // calling the callback.
                result.data?.let { data ->
                    val userId = data.getStringExtra(EXTRA_USER_ID) ?: ""
                    val userName = data.getStringExtra(EXTRA_USER_NAME) ?: ""
                    // An empty or missing id suppresses the callback, while a missing name is
                    // passed on as an empty string.
                    if (userId.isNotEmpty()) {
                        onUserCardResult?.invoke(userId, userName)
                    }
                }
            }
        }

    private val groupCardLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    val groupId = data.getStringExtra(EXTRA_GROUP_ID) ?: ""
                    val groupName = data.getStringExtra(EXTRA_GROUP_NAME) ?: ""
                    // Same rule as for the user result: a group with no id is never reported.
                    if (groupId.isNotEmpty()) {
                        onGroupCardResult?.invoke(groupId, groupName)
                    }
                }
            }
        }

    fun selectUserCard(onResult: (userId: String, userName: String) -> Unit) {
        onUserCardResult = onResult
        val intent = Intent(activity, FriendSelectorActivity::class.java)
        userCardLauncher.launch(intent)
    }

    fun selectGroupCard(onResult: (groupId: String, groupName: String) -> Unit) {
        onGroupCardResult = onResult
        val intent = Intent(activity, GroupSelectorActivity::class.java)
        groupCardLauncher.launch(intent)
    }

    companion object {
        /**
         * EXTRA_USER_ID through EXTRA_GROUP_NAME are the keys read from the Intent each selector
         * returns.
         */
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_USER_NAME = "user_name"
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_GROUP_NAME = "group_name"
        const val EXTRA_TARET_AVATAR = "avatar"
        const val EXTRA_TARET_NUMBER = "num"
    }
}
