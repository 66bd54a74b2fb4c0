/*
 * Draws a square group avatar of up to nine member tiles, picking one of nine fixed layouts from
 * how many tiles it has. Callers supply either image URLs through setMemberAvatars, which the
 * image library loads into a bitmap map keyed by slot index, or drawable resource ids through
 * setAvatars. An empty URL list falls back to a generated list of default drawables. onDraw
 * prefers loaded bitmaps over resource ids, and each tile is scaled, clipped to rounded corners in
 * a temporary bitmap, drawn and then recycled. Loads are cancelled whenever the input changes or
 * the view detaches, and restarted from the kept URLs when it attaches again.
 */
package com.jalrozo.app.ui.group

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig

class GroupAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Bitmap filtering smooths the tiles that drawAvatarWithBitmap has rescaled.
     */
    private val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }
    /**
     * Transparent, so under the default blend mode the rounded rectangle drawn behind each tile
     * leaves the canvas pixels unchanged.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.transparent)
    }

    /**
     * Resource ids drawn when no bitmaps are loaded; set by setAvatars or by the default fallback,
     * and emptied when URLs are given.
     */
    private var avatarResources: List<Int> = emptyList()
    /**
     * Loaded or placeholder bitmaps keyed by slot index 0..8. An index is missing while its load
     * is pending, so the map's size, not the URL count, picks the layout.
     */
    private val avatarBitmaps = mutableMapOf<Int, Bitmap>()
    /**
     * Used only to size the default list when no URLs are given; never below 1.
     */
    private var memberCount = 0
    /**
     * Corner radius in pixels, the same for every tile whatever its size.
     */
    private val cornerRadius = 8f
    /**
     * Loads not yet answered by success or failure; reaching zero triggers the redraw.
     */
    private var loadingCount = 0
    /** The URLs last set, kept so that a view attached again loads them again */
    private var avatarUrls: List<String> = emptyList()
    /** The image library's loads for those URLs; a cleared one can no longer fill a slot */
    private val avatarTargets = mutableListOf<CustomTarget<Bitmap>>()

    /**
     * 设置成员头像URL列表
     */
    fun setMemberAvatars(avatarUrls: List<String>?, count: Int) {
        // Coerced to at least 1, so a zero or negative count still yields one default tile.
        this.memberCount = count.coerceAtLeast(1)

        // 清理旧的bitmap
        clearAvatarLoads()
        // Both draw sources are emptied so that, while the new URLs load, onDraw has nothing from
        // the previous group to show.
        avatarBitmaps.clear()
        avatarResources = emptyList()

        // Only the first nine URLs are kept, matching the largest layout; null is treated as an
        // empty list.
        val urls = avatarUrls?.take(9) ?: emptyList()
        this.avatarUrls = urls
        // With no URLs the view falls back to default drawables sized from memberCount. Otherwise
        // nothing is drawn until the first bitmap arrives, because avatarResources is now empty.
        if (urls.isEmpty()) {
            setDefaultAvatars()
        } else {
            loadAvatarImages(urls)
        }
    }

    /**
     * 设置头像资源列表
     */
    fun setAvatars(avatars: List<Int>?, count: Int) {
        this.memberCount = count.coerceAtLeast(1)

        // 清理旧的bitmap
        clearAvatarLoads()
        // Forgetting the URLs stops onAttachedToWindow from reloading them over these resources.
        avatarUrls = emptyList()
        avatarBitmaps.clear()

        // A null or empty list still yields one placeholder tile, so the view is not left blank;
        // longer lists are cut to nine.
        this.avatarResources = if (avatars.isNullOrEmpty()) {
            listOf(R.drawable.avatar_placeholder)
        } else {
            avatars.take(9)
        }

        // The redraw is requested at once, since resource ids need no loading.
        invalidate()
    }

    /**
     * 设置默认头像
     */
    private fun setDefaultAvatars() {
        // The generated ids are drawn through the resource path of onDraw, because the bitmap map
        // was just cleared.
        avatarResources = generateDefaultGroupAvatars(memberCount)
        invalidate()
    }

    /**
     * 生成默认的群头像列表
     */
    private fun generateDefaultGroupAvatars(memberCount: Int): List<Int> {
        val defaultAvatars = listOf(
            R.drawable.avatar_placeholder,
            R.drawable.icon_default_tx
        )

        // Alternates the two defaults by index. For example, memberCount 5 gives placeholder,
        // icon, placeholder, icon, placeholder, and a count of 12 is capped at 9 entries.
        return (0 until memberCount.coerceIn(1, 9)).map { index ->
            defaultAvatars[index % defaultAvatars.size]
        }
    }

    /**
     * 加载头像图片
     */
    private fun loadAvatarImages(urls: List<String>) {
        // Set to the full URL count before any load starts. Each URL, empty or not, must report
        // back once before onAvatarLoaded fires the redraw.
        loadingCount = urls.size

        urls.forEachIndexed { index, url ->
            if (url.isNotEmpty()) {
                // The index is the slot position, so a bitmap lands in the same tile as its URL in
                // whatever order the loads finish.
                loadSingleAvatar(url, index)
            } else {
                // An empty URL goes straight to the failure path, which fills its slot with the
                // placeholder and still counts it as answered.
                onAvatarLoadFailed(index)
            }
        }
    }

    /**
     * 加载单个头像
     */
    private fun loadSingleAvatar(url: String, index: Int) {
        // Any URL not starting with "http" (so https URLs also pass through as they are) is
        // treated as a path and prefixed with the configured domain.
        val fullUrl = if (!url.startsWith("http")) {
            AppConfig.currentDomain + url
        } else {
            url
        }

        // The target is kept so that clearAvatarLoads can cancel it. The fixed 100×100 request
        // size is rescaled to the tile size later, in drawAvatarWithBitmap.
        avatarTargets += Glide.with(context)
            .asBitmap()
            .load(fullUrl)
            .placeholder(R.drawable.avatar_placeholder)
            .error(R.drawable.avatar_placeholder)
            .into(object : CustomTarget<Bitmap>(100, 100) {
                // The map only holds a reference to the library's bitmap, which is why
                // drawAvatarWithBitmap never recycles the bitmap it is given.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    avatarBitmaps[index] = resource
                    onAvatarLoaded()
                }

                // The error drawable set above is not used here. The slot instead gets a
                // placeholder bitmap from getBitmapFromResource, so it has a map entry and appears
                // in the bitmap layouts.
                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                    onAvatarLoadFailed(index)
                }

                // Nothing is removed from the map here; callers empty avatarBitmaps themselves
                // right after clearAvatarLoads.
                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                }
            })
    }

    /**
     * 头像加载成功回调
     */
    private fun onAvatarLoaded() {
        // Success and failure both pass through here, so each answered URL decrements once. For
        // example, with three URLs the count goes 3, 2, 1, 0, and only the last call schedules a
        // redraw.
        loadingCount--
        if (loadingCount <= 0) {
            // Posted to the view's message queue, so the redraw happens on the UI thread after the
            // current callback returns.
            post { invalidate() }
        }
    }

    /**
     * 头像加载失败回调
     */
    private fun onAvatarLoadFailed(index: Int) {
        // Rendered at 100×100 to match the size that the network loads request.
        val placeholder = getBitmapFromResource(R.drawable.avatar_placeholder, 100, 100)
        // If the drawable cannot be rendered the slot stays empty, but the load still counts as
        // answered.
        if (placeholder != null) {
            avatarBitmaps[index] = placeholder
        }
        onAvatarLoaded()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Layouts are computed in a size×size square at the top-left, so a non-square view leaves
        // its extra width or height empty.
        val size = minOf(width, height)
        // Nothing is drawn until the view has been measured.
        if (size <= 0) return

        // 优先使用bitmap，如果没有bitmap则使用资源
        if (avatarBitmaps.isNotEmpty()) {
            drawGroupAvatarWithBitmaps(canvas, size)
        } else if (avatarResources.isNotEmpty()) {
            drawGroupAvatar(canvas, size)
        }
    }

    private fun drawGroupAvatar(canvas: Canvas, size: Int) {
        // The list size equals the layout's tile count, except that any list longer than eight
        // uses the 3×3 grid.
        when (avatarResources.size) {
            1 -> drawSingleAvatar(canvas, size)
            2 -> drawTwoAvatars(canvas, size)
            3 -> drawThreeAvatars(canvas, size)
            4 -> drawFourAvatars(canvas, size)
            5 -> drawFiveAvatars(canvas, size)
            6 -> drawSixAvatars(canvas, size)
            7 -> drawSevenAvatars(canvas, size)
            8 -> drawEightAvatars(canvas, size)
            else -> drawNineAvatars(canvas, size)
        }
    }

    private fun drawGroupAvatarWithBitmaps(canvas: Canvas, size: Int) {
        // This counts the bitmaps received so far. If the view draws while loads are pending, a
        // smaller layout is used and reads slots 0 upward, so a slot with no bitmap yet gets only
        // the background.
        when (avatarBitmaps.size) {
            1 -> drawSingleAvatarBitmap(canvas, size)
            2 -> drawTwoAvatarsBitmap(canvas, size)
            3 -> drawThreeAvatarsBitmap(canvas, size)
            4 -> drawFourAvatarsBitmap(canvas, size)
            5 -> drawFiveAvatarsBitmap(canvas, size)
            6 -> drawSixAvatarsBitmap(canvas, size)
            7 -> drawSevenAvatarsBitmap(canvas, size)
            8 -> drawEightAvatarsBitmap(canvas, size)
            else -> drawNineAvatarsBitmap(canvas, size)
        }
    }

    private fun getAvatarSafely(index: Int): Int {
        // Falls back to the placeholder for an index past the end of the list instead of throwing.
        return if (index < avatarResources.size) avatarResources[index] else R.drawable.avatar_placeholder
    }

    private fun getBitmapSafely(index: Int): Bitmap? {
        // Returns null for a slot whose load has not produced a bitmap yet.
        return avatarBitmaps[index]
    }

    // 绘制带背景的头像（资源版本）
    private fun drawAvatarWithBackground(canvas: Canvas, avatarId: Int, x: Float, y: Float, size: Int) {
        val backgroundRect = RectF(x, y, x + size, y + size)
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        // A new bitmap is rendered at tile size on every draw and recycled right after, together
        // with its rounded copy, since nothing else holds either.
        val bitmap = getBitmapFromResource(avatarId, size, size)
        if (bitmap != null) {
            val roundedBitmap = getRoundedBitmap(bitmap, cornerRadius)
            canvas.drawBitmap(roundedBitmap, x, y, avatarPaint)
            if (!bitmap.isRecycled) bitmap.recycle()
            if (!roundedBitmap.isRecycled) roundedBitmap.recycle()
        }
    }

    // 绘制带背景的头像（bitmap版本）
    private fun drawAvatarWithBitmap(canvas: Canvas, avatarBitmap: Bitmap?, x: Float, y: Float, size: Int) {
        val backgroundRect = RectF(x, y, x + size, y + size)
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        if (avatarBitmap != null && !avatarBitmap.isRecycled) {
            // Rescaled on every draw. When the source already has the tile size, Android returns
            // the source itself, which is why the check below keeps the library's bitmap from
            // being recycled.
            val scaledBitmap = Bitmap.createScaledBitmap(avatarBitmap, size, size, true)
            val roundedBitmap = getRoundedBitmap(scaledBitmap, cornerRadius)
            canvas.drawBitmap(roundedBitmap, x, y, avatarPaint)
            if (scaledBitmap != avatarBitmap && !scaledBitmap.isRecycled) scaledBitmap.recycle()
            if (!roundedBitmap.isRecycled) roundedBitmap.recycle()
        }
    }

    /**
     * 绘制1个头像 - 95%大小居中（资源版本）
     */
    private fun drawSingleAvatar(canvas: Canvas, size: Int) {
        // At size 100 the tile is 95 and both offsets are 2.5.
        val avatarSize = (size * 0.95f).toInt()
        val x = (size - avatarSize) / 2f
        val y = (size - avatarSize) / 2f

        drawAvatarWithBackground(canvas, getAvatarSafely(0), x, y, avatarSize)
    }

    /**
     * 绘制1个头像 - 95%大小居中（bitmap版本）
     */
    private fun drawSingleAvatarBitmap(canvas: Canvas, size: Int) {
        val avatarSize = (size * 0.95f).toInt()
        val x = (size - avatarSize) / 2f
        val y = (size - avatarSize) / 2f

        drawAvatarWithBitmap(canvas, getBitmapSafely(0), x, y, avatarSize)
    }

    /**
     * 绘制2个头像 - 左右并排（资源版本）
     */
    private fun drawTwoAvatars(canvas: Canvas, size: Int) {
        // At size 100 the tiles are 47 wide and the pair spans 95, so startX is 2.5; both tiles
        // sit at y 26.5, centred vertically.
        val avatarSize = (size * 0.47f).toInt()
        val spacing = 1
        val totalWidth = avatarSize * 2 + spacing
        val startX = (size - totalWidth) / 2f
        val centerY = (size - avatarSize) / 2f

        drawAvatarWithBackground(canvas, getAvatarSafely(0), startX, centerY, avatarSize)
        drawAvatarWithBackground(canvas, getAvatarSafely(1), startX + avatarSize + spacing, centerY, avatarSize)
    }

    /**
     * 绘制2个头像 - 左右并排（bitmap版本）
     */
    private fun drawTwoAvatarsBitmap(canvas: Canvas, size: Int) {
        // Same geometry as drawTwoAvatars, but the tiles come from the bitmap map.
        val avatarSize = (size * 0.47f).toInt()
        val spacing = 1
        val totalWidth = avatarSize * 2 + spacing
        val startX = (size - totalWidth) / 2f
        val centerY = (size - avatarSize) / 2f

        drawAvatarWithBitmap(canvas, getBitmapSafely(0), startX, centerY, avatarSize)
        drawAvatarWithBitmap(canvas, getBitmapSafely(1), startX + avatarSize + spacing, centerY, avatarSize)
    }

    /**
     * 绘制3个头像 - 上一下二布局（资源版本）
     */
    private fun drawThreeAvatars(canvas: Canvas, size: Int) {
        // At size 100 the tile is 38, the margin 62 and the edge margin 10. This puts the top tile
        // at (31, 10) and the bottom pair from x 11.5 at y 52, leaving 10 pixels above and below.
        val avatarSize = (size * 0.38f).toInt()
        val spacing = 1f
        val margin = (size - avatarSize).toFloat()
        val edgeMargin = size * 0.1f

        // 上方一个
        val topX = margin / 2f
        val topY = edgeMargin
        drawAvatarWithBackground(canvas, getAvatarSafely(0), topX, topY, avatarSize)

        // 下方两个
        val bottomWidth = avatarSize * 2 + spacing
        val bottomStartX = (size - bottomWidth) / 2f
        val bottomY = margin - edgeMargin

        drawAvatarWithBackground(canvas, getAvatarSafely(1), bottomStartX, bottomY, avatarSize)
        drawAvatarWithBackground(canvas, getAvatarSafely(2), bottomStartX + avatarSize + spacing, bottomY, avatarSize)
    }

    /**
     * 绘制3个头像 - 上一下二布局（bitmap版本）
     */
    private fun drawThreeAvatarsBitmap(canvas: Canvas, size: Int) {
        // Same geometry as drawThreeAvatars, reading slots 0 to 2 from the bitmap map.
        val avatarSize = (size * 0.38f).toInt()
        val spacing = 1f
        val margin = (size - avatarSize).toFloat()
        val edgeMargin = size * 0.1f

        // 上方一个
        val topX = margin / 2f
        val topY = edgeMargin
        drawAvatarWithBitmap(canvas, getBitmapSafely(0), topX, topY, avatarSize)

        // 下方两个
        val bottomWidth = avatarSize * 2 + spacing
        val bottomStartX = (size - bottomWidth) / 2f
        val bottomY = margin - edgeMargin

        drawAvatarWithBitmap(canvas, getBitmapSafely(1), bottomStartX, bottomY, avatarSize)
        drawAvatarWithBitmap(canvas, getBitmapSafely(2), bottomStartX + avatarSize + spacing, bottomY, avatarSize)
    }

    /**
     * 绘制4个头像 - 四角铺满（资源版本）
     */
    private fun drawFourAvatars(canvas: Canvas, size: Int) {
        // At size 100 a tile of 47 with a 1-pixel gap gives a 95-pixel block, a margin of 2.5, and
        // a second row and column at 50.5.
        val avatarSize = (size * 0.47f).toInt()
        val spacing = 1
        val margin = (size - (avatarSize * 2 + spacing)) / 2f
        val secondX = margin + avatarSize + spacing
        val secondY = margin + avatarSize + spacing

        val positions = listOf(
            margin to margin,
            secondX to margin,
            margin to secondY,
            secondX to secondY
        )

        // The positions are listed row by row, so the slots read left to right, then top to
        // bottom.
        positions.forEachIndexed { index, (x, y) ->
            drawAvatarWithBackground(canvas, getAvatarSafely(index), x, y, avatarSize)
        }
    }

    /**
     * 绘制4个头像 - 四角铺满（bitmap版本）
     */
    private fun drawFourAvatarsBitmap(canvas: Canvas, size: Int) {
        val avatarSize = (size * 0.47f).toInt()
        val spacing = 1
        val margin = (size - (avatarSize * 2 + spacing)) / 2f
        val secondX = margin + avatarSize + spacing
        val secondY = margin + avatarSize + spacing

        val positions = listOf(
            margin to margin,
            secondX to margin,
            margin to secondY,
            secondX to secondY
        )

        positions.forEachIndexed { index, (x, y) ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(index), x, y, avatarSize)
        }
    }

    /**
     * 绘制5个头像 - 上两下三布局（资源版本）
     */
    private fun drawFiveAvatars(canvas: Canvas, size: Int) {
        // At size 100 the tile is 31 and the edge margin 10. The top pair spans 63 from x 18.5 at
        // y 10; the bottom three span 95 from x 2.5 at y 59, ending 10 pixels above the bottom.
        val avatarSize = (size * 0.31f).toInt()
        val spacing = 1
        val edgeMargin = size * 0.1f

        // 上排两个
        val top2TotalWidth = avatarSize * 2 + spacing
        val top2StartX = (size - top2TotalWidth) / 2f

        repeat(2) { i ->
            drawAvatarWithBackground(canvas, getAvatarSafely(i), top2StartX + i * (avatarSize + spacing), edgeMargin, avatarSize)
        }

        // 下排三个
        val bottom3TotalWidth = avatarSize * 3 + spacing * 2
        val bottom3StartX = (size - bottom3TotalWidth) / 2f
        val bottomY = size - avatarSize - edgeMargin

        // The bottom slots start at index 2, after the top pair.
        repeat(3) { i ->
            drawAvatarWithBackground(canvas, getAvatarSafely(i + 2), bottom3StartX + i * (avatarSize + spacing), bottomY, avatarSize)
        }
    }

    /**
     * 绘制5个头像 - 上两下三布局（bitmap版本）
     */
    private fun drawFiveAvatarsBitmap(canvas: Canvas, size: Int) {
        val avatarSize = (size * 0.31f).toInt()
        val spacing = 1
        val edgeMargin = size * 0.1f

        // 上排两个
        val top2TotalWidth = avatarSize * 2 + spacing
        val top2StartX = (size - top2TotalWidth) / 2f

        repeat(2) { i ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(i), top2StartX + i * (avatarSize + spacing), edgeMargin, avatarSize)
        }

        // 下排三个
        val bottom3TotalWidth = avatarSize * 3 + spacing * 2
        val bottom3StartX = (size - bottom3TotalWidth) / 2f
        val bottomY = size - avatarSize - edgeMargin

        repeat(3) { i ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(i + 2), bottom3StartX + i * (avatarSize + spacing), bottomY, avatarSize)
        }
    }

    /**
     * 绘制6个头像 - 2行3列（资源版本）
     */
    private fun drawSixAvatars(canvas: Canvas, size: Int) {
        // At size 100 the tile is 31 and each row spans 95 from x 2.5. The two rows span 63, so a
        // startY of 18.5 centres them.
        val avatarSize = (size * 0.31f).toInt()
        val spacing = 1
        val totalWidth = avatarSize * 3 + spacing * 2
        val startX = (size - totalWidth) / 2f
        val startY = (size - (avatarSize * 2 + spacing)) / 2f

        repeat(2) { row ->
            repeat(3) { col ->
                val avatarIndex = row * 3 + col
                // Slots 0 to 2 fill the top row and slots 3 to 5 the bottom row.
                val x = startX + col * (avatarSize + spacing)
                val y = startY + row * (avatarSize + spacing)
                drawAvatarWithBackground(canvas, getAvatarSafely(avatarIndex), x, y, avatarSize)
            }
        }
    }

    /**
     * 绘制6个头像 - 2行3列（bitmap版本）
     */
    private fun drawSixAvatarsBitmap(canvas: Canvas, size: Int) {
        val avatarSize = (size * 0.31f).toInt()
        val spacing = 1
        val totalWidth = avatarSize * 3 + spacing * 2
        val startX = (size - totalWidth) / 2f
        val startY = (size - (avatarSize * 2 + spacing)) / 2f

        repeat(2) { row ->
            repeat(3) { col ->
                val avatarIndex = row * 3 + col
                val x = startX + col * (avatarSize + spacing)
                val y = startY + row * (avatarSize + spacing)
                drawAvatarWithBitmap(canvas, getBitmapSafely(avatarIndex), x, y, avatarSize)
            }
        }
    }

    /**
     * 绘制7个头像 - 上一中三下三布局（资源版本）
     */
    private fun drawSevenAvatars(canvas: Canvas, size: Int) {
        // At size 100 the tile is 28 and the edge margin 5. The top tile sits at (36, 5), and the
        // rows of three span 86 from x 7, at y 34 and 63.
        val avatarSize = (size * 0.28f).toInt()
        val spacing = 1f
        val edgeMargin = size * 0.05f

        // 顶部单个居中
        val topX = (size - avatarSize) / 2f
        val topY = edgeMargin
        drawAvatarWithBackground(canvas, getAvatarSafely(0), topX, topY, avatarSize)

        val row3TotalWidth = avatarSize * 3 + spacing * 2
        val row3StartX = (size - row3TotalWidth) / 2f
        // The middle row holds slots 1 to 3 and the bottom row slots 4 to 6.
        val middleY = edgeMargin + avatarSize + spacing
        val bottomY = middleY + avatarSize + spacing

        // 中间行三个
        repeat(3) { i ->
            drawAvatarWithBackground(canvas, getAvatarSafely(i + 1), row3StartX + i * (avatarSize + spacing), middleY, avatarSize)
        }

        // 底部行三个
        repeat(3) { i ->
            drawAvatarWithBackground(canvas, getAvatarSafely(i + 4), row3StartX + i * (avatarSize + spacing), bottomY, avatarSize)
        }
    }

    /**
     * 绘制7个头像 - 上一中三下三布局（bitmap版本）
     */
    private fun drawSevenAvatarsBitmap(canvas: Canvas, size: Int) {
        val avatarSize = (size * 0.28f).toInt()
        val spacing = 1f
        val edgeMargin = size * 0.05f

        // 顶部单个居中
        val topX = (size - avatarSize) / 2f
        val topY = edgeMargin
        drawAvatarWithBitmap(canvas, getBitmapSafely(0), topX, topY, avatarSize)

        val row3TotalWidth = avatarSize * 3 + spacing * 2
        val row3StartX = (size - row3TotalWidth) / 2f
        val middleY = edgeMargin + avatarSize + spacing
        val bottomY = middleY + avatarSize + spacing

        // 中间行三个
        repeat(3) { i ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(i + 1), row3StartX + i * (avatarSize + spacing), middleY, avatarSize)
        }

        // 底部行三个
        repeat(3) { i ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(i + 4), row3StartX + i * (avatarSize + spacing), bottomY, avatarSize)
        }
    }

    /**
     * 绘制8个头像 - 上二中三下三布局（资源版本）
     */
    private fun drawEightAvatars(canvas: Canvas, size: Int) {
        // At size 100 the top pair spans 57 from x 21.5 at y 5, and the two rows of three match
        // the seven-tile layout. The slots run 0 to 1, 2 to 4 and 5 to 7.
        val avatarSize = (size * 0.28f).toInt()
        val spacing = 1f
        val edgeMargin = size * 0.05f

        // 顶部两个
        val row2TotalWidth = avatarSize * 2 + spacing
        val row2StartX = (size - row2TotalWidth) / 2f

        repeat(2) { i ->
            drawAvatarWithBackground(canvas, getAvatarSafely(i), row2StartX + i * (avatarSize + spacing), edgeMargin, avatarSize)
        }

        // 中间三个
        val row3TotalWidth = avatarSize * 3 + spacing * 2
        val row3StartX = (size - row3TotalWidth) / 2f
        val middleY = edgeMargin + avatarSize + spacing

        repeat(3) { i ->
            drawAvatarWithBackground(canvas, getAvatarSafely(i + 2), row3StartX + i * (avatarSize + spacing), middleY, avatarSize)
        }

        // 底部三个
        val bottomY = middleY + avatarSize + spacing

        repeat(3) { i ->
            drawAvatarWithBackground(canvas, getAvatarSafely(i + 5), row3StartX + i * (avatarSize + spacing), bottomY, avatarSize)
        }
    }

    /**
     * 绘制8个头像 - 上二中三下三布局（bitmap版本）
     */
    private fun drawEightAvatarsBitmap(canvas: Canvas, size: Int) {
        // Mirrors drawEightAvatars, reading slots 0 to 7 from the bitmap map.
        val avatarSize = (size * 0.28f).toInt()
        val spacing = 1f
        val edgeMargin = size * 0.05f

        // 顶部两个
        val row2TotalWidth = avatarSize * 2 + spacing
        val row2StartX = (size - row2TotalWidth) / 2f

        repeat(2) { i ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(i), row2StartX + i * (avatarSize + spacing), edgeMargin, avatarSize)
        }

        // 中间三个
        val row3TotalWidth = avatarSize * 3 + spacing * 2
        val row3StartX = (size - row3TotalWidth) / 2f
        val middleY = edgeMargin + avatarSize + spacing

        repeat(3) { i ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(i + 2), row3StartX + i * (avatarSize + spacing), middleY, avatarSize)
        }

        // 底部三个
        val bottomY = middleY + avatarSize + spacing

        repeat(3) { i ->
            drawAvatarWithBitmap(canvas, getBitmapSafely(i + 5), row3StartX + i * (avatarSize + spacing), bottomY, avatarSize)
        }
    }

    /**
     * 绘制9个头像 - 3行3列（资源版本）
     */
    private fun drawNineAvatars(canvas: Canvas, size: Int) {
        // At size 100 the grid spans 95 both ways from (2.5, 2.5); startY reuses totalWidth
        // because the grid is square.
        val avatarSize = (size * 0.31f).toInt()
        val spacing = 1
        val totalWidth = avatarSize * 3 + spacing * 2
        val startX = (size - totalWidth) / 2f
        val startY = (size - totalWidth) / 2f

        repeat(3) { row ->
            repeat(3) { col ->
                val avatarIndex = row * 3 + col
                // Cells past the end of the list are left empty rather than filled with the
                // placeholder.
                if (avatarIndex < avatarResources.size) {
                    val x = startX + col * (avatarSize + spacing)
                    val y = startY + row * (avatarSize + spacing)
                    drawAvatarWithBackground(canvas, getAvatarSafely(avatarIndex), x, y, avatarSize)
                }
            }
        }
    }

    /**
     * 绘制9个头像 - 3行3列（bitmap版本）
     */
    private fun drawNineAvatarsBitmap(canvas: Canvas, size: Int) {
        val avatarSize = (size * 0.31f).toInt()
        val spacing = 1
        val totalWidth = avatarSize * 3 + spacing * 2
        val startX = (size - totalWidth) / 2f
        val startY = (size - totalWidth) / 2f

        repeat(3) { row ->
            repeat(3) { col ->
                val avatarIndex = row * 3 + col
                if (avatarBitmaps.containsKey(avatarIndex)) {
                    val x = startX + col * (avatarSize + spacing)
                    val y = startY + row * (avatarSize + spacing)
                    drawAvatarWithBitmap(canvas, getBitmapSafely(avatarIndex), x, y, avatarSize)
                }
            }
        }
    }

    /**
     * 从资源ID创建Bitmap
     */
    private fun getBitmapFromResource(resId: Int, width: Int, height: Int): Bitmap? {
        // Returns null when the drawable is missing, a size is not positive or rendering throws,
        // so callers must handle null.
        return try {
            val drawable = ContextCompat.getDrawable(context, resId)
            if (drawable != null && width > 0 && height > 0) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // The drawable is stretched to fill the whole width×height, whatever its own
                // aspect ratio.
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
                bitmap
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 将Bitmap转换为圆角Bitmap
     */
    private fun getRoundedBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        // The output is a new bitmap of the same size, and the caller owns and recycles it along
        // with the input.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // The rounded rect, drawn opaque in the default paint colour, serves as the mask.
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // SRC_IN keeps source pixels only where the mask is opaque, so the corners outside the
        // rounded rect stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    /**
     * Cancels this view's loads and hands their bitmaps back to the image library, whose cache owns
     * them and may show them in other views, so they are not recycled here.
     */
    private fun clearAvatarLoads() {
        avatarTargets.forEach { Glide.with(context.applicationContext).clear(it) }
        avatarTargets.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching released the bitmaps, so a view attached again loads its URLs again.
        if (avatarTargets.isEmpty() && avatarUrls.isNotEmpty()) loadAvatarImages(avatarUrls)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清理资源
        clearAvatarLoads()
        // Dropped after the loads are cancelled, so no slot points at a bitmap handed back to the
        // image library.
        avatarBitmaps.clear()
    }
}
