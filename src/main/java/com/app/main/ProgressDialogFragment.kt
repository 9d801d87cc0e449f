/*
 * Shows a progress dialog with a single message line from its own layout. The caller passes the
 * message resource and whether the dialog can be cancelled through the three-argument show, which
 * must run before the view is created. onViewCreated then reads that id, falling back to a default
 * string when none was set.
 */
package com.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.fh.wallpaper.hualing.R

class ProgressDialogFragment : DialogFragment() {
    /**
     * Not saved in arguments, so after system recreation or an inherited show call it stays null
     * and the default text is used.
     */
    private var messageResId: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.xwxvif_unrvctb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageView: TextView = requireView().findViewById(R.id.sbn_ifbyeu_unkfxm)
        // Copying the field to a local gives the elvis expression a stable value to read.
        val messageResId = this.messageResId
        messageView.text = getString(messageResId?: R.string.abk_nemaxz_melc_lbgruzl)
    }

    fun show(fragmentManager: FragmentManager, messageResId: Int, isCancelable: Boolean = false) {
        this.messageResId = messageResId
        // With the default false, back presses and outside touches do not dismiss the dialog.
        setCancelable(isCancelable)

// 使用try-catch块来捕获可能的异常
        try {
            // Exceptions from show, such as a commit after the state was saved, are printed and
            // swallowed, so the dialog is simply not shown.
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }
}
