package com.jalrozo.app.ui.info

/**
 * 地区列表中的一项（省、市或区），id 与名称取自地区接口。
 */
data class RegionItem(val id: Int, val name: String)
