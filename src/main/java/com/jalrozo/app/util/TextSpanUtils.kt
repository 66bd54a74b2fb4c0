package com.jalrozo.app.util

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

/**
 * 文本高亮工具类
 * 输入文本和关键词列表,返回带颜色的 SpannableString
 */
object TextSpanUtils {

    /**
     * 单个关键词/固定文本的颜色设置
     * 场景：未读标签、特殊状态标识
     *
     * @param text 原始文本
     * @param keyword 要高亮的关键词
     * @param color 关键词颜色(16进制字符串如#FF0000)
     * @param ignoreCase 是否忽略大小写
     * @return 带颜色样式的 SpannableString
     */
    fun highlightKeyword(
        text: String,
        keyword: String,
        color: String,
        ignoreCase: Boolean = true
    ): CharSequence {
        // An empty text or keyword returns the input unchanged as a plain String, not a
        // SpannableString.
        if (text.isEmpty() || keyword.isEmpty()) return text

        val spannable = SpannableString(text)
        // Only the first occurrence is colored. Use highlightMultipleKeywords to mark every match.
        val index = text.indexOf(keyword, ignoreCase = ignoreCase)

        if (index != -1) {
            // Color.parseColor throws on an invalid color string, but only when a match exists,
            // because it is not called otherwise.
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                index,
                index + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * 多个关键词，各自使用指定颜色（忽略大小写，标出所有出现位置）
     * 场景：标签组、相关内容批量标识
     *
     * @param text 原始文本
     * @param keywords 关键词到颜色（16进制字符串）的映射
     * @return 带颜色样式的 SpannableString
     */
    fun highlightMultipleKeywords(
        text: String,
        keywords: Map<String, String>
    ): CharSequence {
        if (text.isEmpty() || keywords.isEmpty()) return text
        val spannable = SpannableString(text)

        // Each keyword is searched separately over the whole text. Spans from different keywords
        // can overlap the same characters.
        keywords.forEach { (keyword, color) ->
            var startIndex = 0
            while (startIndex < text.length) {
                val index = text.indexOf(keyword, startIndex, ignoreCase = true)
                if (index == -1) break
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor(color)),
                    index,
                    index + keyword.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The search resumes after the match, so matches of one keyword never overlap. For
                // example, "aa" in "aaa" marks only 0..2.
                startIndex = index + keyword.length
            }
        }
        return spannable
    }

    /**
     * 未读标签
     * 场景：会话列表未读标识
     *
     * @param text 原始文本
     * @param unreadCount 未读数量
     * @param unreadColor 未读标签颜色（16进制字符串）
     * @return 带颜色样式的 SpannableString
     */
    fun addUnreadPrefix(
        text: String,
        unreadCount: Int,
        unreadColor: String = "#3454E9"
    ): CharSequence {
        // The count only decides whether the prefix is added. Its value is never shown in the
        // text.
        if (unreadCount <= 0 || text.isEmpty()) return text
        val prefix = "[未读] "
        val spannable = SpannableString(prefix + text)
        // 只给 "[未读]" 着色，不含后面的空格
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor(unreadColor)),
            0,
            4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * 公共方法：给文本指定部分设置颜色
     */
    fun setTextColor(
        text: String,
        start: Int,
        end: Int,
        color: String
    ): CharSequence {
        // Out-of-range or empty ranges return the text uncolored instead of letting setSpan throw.
        // end is exclusive, so end == text.length is allowed.
        if (text.isEmpty() || start < 0 || end > text.length || start >= end) {
            return text
        }
        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor(color)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }
}
