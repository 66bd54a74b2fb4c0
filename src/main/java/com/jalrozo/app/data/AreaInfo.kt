/*
 * Area node that forms a tree through its optional nested list of child areas.
 */
package com.jalrozo.app.data

data class AreaInfo(
    val id: Int,
    val level: Int,
    val name: String,
    val list: List<AreaInfo>? = null
)
