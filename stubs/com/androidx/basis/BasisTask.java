// Stand-in for the maker's ad/analytics SDK (not rebuilt here): local switches, no server, no decoding.
package com.androidx.basis;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.basis.fore.linser.NetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BasisTask {
    private static final String TAG = "BasisTask";

    /** Ad position pids (opaque ids; the real SDK hides them). */
    public static final String BASIS_ZERO = "pid_zero";
    public static final String BASIS_ONE = "pid_one";
    public static final String BASIS_TWO = "pid_two";
    public static final String BASIS_THREE = "pid_three";
    public static final String BASIS_FOUR = "pid_four";
    public static final String BASIS_TEN = "pid_ten";

    /** Remote switches: plain settings, false unless a run sets them. */
    public static boolean taskEventResult = false;
    public static boolean isTotalWOnoff = false;
    public static boolean isInsideLOnoff = false;

    /** Every report sent to uploadProgree, in order. */
    public static final List<Map<String, Object>> progressReports = new ArrayList<>();

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    /** Returns its argument unchanged: this stand-in decodes nothing. */
    public static String decryption(String value) {
        return value;
    }

    public static BasisEntry getBasisEntryByPID(String pid) {
        return new BasisEntry(pid, pid, pid);
    }

    public static boolean exeTaskEventResultBoolen(Object owner, int type) {
        return taskEventResult;
    }

    public static void getOaid(OaidCallback callback) {
        callback.onOaid("");
    }

    public static void getConfAll(NetListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onFinish);
    }

    public static void setAgree(boolean agree) {
        Log.d(TAG, "setAgree " + agree);
    }

    public static void uploadClickPriAgree() {
        Log.d(TAG, "uploadClickPriAgree");
    }

    public static void uploadLaunchAndBj() {
        Log.d(TAG, "uploadLaunchAndBj");
    }

    public static void uploadJhCountEvent() {
        Log.d(TAG, "uploadJhCountEvent");
    }

    public static void uploadProgree(Map<String, Object> report) {
        Log.d(TAG, "uploadProgree " + report);
        progressReports.add(report);
    }
}
