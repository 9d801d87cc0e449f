/*
 * Plain mutable holder for one wallpaper category: selection flag, title and image URL list.
 */
package com.belredex.efmltzpax.wallpaper

class Category {

    /**
     * 是否选中
     */
    var isSelect: Boolean? = false

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 对应的壁纸
     */
    var wallpapers: MutableList<String>? = null
}
