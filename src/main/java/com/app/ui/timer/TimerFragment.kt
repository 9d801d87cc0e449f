/*
 * Lets the user set up a countdown (delay in seconds, a numbered style, title, subtitle and two
 * check options) and start, pause or resume it. Delay and style come back from two picker
 * activities through onActivityResult, are kept in fields and written into labels, which are
 * parsed again to seed the next picker launch. Starting shows an ad first, then posts TimerState
 * events on the EventBus, built from TimerHolder's shared state and the current view contents. The
 * fragment registers with the bus in initView, unregisters in onDestroyView, and relays an
 * incoming Finish event as Finished.
 */
package com.app.ui.timer

import android.content.Intent
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.androidx.basis.BasisTask
import com.app.ui.base.BaseFragment
import com.fh.wallpaper.hualing.R
import com.common.utils.ClickUtils
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.ads.loader.loadReward

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimerFragment : BaseFragment() {
    /**
     * Delay in seconds, copied into TimerHolder.timerSeconds when a start is triggered; replaced
     * by the time picker's result.
     */
    var selectTime: Int? = 5
    private var selectStyle: Int? = 1

    override fun onResume() {
        super.onResume()
    }

    override fun setLayoutResId(): Int = R.layout.fragment_timer

    override fun initData() {}

    override fun initView() {
        // Registration is undone in onDestroyView, so events reach this fragment only while its
        // view exists.
        EventBus.getDefault().register(this)
        requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.ad_container))
        //计时已结束时重置状态
        if (TimerHolder.timerEnd){
            // A finished timer is reset to Idle with zero seconds, so toPlayOrPause later sees
            // Idle rather than the leftover end state.
            TimerHolder.timerState = TimerState.Idle
            TimerHolder.timerSeconds = 0
            TimerHolder.timerEnd =false
        }
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_time), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), TimeSelectActivity::class.java)
                // Drops the two-character suffix added in onActivityResult and parses the rest,
                // e.g. "5s后" gives 5, so the picker opens on the shown value.
                intent.putExtra("time", requireView().findViewById<TextView>(R.id.tv_time).text.subSequence(0,requireView().findViewById<TextView>(R.id.tv_time).text.length-2).toString().toInt())
                startActivityForResult(intent, 101)
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_style), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), StyleSelectActivity::class.java)
                // Parses only the label's last character, e.g. "来电样式1" gives 1, so the picker
                // opens on the current style.
                intent.putExtra("style", requireView().findViewById<TextView>(R.id.tv_style).text.subSequence(requireView().findViewById<TextView>(R.id.tv_style).text.length-1,requireView().findViewById<TextView>(R.id.tv_style).text.length).toString().toInt())
                // Both pickers share request code 101; onActivityResult tells them apart by result
                // code.
                startActivityForResult(intent, 101)
            }
        })
        //更改标题
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_title), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                // The second argument is 0 here and 1 for the subtitle dialog; confirmed text
                // replaces the label directly.
                val input = InputDialog(requireActivity(),0)
                input.setSureListener(object : InputDialog.Linstener {
                    override fun onSure(content: String) {
                        requireView().findViewById<TextView>(R.id.tv_title).text = content
                    }
                })
                input.show()
            }
        })
        //更改标题
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_subtitle), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                val input = InputDialog(requireActivity(),1)
                input.setSureListener(object : InputDialog.Linstener {
                    override fun onSure(content: String) {
                        requireView().findViewById<TextView>(R.id.tv_subtitle).text = content
                    }
                })
                input.show()
            }
        })


        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_start), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                // The boolean from BasisTask chooses between loadReward and loadFull; both
                // callbacks run the same stop, store seconds, toggle sequence.
                if (BasisTask.exeTaskEventResultBoolen(null,5)){
                    loadReward(requireActivity()) {
                        // Posts Idle and hides the notification before the new seconds are stored
                        // and the state is toggled.
                        stopTimer()
                        TimerHolder.timerSeconds = selectTime!!
                        toPlayOrPause()
                    }
                }else{
                    loadFull(requireActivity()) {
                        stopTimer()
                        TimerHolder.timerSeconds = selectTime!!
                        toPlayOrPause()
                    }
                }

            }
        })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 103 carries a style under "selectStyle" and 102 a time under "selectTime";
        // each defaults to 0 when the extra is absent.
        if (requestCode==101){
            if (resultCode==103) {
                selectStyle = data?.getIntExtra("selectStyle", 0)
                requireView().findViewById<TextView>(R.id.tv_style).text =
                    "来电样式" + selectStyle.toString()
            }
            if (resultCode==102) {
                selectTime = data?.getIntExtra("selectTime", 0)
                // The "s后" suffix appended here is what the rl_time click handler strips before
                // parsing.
                requireView().findViewById<TextView>(R.id.tv_time).text =
                    selectTime.toString() + "s后"
            }
        }

    }
    private fun stopTimer() {
        // Broadcasts Idle to subscribers and hides the notification identified by
        // TimerHolder.NOTIFICATION_ID.
        EventBus.getDefault().post(TimerState.Idle)
        TimerHolder.hideNotification(TimerHolder.NOTIFICATION_ID)
    }

    /**
     * Chooses the next event from TimerHolder.timerState: Idle and Finished post Start with the
     * stored timerSeconds, Running posts Pause with the current tick, and Paused posts Start
     * resuming from its tick. Each event also carries the title, subtitle, both checkbox states
     * and selectStyle as read at call time.
     */
    private fun  toPlayOrPause(){
        // 根据当前计时状态发送开始或暂停事件
        when (val s = TimerHolder.timerState) {
            TimerState.Idle -> EventBus.getDefault().post(
                TimerState.Start(
                    TimerHolder.timerSeconds,
                    requireView().findViewById<TextView>(R.id.tv_title).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_subtitle).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_first_option).isChecked ,
                    requireView().findViewById<CheckBox>(R.id.cb_second_option).isChecked ,
                    selectStyle!!
                )
            )
            is TimerState.Running -> EventBus.getDefault().post(
                TimerState.Pause(
                    s.tick,
                    requireView().findViewById<TextView>(R.id.tv_title).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_subtitle).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_first_option).isChecked ,
                    requireView().findViewById<CheckBox>(R.id.cb_second_option).isChecked ,
                    selectStyle!!
                )
            )
            is TimerState.Paused -> EventBus.getDefault().post(
                TimerState.Start(
                    s.tick,
                    requireView().findViewById<TextView>(R.id.tv_title).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_subtitle).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_first_option).isChecked ,
                    requireView().findViewById<CheckBox>(R.id.cb_second_option).isChecked ,
                    selectStyle!!
                )
            )
            TimerState.Finished -> EventBus.getDefault().post(
                TimerState.Start(
                    TimerHolder.timerSeconds,
                    requireView().findViewById<TextView>(R.id.tv_title).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_subtitle).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_first_option).isChecked ,
                    requireView().findViewById<CheckBox>(R.id.cb_second_option).isChecked ,
                    selectStyle!!
                )
            )
        }
    }
    /**
     * Idle events are received on the main thread but trigger nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
    }

    /**
     * Relays a Finish event as the Finished state on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finish) {
        EventBus.getDefault().post(TimerState.Finished)
    }

    /**
     * Running events are received but trigger nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
    }
}
