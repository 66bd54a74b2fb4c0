/*
 * Shows the signed-in user's profile and lets them edit nickname, gender, signature, region and
 * avatar. Views are first filled from the locally cached user. Every edit goes through
 * updateUserInfo, which merges the one changed field into the current values and sends a full
 * update request. On success, refreshUserInfo fetches the user again, caches it, redraws and posts
 * it to the shared live data. Nickname, signature and region arrive through onActivityResult by
 * request code, gender through a dialog callback, and the avatar through camera or gallery, then
 * upload, then updateUserInfo with the returned path.
 */
package com.jalrozo.app.ui.info

import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.databinding.ActivityPersonalInfoBinding
import com.jalrozo.app.ui.dialog.BottomSelectDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.ImageManager
import com.jalrozo.app.util.PermissionManager
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class PersonalInfoActivity : BasicActivity<ActivityPersonalInfoBinding>() {

    override val binding: ActivityPersonalInfoBinding by viewBinding()

    /**
     * Last known user, set from the cache in initData and replaced after each successful refresh;
     * while null, updateUserInfo drops every edit.
     */
    private var userInfo: UserInfo? = null

    /**
     * Both helpers are built with this activity as a property initializer, so they exist before
     * initView or initData run.
     */
    private val imageManager = ImageManager(this)
    private val permissionManager = PermissionManager(this)

    override fun initView() {
        // 设置标题
        binding.includeTitleBar.tvTitle.text = getString(com.jalrozo.app.R.string.user_menu_personal_info)

        // 返回按钮
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }

        // 设置点击事件
        setupClicks()
    }

    /**
     * Only the cache is read here, so the screen shows the last saved user until an edit triggers
     * refreshUserInfo.
     */
    override fun initData() {
        // 先显示本地缓存的用户信息
        val localUserInfo = UserConfig.getUser()
        userInfo = localUserInfo
        localUserInfo?.let {
            updateUI(it)
        }

    }

    private fun setupClicks() {
        // 用户名
        binding.nicknameLayout.setOnClickListener {
            startActivityForResult(
                android.content.Intent(this, com.jalrozo.app.ui.user.account.ChangeUserNameActivity::class.java),
                REQUEST_CODE_CHANGE_NICKNAME
            )
        }

        // 性别选择
        binding.genderLayout.setOnClickListener {
            // Code 1 shows as male and 2 as female; any other code, or a null userInfo, preselects
            // "secret".
            val currentGender = when (userInfo?.gender) {
                1 -> "male"
                2 -> "female"
                else -> "secret"
            }

            // The chosen string maps back to a code, and anything other than male or female
            // becomes 3, so a user stored with gender 0 who picks "secret" is saved as 3.
            BottomSelectDialog.showGenderDialog(
                supportFragmentManager,
                currentGender
            ) { gender ->
                val genderInt = when (gender) {
                    "male" -> 1
                    "female" -> 2
                    else -> 3 // 保密
                }
                updateUserInfo(gender = genderInt)
            }
        }

        // 个签
        binding.signatureLayout.setOnClickListener {
            // This request code is the literal 1003, which onActivityResult matches directly; it
            // differs from both companion constants.
            startActivityForResult(
                android.content.Intent(this, com.jalrozo.app.ui.user.account.ChangeSignActivity::class.java),
                1003
            )
        }

        // 地区
        binding.regionLayout.setOnClickListener {
            // The picked province comes back in onActivityResult under REQUEST_CODE_CHANGE_REGION.
            ProvinceSelectActivity.start(this, REQUEST_CODE_CHANGE_REGION)
        }

        // 头像
        binding.userAvatarView.setOnClickListener {
            BottomSelectDialog.showAvatarDialog(supportFragmentManager) { action ->
                when (action) {
                    "camera" -> openCamera()
                    "gallery" -> openGallery()
                }
            }
        }
    }

    private fun openCamera() {
        // Without permission, only the request is made; onRequestPermissionsResult calls this
        // method again when request code 100 comes back granted.
        if (permissionManager.hasCameraPermission()) {
            // An empty path means nothing was captured, so no upload starts.
            imageManager.openCamera { imagePath ->
                if (imagePath.isNotEmpty()) {
                    // 上传图片
                    uploadImageAndUpdateUser(imagePath)
                }
            }
        } else {
            permissionManager.requestCameraPermission()
        }
    }

    private fun openGallery() {
        if (permissionManager.hasStoragePermission()) {
            imageManager.openGallery { imagePath ->
                if (imagePath.isNotEmpty()) {
                    // 上传图片
                    uploadImageAndUpdateUser(imagePath)
                }
            }
        } else {
            permissionManager.requestStoragePermission()
        }
    }

    private fun uploadImageAndUpdateUser(localImagePath: String) {
        // The loading indicator shown here is hidden on upload failure or on an exception; on
        // success it stays up until updateUserInfo's collector receives the update result.
        lifecycleScope.launch {
            try {
                showLoading()
                // 创建文件对象
                val file = java.io.File(localImagePath)

                // 创建MultipartBody.Part
                val filePart = com.jalrozo.app.util.FileUploadUtil.createFilePart(file)

                // 上传文件
                com.jalrozo.app.model.UserViewModel.uploadFile(filePart)
                    .collect { result ->
                        result.onSuccess { uploadResponse ->

                            // 上传成功后更新用户头像
                            updateUserInfo(avatar = uploadResponse.path)
                        }.onFailed {
                            dismissLoading()
                        }
                    }
            } catch (e: Exception) {
                dismissLoading()
            }
        }
    }

    private fun updateUserInfo(
        nickname: String? = null,
        gender: Int? = null,
        personality_sign: String? = null,
        avatar: String? = null,
        province_id: Int? = null
    ) {
        // Without a current user there is nothing to merge with, so the edit is dropped.
        val currentUser = userInfo ?: return

        // 如果参数为null，则使用当前用户信息的值
        val finalNickname = nickname ?: currentUser.nickname
        val finalGender = gender ?: currentUser.gender
        val finalPersonalitySign = personality_sign ?: currentUser.personality_sign
        val finalAvatar = avatar ?: currentUser.avatar
        val finalProvinceId = province_id ?: currentUser.province_id

        // 构建更新请求
        val updateRequest = com.jalrozo.app.data.UpdateUserInfoRequest(
            avatar = finalAvatar,
            gender = finalGender,
            nickname = finalNickname,
            personality_sign = finalPersonalitySign,
            province_id = finalProvinceId
        )

        // dismissLoading runs for every emitted result, success or failure, which is what hides
        // the spinner started by the avatar upload.
        lifecycleScope.launch {
            com.jalrozo.app.model.UserViewModel.updateUserInfo(updateRequest)
                .collect { result ->
                    dismissLoading()
                    // The request values are not copied into userInfo; the user is fetched again
                    // so the screen reflects what the server stored.
                    result.onSuccess {
                        // 刷新用户信息
                        refreshUserInfo()
                    }.onFailed { error ->
                    }
                }
        }
    }

    /**
     * On success the field, the cache, the views and the shared live data are all updated;
     * postValue is used for the live data. On failure the values already on screen stay as they
     * are.
     */
    fun refreshUserInfo() {
        lifecycleScope.launch {
            com.jalrozo.app.model.UserViewModel.getUserInfo().collect { result ->
                result.onSuccess { updatedUserInfo ->
                    // 更新本地用户信息
                    userInfo = updatedUserInfo
                    UserConfig.saveUser(updatedUserInfo)
                    updateUI(updatedUserInfo)
                    // 同步更新全局用户信息
                    com.jalrozo.app.model.UserViewModel.userInfoLiveData.postValue(updatedUserInfo)
                }.onFailed { error ->
                    // 更新失败，但继续使用本地信息
                }
            }
        }
    }

    /**
     * An empty nickname shows "未设置" and an empty province shows "中国"; gender codes map the same
     * way as in the gender dialog.
     */
    fun updateUI(userInfo: UserInfo) {
        binding.apply {
            // 用户名
            tvNicknameValue.text = userInfo.nickname.ifEmpty { "未设置" }

            // 性别
            tvGenderValue.text = when (userInfo.gender) {
                1 -> "男"
                2 -> "女"
                else -> "保密"
            }

            // 地区
            tvRegionValue.text = userInfo.province.ifEmpty { "中国" }

            // 头像
            if (userInfo.avatar.isNotEmpty()) {
                // An avatar starting with "http" is used as is; otherwise it is treated as a path
                // and prefixed with AppConfig.currentDomain, so "/a.png" becomes the current
                // domain followed by "/a.png".
                val headerImgUrl = if (userInfo.avatar.startsWith("http")) {
                    userInfo.avatar
                } else {
                    "${com.jalrozo.app.config.AppConfig.currentDomain}${userInfo.avatar}"
                }
                com.jalrozo.app.util.AvatarUtils.loadAvatarMedium(userAvatar, headerImgUrl, com.jalrozo.app.R.drawable.icon_default_tx)
            } else {
                // An empty URL is passed so the loader falls back to the default drawable.
                com.jalrozo.app.util.AvatarUtils.loadAvatarMedium(userAvatar, "", com.jalrozo.app.R.drawable.icon_default_tx)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_CHANGE_NICKNAME -> {
                if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                    // If RESULT_OK comes without this extra, nothing is updated.
                    val newNickname = data.getStringExtra("new_nickname")
                    if (newNickname != null) {
                        updateUserInfo(nickname = newNickname)
                    }
                }
            }
            1003 -> {
                if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                    val newSign = data.getStringExtra("new_sign")
                    if (newSign != null) {
                        updateUserInfo(personality_sign = newSign)
                    }
                }
            }
            REQUEST_CODE_CHANGE_REGION -> {
                if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                    // A missing extra yields 0, which is non-null and therefore replaces the
                    // current province id in the merge.
                    val provinceId = data.getIntExtra("province_id", 0)
                    // 更新用户信息（省份）
                    updateUserInfo(province_id = provinceId)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only granted results retry: code 100 reopens the camera, 101 the gallery, and other
        // codes are ignored.
        if (permissionManager.isPermissionGranted(grantResults)) {
            when (requestCode) {
                100 -> openCamera()
                101 -> openGallery()
            }
        }
    }

    companion object {
        /**
         * The signature screen uses the literal 1003, so these two values must stay distinct from
         * it.
         */
        private const val REQUEST_CODE_CHANGE_NICKNAME = 1001
        private const val REQUEST_CODE_CHANGE_REGION = 1002
    }
}
