/*
 * A predicate that is true only for MsgItem instances. Null and every other value give false.
 */
package com.jalrozo.app.ui.chat

val msgItemFilter1: (Any?) -> Boolean =
    { it is ChatAdapter.ChatItem.MsgItem }
