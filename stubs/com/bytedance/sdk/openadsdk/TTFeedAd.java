// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not rebuilt here): a loaded feed ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public interface TTFeedAd {
    MediationBaseManager getMediationManager();

    View getAdView();
}
