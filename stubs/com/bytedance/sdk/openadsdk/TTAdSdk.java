// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not rebuilt here): no ad service, so start always reports fail.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static boolean isSdkReady() {
        return false;
    }

    public static void start(Callback callback) {
        callback.fail(TTAdNative.NO_SERVICE_CODE, TTAdNative.NO_SERVICE);
    }
}
