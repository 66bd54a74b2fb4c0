/*
 * After a successful create, collects UserViewModel's group list flow to its end, dropping its
 * values; failures skip this.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.CreateGroupResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun ResponseData<CreateGroupResponse>.afterCreateGroup() {
    if (isSuccess()) UserViewModel.getGroupList().collect {}
}
