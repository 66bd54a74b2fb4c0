package com.jalrozo.app.data

import java.io.Serializable

/**
 * Handed to VerifyCodeActivity as a Serializable intent extra.
 */
data class VerifyCodeParams(
    val type: VerifyType
) : Serializable
