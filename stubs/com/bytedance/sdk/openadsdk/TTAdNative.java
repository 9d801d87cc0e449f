// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not rebuilt here): every load fails on the main thread with "no ad service".
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    static final String NO_SERVICE = "no ad service";
    static final int NO_SERVICE_CODE = -1;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        fail(() -> listener.onSplashLoadFail(new CSJAdError(NO_SERVICE)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        fail(() -> listener.onError(NO_SERVICE_CODE, NO_SERVICE));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        fail(() -> listener.onError(NO_SERVICE_CODE, NO_SERVICE));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        fail(() -> listener.onError(NO_SERVICE_CODE, NO_SERVICE));
    }

    private static void fail(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
