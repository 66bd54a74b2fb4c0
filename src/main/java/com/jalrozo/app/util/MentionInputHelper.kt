/*
 * Tracks @-mentions typed into a group-chat EditText and converts between the on-screen form
 * "@name" and the send form "@user_id:<id>". Once enable attaches the watcher, typing a single '@'
 * opens the member picker, and the chosen member replaces the text from that '@' to the cursor
 * with a coloured "@name " whose range is recorded. Later edits shift the recorded ranges and drop
 * any whose text no longer matches, so convertTextForSend can rewrite exactly the surviving
 * mentions. isProcessing mutes the watcher while the helper rewrites the field itself.
 * processReceivedMessage and isMentionedMe work only on incoming data, not on the recorded ranges.
 */
package com.jalrozo.app.util

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.ui.dialog.MentionMemberDialog

/**
 * @ 功能输入辅助类
 */
class MentionInputHelper(
    private val editText: EditText,
    private val fragmentManager: FragmentManager,
    private val groupId: String,
    private val isGroupChat: Boolean,
) {
    /**
     * Each entry is one inserted mention; start is inclusive and end is exclusive, stopping before
     * the trailing space.
     */
    private val mentionSpans = mutableListOf<MentionSpan>()
    /**
     * Set while insertMentionText rewrites the field, so the watcher callbacks fired by setText
     * neither shift, prune nor reopen the picker.
     */
    private var isProcessing = false

    private data class MentionSpan(
        val userId: String,
        val displayName: String,
        val start: Int,
        val end: Int
    )

    /**
     * If one user is mentioned twice, associate keeps a single entry, the last one.
     */
    fun getCurrentMentionMap(): Map<String, String> = mentionSpans.associate { it.userId to it.displayName }

    fun enable() {
        // In other chats no watcher is attached, so no ranges are tracked and the picker never
        // opens.
        if (isGroupChat) editText.addTextChangedListener(textWatcher)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The edit replaced `before` chars at `start` with `count` chars. For example, typing
            // one char at 5 gives from=5, delta=1, and a mention at 10..14 moves to 11..15.
            if (!isProcessing) shiftMentionSpans(start + before, count - before)
            // Only a single typed '@' opens the picker; pasted text that contains '@' does not.
            if (!isProcessing && isGroupChat && count == 1 && s?.get(start) == '@') showMentionDialog()
        }

        override fun afterTextChanged(s: Editable?) {
            if (isProcessing) return
            // Runs after the shift, so ranges are checked against the current text.
            updateMentionSpans(s)
        }
    }

    private fun showMentionDialog() {
        MentionMemberDialog.show(fragmentManager, groupId) { member -> insertMentionText(member.user_id, member.displayName) }
    }

    private fun insertMentionText(userId: String, displayName: String) {
        isProcessing = true
        val editable = editText.text
        val cursor = editText.selectionStart
        var atIndex = -1
        // Uses the nearest '@' before the cursor, which is normally the one that opened the
        // picker.
        for (i in cursor - 1 downTo 0) {
            if (editable[i] == '@') {
                atIndex = i
                break
            }
        }
        if (atIndex >= 0) {
            val displayText = "@$displayName "
            val customText = SpannableStringBuilder(editable)
            customText.replace(atIndex, cursor, displayText)
            // Shifting before adding the new range keeps it from being moved. For "hi @bo" with
            // the cursor at 6 and "@Ann ", the '@' is at 3 and delta is 5-3=2.
            shiftMentionSpans(cursor, displayText.length - (cursor - atIndex))
            // The colour covers "@Ann" (3..7) but not the space, matching the recorded end.
            customText.setSpan(ForegroundColorSpan(android.graphics.Color.parseColor("#3454E9")), atIndex, atIndex + displayText.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mentionSpans.add(MentionSpan(userId, displayName, atIndex, atIndex + displayText.length - 1))
            editText.setText(customText)
            editText.setSelection(atIndex + displayText.length)
        }
        isProcessing = false
    }

    private fun shiftMentionSpans(from: Int, delta: Int) {
        if (delta == 0) return
        for (i in mentionSpans.indices) {
            val span = mentionSpans[i]
            // Ranges before `from` stay put, even one the edit falls inside; updateMentionSpans
            // removes those.
            if (span.start >= from) mentionSpans[i] = span.copy(start = span.start + delta, end = span.end + delta)
        }
    }

    private fun updateMentionSpans(editable: Editable?) {
        if (editable == null) return
        // The range is exactly as long as "@name", so any change inside it, or text now shorter
        // than its end, drops the mention.
        mentionSpans.removeAll { span ->
            if (span.end > editable.length) return@removeAll true
            val currentText = editable.subSequence(span.start, span.end).toString()
            val expected = "@${span.displayName}"
            !currentText.startsWith(expected)
        }
    }

    fun convertTextForSend(): String {
        var result = editText.text.toString()
        // Working from the highest start keeps earlier offsets valid as lengths change. For "@Ann
        // @Bob", Bob at 5..9 is replaced first, leaving 0..4 intact.
        for (span in mentionSpans.sortedByDescending { it.start }) {
            if (span.end <= result.length) {
                val expected = "@${span.displayName}"
                val replacement = "@user_id:${span.userId}"
                val actual = result.substring(span.start, span.end)
                if (actual == expected) result = result.substring(0, span.start) + replacement + result.substring(span.end)
            }
        }
        return result
    }

    fun processReceivedMessage(text: String, atList: Map<String, String>?): android.text.SpannableStringBuilder {
        val result =
            SpannableStringBuilder(text)
        // With no mention list, the text is returned unstyled.
        if (atList.isNullOrEmpty()) return result
        var processed = text
        if (atList.containsKey("all")) processed = processed.replace("@user_id:all", "@所有人")
        // Longer ids go first. With ids "12" and "123", this keeps "@user_id:12" from matching
        // inside "@user_id:123" and leaving a stray "3".
        for ((userId, userName) in atList.entries.sortedByDescending { it.key.length }) if (userId != "all") processed = processed.replace("@user_id:$userId", "@$userName")
        val spannable =
            SpannableStringBuilder(processed)
        // Colours every '@' followed by a run of non-space characters; range.last is inclusive,
        // hence +1.
        val pattern = Regex("@\\S+")
        pattern.findAll(processed).forEach { match ->
            spannable.setSpan(ForegroundColorSpan(android.graphics.Color.parseColor("#3454E9")), match.range.first, match.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    fun isMentionedMe(atList: Map<String, String>?): Boolean {
        if (atList.isNullOrEmpty()) return false
        // Without a logged-in user, nothing counts as a mention of me.
        val myUserId = UserConfig.getUser()?.id ?: return false
        return atList.containsKey("all") || atList.containsKey(myUserId)
    }

    fun clearMentions() {
        mentionSpans.clear()
    }

    fun disable() {
        editText.removeTextChangedListener(textWatcher)
        clearMentions()
    }
}
