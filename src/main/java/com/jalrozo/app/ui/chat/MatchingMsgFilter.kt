/*
 * Builds a predicate that finds the non-temp counterpart of a temporary message. Each candidate is
 * checked on timestamp distance, sender, type and one content field that depends on the type.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.data.ChatMsg

import java.text.SimpleDateFormat
import java.util.Locale

// True for a non-temporary message from the same sender, of the same type and content,
// created within 30 seconds of the temporary message's timestamp.
internal fun matchingMsgFilter(tempTimestamp: Long, msg: ChatMsg): (ChatMsg) -> Boolean =
    matcher@{ real: ChatMsg ->
                    if (real.id.startsWith("temp_")) return@matcher false
                    // If create_time is missing or cannot be parsed, the time becomes 0L. Such a
                    // message then matches only when tempTimestamp is itself within 30000 of zero.
                    val dt = try {
                        // A new formatter is built on every call and uses the default locale and
                        // time zone. A successful parse yields epoch milliseconds.
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(real.create_time)?.time ?: 0L
                    } catch (_: Exception) { 0L }
                    // The window is inclusive, so a 30000 ms gap matches and a 30001 ms gap does
                    // not. Types other than the five listed never match. A content value that is
                    // not a String compares as null, so two missing values count as equal.
                    kotlin.math.abs(dt - tempTimestamp) <= 30000L &&
                        real.user_id == msg.user_id &&
                        real.type == msg.type && when (msg.type) {
                            "text" -> (real.content["text"] as? String) == (msg.content["text"] as? String)
                            "image" -> (real.content["path"] as? String) == (msg.content["path"] as? String)
                            "video" -> (real.content["path"] as? String) == (msg.content["path"] as? String)
                            "audio" -> (real.content["path"] as? String) == (msg.content["path"] as? String)
                            "file" -> (real.content["name"] as? String) == (msg.content["name"] as? String)
                            else -> false
                        }
                }
