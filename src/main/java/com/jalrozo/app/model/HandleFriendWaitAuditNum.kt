/*
 * Publishes the pending-review count only on success; a failure keeps the previous value.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.FriendWaitAuditNumResponse
import ex.ss.lib.net.bean.ResponseData

/** 处理待审核好友数量 */
fun handleFriendWaitAuditNum(data: ResponseData<FriendWaitAuditNumResponse>) {
    if (data.isSuccess) UserViewModel.friendWaitAuditNumLiveData.value = data.data!!.num
}
