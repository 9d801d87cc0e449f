/*
 * Adapts the TTAdSdk init callback: each outcome is posted through PlateThreadUtils.runOnUiThread,
 * recorded in SdkInitState, and then passed to an optional ClassifyListener.
 */
package app.nordazo;

import android.util.Log;

import com.androidx.provider.callback.ClassifyListener;
import com.androidx.utils.PlateThreadUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.app.app.app.SdkInitState;

/**
 * SDK 初始化回调：在 UI 线程记录初始化结果并通知监听者。
 */
public class SdkInitCallback implements TTAdSdk.Callback {

    /**
     * May be null, so both callbacks check it before notifying.
     */
    public final ClassifyListener listener;

    public SdkInitCallback(ClassifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void fail(int code, final String message) {
        // The error code argument is ignored here; only the message reaches the log and the
        // listener.
        PlateThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("new androidx component:", "init gm failed " + message);
                // 失败时将初始化标志置为 false。
                SdkInitState.setSdkInitialized(false);
                if (listener != null) listener.error(message);
            }
        });
    }

    @Override
    public void success() {
        PlateThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("new androidx component:", "init gm success " + TTAdSdk.isSdkReady());
                // The flag is set before the listener runs, so listener code already sees the
                // updated state.
                SdkInitState.setSdkInitialized(true);
                if (listener != null) listener.success();
            }
        });
    }
}
