/*
 * Wraps the bulletin list alone, with no paging fields, unlike the application list response.
 */
package com.jalrozo.app.data

data class GroupBulletinListResponse(
    val list: List<GroupBulletin>
)
