package com.helper.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.core.app.ActivityCompat
import com.ads.loader.isGranted

/** Storage permissions, needed below Android 10 to write into the shared pictures. */
val permissionExternal = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Runs block when the permissions are granted, or from Android 10 on, where MediaStore writes need
 * none; otherwise asks for them with requestCode.
 */
fun checkPermisssion(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || activity.isGranted(*permissions)) block()
    else ActivityCompat.requestPermissions(activity, permissions, requestCode)
}
