package com.jalrozo.app.repo

import com.jalrozo.app.data.AcceptCallRequest
import com.jalrozo.app.data.AreaInfo
import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.ChatInfo
import com.jalrozo.app.data.ChatListResponse
import com.jalrozo.app.data.ChatMsgListResponse
import com.jalrozo.app.data.CreateGroupRequest
import com.jalrozo.app.data.CreateGroupResponse
import com.jalrozo.app.data.EnterpriseResponse
import com.jalrozo.app.data.ForgetPasswordRequest
import com.jalrozo.app.data.ForgetPasswordResponse
import com.jalrozo.app.data.FriendApplyListResponse
import com.jalrozo.app.data.FriendApplyRequest
import com.jalrozo.app.data.FriendAuditRequest
import com.jalrozo.app.data.FriendConnRequest
import com.jalrozo.app.data.FriendDeleteRequest
import com.jalrozo.app.data.FriendDetailResponse
import com.jalrozo.app.data.FriendListResponse
import com.jalrozo.app.data.FriendUpdateRequest
import com.jalrozo.app.data.FriendWaitAuditNumResponse
import com.jalrozo.app.data.GlobalConfig
import com.jalrozo.app.data.GroupAdminInfo
import com.jalrozo.app.data.GroupAdminSaveRequest
import com.jalrozo.app.data.GroupAdminSettingUpdateRequest
import com.jalrozo.app.data.GroupApplyListResponse
import com.jalrozo.app.data.GroupApplyRequest
import com.jalrozo.app.data.GroupAuditRequest
import com.jalrozo.app.data.GroupBanMsgSaveRequest
import com.jalrozo.app.data.GroupBulletin
import com.jalrozo.app.data.GroupCardInfoResponse
import com.jalrozo.app.data.GroupDeleteRequest
import com.jalrozo.app.data.GroupDisbandRequest
import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.data.GroupInviteUserRequest
import com.jalrozo.app.data.GroupInviteUsersRequest
import com.jalrozo.app.data.GroupListResponse
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.data.GroupTransferRequest
import com.jalrozo.app.data.GroupUpdateRequest
import com.jalrozo.app.data.GroupUserDeleteRequest
import com.jalrozo.app.data.GroupWaitAuditNumResponse
import com.jalrozo.app.data.LoginResponse
import com.jalrozo.app.data.MobileLoginRequest
import com.jalrozo.app.data.MobileUpdateRequest
import com.jalrozo.app.data.MobileUpdateResponse
import com.jalrozo.app.data.MsgReadRequest
import com.jalrozo.app.data.PasswordLoginRequest
import com.jalrozo.app.data.PasswordUpdateRequest
import com.jalrozo.app.data.QrCodeGenerateRequest
import com.jalrozo.app.data.QrCodeGenerateResponse
import com.jalrozo.app.data.QrCodeScanRequest
import com.jalrozo.app.data.QrCodeScanResponse
import com.jalrozo.app.data.RecallMessageRequest
import com.jalrozo.app.data.RegisterRequest
import com.jalrozo.app.data.RegisterResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.data.SendSmsRequest
import com.jalrozo.app.data.SendSmsResponse
import com.jalrozo.app.data.UpdateUserInfoRequest
import com.jalrozo.app.data.UploadAvatarRequest
import com.jalrozo.app.data.UploadAvatarResponse
import com.jalrozo.app.data.UploadFileResponse
import com.jalrozo.app.data.UserInfo

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * API接口
 */
interface API {
    
    // ==================== 基础接口 ====================
    
    /**
     * 获取地区列表
     */
    @GET("api/area")
    suspend fun getAreaList(): BaseResponse<List<AreaInfo>>
    
    /**
     * 获取全局配置
     */
    @GET("api/config")
    suspend fun getGlobalConfig(): BaseResponse<GlobalConfig>
    
    /**
     * 发送短信验证码
     */
    @POST("api/sms/send")
    suspend fun sendSmsCode(@Body request: SendSmsRequest): BaseResponse<SendSmsResponse>
    
    // ==================== 用户认证 ====================
    
    /**
     * 系统注册
     */
    @POST("api/user/register")
    suspend fun register(@Body request: RegisterRequest): BaseResponse<RegisterResponse>
    
    /**
     * 手机号登录
     */
    @POST("api/user/mobileLogin")
    suspend fun mobileLogin(@Body request: MobileLoginRequest): BaseResponse<LoginResponse>
    
    /**
     * 密码登录
     */
    @POST("api/user/passwordLogin")
    suspend fun passwordLogin(@Body request: PasswordLoginRequest): BaseResponse<LoginResponse>
    
    /**
     * 忘记密码
     */
    @POST("api/user/forgetPassword")
    suspend fun forgetPassword(@Body request: ForgetPasswordRequest): BaseResponse<ForgetPasswordResponse>
    
    /**
     * 获取个人信息
     */
    @GET("api/user/info")
    suspend fun getUserInfo(): BaseResponse<UserInfo>
    
    /**
     * 查看用户信息
     */
    @GET("api/user/showInfo")
    suspend fun showUserInfo(@Query("id") id: String): BaseResponse<UserInfo>
    
    /**
     * 修改个人信息
     */
    @POST("api/user/info")
    suspend fun updateUserInfo(@Body request: UpdateUserInfoRequest): BaseResponse<BooleanResponse>
    
    /**
     * 修改登录密码
     */
    @POST("api/user/passwordUpdate")
    suspend fun updatePassword(@Body request: PasswordUpdateRequest): BaseResponse<BooleanResponse>
    
    /**
     * 修改登录手机号
     */
    @POST("api/user/mobileUpdate")
    suspend fun updateMobile(@Body request: MobileUpdateRequest): BaseResponse<MobileUpdateResponse>
    
    /**
     * 注销当前账号
     */
    @POST("api/user/cancel")
    suspend fun cancelUser(): BaseResponse<BooleanResponse>
    
    /**
     * 上传头像
     */
    @POST("api/user/avatar")
    suspend fun uploadAvatar(@Body request: UploadAvatarRequest): BaseResponse<UploadAvatarResponse>
    
    // ==================== 好友管理 ====================
    
    /**
     * 好友列表
     */
    @GET("api/friend/list")
    suspend fun getFriendList(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10,
        @Query("keyword") keyword: String = ""
    ): BaseResponse<FriendListResponse>
    
    /**
     * 搜索用户
     */
    @GET("api/friend/find")
    suspend fun findUser(@Query("code") code: String): BaseResponse<UserInfo>
    
    /**
     * 申请好友
     */
    @POST("api/friend/apply")
    suspend fun applyFriend(@Body request: FriendApplyRequest): BaseResponse<BooleanResponse>
    
    /**
     * 申请好友列表
     */
    @GET("api/friend/applyList")
    suspend fun getFriendApplyList(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10
    ): BaseResponse<FriendApplyListResponse>
    
    /**
     * 审核好友申请
     */
    @POST("api/friend/audit")
    suspend fun auditFriend(@Body request: FriendAuditRequest): BaseResponse<BooleanResponse>
    
    /**
     * 修改好友设置
     */
    @POST("api/friend/update")
    suspend fun updateFriend(@Body request: FriendUpdateRequest): BaseResponse<BooleanResponse>
    
    /**
     * 删除好友
     */
    @POST("api/friend/delete")
    suspend fun deleteFriend(@Body request: FriendDeleteRequest): BaseResponse<BooleanResponse>
    
    /**
     * 获取好友详情
     */
    @GET("api/friend/detail")
    suspend fun getFriendDetail(@Query("id") id: String): BaseResponse<FriendDetailResponse>
    
    /**
     * 查询好友在线状态
     */
    @POST("api/friend/conn")
    suspend fun getFriendOnlineStatus(@Body request: FriendConnRequest): BaseResponse<Map<String, Int>>
    
    /**
     * 获取待处理的好友申请数量
     */
    @GET("api/friend/waitAuditNum")
    suspend fun getFriendWaitAuditNum(): BaseResponse<FriendWaitAuditNumResponse>
    
    // ==================== 群管理 ====================
    
    /**
     * 我的群列表
     */
    @GET("api/group/list")
    suspend fun getGroupList(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 20
    ): BaseResponse<GroupListResponse>
    
    /**
     * 群聊卡片
     */
    @GET("api/group/info")
    suspend fun getGroupCardInfo(@Query("id") groupId: String): BaseResponse<GroupCardInfoResponse>
    
    /**
     * 创建群聊
     */
    @POST("api/group/create")
    suspend fun createGroup(@Body request: CreateGroupRequest): BaseResponse<CreateGroupResponse>
    
    /**
     * 邀请好友入群（创建群聊时）
     */
    @POST("api/group/inviteUser")
    suspend fun inviteUsersToGroup(@Body request: GroupInviteUsersRequest): BaseResponse<BooleanResponse>
    
    /**
     * 群聊申请加入
     */
    @POST("api/group/apply")
    suspend fun applyGroup(@Body request: GroupApplyRequest): BaseResponse<BooleanResponse>
    
    /**
     * 群聊申请记录
     */
    @GET("api/group/applyList")
    suspend fun getGroupApplyList(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10
    ): BaseResponse<GroupApplyListResponse>
    
    /**
     * 审核群聊申请
     */
    @POST("api/group/audit")
    suspend fun auditGroupApply(@Body request: GroupAuditRequest): BaseResponse<BooleanResponse>
    
    /**
     * 修改群聊资料
     */
    @POST("api/group/update")
    suspend fun updateGroupInfo(@Body request: GroupUpdateRequest): BaseResponse<BooleanResponse>
    
    /**
     * 解散群聊
     */
    @POST("api/group/disband")
    suspend fun disbandGroup(@Body request: GroupDisbandRequest): BaseResponse<BooleanResponse>
    
    /**
     * 退出群聊
     */
    @POST("api/group/delete")
    suspend fun exitGroup(@Body request: GroupDeleteRequest): BaseResponse<BooleanResponse>
    
    /**
     * 获取群聊详情及成员
     */
    @GET("api/group/showInfo")
    suspend fun getGroupInfo(@Query("id") groupId: String): BaseResponse<GroupInfoResponse>
    
    /**
     * 邀请好友入群（群聊中）
     */
    @POST("api/group/inviteUser")
    suspend fun inviteUserToGroup(@Body request: GroupInviteUserRequest): BaseResponse<BooleanResponse>
    
    /**
     * 成员列表
     */
    @GET("api/group/userList")
    suspend fun getGroupMembers(
        @Query("id") groupId: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 10,
        @Query("keyword") keyword: String = ""
    ): BaseResponse<GroupMemberListResponse>
    
    /**
     * 移除成员
     */
    @POST("api/group/userDelete")
    suspend fun removeGroupMembers(@Body request: GroupUserDeleteRequest): BaseResponse<BooleanResponse>
    
    /**
     * 禁言名单
     */
    @POST("api/group/banMsgSave")
    suspend fun setBannedUsers(@Body request: GroupBanMsgSaveRequest): BaseResponse<BooleanResponse>
    
    /**
     * 群管理员列表
     */
    @GET("api/group/adminList")
    suspend fun getGroupAdminList(@Query("id") groupId: String): BaseResponse<List<GroupAdminInfo>>
    
    /**
     * 修改管理员权限
     */
    @POST("api/group/adminSettingUpdate")
    suspend fun updateGroupAdminSetting(@Body request: GroupAdminSettingUpdateRequest): BaseResponse<BooleanResponse>
    
    /**
     * 群聊转让
     */
    @POST("api/group/transfer")
    suspend fun transferGroupOwner(@Body request: GroupTransferRequest): BaseResponse<BooleanResponse>
    
    /**
     * 群聊设置管理员
     */
    @POST("api/group/adminSave")
    suspend fun setGroupAdmins(@Body request: GroupAdminSaveRequest): BaseResponse<BooleanResponse>
    
    /**
     * 获取待处理的群申请数量
     */
    @GET("api/group/waitAuditNum")
    suspend fun getGroupWaitAuditNum(): BaseResponse<GroupWaitAuditNumResponse>
    
    // ==================== 聊天消息 ====================
    
    /**
     * 获取聊天列表
     */
    @GET("api/chat/list")
    suspend fun getChatList(
        @Query("page") page: Int = 1,
        @Query("id") id: String = "",  // 筛选单个聊天时
        @Query("page_size") pageSize: Int = 20
    ): BaseResponse<ChatListResponse>
    
    /**
     * 获取聊天信息
     */
    @GET("api/chat/info")
    suspend fun getChatInfo(@Query("id") id: String): BaseResponse<ChatInfo>
    
    /**
     * 公聊消息
     */
    @GET("api/chat/globalMsgList")
    suspend fun getGlobalMsgList(
        @Query("id") id: String = "",
        @Query("page_size") pageSize: Int = 20
    ): BaseResponse<ChatMsgListResponse>
    
    /**
     * 单聊群聊公聊消息
     */
    @GET("api/chat/msgList")
    suspend fun getChatMsgList(
        @Query("id") id: String,  // 单聊时是好友id，群聊时是群id
        @Query("msg_id") msgId: String = "",  // 只获取比这个消息id更早的消息
        @Query("page_size") pageSize: Int = 20
    ): BaseResponse<ChatMsgListResponse>
    
    /**
     * 消息已读
     */
    @POST("api/chat/msgRead")
    suspend fun msgRead(@Body request: MsgReadRequest): BaseResponse<BooleanResponse>
    
    /**
     * 群聊公告列表
     */
    @GET("api/chat/bulletinList")
    suspend fun getGroupBulletinList(@Query("id") groupId: String): BaseResponse<List<GroupBulletin>>
    
    /**
     * 群聊最新公告
     */
    @GET("api/chat/lastBulletin")
    suspend fun getLastBulletin(@Query("id") groupId: String): BaseResponse<GroupBulletin>
    
    /**
     * 消息撤回
     */
    @POST("api/chat/evacuateMsg")
    suspend fun evacuateMsg(@Body request: RecallMessageRequest): BaseResponse<BooleanResponse>
    
    /**
     * 发送消息
     */
    @POST("api/chat/sendMsg")
    suspend fun sendMsg(@Body request: SendMsgRequest): BaseResponse<BooleanResponse>
    
    /**
     * 接受或者拒绝livekit通话
     */
    @POST("api/chat/livekit")
    suspend fun acceptOrRejectCall(@Body request: AcceptCallRequest): BaseResponse<Boolean>
    
    // ==================== 公共 ====================
    
    /**
     * 获取企业信息
     */
    @GET("/api/enterprise")
    suspend fun getEnterprise(@Query("code") code: String): BaseResponse<EnterpriseResponse>
    
    /**
     * 生成二维码
     */
    @POST("api/qrcodeBase64")
    suspend fun generateQrCode(@Body request: QrCodeGenerateRequest): BaseResponse<QrCodeGenerateResponse>
    
    /**
     * 扫描二维码
     */
    @POST("api/qrcode")
    suspend fun scanQrCode(@Body request: QrCodeScanRequest): BaseResponse<QrCodeScanResponse>
    
    /**
     * 文件上传
     */
    @Multipart
    @POST("api/upload/file")
    suspend fun uploadFile(@Part file: MultipartBody.Part): BaseResponse<UploadFileResponse>
}
