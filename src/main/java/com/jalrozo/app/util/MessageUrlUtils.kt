/*
 * Turns URLs found by Android's WEB_URL pattern into colored, underline-free clickable spans
 * inside a TextView, and opens a tapped link in SimpleWebActivity. All three process functions
 * follow the same steps. They probe with find() and fall back to plain text when nothing matches.
 * Otherwise they reset the matcher and, for each match, add a color span and a ClickableSpan, then
 * install LinkMovementMethod so taps reach the spans. The bulletin-card variant puts an icon
 * before the content and shifts every match offset by that prefix's length. containsUrl and
 * extractUrls reuse the same pattern without touching any view.
 */
package com.jalrozo.app.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrozo.app.R
import com.jalrozo.app.ui.web.SimpleWebActivity
import com.jalrozo.app.ui.web.SimpleWebActivityArgs

/**
 * 消息 URL 处理工具类
 * 用于在消息内容中识别和处理 URL 链接
 */
object MessageUrlUtils {

    // URL 正则表达式匹配模式
    private val URL_PATTERN = Patterns.WEB_URL

    /**
     * 处理消息文本中的 URL，将其设置为可点击链接
     * @param textView 用于显示消息的 TextView
     * @param text 原始消息文本
     */
    fun processUrlInTextView(textView: TextView, text: String) {
        // A new Matcher is made on each call, so no match position carries over between calls or
        // between TextViews.
        val matcher = URL_PATTERN.matcher(text)

        // 如果没有找到 URL，直接设置文本
        if (!matcher.find()) {
            // On this path movementMethod is left as it was, so any method set on this TextView
            // earlier stays in place.
            textView.text = text
            return
        }

        // 重置 matcher
        matcher.reset()

        val spannableString = SpannableString(text)
        val linkColor = Color.parseColor("#576B95")

        // The probing find() above already used up the first match, and reset() rewinds to index 0
        // so this loop does not skip it.
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val url = text.substring(start, end)

            // 设置链接颜色
            spannableString.setSpan(
                ForegroundColorSpan(linkColor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置点击事件
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Each span captures its own url, so every link opens the text it covers;
                        // widget.context is the TextView's context.
                        openUrl(widget.context, url)
                    }

                    // 去掉下划线
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // super runs first and applies the default link paint; only the underline
                        // is then switched off.
                        ds.isUnderlineText = false
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannableString
        // Without LinkMovementMethod the spans are still drawn but never get touch events.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 处理顶部栏中的群公告文本，将其中的 URL 设置为可点击链接
     * @param textView 用于显示公告的 TextView
     * @param bulletinContent 公告内容
     */
    fun processBulletinTopBar(textView: TextView, bulletinContent: String) {
        // Same steps as processUrlInTextView, kept as a separate copy, so a change to one does not
        // reach the other.
        val matcher = URL_PATTERN.matcher(bulletinContent)

        // 如果没有找到 URL，直接设置文本
        if (!matcher.find()) {
            textView.text = bulletinContent
            return
        }

        // Rewinds after the probing find() so the loop sees the first match again.
        matcher.reset()

        val spannableString = SpannableString(bulletinContent)
        val linkColor = Color.parseColor("#576B95")

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val url = bulletinContent.substring(start, end)

            // 设置链接颜色
            spannableString.setSpan(
                ForegroundColorSpan(linkColor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置点击事件
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openUrl(widget.context, url)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 处理群公告卡片消息：将公告图标作为第一个字符显示
     * 格式：[Drawable] 群公告：换行后接内容
     */
    fun processBulletinMessage(textView: TextView, bulletinContent: String) {
        // Builds prefix + content, puts the icon over the prefix's first character, left/top
        // aligns the view, and then links URLs found in the content alone.
        val context = textView.context
        // The leading space is the character the ImageSpan replaces. The prefix length, newline
        // included, is also the offset added to each match below.
        val prefix = "  群公告：\n"
        val fullText = prefix + bulletinContent
        val spannableString = SpannableString(fullText)

        // 1. 加载公告图标
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_bulletin)
        drawable?.let {
            // 18dp in pixels, truncated: at density 2.75 this is 49.5, which becomes 49.
            val size = (18 * context.resources.displayMetrics.density).toInt()
            it.setBounds(0, 0, size, size)
            // When getDrawable returns null no span is set, and the leading space shows as plain
            // text.
            val imageSpan = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
            // 将图标放在第一个字符位置（索引 0 到 1，包含一个空格）
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 清除 TextView 的复合图标
        textView.setCompoundDrawables(null, null, null, null)

        // 文本内容靠左上对齐
        textView.setGravity(Gravity.START or Gravity.TOP)

        // 2. 处理内容中的 URL
        val matcher = URL_PATTERN.matcher(bulletinContent)
        // The matcher runs on bulletinContent, not fullText, so the prefix can never be matched
        // and its indices must be shifted.
        if (!matcher.find()) {
            // The icon span is kept, but movementMethod is not set on this path.
            textView.text = spannableString
            return
        }

        matcher.reset()
        val linkColor = Color.parseColor("#576B95")

        while (matcher.find()) {
            // The prefix is 7 characters long (two spaces, four characters, newline). For content
            // "see a.com" the match 4..9 becomes 11..16 in fullText.
            val start = matcher.start() + prefix.length
            val end = matcher.end() + prefix.length
            // The URL is read from bulletinContent with the unshifted indices, which point to the
            // same characters.
            val url = bulletinContent.substring(matcher.start(), matcher.end())

            spannableString.setSpan(
                ForegroundColorSpan(linkColor),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openUrl(widget.context, url)
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                },
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 打开 URL
     */
    private fun openUrl(context: Context, url: String) {
        var finalUrl = url
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            finalUrl = "https://$url"
        }

        val args = SimpleWebActivityArgs("网页", finalUrl)
        val intent = Intent(context, SimpleWebActivity::class.java)
        // The title and URL reach the activity as intent extras built by toBundle.
        intent.putExtras(args.toBundle())
        context.startActivity(intent)
    }

    /**
     * 检查文本是否包含 URL
     */
    fun containsUrl(text: String): Boolean {
        // Stops at the first match and creates no spans.
        return URL_PATTERN.matcher(text).find()
    }

    /**
     * 提取文本中的所有 URL
     */
    fun extractUrls(text: String): List<String> {
        val urls = mutableListOf<String>()
        val matcher = URL_PATTERN.matcher(text)
        while (matcher.find()) {
            // group() is the raw matched text with no scheme added; duplicates are kept in order,
            // and no match gives an empty list.
            urls.add(matcher.group())
        }
        return urls
    }
}
