package com.widget.dialog

import android.app.Activity
import com.fh.wallpaper.hualing.R

/** The [PermissionsDialog] that tells why all-files access is needed. */
class StorageManagerDialog(activity: Activity, type: Int) :
    PermissionsDialog(activity, type, R.string.wallpaper_storage_text) {

    fun interface OnSelectQuitListener : PermissionsDialog.OnSelectQuitListener
}
