package ex.ss.lib.tools.common

import java.security.MessageDigest

/**
 * Lower-case hex MD5 of the text's UTF-8 bytes.
 */
fun hash(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
