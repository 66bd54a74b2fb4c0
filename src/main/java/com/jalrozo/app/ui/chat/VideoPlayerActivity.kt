package com.jalrozo.app.ui.chat

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView

import com.jalrozo.app.App
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.databinding.ActivityVideoPlayerBinding

import ex.ss.lib.base.extension.viewBinding

import okhttp3.OkHttpClient

/**
 * 视频播放界面
 * 使用 ExoPlayer + PlayerView 播放视频
 */
class VideoPlayerActivity : BasicActivity<ActivityVideoPlayerBinding>() {

    override val binding: ActivityVideoPlayerBinding by viewBinding(ActivityVideoPlayerBinding::inflate)
    
    private lateinit var playerView: PlayerView
    private var player: ExoPlayer? = null
    private var resumeOnStart = false

    override fun onDestroy() {
        super.onDestroy()
        // The player kept across onStop is released here; releasePlayer does nothing once player
        // is null.
        releasePlayer()
    }

    override fun initView() {
    }

    protected fun initTitleBar() {
        // 返回按钮
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }
    }
    
    override fun initData() {
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        playerView = binding.playerView

        // 从 Intent 获取视频地址
        var videoUrl = intent.getStringExtra("video_path")

        // Without a "video_path" extra there is nothing to play, so the activity closes before any
        // player is created.
        if (videoUrl == null) {
            finish()
            return
        }
        
        // 处理相对路径：如果是本地存储路径（/storage/ 或 /data/），添加 file:// 前缀
        // 如果是服务器相对路径（以 / 开头，但不是本地存储路径），添加服务器域名
        videoUrl = when {
            videoUrl.startsWith("http://") || videoUrl.startsWith("https://") -> {
                // 已经是完整的 URL
                videoUrl
            }
            videoUrl.startsWith("/storage/") || videoUrl.startsWith("/data/") -> {
                // 本地存储路径，添加 file:// 前缀
                "file://$videoUrl"
            }
            // Paths under /storage/ or /data/ were matched above, so only other absolute paths
            // reach here and are appended to the domain unchanged. For example "/v/a.mp4" becomes
            // domain + "/v/a.mp4".
            videoUrl.startsWith("/") -> {
                // 服务器相对路径，拼接服务器域名
                val domain = AppConfig.currentDomain
                "$domain$videoUrl"
            }
            else -> {
                // 其他情况，添加服务器域名
                val domain = AppConfig.currentDomain
                "$domain/$videoUrl"
            }
        }

        // 初始化播放器
        initializePlayer(videoUrl)
        // 初始化标题栏
        initTitleBar()
    }

    /**
     * 初始化 ExoPlayer
     */
    @OptIn(UnstableApi::class)
    private fun initializePlayer(videoUrl: String) {
        // Any failure while building or preparing the player is swallowed, which leaves the screen
        // open with no playback and player possibly null.
        try {
            // 创建 ExoPlayer 实例
            val builder = if (videoUrl.startsWith("file://")) {
                ExoPlayer.Builder(this)
            } else {
                // 使用 OkHttp 网络数据源
                val okHttpClient = OkHttpClient()
                val okHttpDataSourceFactory = OkHttpDataSource.Factory(okHttpClient)
                
                // 使用 CacheDataSource 包装网络数据源，实现缓存
                val cacheDataSourceFactory = CacheDataSource.Factory()
                    .setCache(App.simpleCache)
                    .setUpstreamDataSourceFactory(okHttpDataSourceFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                
                ExoPlayer.Builder(this)
                    .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
            }
            
            // 创建播放器并附加到 PlayerView
            val exoPlayer = builder.build()
            // The player is stored before prepare so that onDestroy can release it even
            // if a later step throws.
            player = exoPlayer
            playerView.player = exoPlayer

            // 创建 MediaItem
            val mediaItem = MediaItem.fromUri(videoUrl)

            // 设置媒体项
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true

        } catch (e: Exception) {
            // 播放器初始化失败
        }
    }

    /**
     * The player is paused here and resumed in onStart if it was playing.
     */
    override fun onStop() {
        super.onStop()
        // 停止播放
        resumeOnStart = player?.playWhenReady == true
        player?.pause()
    }

    override fun onStart() {
        super.onStart()
        if (resumeOnStart) player?.play()
    }
}
