/*
 * A single shared view model that wraps the account, friend, group and configuration API calls as
 * flows and copies their results into LiveData fields that screens observe. Most methods build a
 * cold flow with apiFlow and attach onEach side effects, so no request is sent until a caller
 * collects it. Fire-and-forget helpers such as refreshUserInfo and searchFriends launch a
 * coroutine that does the collecting. Login state is kept in UserConfig and AppConfig:
 * saveUserToken stores a token, reloads the user and starts the WebSocket service, while logout
 * stops the service and clears the cached user, friend and apply data.
 */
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import okhttp3.MultipartBody

/**
 * As a Kotlin object there is one instance per process, so its LiveData fields outlive any
 * Activity, and observers must be removed when a screen goes away.
 */
object UserViewModel : BaseViewModel() {
    //用于支付后刷新用户信息
    val payForRefreshUserInfo = AtomicBoolean(false)

    // 好友列表是否正在加载
    internal val isLoadingFriendList = AtomicBoolean(false)
    /**
     * Volatile makes a write from one thread visible to the others. The setter is private, so
     * outside code changes the flag only through the two functions below, and the flag starts as
     * true.
     */
    @Volatile
    var needRefreshFriendApply = true
        private set

    // 全局配置
    internal var _globalConfig: GlobalConfig? = null

    fun markFriendApplyNeedsRefresh() {
        needRefreshFriendApply = true
    }

    internal fun clearFriendApplyRefreshFlag() {
        needRefreshFriendApply = false
    }
    
    /**
     * 安全地移除与 Activity 关联的观察者
     */
    fun removeObserversForActivity(activity: LifecycleOwner) {
        // Only friendListLiveData is cleared here, and any exception thrown while removing its
        // observers is swallowed.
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
        // firstOrNull collects only the first emission, which is enough to run handleUserInfo in
        // getUserInfo's onEach. The flow is then cancelled and the returned value is discarded.
        getUserInfo().firstOrNull()
    }

    /** 上传文件 */
    fun uploadFile(file: MultipartBody.Part) = apiFlow {
        it.uploadFile(file)
    }

    /** 验证企业码 */
    fun verifyEnterprise(code: String) = flow<ResponseData<EnterpriseResponse>> {
        verifyEnterprise(code)
    }

    /** 获取用户显示信息 */
    fun getUserShowInfo(userId: String) = apiFlow {
        fetchUserShowInfo(it, userId)
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // A failed or empty response clears the previous profile to null instead of keeping
            // it. Setting value must happen on the main thread, so the collector has to run there.
            userShowInfoLiveData.value = response.data
        } else {
            userShowInfoLiveData.value = null
        }
    }
    
    /** 刷新企业码 */
    fun refreshEnterprise() = launch {
        refreshEnterprise()
    }
    
    /** 保存企业码 */
    fun saveEnterpriseCode(code: String) {
        // An empty code is ignored, so a blank input never overwrites the stored enterprise code.
        if (code.isNotEmpty()) {
            AppConfig.enterpriseCode = code
        }
    }
    
    /** 获取用户信息（带默认值） */
    fun getUserOrDefault(): UserInfo {
        // Used when no user is stored: every text field is empty and every number is 0, except
        // mobile, which holds a placeholder label.
        return UserConfig.getUser() ?: UserInfo(
            avatar = "", city = "", city_id = 0, district = "", district_id = 0,
            gender = 0, id = "", is_friend_auth = 0, is_msg_remind = 0, is_search = 0,
            mobile = "用户", nickname = "", personality_sign = "", province = "",
            province_id = 0, qrcode_content = ""
        )
    }
    
    // 好友列表
    val friendListLiveData = MutableLiveData<List<FriendItem>>()
    
    // 群聊列表
    val groupListLiveData = MutableLiveData<List<GroupItem>>()
    
    // 群组更新通知
    private val _groupUpdateLiveData = MutableLiveData<String>()
    /**
     * This is a read-only view, and notifyGroupUpdated is the only writer.
     */
    val groupUpdateLiveData: LiveData<String> = _groupUpdateLiveData
    
    /** 通知群组信息已更新 */
    fun notifyGroupUpdated(groupId: String) {
        // postValue can be called from any thread. If several ids are posted before the main
        // thread runs, observers may receive only the latest one.
        _groupUpdateLiveData.postValue(groupId)
    }
    
    // 用户信息
    val userInfoLiveData = MutableLiveData<UserInfo?>()

    /**
     * Without this, the function would clash on the JVM with the getUserInfoLiveData getter
     * generated for the property above, so Java sees it under a different name.
     */
    @JvmName("userInfoLiveDataValue")
    fun getUserInfoLiveData() = userInfoLiveData

    @JvmName("friendListLiveDataValue")
    fun getFriendListLiveData() = friendListLiveData

    /**
     * Each read calls getUserInfo again, so every access returns a new cold flow and sends a new
     * request when collected.
     */
    @get:JvmName("userInfoFlow")
    val userInfo get() = getUserInfo()

    @get:JvmName("areaListFlow")
    val areaList get() = getAreaList()

    @get:JvmName("friendWaitAuditNumFlow")
    val friendWaitAuditNum get() = getFriendWaitAuditNum()

    @get:JvmName("globalConfigFlow")
    val globalConfig get() = apiFlow { requestGlobalConfig() }.onEach { handleGlobalConfig(it) }

    @get:JvmName("customerServiceUrlValue")
    val customerServiceUrl get() = getCustomerServiceUrl()
    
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
        // handleUserInfo runs for every emitted response, including failed ones.
        it.getUserInfo()
    }.onEach { handleUserInfo(it) }
    
    /** 获取省市区数据 */
    fun getAreaList() = apiFlow {
        it.getAreaList()
    }
    
    /** 更新用户信息 */
    fun updateUserInfo(request: UpdateUserInfoRequest) = apiFlow {
        it.updateUserInfo(request)
    }.onEach { response ->
        if (response.isSuccess()) {
            // The refresh runs as a separate coroutine, so this flow does not wait for the new
            // user info to arrive.
            refreshUserInfo()
        }
    }
    
    /** 上传头像 */
    fun uploadAvatar(imagePath: String) = apiFlow {
        it.uploadAvatarImage(imagePath)
    }.onEach { it.handleAvatarUploadResult() }
    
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
        it.changePassword(oldPassword, newPassword)
    }

    /** 注册 */
    fun register(mobile: String, password: String, company: String) = apiFlow {
        // company is not sent with the registration request. It only reaches onRegisterResponse.
        it.registerUser(mobile, password)
    }.onEach { onRegisterResponse(it, company) }

    /** 登录 */
    fun loginWithPassword(mobile: String, password: String) = apiFlow {
        loginWithPassword(it, mobile, password)
    }.onEach { loginWithPasswordResult(it) }

    fun saveUserToken(token: String) {
        // auth_data is left empty when only a token is available.
        val loginData = LoginData(
            token = token,
            auth_data = ""
        )
        // The login data is saved first, and only then are the user info refresh and the WebSocket
        // service started.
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
        // These are set with value, so logout must be called on the main thread, including when
        // cancelUser calls it from its onEach.
        friendListLiveData.value = emptyList()
        friendApplyListLiveData.value = null
        friendWaitAuditNumLiveData.value = 0
        GroupViewModel.groupApplyListLiveData.value = null
    }
    
    /** 检查是否已登录 */
    fun isLogin(): Boolean {
        return UserConfig.isLogin()
    }
    
    /** 获取好友列表 */
    fun getFriendList(keyword: String = "") = flow<ResponseData<FriendListResponse>> {
        loadFriendList(keyword)
    }
    
    /** 搜索好友（取消之前的搜索，避免并发问题） */
    fun searchFriends(keyword: String) {
        // 取消之前的搜索Job
        searchJob?.cancel()
        
        // The previous job is cancelled before a new one is stored, so only the latest keyword's
        // search keeps running.
        searchJob = launch {
            // A keyword made only of whitespace counts as blank and reloads the full friend list
            // instead of searching.
            if (keyword.isBlank()) {
                // 搜索词为空时，重新加载好友列表
                getFriendList().firstOrNull()

                return@launch
            }
            
            // This calls the package-level function with the same name, not this member.
            com.jalrozo.app.model.searchFriends(keyword)
        }
    }
    
    /** 更新好友信息（备注、置顶、免打扰） */
    fun updateFriendInfo(userId: String, remark: String? = null, isTop: Boolean? = null, isNotDisturb: Boolean? = null) = apiFlow {
        it.updateFriendInfo(userId, remark, isTop, isNotDisturb)
    }.onEach { it.handleFriendInfoResult() }
    
    /** 获取好友详情 */
    fun getFriendDetail(id: String) = apiFlow {
        it.requestFriendDetail(id)
    }
    
    /** 申请添加好友 */
    fun applyFriend(userId: String, content: String) = apiFlow {
        applyFriend(it, userId, content)
    }
    
    /** 同意好友申请 (state: 2=同意) */
    fun acceptFriendRequest(applyId: String, remark: String) = apiFlow {
        // State 2 means accept, as opposed to the separate reject call further down.
        it.auditFriend(FriendAuditRequest(applyId, 2, remark))
    }.onEach { response ->
        if (response.isSuccess()) {
            // 刷新好友申请列表和好友列表
            getFriendApplyList().collect {}
            // These three refreshes run one after another inside onEach, so the caller's
            // collection finishes only after the apply list, the friend list and the pending count
            // have all reloaded.
            getFriendList().collect {}
            // 刷新好友待审核数量
            getFriendWaitAuditNum().collect {}
        }
    }
    
    /** 拒绝好友申请 */
    fun rejectFriendRequest(applyId: String) = apiFlow {
        it.rejectFriendRequest(applyId)
    }.onEach { onRejectFriendResponse(it) }
    
    /** 获取好友待审核数量 */
    fun getFriendWaitAuditNum() = apiFlow {
        it.getFriendWaitAuditNum()
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // A failed response leaves the previous count in place.
            friendWaitAuditNumLiveData.value = response.data!!.num
        }
    }
    
    /** 获取好友申请列表 */
    fun getFriendApplyList(page: Int = 1, pageSize: Int = 10) = apiFlow {
        it.getFriendApplyList(page = page, pageSize = pageSize)
    }.onEach { handleFriendApplyList(it) }

    /**
     * This delegates to the package-level function with the same name.
     */
    fun getFriendApplyListIfNeeded(page: Int = 1, pageSize: Int = 10) =
        com.jalrozo.app.model.getFriendApplyListIfNeeded(page, pageSize)
    
    /** 删除好友 */
    fun deleteFriend(userId: String) = apiFlow {
        deleteFriend(it, userId)
    }.onEach { it.afterDeleteFriend() }
    
    /** 创建群聊 */
    fun createGroup(memberIds: List<String>) = apiFlow {
        createGroup(it, memberIds)
    }.onEach { it.afterCreateGroup() }
    
    /** 获取群组列表 */
    fun getGroupList(refresh: Boolean = true) = apiFlow {
        fetchGroupList(it)
    }.onEach { handleGroupList(it) }
    
    /** 获取群聊成员列表 */
    fun getGroupMembers(groupId: String, page: Int = 1, pageSize: Int = 10) = apiFlow {
        fetchGroupMembers(it, groupId, page, pageSize)
    }
    
    /** 获取群聊成员头像列表 */
    fun getGroupMemberAvatars(groupId: String) = apiFlow {
        fetchGroupMemberAvatars(it, groupId)
    }
    
    /** 获取全局配置 */
    fun getGlobalConfig() = apiFlow {
        it.getGlobalConfig()
    }.onEach { response ->
        if (response.isSuccess() && response.data != null) {
            // A failed response keeps any previously loaded config.
            _globalConfig = response.data
        }
    }
    
    /** 获取客服URL（未加载全局配置时返回 null） */
    fun getCustomerServiceUrl(): String? {
        // Returns null until _globalConfig has been set, or if the config has no
        // customer_service_url.
        return _globalConfig?.customer_service_url
    }
    
    /** 注销用户账号 */
    fun cancelUser() = apiFlow {
        it.cancelUser()
    }.onEach { response ->
        if (response.isSuccess()) {
            // 注销成功后退出登录
            logout()
        }
    }
}
