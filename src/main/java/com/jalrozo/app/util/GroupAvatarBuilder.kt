/*
 * Builds square, rounded-corner group avatar bitmaps and caches them as PNG files in a subfolder
 * of the app cache directory. A composite avatar downloads up to nine member images in parallel
 * through Glide, draws them over a background color in a layout chosen by image count, then masks
 * the whole tile to rounded corners. A custom avatar loads one URL, rounds it, and is served from
 * the cache unless a refresh is forced. Every cache file name starts with the group id and ends
 * with the requested size and a version number, which lets the clear methods delete a group's
 * files by prefix.
 */
package com.jalrozo.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.Glide
import com.jalrozo.app.config.AppConfig
import java.io.File
import java.io.FileOutputStream
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class GroupAvatarBuilder(private val context: Context) {

    companion object {
        private const val CACHE_DIR_NAME = "group_avatars"
        /**
         * Part of every cache file name, so files written under a different version are never
         * found by getCachedAvatar, yet they still match the group prefix used when clearing.
         */
        private const val CACHE_VERSION = 9


        /**
         * Static variant of clearGroupCache for callers without an instance; it resolves the
         * folder through the application context and silently ignores any exception.
         */
        fun clearGroupCacheGlobally(context: Context, groupId: String) {
            try {
                val cacheDir = File(context.applicationContext.cacheDir, CACHE_DIR_NAME)
                if (cacheDir.exists()) {
                    val groupPrefix = "group_avatar_${groupId}_"

                    val allFiles = cacheDir.listFiles()

                    val deletedFiles = mutableListOf<String>()
                    val failedFiles = mutableListOf<String>()

                    // listFiles returns null when the folder cannot be listed, and then nothing is
                    // deleted.
                    allFiles?.forEach { file ->
                        if (file.name.startsWith(groupPrefix)) {

                            if (file.delete()) {
                                deletedFiles.add(file.name)
                            } else {
                                failedFiles.add(file.name)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Created and made on first access, so any method that touches the cache also creates the
     * folder.
     */
    private val cacheDir: File by lazy {
        File(context.cacheDir, CACHE_DIR_NAME).apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Always rebuilds and overwrites the cached file; it never reads the cache first, and a failed
     * write goes unnoticed because the Boolean result is dropped.
     */
    suspend fun buildGroupAvatar(
        groupId: String,
        imageUrls: List<String>,
        size: Int = 200,
        backgroundColor: Int = Color.LTGRAY
    ): Bitmap = withContext(Dispatchers.IO) {
        // The cache key uses the requested size, not the pixel size computed from it, so
        // getCachedAvatar must be called with the same requested value.
        val avatar = buildGroupAvatarInternal(imageUrls, size, backgroundColor)
        cacheAvatar(groupId, size, avatar)
        avatar
    }

    suspend fun buildCustomGroupAvatar(
        groupId: String,
        avatarUrl: String,
        size: Int = 200,
        forceRefresh: Boolean = false
    ): Bitmap = withContext(Dispatchers.IO) {
        // Without forceRefresh, any decodable file for this group and size short-circuits the
        // download.
        if (!forceRefresh) {
            getCachedAvatar(groupId, size)?.let { return@withContext it }
        }

        val avatar = try {
            // URLs not starting with "http" (which also covers "https") are treated as paths
            // relative to the configured domain.
            val fullUrl =
                if (avatarUrl.startsWith("http")) avatarUrl else AppConfig.currentDomain + avatarUrl

            // Glide's submit().get() blocks the calling thread, which is why the work runs on the
            // IO dispatcher.
            val bitmap = Glide.with(context)
                .asBitmap()
                .load(fullUrl)
                .override(size, size)
                .centerCrop()
                .submit()
                .get()

            val actualSize = calculateActualSize(size)
            val cornerRadius = calculateCornerRadius(actualSize)
            // The rounded result has the dimensions of the bitmap Glide returned; actualSize only
            // feeds the corner radius.
            createRoundedCornerBitmap(bitmap, actualSize, cornerRadius)

        } catch (e: Exception) {
            // On any load failure a colored placeholder is returned instead, and it is not
            // cached under this group's key.
            return@withContext createDefaultAvatar(size, groupId.hashCode())
        }

        cacheAvatar(groupId, size, avatar)
        avatar
    }

    private suspend fun buildGroupAvatarInternal(
        imageUrls: List<String>,
        size: Int = 200,
        backgroundColor: Int = Color.LTGRAY
    ): Bitmap = withContext(Dispatchers.IO) {
        // At most nine images are used; later URLs are dropped.
        val urls = imageUrls.take(9)

        // 按 dp 换算实际尺寸和圆角
        val actualSize = calculateActualSize(size)
        val cornerRadius = calculateCornerRadius(actualSize)
        
        // Member images are fetched at 100 px and rescaled per slot when drawn. A failed URL
        // yields a placeholder rather than an error, so the list length always equals the URL
        // count.
        val bitmaps = loadImages(urls, 100)

        val resultBitmap = Bitmap.createBitmap(actualSize, actualSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        
        // Fills the whole square, so any area not covered by a tile shows this color inside the
        // rounded mask.
        canvas.drawColor(backgroundColor)

        drawGroupAvatarsWithLayout(canvas, bitmaps, actualSize)

        val finalBitmap = createRoundedCornerBitmap(resultBitmap, actualSize, cornerRadius)

        // The rounded copy is a separate bitmap, so the unmasked canvas can be freed here.
        if (!resultBitmap.isRecycled) {
            resultBitmap.recycle()
        }

        return@withContext finalBitmap
    }

    /**
     * Only the default 200 is read as a request for 55dp; for example, at density 3.0 it becomes
     * (55 * 3.0).toInt() = 165 px. Any other value is taken as pixels unchanged.
     */
    private fun calculateActualSize(requestedSize: Int): Int {
        // 默认尺寸 200 时按 55dp 计算
        return if (requestedSize == 200) {
            val density = context.resources.displayMetrics.density
            (55 * density).toInt()
        } else {
            requestedSize
        }
    }

    private fun calculateCornerRadius(actualSize: Int): Float {
        // 圆角弧度 8dp
        val density = context.resources.displayMetrics.density
        // 8dp in pixels, e.g. 24f at density 3.0; the argument does not affect the result.
        return 8.0f * density
    }

    private fun drawGroupAvatarsWithLayout(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // An empty list falls into the else branch, whose index guard draws nothing, leaving only
        // the background. Counts 1 to 8 index the list directly and need exactly that many
        // bitmaps.
        when (bitmaps.size) {
            1 -> drawSingleAvatar(canvas, bitmaps, size)
            2 -> drawTwoAvatars(canvas, bitmaps, size)
            3 -> drawThreeAvatars(canvas, bitmaps, size)
            4 -> drawFourAvatars(canvas, bitmaps, size)
            5 -> drawFiveAvatars(canvas, bitmaps, size)
            6 -> drawSixAvatars(canvas, bitmaps, size)
            7 -> drawSevenAvatars(canvas, bitmaps, size)
            8 -> drawEightAvatars(canvas, bitmaps, size)
            else -> drawNineAvatars(canvas, bitmaps, size)
        }
    }

    private fun drawSingleAvatar(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 1个头像：基本填满
        val avatarSize = (size * 0.95f).toInt() // 稍微留一点边距
        // For size 165: avatarSize = (156.75).toInt() = 156 and offset = 4.5, centering the tile.
        val offset = (size - avatarSize) / 2f
        drawRoundedAvatar(canvas, bitmaps[0], offset, offset, avatarSize)
    }

    private fun drawTwoAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 2个头像：左右分布
        val avatarSize = (size * 0.48f).toInt()
        val gap = 1 // 间隙1px
        val totalWidth = avatarSize * 2 + gap
        // For size 165: avatarSize 79, totalWidth 159, startX 3.0 and centerY 43.0.
        val startX = (size - totalWidth) / 2f
        val centerY = (size - avatarSize) / 2f

        drawRoundedAvatar(canvas, bitmaps[0], startX, centerY, avatarSize)
        drawRoundedAvatar(canvas, bitmaps[1], startX + avatarSize + gap, centerY, avatarSize)
    }

    private fun drawThreeAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 3个头像：1个上方居中，2个下方
        val avatarSize = (size * 0.45f).toInt()
        val topCenterX = (size - avatarSize) / 2f
        // The top row sits 8% of the size below the edge, and bottomY mirrors that margin at the
        // bottom.
        val topY = size * 0.08f

        drawRoundedAvatar(canvas, bitmaps[0], topCenterX, topY, avatarSize)

        val gap = 2
        val bottomStartX = (size - (avatarSize * 2 + gap)) / 2f
        val bottomY = size - avatarSize - topY

        drawRoundedAvatar(canvas, bitmaps[1], bottomStartX, bottomY, avatarSize)
        drawRoundedAvatar(canvas, bitmaps[2], bottomStartX + avatarSize + gap, bottomY, avatarSize)
    }

    private fun drawFourAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 4个头像：2x2网格
        val avatarSize = (size * 0.48f).toInt()
        val gap = 2 // 间隙2px
        val totalSize = avatarSize * 2 + gap
        // For size 165: avatarSize 79, totalSize 160, so both start offsets are 2.5.
        val startX = (size - totalSize) / 2f
        val startY = (size - totalSize) / 2f

        val positions = listOf(
            Pair(startX, startY),                           // 左上
            Pair(startX + avatarSize + gap, startY),       // 右上
            Pair(startX, startY + avatarSize + gap),       // 左下
            Pair(startX + avatarSize + gap, startY + avatarSize + gap) // 右下
        )

        // Positions are in row-major order, so bitmaps 0 to 3 go top-left, top-right, bottom-left,
        // bottom-right.
        positions.forEachIndexed { index, (x, y) ->
            drawRoundedAvatar(canvas, bitmaps[index], x, y, avatarSize)
        }
    }

    private fun drawFiveAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 5个头像：上面2个，下面3个
        val avatarSize = (size * 0.36f).toInt()
        val gap = 2
        val topStartX = (size - (avatarSize * 2 + gap)) / 2f
        val topY = size * 0.08f

        // 上面2个
        repeat(2) { i ->
            drawRoundedAvatar(canvas, bitmaps[i], topStartX + i * (avatarSize + gap), topY, avatarSize)
        }

        // 下面3个
        val bottomStartX = (size - (avatarSize * 3 + gap * 2)) / 2f
        // Bitmaps 0 and 1 fill the top row and 2 to 4 the bottom row, each row centered on its own
        // width.
        val bottomY = size - avatarSize - topY

        repeat(3) { i ->
            drawRoundedAvatar(canvas, bitmaps[i + 2], bottomStartX + i * (avatarSize + gap), bottomY, avatarSize)
        }
    }

    private fun drawSixAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 6个头像：2行3列网格
        val avatarSize = (size * 0.36f).toInt()
        val gap = 2
        val cols = 3
        val rows = 2
        // Block width includes a gap only between columns, and the block is centered by the start
        // offsets.
        val totalWidth = avatarSize * cols + gap * (cols - 1)
        val totalHeight = avatarSize * rows + gap * (rows - 1)
        val startX = (size - totalWidth) / 2f
        val startY = (size - totalHeight) / 2f

        repeat(rows) { row ->
            repeat(cols) { col ->
                val index = row * cols + col
                val x = startX + col * (avatarSize + gap)
                val y = startY + row * (avatarSize + gap)
                drawRoundedAvatar(canvas, bitmaps[index], x, y, avatarSize)
            }
        }
    }

    private fun drawSevenAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 7个头像：上面1个，中间3个，下面3个
        val avatarSize = (size * 0.32f).toInt()
        val gap = 2

        // 上面1个
        val topX = (size - avatarSize) / 2f
        val topY = size * 0.05f
        drawRoundedAvatar(canvas, bitmaps[0], topX, topY, avatarSize)

        // 中间3个
        val middleStartX = (size - (avatarSize * 3 + gap * 2)) / 2f
        // Each row starts one tile plus one gap below the previous; the middle and bottom rows
        // share middleStartX. For size 165: avatarSize 52 and middleStartX 2.5.
        val middleY = topY + avatarSize + gap
        repeat(3) { i ->
            drawRoundedAvatar(canvas, bitmaps[i + 1], middleStartX + i * (avatarSize + gap), middleY, avatarSize)
        }

        // 下面3个
        val bottomY = middleY + avatarSize + gap
        repeat(3) { i ->
            drawRoundedAvatar(canvas, bitmaps[i + 4], middleStartX + i * (avatarSize + gap), bottomY, avatarSize)
        }
    }

    private fun drawEightAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 8个头像：上面2个，中间3个，下面3个
        val avatarSize = (size * 0.32f).toInt()
        val gap = 2

        // 上面2个
        val topStartX = (size - (avatarSize * 2 + gap)) / 2f
        // Same row scheme as seven, with two tiles on top, so the middle row takes bitmaps 2 to 4
        // and the bottom row 5 to 7.
        val topY = size * 0.05f
        repeat(2) { i ->
            drawRoundedAvatar(canvas, bitmaps[i], topStartX + i * (avatarSize + gap), topY, avatarSize)
        }

        // 中间3个
        val middleStartX = (size - (avatarSize * 3 + gap * 2)) / 2f
        val middleY = topY + avatarSize + gap
        repeat(3) { i ->
            drawRoundedAvatar(canvas, bitmaps[i + 2], middleStartX + i * (avatarSize + gap), middleY, avatarSize)
        }

        // 下面3个
        val bottomY = middleY + avatarSize + gap
        repeat(3) { i ->
            drawRoundedAvatar(canvas, bitmaps[i + 5], middleStartX + i * (avatarSize + gap), bottomY, avatarSize)
        }
    }

    private fun drawNineAvatars(canvas: Canvas, bitmaps: List<Bitmap>, size: Int) {
        // 9个头像：3x3网格
        val avatarSize = (size * 0.36f).toInt()
        val gap = 2
        val gridSize = avatarSize * 3 + gap * 2
        val startX = (size - gridSize) / 2f
        val startY = (size - gridSize) / 2f

        repeat(3) { row ->
            repeat(3) { col ->
                val index = row * 3 + col
                // Only this layout guards the index, because the else branch also receives zero
                // bitmaps.
                if (index < bitmaps.size) {
                    val x = startX + col * (avatarSize + gap)
                    val y = startY + row * (avatarSize + gap)
                    drawRoundedAvatar(canvas, bitmaps[index], x, y, avatarSize)
                }
            }
        }
    }

    /**
     * Tiles use a 9dp corner radius, separate from the 8dp radius applied to the whole avatar.
     */
    private fun drawRoundedAvatar(canvas: Canvas, bitmap: Bitmap, x: Float, y: Float, size: Int) {
        val cornerRadiusDp = 9
        val density = context.resources.displayMetrics.density
        val cornerRadius = cornerRadiusDp * density

        // createScaledBitmap can return the input itself when it already has the target size,
        // hence the identity check before recycling.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true)
        val roundedBitmap = createRoundedCornerBitmap(scaledBitmap, size, cornerRadius)
        canvas.drawBitmap(roundedBitmap, x, y, null)

        // Only the temporaries made here are recycled; the source bitmap is left to its owner.
        if (scaledBitmap != bitmap && !scaledBitmap.isRecycled) {
            scaledBitmap.recycle()
        }
        if (!roundedBitmap.isRecycled) {
            roundedBitmap.recycle()
        }
    }

    /**
     * Returns null for a missing or empty file or on any exception; BitmapFactory also returns
     * null if the file cannot be decoded.
     */
    fun getCachedAvatar(groupId: String, size: Int): Bitmap? {
        return try {
            val cacheFile = getCacheFile(groupId, size)
            if (cacheFile.exists() && cacheFile.length() > 0) {
                BitmapFactory.decodeFile(cacheFile.absolutePath)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun cacheAvatar(groupId: String, size: Int, bitmap: Bitmap): Boolean {
        return try {
            val cacheFile = getCacheFile(groupId, size)
            // Overwrites any existing file for the key. The quality argument has no effect because
            // PNG is lossless.
            FileOutputStream(cacheFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun getCacheFile(groupId: String, size: Int): File {
        val fileName = generateCacheKey(groupId, size)
        return File(cacheDir, fileName)
    }

    private fun generateCacheKey(groupId: String, size: Int): String {
        return "group_avatar_${groupId}_${size}_v${CACHE_VERSION}.png"
    }

    /**
     * Deletes every size and version for the group because the prefix stops before the size.
     * Deletion failures are ignored.
     */
    fun clearGroupCache(groupId: String) {
        val groupPrefix = "group_avatar_${groupId}_"
        cacheDir.listFiles()?.forEach { file ->
            if (file.name.startsWith(groupPrefix)) {
                file.delete()
            }
        }
    }

    fun clearAllCache() {
        cacheDir.listFiles()?.forEach { it.delete() }
    }

    /**
     * Sums the lengths of the folder's direct entries, or 0 when listing fails.
     */
    fun getCacheSize(): Long {
        return cacheDir.listFiles()?.sumOf { it.length() } ?: 0L
    }

    private suspend fun loadImages(urls: List<String>, targetSize: Int): List<Bitmap> =
        coroutineScope {
            // Each URL loads in its own child coroutine; awaitAll keeps the input order, so bitmap
            // i matches URL i.
            urls.map { url ->
                async { loadImage(url, targetSize) }
            }.awaitAll()
        }

    private suspend fun loadImage(url: String, targetSize: Int): Bitmap {
        return withContext(Dispatchers.IO) {
            try {
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(targetSize, targetSize)
                    .centerCrop()
                    .submit()
                    .get()
            } catch (e: Exception) {
                // Seeding with the URL's hash gives the same placeholder color for the same
                // failing URL on every build.
                createDefaultAvatar(targetSize, url.hashCode())
            }
        }
    }

    /**
     * Paints a rounded rectangle, then draws the source with SRC_IN so only source pixels inside
     * that shape remain and the corners stay transparent. The output uses the source's own width
     * and height.
     */
    private fun createRoundedCornerBitmap(
        sourceBitmap: Bitmap,
        size: Int,
        cornerRadius: Float
    ): Bitmap {
        val outputBitmap = Bitmap.createBitmap(
            sourceBitmap.width,
            sourceBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(outputBitmap)

        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        val rect = Rect(0, 0, sourceBitmap.width, sourceBitmap.height)
        val rectF = RectF(rect)

        // Clears the new bitmap to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        // The mode is set after the mask is drawn so it applies only to the source bitmap.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(sourceBitmap, rect, rect, paint)

        return outputBitmap
    }

    /**
     * Draws a filled circle on a transparent square with a white digit in the middle, so corners
     * outside the circle stay transparent.
     */
    private fun createDefaultAvatar(size: Int, seed: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // java.util.Random with a fixed seed yields the same sequence each time, so equal seeds
        // give equal colors.
        val random = Random(seed.toLong())
        val color = Color.argb(255,
            random.nextInt(256),
            random.nextInt(256),
            random.nextInt(256)
        )

        val paint = Paint().apply {
            isAntiAlias = true
            this.color = color
        }

        val centerX = size / 2f
        val centerY = size / 2f
        canvas.drawCircle(centerX, centerY, size / 2f, paint)

        val textPaint = Paint().apply {
            textSize = size / 3f
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            this.color = Color.WHITE
        }

        // Kotlin's % keeps the sign of the dividend, so a negative hash such as -37 gives "-7".
        val text = (seed % 10).toString()
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)

        // Subtracting the midpoint of the text bounds from centerY centers the glyphs vertically.
        // For bounds top -30 and bottom 0 at centerY 50, textY is 65.
        val textY = centerY - (textBounds.top + textBounds.bottom) / 2f
        canvas.drawText(text, centerX, textY, textPaint)

        return bitmap
    }
}
