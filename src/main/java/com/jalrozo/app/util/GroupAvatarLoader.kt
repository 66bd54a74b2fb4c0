/*
 * Loads group and user avatar bitmaps and delivers each result through callbacks posted to the
 * main thread. For a group, it picks between a custom image and a composite made from member
 * avatars. The group-info path sends a non-empty avatar to loadCustomAvatar and every other
 * outcome to the composite path. loadCompositeAvatarOriginal fetches member URLs from
 * UserViewModel and passes them to GroupAvatarBuilder, which is the shared renderer and cache
 * behind every method, including the clear and size calls. Relative URLs get AppConfig's current
 * domain prepended wherever they are built.
 */
package com.jalrozo.app.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.model.UserViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupAvatarLoader(private val context: Context) {
    private val groupAvatarBuilder = GroupAvatarBuilder(context)
    /**
     * Handler bound to the main looper, so onSuccess and onError run on the UI thread whichever
     * dispatcher the suspend functions run on.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    /**
     * 异步构建群头像
     * @param groupId 群ID
     * @param size 头像尺寸
     * @param forceRefresh 是否强制刷新
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    suspend fun buildGroupAvatarAsync(
        groupId: String,
        size: Int = 200,
        forceRefresh: Boolean = false,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // collect keeps the caller suspended while the group-info flow emits, and each emission
        // starts a full load, so a flow that emits twice invokes the callbacks twice. Any
        // non-cancellation exception falls to handleCompositeAvatarSync, which launches its own
        // coroutine instead of suspending.
        try {
            // 首先检查群信息，看是否有自定义头像
            GroupViewModel.getGroupInfo(groupId).collect { result ->
                result.onSuccess { groupInfo ->
                    if (groupInfo.avatar.isNotEmpty()) {
                        // 使用自定义头像
                        loadCustomAvatar(groupInfo.avatar, groupId, size, forceRefresh, onSuccess, onError)
                    } else {
                        // 使用拼接头像
                        handleCompositeAvatar(groupId, size, forceRefresh, onSuccess, onError)
                    }
                }.onFailed {
                    // 获取群信息失败，使用拼接头像
                    handleCompositeAvatar(groupId, size, forceRefresh, onSuccess, onError)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not caught by the generic handler below and
            // turned into a fallback load.
            throw e
        } catch (e: Exception) {
            // 出错时使用拼接头像
            handleCompositeAvatarSync(groupId, size, forceRefresh, onSuccess, onError)
        }
    }
    
    /**
     * 异步构建群头像（使用成员头像列表）
     */
    suspend fun buildGroupAvatarAsync(
        groupId: String,
        avatarUrls: List<String>,
        size: Int = 200,
        forceRefresh: Boolean = false,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // The lookup passes both groupId and size, so a request at another size can miss even when
        // this group has a cached bitmap.
        if (!forceRefresh) {
            val cachedAvatar = groupAvatarBuilder.getCachedAvatar(groupId, size)
            if (cachedAvatar != null) {
                handler.post {
                    onSuccess(cachedAvatar)
                }
                // Returning here makes the cached bitmap the only callback, and no build follows.
                return
            }
        }
        
        // 转换头像URL为完整路径
        val fullAvatarUrls = avatarUrls.map { url ->
            if (url.startsWith("http")) url else AppConfig.getCurrentDomain() + url
        }
        
        // Builder failures are reported through onError instead of being thrown, so the caller's
        // coroutine carries on normally.
        try {
            val bitmap = groupAvatarBuilder.buildGroupAvatar(groupId, fullAvatarUrls, size)
            handler.post {
                onSuccess(bitmap)
            }
        } catch (e: Exception) {
            handler.post {
                onError(e)
            }
        }
    }
    
    /**
     * 异步构建用户头像
     */
    suspend fun buildUserAvatarAsync(
        url: String,
        size: Int = 200,
        forceRefresh: Boolean = false,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // User avatars share the builder cache with groups, using the raw url where a group id
        // would go.
        if (!forceRefresh) {
            val cachedAvatar = groupAvatarBuilder.getCachedAvatar(url, size)
            if (cachedAvatar != null) {
                handler.post {
                    onSuccess(cachedAvatar)
                }
                return
            }
        }
        
        // 转换头像URL为完整路径
        val fullUrl = if (url.startsWith("http")) url else AppConfig.getCurrentDomain() + url
        // A one-element list, so the builder renders a single avatar. For example, "/u/1.png"
        // becomes the current domain followed by "/u/1.png", while any string starting with "http"
        // is kept as it is.
        val urlList = listOf(fullUrl)
        
        try {
            // The key passed is the original url, not fullUrl, which matches the lookup above.
            val bitmap = groupAvatarBuilder.buildGroupAvatar(url, urlList, size)
            handler.post {
                onSuccess(bitmap)
            }
        } catch (e: Exception) {
            handler.post {
                onError(e)
            }
        }
    }
    
    /**
     * 加载自定义头像
     * @param avatarPath 自定义头像的URL路径
     * @param groupId 群ID
     * @param size 头像尺寸
     * @param forceRefresh 是否强制刷新
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    private suspend fun loadCustomAvatar(
        avatarPath: String,
        groupId: String,
        size: Int,
        forceRefresh: Boolean,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // forceRefresh is handed to the builder instead of being checked here. On failure, the
        // fallback passes forceRefresh as true, which skips the cached composite lookup.
        try {
            val bitmap = groupAvatarBuilder.buildCustomGroupAvatar(groupId, avatarPath, size, forceRefresh)
            handler.post {
                onSuccess(bitmap)
            }
        } catch (e: Exception) {
            // 自定义头像加载失败，回退到拼接头像
            handleCompositeAvatarSync(groupId, size, true, onSuccess, onError)
        }
    }
    
    /**
     * 处理拼接头像（异步版本）
     */
    private suspend fun handleCompositeAvatar(
        groupId: String,
        size: Int,
        forceRefresh: Boolean,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // Same cache check as the sync variant; the only difference is that this one suspends on
        // the member load instead of launching it.
        if (!forceRefresh) {
            val cachedAvatar = groupAvatarBuilder.getCachedAvatar(groupId, size)
            if (cachedAvatar != null) {
                handler.post {
                    onSuccess(cachedAvatar)
                }
                return
            }
        }
        
        // 加载群成员头像
        loadCompositeAvatarOriginal(groupId, size, onSuccess, onError)
    }
    
    /**
     * 处理拼接头像（同步版本，用于错误处理）
     */
    private fun handleCompositeAvatarSync(
        groupId: String,
        size: Int,
        forceRefresh: Boolean,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit
    ) {
        if (!forceRefresh) {
            val cachedAvatar = groupAvatarBuilder.getCachedAvatar(groupId, size)
            if (cachedAvatar != null) {
                handler.post {
                    onSuccess(cachedAvatar)
                }
                return
            }
        }
        
        // 在 IO 协程中加载拼接头像
        CoroutineScope(Dispatchers.IO).launch {
            // The new CoroutineScope on Dispatchers.IO has no parent job, so cancelling the caller
            // does not stop this load, and the enclosing call returns before any callback runs.
            loadCompositeAvatarOriginal(groupId, size, onSuccess, onError)
        }
    }
    
    /**
     * 拼接头像加载逻辑
     */
    private suspend fun loadCompositeAvatarOriginal(
        groupId: String,
        size: Int,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // On each successful emission, member avatars are mapped to full URLs and the composite is
        // built. A failed emission reports its msg wrapped in a plain Exception.
        UserViewModel.getGroupMemberAvatars(
            groupId = groupId
        ).collect { result ->
            result.onSuccess { avatarListResponse ->
                val avatarUrls = avatarListResponse.list.map { 
                    // Same "http" prefix rule as the public methods: paths without it get the
                    // current domain prepended.
                    if (it.avatar.startsWith("http")) it.avatar else AppConfig.getCurrentDomain() + it.avatar
                }
                
                try {
                    // The builder receives groupId as its key, and an empty member list is passed
                    // through as is.
                    val bitmap = groupAvatarBuilder.buildGroupAvatar(groupId, avatarUrls, size)
                    handler.post {
                        onSuccess(bitmap)
                    }
                } catch (e: Exception) {
                    handler.post {
                        onError(e)
                    }
                }
            }.onFailed {
                handler.post {
                    onError(Exception(it.msg))
                }
            }
        }
    }
    
    /**
     * 清除指定群的头像缓存
     */
    fun clearGroupCache(groupId: String) {
        // Removes only what the builder holds for this group, so the next load for it rebuilds
        // instead of hitting the cache.
        groupAvatarBuilder.clearGroupCache(groupId)
    }
    
    /**
     * 清除所有头像缓存
     */
    fun clearAllCache() {
        groupAvatarBuilder.clearAllCache()
    }
    
    /**
     * 获取缓存大小
     */
    fun getCacheSize(): Long {
        // The figure comes straight from the builder and is not adjusted here.
        return groupAvatarBuilder.getCacheSize()
    }
}
