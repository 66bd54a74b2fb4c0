/*
 * One labeled result section, with its items shown under that label.
 */
package com.jalrozo.app.ui.home.search

data class SearchGroup(
    val groupName: String,
    val items: List<SearchItem>
)
