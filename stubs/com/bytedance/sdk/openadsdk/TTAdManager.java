// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not rebuilt here): hands out the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
