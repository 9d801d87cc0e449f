/*
 * Shows the stored blood-sugar readings as a list with the last stored entry at the top, plus a
 * back button, a delete-all button guarded by a confirmation dialog, and row taps that open the
 * detail screen. The static edit listener set by actionStart is told "deleteAll" after a clear and
 * is handed on to the detail screen along with the tapped record. showxuetangData relies on the
 * adapter created in initView; before that, its safe calls make it do nothing.
 */
package com.belredex.efmltzpax.bloodsugar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadGGNative
import com.common.utils.ClickUtils
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.fh.wallpaper.hualing.R
import com.app.main.base.BaseActivity
import com.welronor.main.bloodsugar.adapter.BloodSugarAdapter
import com.belredex.efmltzpax.kprzptx.callback.BloodSugarEditListener
import com.belredex.efmltzpax.kprzptx.dialog.DeleteConfirmDialog
import com.belredex.efmltzpax.kprzptx.store.BloodSugarStore

class BloodSugarHistoryActivity : BaseActivity() {
    private var xueTangHistoryAdapter: BloodSugarAdapter? = null

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when this screen is left for the detail screen or closed.
        PrefsUtils.set("isFirst", true)
    }

    companion object {
        /**
         * Static so the listener outlives the launching screen and is passed on to the detail
         * screen. Each actionStart call replaces it, omitting the argument resets it to null, and
         * closing this screen clears it.
         */
        var editXueTangInterface: BloodSugarEditListener? = null
        fun actionStart(activity: Activity, editXueTangInterface: BloodSugarEditListener? = null) {
            this.editXueTangInterface = editXueTangInterface
            val intent = Intent(activity, BloodSugarHistoryActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared only when the screen is really closing, so a recreated instance,
        // such as after rotation, keeps it.
        if (isFinishing) editXueTangInterface = null
    }

    override fun setLayoutId(): Int = R.layout.uvdzy_prltbu_dcxa
    override fun initView(savedInstanceState: Bundle?) {
        loadGGNative(this, findViewById<FrameLayout>(R.id.jdpkm_qcdjssd_ngyuuxg_dvohs))
        PrefsUtils.set("is_home_xt",true)
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.fsks_eyupu_rhfsmv_tugpooa))
        StatusBarUtils.darkMode(this, true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.pco_fxrdi_oecwryo).layoutManager = layoutManager
        // With no item animator, replacing the list redraws rows without change animations.
        findViewById<RecyclerView>(R.id.pco_fxrdi_oecwryo).itemAnimator = null
        xueTangHistoryAdapter = BloodSugarAdapter()
        findViewById<RecyclerView>(R.id.pco_fxrdi_oecwryo).adapter = xueTangHistoryAdapter
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.olz_btii_qjcj), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.myl_ztwmy_eqaf_ikkn), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val dialog = DeleteConfirmDialog(this@BloodSugarHistoryActivity, 1)
                dialog.setOnSureListener(object :DeleteConfirmDialog.OnClickListener{
                    override fun sure() {
                        dialog.dismiss()
                        BloodSugarStore.clearXueTang()
                        // Observers learn of the clear before this list refreshes; with no
                        // listener set, nothing is notified.
                        editXueTangInterface?.edit("deleteAll")
                        // Re-reads the store, which is now expected to be empty, so the empty-view
                        // branch runs.
                        showxuetangData()
                        ToastUtils.showShort("删除成功")
                    }

                })
                dialog.show()
            }
        })
        // position indexes the adapter's reversed copy, so position 0 is the last element of the
        // stored list, not the first.
        xueTangHistoryAdapter?.setOnItemClickListener{adapter, view, position ->
            BloodSugarDetailActivity.actionStart(this, xueTangHistoryAdapter!!.data[position], editXueTangInterface)
            // Finishing here takes this screen off the back stack, and onDestroy then clears the
            // static listener; the detail screen already holds its own reference.
            finish()
        }
    }

    override fun initData() {
        showxuetangData()
    }

    fun showxuetangData(){
        val xueTangList = BloodSugarStore.getXueTangList()
        if (xueTangList.isNotEmpty()){
            // Reversing puts the last stored reading first, e.g. stored [a, b, c] shows as c, b,
            // a.
            xueTangHistoryAdapter?.setList(xueTangList.reversed())
        }else{
            // The empty layout is registered before the empty list is set, so the adapter shows it
            // in place of rows.
            xueTangHistoryAdapter?.setEmptyView(R.layout.vzalwm_tdco_vwytr)
            xueTangHistoryAdapter?.setNewInstance(xueTangList)
        }
    }
}
