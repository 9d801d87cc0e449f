package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: onCreate sets the layout from [setLayoutId], then calls [initView] and [initData].
 */
abstract class BaseActivity : AppCompatActivity() {

    protected abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
