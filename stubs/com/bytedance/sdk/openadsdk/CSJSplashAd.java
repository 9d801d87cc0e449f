// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not rebuilt here): a loaded splash ad.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public interface CSJSplashAd {
    MediationBaseManager getMediationManager();
}
