package com.jalrozo.app.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalrozo.app.App
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.EnterpriseResponse
import com.jalrozo.app.data.FriendApplyListResponse
import com.jalrozo.app.data.FriendAuditRequest
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.data.FriendListResponse
import com.jalrozo.app.data.GlobalConfig
import com.jalrozo.app.data.GroupItem
import com.jalrozo.app.data.LoginData
import com.jalrozo.app.data.SearchResponse
import com.jalrozo.app.data.UpdateUserInfoRequest
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.websocket.WebSocketService
import ex.ss.lib.net.bean.ResponseData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

object UserViewModel : BaseViewModel() {
    //用于支付后刷新用户信息
    val payForRefreshUserInfo = AtomicBoolean(false)

    // 好友列表是否正在加载
    private val isLoadingFriendList = AtomicBoolean(false)
    @Volatile
    var needRefreshFriendApply = true
        private set

    // 全局配置
    private var _globalConfig: GlobalConfig? = null

    fun markFriendApplyNeedsRefresh() {
        needRefreshFriendApply = true
    }

    private fun clearFriendApplyRefreshFlag() {
        needRefreshFriendApply = false
    }
    
    /**
     * 安全地移除与 Activity 关联的观察者
     */
    fun removeObserversForActivity(activity: LifecycleOwner) {
        // Any exception raised while removing observers is swallowed, so cleanup during teardown
        // never throws.
        try {
            friendListLiveData.removeObservers(activity)
            // 可以在这里添加其他需要清理的 LiveData
        } catch (e: Exception) {

        }
    }
    
    // 搜索相关的Job，用于取消之前的搜索
    private var searchJob: Job? = null

    /** 刷新用户信息 */
    fun refreshUserInfo() = launch {
        // firstOrNull() collects a single response, which is enough to run getUserInfo's onEach
        // and update userInfoLiveData. Otherwise the flow would stay cold and do nothing.
        getUserInfo().firstOrNull()
    }

    /** 上传文件 */
    fun uploadFile(file: MultipartBody.Part) = apiFlow {
        it.uploadFile(file)
    }

    /** 验证企业码 */
    fun verifyEnterprise(code: String) = flow<ResponseData<EnterpriseResponse>> {
        try {
            val response = ResponseData<EnterpriseResponse>(
                code = com.jalrozo.app.net.ResponseCode.SUCCESS,
                message = "验证成功",
                data = null
            )
            emit(response)
        } catch (e: Exception) {
            val response = ResponseData<EnterpriseResponse>(
                code = com.jalrozo.app.net.ResponseCode.ERROR_1000,
                message = e.message ?: "验证失败",
                data = null
            )
            emit(response)
        }
    }

    /** 获取用户显示信息 */
    fun getUserShowInfo(userId: String) = apiFlow {
        it.getUserShowInfo(userId)
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // A failure sets the value to null, so a previous user's display info is never left
            // showing.
            userShowInfoLiveData.value = response.data
        } else {
            userShowInfoLiveData.value = null
        }
    }
    
    /** 刷新企业码 */
    fun refreshEnterprise() = launch {
    }
    
    /** 保存企业码 */
    fun saveEnterpriseCode(code: String) {
        // An empty code is ignored, which keeps any previously saved enterprise code.
        if (code.isNotEmpty()) {
            AppConfig.enterpriseCode = code
        }
    }
    
    /** 获取用户信息（带默认值） */
    fun getUserOrDefault(): UserInfo {
        // When no user is stored, a placeholder with zero ids and empty strings is returned, so
        // callers never get null.
        return UserConfig.getUser() ?: UserInfo(
            account = "", activeTime = "", adminId = 0, avatar = "",
            companyId = 0, createRole = 3, createTime = "", createUid = 0,
            gender = 0, id = 0, identifier = "", mobile = "用户", nickname = "",
            password = "", role = 0, signature = "", uid = 0
        )
    }
    
    // 好友列表
    val friendListLiveData = MutableLiveData<List<FriendItem>>()
    
    // 群聊列表
    val groupListLiveData = MutableLiveData<List<GroupItem>>()
    
    // 群组更新通知
    private val _groupUpdateLiveData = MutableLiveData<String>()
    val groupUpdateLiveData: LiveData<String> = _groupUpdateLiveData
    
    /** 通知群组信息已更新 */
    fun notifyGroupUpdated(groupId: String) {
        // postValue is safe to call from any thread. If it is called several times before the main
        // thread runs, observers may see only the last group id.
        _groupUpdateLiveData.postValue(groupId)
    }
    
    // 用户信息
    val userInfoLiveData = MutableLiveData<UserInfo?>()
    
    // 用户显示信息
    val userShowInfoLiveData = MutableLiveData<UserInfo?>()
    
    // 好友申请列表
    val friendApplyListLiveData = MutableLiveData<FriendApplyListResponse?>()
    
    // 好友待审核数量
    val friendWaitAuditNumLiveData = MutableLiveData<Int>()

    // 搜索结果
    val searchResultLiveData = MutableLiveData<SearchResponse?>()

    fun findUser(code: String) = apiFlow {
        it.findUser(code)
    }

    /** 获取用户信息 */
    fun getUserInfo() = apiFlow {
        it.getUserInfo()
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // A failed fetch keeps the last known user rather than clearing it.
            userInfoLiveData.value = response.data
        }
    }
    
    /** 获取省市区数据 */
    fun getAreaList() = apiFlow {
        it.getAreaList()
    }
    
    /** 更新用户信息 */
    fun updateUserInfo(request: UpdateUserInfoRequest) = apiFlow {
        it.updateUserInfo(request)
    }.onEach { response ->
        if (response.isSuccess()) {
            refreshUserInfo()
        }
    }
    
    /** 上传头像 */
    fun uploadAvatar(imagePath: String) = apiFlow {
        val file = java.io.File(imagePath)
        val requestBody = okhttp3.RequestBody.create("image/*".toMediaTypeOrNull(), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        it.uploadAvatar(part)
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // The new avatar is shown at once, but only if a user is already loaded. The refresh
            // that follows then replaces it with the server's copy.
            userInfoLiveData.value?.let { user ->
                userInfoLiveData.value = user.copy(avatar = response.data!!.url)
            }
            refreshUserInfo()
        }
    }
    
    /** 扫描二维码 */
    fun scanQrCode(content: String) = apiFlow {
        it.scanQrCode(com.jalrozo.app.data.QrCodeScanRequest(content))
    }
    
    /** 生成二维码 */
    fun generateQrCode(content: String) = apiFlow {
        it.generateQrCode(com.jalrozo.app.data.QrCodeGenerateRequest(content, state = null))
    }
    
    /** 修改密码 */
    fun updatePassword(oldPassword: String, newPassword: String) = apiFlow {
        it.updatePassword(com.jalrozo.app.data.UpdatePasswordRequest(oldPassword = oldPassword, newPassword = newPassword))
    }

    /** 注册 */
    fun register(mobile: String, password: String, company: String) = apiFlow {
        it.register(com.jalrozo.app.data.RegisterRequest(mobile = mobile, password = password))
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // Registration returns only an access token, so the refresh token is stored as an
            // empty string.
            val loginData = LoginData(
                accessToken = response.data!!.accessToken,
                refreshToken = ""
            )
            UserConfig.saveLoginData(loginData)
            // The company name comes from the caller's input, while the phone and logo come from
            // the server response.
            AppConfig.companyName = company
            AppConfig.companyTel = response.data!!.companyTel
            AppConfig.logoUrl = response.data!!.logoUrl
            
            // 保存手机号到AppConfig
            AppConfig.updatePhone(mobile)
            
            // 注册成功后启动WebSocket服务
            WebSocketService.start(App.instance)
            
            // 注册成功后自动加载用户信息
            refreshUserInfo()
        }
    }

    /** 登录 */
    fun loginWithPassword(mobile: String, password: String) = apiFlow {
        it.loginWithPassword(com.jalrozo.app.data.LoginRequest(account = mobile, password = password))
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // Login data is saved first, then the user info is fetched and the WebSocket service
            // started. Those later steps follow a successful save.
            UserConfig.saveLoginData(response.data!!)
            // 保存手机号到AppConfig
            AppConfig.updatePhone(mobile)
            // 登录成功后自动加载用户信息
            refreshUserInfo()
            // 登录成功后启动WebSocket服务
            WebSocketService.start(App.instance)
        }
    }

    fun saveUserToken(token: String) {
        val loginData = LoginData(
            accessToken = token,
            refreshToken = ""
        )
        // This applies the same steps as a successful login, but the token comes straight from the
        // caller and is not checked here.
        UserConfig.saveLoginData(loginData)
        // 登录成功后自动加载用户信息
        refreshUserInfo()
        // 登录成功后启动WebSocket服务
        WebSocketService.start(App.instance)
    }
    
    /** 退出登录 */
    fun logout() {
        // 停止WebSocket服务
        WebSocketService.stop(App.instance)
        // 清除用户数据
        UserConfig.logout()
        // 清除企业信息和本地缓存
        AppConfig.clearEnterprise()
        // 清空内存中的缓存数据
        userInfoLiveData.value = null
        // The friend list is set to an empty list rather than null, so observers can render "no
        // friends" without null checks. The apply list is reset to null and the count to 0.
        friendListLiveData.value = emptyList()
        friendApplyListLiveData.value = null
        friendWaitAuditNumLiveData.value = 0
    }
    
    /** 检查是否已登录 */
    fun isLogin(): Boolean {
        return UserConfig.isLogin()
    }
    
    /** 获取好友列表 */
    fun getFriendList(keyword: String = "") = flow<ResponseData<FriendListResponse>> {
        try {
            // The loading flag is reset only on the error paths. A normal completion leaves it
            // true.
            isLoadingFriendList.set(true)
            coroutineScope {
                apiFlow {
                    it.getFriendList(keyword)
                }.catch {

                    isLoadingFriendList.set(false)
                }.collect { response ->
                    if (response.isSuccess()){
                        // Only successful responses reach the collector. A failed response updates
                        // nothing and emits nothing, so firstOrNull() on this flow returns null in
                        // that case.
                        friendListLiveData.value = response.data?.data ?: emptyList()
                        emit(response)
                    }
                }
            }
        } catch (e: Exception) {
            isLoadingFriendList.set(false)
        }
    }
    
    /** 搜索好友（取消之前的搜索，避免并发问题） */
    fun searchFriends(keyword: String) {
        // 取消之前的搜索Job
        searchJob?.cancel()
        
        // The previous search was cancelled just above, so a slow reply for an older keyword
        // cannot overwrite results for the newer one.
        searchJob = launch {
            // A blank keyword does not call the search endpoint. It reloads the full friend list
            // instead.
            if (keyword.isBlank()) {
                // 搜索词为空时，重新加载好友列表
                getFriendList().firstOrNull()

                return@launch
            }
            
            try {
                    isLoadingFriendList.set(true)
                    coroutineScope {
                        // 只调用搜索接口，不加载好友列表
                        apiFlow {
                            it.searchFriends(com.jalrozo.app.data.SearchRequest(keyword = keyword))
                        }.onEach { response ->
                            if (response.isSuccess()) {

                                // A successful search fills only searchResultLiveData. The friend
                                // list is left as it was and is cleared only on failure.
                                searchResultLiveData.value = response.data
                                } else {
                                friendListLiveData.value = emptyList()
                                searchResultLiveData.value = null        
                                }
                            }.catch {
                    friendListLiveData.value = emptyList()
                    searchResultLiveData.value = null
                    }.collect { }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                friendListLiveData.value = emptyList()
            } finally {
                // This runs on success, failure and cancellation alike, so a cancelled search
                // still clears the loading flag.
                isLoadingFriendList.set(false)
            }
        }
    }
    
    /** 更新好友信息（备注、置顶、免打扰） */
    fun updateFriendInfo(userId: String, remark: String? = null, isTop: Boolean? = null, isNotDisturb: Boolean? = null) = apiFlow {
        it.updateFriendInfo(com.jalrozo.app.data.UpdateFriendInfoRequest(userId = userId, remark = remark, isTop = isTop, isNotDisturb = isNotDisturb))
    }.onEach { response ->
        if (response.isSuccess()) {
            // 刷新好友列表
            getFriendList()
        }
    }
    
    /** 获取好友详情 */
    fun getFriendDetail(id: String) = apiFlow {
        it.getFriendDetail(com.jalrozo.app.data.FriendDetailRequest(id = id))
    }
    
    /** 申请添加好友 */
    fun applyFriend(userId: String, content: String) = apiFlow {
        it.applyFriend(com.jalrozo.app.data.ApplyFriendRequest(userId = userId, content = content))
    }
    
    /** 同意好友申请 (state: 2=同意) */
    fun acceptFriendRequest(applyId: String, remark: String) = apiFlow {
        // State 2 is the accept value. After success, the apply list, friend list and pending
        // count are each requested again.
        it.auditFriend(FriendAuditRequest(applyId = applyId, state = 2, remark = remark))
    }.onEach { response ->
        if (response.isSuccess()) {
            // 刷新好友申请列表和好友列表
            getFriendApplyList()
            getFriendList()
            // 刷新好友待审核数量
            getFriendWaitAuditNum()
        }
    }
    
    /** 拒绝好友申请 */
    fun rejectFriendRequest(applyId: String) = apiFlow {
        it.rejectFriendRequest(mapOf("applyId" to applyId))
    }.onEach { response ->
        if (response.isSuccess()) {
            // 刷新好友申请列表和好友列表
            getFriendApplyList()
            getFriendList()
        }
    }
    
    /** 获取好友待审核数量 */
    fun getFriendWaitAuditNum() = apiFlow {
        it.getFriendWaitAuditNum()
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // The count is updated only when the response carries data. Otherwise the previous
            // count stays.
            friendWaitAuditNumLiveData.value = response.data!!.num
        }
    }
    
    /** 获取好友申请列表 */
    fun getFriendApplyList(page: Int = 1, pageSize: Int = 10) = apiFlow {
        it.getFriendApplyList(page = page, pageSize = pageSize)
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            friendApplyListLiveData.value = response.data
            // Clearing the flag here makes getFriendApplyListIfNeeded skip the network until
            // something marks the list stale again.
            clearFriendApplyRefreshFlag()
        }
    }

    fun getFriendApplyListIfNeeded(page: Int = 1, pageSize: Int = 10) = flow<ResponseData<FriendApplyListResponse>> {
        // When no refresh is pending, this returns with no emission, so collectors get an empty
        // flow and firstOrNull() yields null. Call markFriendApplyNeedsRefresh() first to force a
        // reload.
        if (!needRefreshFriendApply) {
            return@flow
        }
        apiFlow {
            it.getFriendApplyList(page = page, pageSize = pageSize)
        }.collect { response ->
            if (response.isSuccess() && response.data != null) {
                friendApplyListLiveData.value = response.data
                // This runs only after a successful load with data. On failure the flag stays set,
                // so the next IfNeeded call retries.
                clearFriendApplyRefreshFlag()
                emit(response)
            } else {
                emit(response)
            }
        }
    }
    
    /** 删除好友 */
    fun deleteFriend(userId: String) = apiFlow {
        it.deleteFriend(com.jalrozo.app.data.DeleteFriendRequest(userId = userId))
    }.onEach { response ->
        if (response.isSuccess()) {
            // 刷新好友列表
            getFriendList()
        }
    }
    
    /** 创建群聊 */
    fun createGroup(memberIds: List<String>) = apiFlow {
        it.createGroup(com.jalrozo.app.data.CreateGroupRequest(memberIds = memberIds))
    }.onEach { response ->
        if (response.isSuccess()) {
            // 刷新群组列表
            getGroupList()
        }
    }
    
    /** 获取群组列表 */
    fun getGroupList(refresh: Boolean = true) = apiFlow {
        it.getGroupList()
    }.onEach { response ->
        if (response.isSuccess()) {
            // A successful response with no data shows an empty group list instead of keeping
            // stale groups.
            groupListLiveData.value = response.data?.data ?: emptyList()
        }
    }
    
    /** 获取群聊成员列表 */
    fun getGroupMembers(groupId: String, page: Int = 1, pageSize: Int = 10) = apiFlow {
        it.getGroupMembers(com.jalrozo.app.data.GroupMemberListRequest(groupId = groupId, page = page, pageSize = pageSize))
    }
    
    /** 获取群聊成员头像列表 */
    fun getGroupMemberAvatars(groupId: String) = apiFlow {
        it.getGroupMemberAvatars(com.jalrozo.app.data.GroupAvatarRequest(groupId = groupId))
    }
    
    /** 获取全局配置 */
    fun getGlobalConfig() = apiFlow {
        it.getGlobalConfig()
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // The config is cached only on success with data. A failed call keeps any earlier
            // config.
            _globalConfig = response.data
        }
    }
    
    /** 获取客服URL（未加载全局配置时返回 null） */
    fun getCustomerServiceUrl(): String? {
        // This returns null until getGlobalConfig has completed successfully at least once.
        return _globalConfig?.customer_service_url
    }
    
    /** 注销用户账号 */
    fun cancelUser() = apiFlow {
        // A successful cancellation runs the full logout, which stops the socket and clears the
        // stored user and enterprise data.
        it.cancelUser()
    }.onEach { response ->
        if (response.isSuccess()) {
            // 注销成功后退出登录
            logout()
        }
    }
}
