/*
 * Shows one wallpaper image, loaded by URL into an ImageView, and lets the user download it, apply
 * it as the system wallpaper, or store its URL under the "power_wallpaper" preference. Download
 * and apply share one path: a click sets type, checkAndRequestPermission checks network and
 * storage access, next shows an ad through loadReward or loadFull, and the ad's callback either
 * calls download or decodes the saved file on a worker thread and hands it to WallpaperManager.
 * The worker reports back through the EventBus messages "to_finish" or "to_error", which onEvent
 * handles on the main thread. While a download or apply runs, the back row is disabled, and its
 * enabled flag doubles as the busy signal checked by the buttons and by the back key.
 */
package com.belredex.efmltzpax.wallpaper

import android.Manifest
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.widget.dialog.TopPermissionDialog
import com.widget.dialog.StorageManagerDialog
import com.widget.dialog.PermissionsDialog
import com.androidx.basis.BasisTask
import com.app.main.base.BaseActivity
import com.fh.wallpaper.hualing.R
import com.common.event.MessageEvent
import com.common.utils.SettingUtils
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ClickUtils
import com.common.utils.ToastUtils
import com.common.utils.isInternetAvailable
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.common.download.DownloadListener
import com.common.download.PhotoDownloadUtils
import com.common.download.DownloadTask
import com.ads.loader.isGranted
import com.ads.loader.loadFull
import com.ads.loader.loadReward

import java.io.File

import me.jessyan.autosize.utils.LogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WallpaperSetActivity : BaseActivity() {

    private var isLoadGd=false
    private var isLoadGd2=false

    override fun initData() {}

    /**
     * "isFirst" is set to true on every pause, including when the activity only goes to the
     * background, for example while the all-files access settings screen is open.
     */
    override fun onPause() {
        super.onPause()
        PrefsUtils.set("isFirst",true)
    }

    /**
     * While the back row is disabled, during a download or a wallpaper apply, back key events are
     * consumed by returning true so the screen cannot be left mid-operation; both key-down and
     * key-up are swallowed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if(findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled){
                super.dispatchKeyEvent(event)
            }else{
                true
            }
        } else super.dispatchKeyEvent(event)
    }

    override fun setLayoutId(): Int {
        return R.layout.twuw_auiln_fqzp
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsUtils.set("is_wall_native",true)
        StatusBarUtils.setPaddingSmart(
            this@WallpaperSetActivity, findViewById(
                R.id.amlns_cayfsyz_ffckt_hjen)
        )
        EventBus.getDefault().register(this)

        // The back row finishes the activity on click; its isEnabled flag is switched off during
        // work and on again by the download callbacks and by onEvent.
        findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).setOnClickListener{
            finish()
        }

        intent.getStringExtra("wallpaper")?.let { wallpapers = it }
        // Picasso's fit() waits until the ImageView has been measured and scales the image to its
        // size.
        Picasso.get().load(wallpapers).fit().into(findViewById<ImageView>(R.id.kef_dmens_zpek_nopsjc))
        ClickUtils.doubleClick(findViewById(R.id.hhtba_oapeccd_feut),object :ClickUtils.OnEvent{
            override fun onEventClick() {
                // The check on the back row's enabled flag blocks a second start while a download
                // or apply is in progress; type 1 makes next() call download after the ad.
                if(!isLoadGd && findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled){
                    isLoadGd=false
                    type=1
                    checkAndRequestPermission()
                }
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.gisge_dbtxlo_jpvp_fqpgy),object :ClickUtils.OnEvent{
            override fun onEventClick() {
                // Type 2 routes next() to the apply branch; setWallpapers first requires the file
                // to be downloaded, so applying never fetches from the network itself.
                if(!isLoadGd2 && findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled){
                    isLoadGd2=false
                    type=2
                    setWallpapers()
                }
            }
        })

        // Stores the URL without downloading or asking for any permission, so whatever reads
        // "power_wallpaper" gets the remote URL, not a local path.
        ClickUtils.doubleClick(findViewById(R.id.cslp_rcohl_ugracb),object :ClickUtils.OnEvent{
            override fun onEventClick() {
                PrefsUtils.set("power_wallpaper", wallpapers)
                ToastUtils.showLong("设置成功")
            }
        })
        refreshUI()
    }

    private fun setWallpapers() {
        // Applying reads the decoded local file, so an image that PhotoDownloadUtils does not
        // report as downloaded stops here with a toast asking the user to download first.
        if(PhotoDownloadUtils.checkPhotoDownload(wallpapers)) {
            checkAndRequestPermission()
        }else{
            ToastUtils.showLong("请下载后再来设置哦")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN moves delivery onto the UI thread, which the view updates here need because
     * the events are posted from the worker thread in next(). Delivery depends on the register
     * call in initView and stops after the unregister in onDestroy; any MessageEvent with these
     * messages posted elsewhere in the process also reaches this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when (event.message) {
            "to_finish" -> {
                // Both outcomes re-enable the back row and hide the overlay shown in next(); only
                // success closes the screen.
                findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=true
                findViewById<LinearLayout>(R.id.kdfxq_jqooea_smqc_covhh).visibility= View.GONE
                ToastUtils.showLong("设置成功")
                finish()
            }
            "to_error" -> {
                findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=true
                findViewById<LinearLayout>(R.id.kdfxq_jqooea_smqc_covhh).visibility= View.GONE
                ToastUtils.showLong("设置失败")
            }
        }
    }

    companion object {
        /**
         * Static, so it survives only as long as the process. actionStart assigns it and also puts
         * it into the Intent, from which initView takes it again when the screen is recreated.
         * A second actionStart replaces the value read by any instance still open.
         */
        private var wallpapers: String = ""
        fun actionStart(context: Context, wallpaper: String) {
            val intent = Intent(context, WallpaperSetActivity::class.java).putExtra("wallpaper", wallpaper)
            this.wallpapers = wallpaper
            context.startActivity(intent)
        }
    }

    /**
     * Chooses what next() does after the ad: 1 downloads, 2 applies. It is set before the
     * permission check because next() can run much later, from onActivityResult after the settings
     * screen returns.
     */
    private var type=0

    /**
     * Called at start and after a finished download, so the download button disappears once the
     * file exists on disk.
     */
    private fun refreshUI() {
        if(PhotoDownloadUtils.checkPhotoDownload(wallpapers)) {
            findViewById<LinearLayout>(R.id.hhtba_oapeccd_feut).visibility= View.GONE
        }else{
            findViewById<LinearLayout>(R.id.hhtba_oapeccd_feut).visibility= View.VISIBLE
        }
    }

    private var wmPermissionsDialog: PermissionsDialog? =null
    /**
     * Requested together below Android 11; from Android 11 on, the all-files access grant is
     * checked instead.
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Both actions need a network connection here, even applying, which only reads a local file;
     * without one only a toast is shown. On Android 11 and higher, if access is missing, next() is
     * not called from the lambda but from onActivityResult once the user returns from settings.
     */
    private fun checkAndRequestPermission() {
        if(isInternetAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestManageStorage {
                    next()
                }
            }else {
                if (isGranted(*permissions)) {
                    next()
                } else {
                    // This flag is set after a denial with no rationale left, so later attempts
                    // skip the system prompt, which would not appear again, and go straight to the
                    // dialog that leads to the app settings.
                    if (PrefsUtils.getBoolean("isHomeFragmentReqPer")) {
                        showPermissionDialog()
                    } else {
                        // requestEachCombined emits a single Permission for both entries: granted
                        // only if every one is granted, and shouldShowRequestPermissionRationale
                        // when at least one was denied without "don't ask again". The top dialog
                        // stays up during the system prompt and is dismissed on the result.
                        val topPermissionDialog = TopPermissionDialog(this@WallpaperSetActivity, 2)
                        topPermissionDialog.show()
                        RxPermissions(this@WallpaperSetActivity)
                            .requestEachCombined(*permissions)
                            .subscribe { permission: Permission ->
                                topPermissionDialog.dismiss()
                                if (permission.granted) {
                                    next()
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    showPermissionDialog()
                                } else {
                                    PrefsUtils.set("isHomeFragmentReqPer", true)
                                    showPermissionDialog()
                                }
                            }
                    }
                }
            }
        }else{
            Toast.makeText(this@WallpaperSetActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The result of BasisTask.exeTaskEventResultBoolen picks loadReward when true and loadFull
     * otherwise; both branches run the same continuation inside the ad callback, so nothing is
     * downloaded or applied until that callback fires.
     */
    private fun next() {
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            loadReward(this@WallpaperSetActivity){
                if(type==1){
                    download()
                }else{
                    this.let {
                        val wallpaperManager =
                            WallpaperManager.getInstance(it)
                        // Disabling the back row blocks the back key and the buttons until onEvent
                        // re-enables it; the overlay stays visible until then.
                        findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=false
                        findViewById<LinearLayout>(R.id.kdfxq_jqooea_smqc_covhh).visibility= View.VISIBLE
                        if (type == 2) {
                            findViewById<TextView>(R.id.voic_xzpdcq_refopyq_ukitiy).text="设置中"
                        } else if(type==3){
                            findViewById<TextView>(R.id.voic_xzpdcq_refopyq_ukitiy).text="设置中"
                        }
                        // The file decode and setBitmap run off the UI thread; any exception is
                        // turned into "to_error", and the result returns to the UI only through
                        // EventBus.
                        Thread {
                            try {
                                wallpaperManager.setBitmap(
                                    BitmapFactory.decodeFile(
                                        PhotoDownloadUtils.getPhotoSavePath(wallpapers)
                                    )
                                )
                                EventBus.getDefault().post(MessageEvent.getInstance("to_finish"))
                            } catch (e: Exception) {
                                EventBus.getDefault().post(MessageEvent.getInstance("to_error"))
                            }
                        }.start()

                    }
                }
            }
        }else{
            // Same continuation as the loadReward branch above, so a change to one usually needs
            // the same change here.
            loadFull(this@WallpaperSetActivity){
                if(type==1){
                    download()
                }else{
                    this.let {
                        val wallpaperManager =
                            WallpaperManager.getInstance(it)
                        findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=false
                        findViewById<LinearLayout>(R.id.kdfxq_jqooea_smqc_covhh).visibility= View.VISIBLE
                        if (type == 2) {
                            findViewById<TextView>(R.id.voic_xzpdcq_refopyq_ukitiy).text="设置中"
                        } else if(type==3){
                            findViewById<TextView>(R.id.voic_xzpdcq_refopyq_ukitiy).text="设置中"
                        }
                        Thread {
                            try {
                                wallpaperManager.setBitmap(
                                    BitmapFactory.decodeFile(
                                        PhotoDownloadUtils.getPhotoSavePath(wallpapers)
                                    )
                                )
                                EventBus.getDefault().post(MessageEvent.getInstance("to_finish"))
                            } catch (e: Exception) {
                                EventBus.getDefault().post(MessageEvent.getInstance("to_error"))
                            }
                        }.start()

                    }
                }
            }
        }
    }

    /**
     * A new dialog is built on each call, replacing the reference held in wmPermissionsDialog; its
     * confirm button calls SettingUtils.GoToSetting so the user can grant the storage permissions
     * by hand.
     */
    private fun showPermissionDialog() {
        wmPermissionsDialog=PermissionsDialog(this, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :PermissionsDialog.OnSelectQuitListener{
            override fun sure() {
                SettingUtils.GoToSetting(this@WallpaperSetActivity)
            }

        })
        wmPermissionsDialog!!.show()
    }

    /**
     * Returns early with a toast when the file is already saved, so a second click does not start
     * another transfer.
     */
    private fun download() {
        if(PhotoDownloadUtils.checkPhotoDownload(wallpapers)){
            ToastUtils.showLong("已下载")
            return
        }
        // The callbacks wrap view changes in runOnUiThread so they apply on the main thread
        // whichever thread PhotoDownloadUtils calls from; start and progress disable the back row,
        // while pause, cancel, completion and error re-enable it and hide the progress overlay.
        PhotoDownloadUtils.downloadPhotoUrl(wallpapers,object : DownloadListener{
            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
            }

            override fun onPrepare(downloadTask: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            override fun onStart(downloadTask: DownloadTask?) {
                LogUtils.d("download onStart")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=false
                    findViewById<LinearLayout>(R.id.jus_oxzmyj_pcojanz).visibility= View.VISIBLE
                }
            }

            override fun onDownloading(downloadTask: DownloadTask?) {
                LogUtils.d("download onDownloading")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=false
                    // A percent of 42.7 is shown as 42% because toInt drops the fraction; a null
                    // task or percent prints as null%.
                    findViewById<TextView>(R.id.gmkzx_uxtthq_auql_mvrgfba).text="${downloadTask?.percent?.toInt()}%"
                }
            }

            override fun onPause(downloadTask: DownloadTask?) {
                LogUtils.d("download onPause")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=true
                    findViewById<LinearLayout>(R.id.jus_oxzmyj_pcojanz).visibility= View.GONE
                }
            }

            override fun onCancel(downloadTask: DownloadTask?) {
                LogUtils.d("download onCancel")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=true
                    findViewById<LinearLayout>(R.id.jus_oxzmyj_pcojanz).visibility= View.GONE
                }
            }

            override fun onCompleted(downloadTask: DownloadTask?) {
                LogUtils.d("download onCompleted")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=true
                    findViewById<LinearLayout>(R.id.jus_oxzmyj_pcojanz).visibility= View.GONE
                    // The media-scanner broadcast with the file URI asks the system to index the
                    // saved image so it shows up in gallery apps; refreshUI then hides the
                    // download button.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = Uri.fromFile(File(PhotoDownloadUtils.getPhotoSavePath(wallpapers)))
                    intent.setData(uri)
                    sendBroadcast(intent)
                    ToastUtils.showLong("保存成功")
                    refreshUI()
                }
            }

            override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                LogUtils.d("download onError")
                runOnUiThread {
                    // The network toast is only an extra hint; the row and overlay are reset
                    // whatever the errorCode.
                    if(!isInternetAvailable()){
                        Toast.makeText(this@WallpaperSetActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                    }
                    findViewById<LinearLayout>(R.id.wvxcj_hrtv_gioafjf).isEnabled=true
                    findViewById<LinearLayout>(R.id.jus_oxzmyj_pcojanz).visibility= View.GONE
                }
            }
        })
    }

    /**
     * requestCode defaults to 1001 and is only passed to startActivityForResult. then runs only
     * when access is already present or the device is below Android 11; otherwise the dialog's
     * confirm button opens the all-files access settings and the flow continues in
     * onActivityResult.
     */
    private fun requestManageStorage(
        requestCode: Int = 1001,
        then: (() -> Unit)? = null
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            val dialog=StorageManagerDialog(this@WallpaperSetActivity,2)
            dialog.setOnSelectButtonListener(object :StorageManagerDialog.OnSelectQuitListener{
                override fun sure() {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }
            })
            dialog.show()
        } else {
            then?.invoke()
        }
    }

    /**
     * Any returning result, whatever its requestCode or resultCode, reaches this method; on
     * Android 11 and up it goes on to next() only if all-files access is now granted, below that
     * it goes on directly, using the type set by the last click.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
                return
            }
        }
        next()
    }

}
