/*
 * Shows a two-column grid of wallpaper images for one category, chosen by the "wall_type" intent
 * extra. The init block builds five Category entries with 18 image URLs each. initView reads the
 * type, sets the header title, attaches the adapter and calls toRefreshGetData. That method checks
 * connectivity and either shows the content layout and calls getDataList, or shows the offline
 * layout. getDataList matches the type's title to a Category and gives its URL list to the
 * adapter.
 */
package com.belredex.efmltzpax.wallpaper

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity
import com.fh.wallpaper.hualing.R
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.isInternetAvailable
import com.ads.loader.loadGGNative

class WallpaperActivity : BaseActivity() {

    //初始化壁纸数据
    private val dataList: MutableList<Category> = ArrayList()

    private var wallAdapter: WallpaperAdapter? = null
    /**
     * Defaults to 1 and is overwritten from the intent in initView; only values 1 to 5 map to a
     * category title in getDataList.
     */
    private var walltype = 1//壁纸类型 1-风景 2-萌宠 3-美食 4-城市 5-护眼


    /**
     * Runs at construction, before initView, so dataList is already filled when getDataList
     * searches it. The list order (护眼, 城市, 美食, 风景, 萌宠) does not follow the type numbers, because
     * lookup is by title, not by index.
     */
    init {

        walltype = 1

        //护眼类壁纸
        val categoryOne = Category()
        categoryOne.title = "护眼"
        categoryOne.isSelect = false
        val StrListOne: MutableList<String> = ArrayList()
        // i runs from 1 to 18 inclusive, giving eye/1.jpg through eye/18.jpg; the other four
        // categories follow the same pattern.
        for (i in 1..18){
            StrListOne.add("https://static.wallpapers.example/bizhi/eye/$i.jpg")
        }
        categoryOne.wallpapers = StrListOne
        dataList.add(categoryOne)

        //城市类壁纸
        val categoryTwo = Category()
        categoryTwo.title = "城市"
        categoryTwo.isSelect = false
        val StrListTwo: MutableList<String> = ArrayList()
        for (i in 1..18){
            StrListTwo.add("https://static.wallpapers.example/bizhi/city/$i.jpg")
        }
        categoryTwo.wallpapers = StrListTwo
        dataList.add(categoryTwo)

        //美食类壁纸
        val categoryThree = Category()
        categoryThree.title = "美食"
        categoryThree.isSelect = false
        val StrListThree: MutableList<String> = ArrayList()
        for (i in 1..18){
            StrListThree.add("https://static.wallpapers.example/bizhi/delicacy/$i.jpg")
        }
        categoryThree.wallpapers = StrListThree
        dataList.add(categoryThree)

        //风景类壁纸
        val categoryFour = Category()
        categoryFour.title = "风景"
        categoryFour.isSelect = false
        val StrListFour: MutableList<String> = ArrayList()
        for (i in 1..18){
            StrListFour.add("https://static.wallpapers.example/bizhi/landscape/$i.jpg")
        }
        categoryFour.wallpapers = StrListFour
        dataList.add(categoryFour)


        //萌宠类壁纸
        val categoryFive = Category()
        categoryFive.title = "萌宠"
        categoryFive.isSelect = false
        val StrListFive: MutableList<String> = ArrayList()
        for (i in 1..18){
            StrListFive.add("https://static.wallpapers.example/bizhi/animal/$i.jpg")
        }
        categoryFive.wallpapers = StrListFive
        dataList.add(categoryFive)

    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.msj_wkde_dbzsw))
        this.loadGGNative(
            findViewById<FrameLayout>(R.id.fygea_grqqs_dseurl)
        )
        // getIntExtra falls back to 1 when the extra is absent, so a missing type shows 风景.
        if (null != intent) {
            walltype = intent.getIntExtra("wall_type", 1)
        }
        // Any value outside 1 to 5 leaves the header text as the layout sets it.
        when (walltype) {
            1 -> findViewById<TextView>(R.id.rezi_rjfj_rutnzav_usrx).text = "风景"
            2 -> findViewById<TextView>(R.id.rezi_rjfj_rutnzav_usrx).text = "萌宠"
            3 -> findViewById<TextView>(R.id.rezi_rjfj_rutnzav_usrx).text = "美食"
            4 -> findViewById<TextView>(R.id.rezi_rjfj_rutnzav_usrx).text = "城市"
            5 -> findViewById<TextView>(R.id.rezi_rjfj_rutnzav_usrx).text = "护眼"
        }
        findViewById<ImageView>(R.id.qhdr_iwyekv_uvlt).setOnClickListener {
            finish()
        }
        val recyclerviewWallpaper = findViewById<RecyclerView>(R.id.tqi_lmjlifl_jdct_ruboj)
        val gridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recyclerviewWallpaper.layoutManager = gridLayoutManager
        wallAdapter = WallpaperAdapter()
        recyclerviewWallpaper.adapter = wallAdapter
        // Items are URL strings, so the tapped position's URL is passed to
        // WallpaperSetActivity.actionStart.
        wallAdapter!!.setOnItemClickListener { adapter, _, position ->
            WallpaperSetActivity.actionStart(this, (adapter.data[position] as String))
        }
        // The first load passes isClick as false, so opening the screen offline shows the offline
        // layout without a toast.
        toRefreshGetData()
        val click = findViewById<TextView>(R.id.rnu_votz_ujey_gkly)
        // The refresh handler passes true, so a tap while offline also shows the network toast.
        ClickUtils.doubleClick(
            click,
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    toRefreshGetData(true)
                }
            })
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.zzdrn_kzun
    }

    /**
     * isClick defaults to false; an explicit null argument would throw at the !! check below.
     */
    private fun toRefreshGetData(isClick: Boolean? = false) {
        if (isInternetAvailable()) {
            findViewById<LinearLayout>(R.id.cmj_opzxbtc_fzswx_dkgvx)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.acg_menxc_eupe_ylzdpu).visibility =
                View.GONE
            getDataList()
        } else {
            findViewById<LinearLayout>(R.id.cmj_opzxbtc_fzswx_dkgvx)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.acg_menxc_eupe_ylzdpu).visibility =
                View.VISIBLE
            if (isClick!!) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getDataList() {
        // Uses the same number-to-title mapping as initView. For example, 3 gives 美食, which
        // matches categoryThree's title exactly.
        val str = when (walltype) {
            1 -> "风景"
            2 -> "萌宠"
            3 -> "美食"
            4 -> "城市"
            5 -> "护眼"
            else -> null
        }
        // firstOrNull returns the first Category whose title equals str; a null str matches none,
        // because every category has a title set.
        val c = dataList.firstOrNull {
            it.title == str
        }
        // When nothing matches, the adapter keeps whatever list it already had.
        if (null != c) {
            // Each successful refresh gives the adapter the category's full list of 18 URLs again.
            wallAdapter!!.setNewInstance(c.wallpapers)
        }
    }


}
