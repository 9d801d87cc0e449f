// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions): runtime permission requests as an Observable.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Emits one Permission for all [permissions]: granted only if all are, with the rationale flag
     * set if any denied one may still be asked for. Asks the system only if some are not yet held.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        Observable.create { emitter ->
            val fragment = RequestFragment()
            fragment.onResult = {
                val denied = permissions.filter {
                    ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
                }
                emitter.onNext(
                    Permission(
                        permissions.joinToString(", "),
                        denied.isEmpty(),
                        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                    )
                )
                emitter.onComplete()
            }
            if (permissions.all {
                    ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
                }) {
                fragment.onResult()
            } else {
                fragment.permissions = arrayOf(*permissions)
                activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
            }
        }

    /** Headless fragment that asks once when created and removes itself on the answer. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var onResult: () -> Unit = {}

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment restored after process death has lost its caller, so it asks nothing.
            @Suppress("DEPRECATION")
            if (savedInstanceState == null) requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            onResult()
        }
    }

    private companion object {
        const val TAG = "RxPermissionsStandIn"
        const val REQUEST_CODE = 42
    }
}
