/*
 * About screen that takes its name from the application label through the package manager and its
 * version line from AppInfo.getAppVersionName() with a "V " prefix. The back icon finishes it, and
 * initData does nothing.
 */
package com.prisanex.app.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.utils.AppInfo
import com.fh.wallpaper.hualing.R

/**
 * 关于我们：应用名、图标和版本号。
 */
class AboutActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.settings_activity_about

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.settings_about_name).text = applicationInfo.loadLabel(packageManager)
        findViewById<TextView>(R.id.settings_about_version).text = "V " + AppInfo.getAppVersionName()
        findViewById<ImageView>(R.id.settings_about_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
