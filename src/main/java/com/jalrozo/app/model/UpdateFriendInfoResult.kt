/*
 * Only on success, reloads the friend list, collecting the flow and discarding each value.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun ResponseData<BooleanResponse>.handleFriendInfoResult() {
    if (this.isSuccess) {
        // 更新好友信息成功，刷新好友列表
        UserViewModel.getFriendList().collect {}
    }
}
