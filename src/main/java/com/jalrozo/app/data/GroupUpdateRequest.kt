/*
 * Carries a group id plus optional fields, each null unless set.
 */
package com.jalrozo.app.data

data class GroupUpdateRequest(
    val id: String,
    val name: String? = null,
    val remark: String? = null,
    val is_top: Int? = null,
    val is_not_disturb: Int? = null
)
