// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not rebuilt here): readiness of a loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    boolean isReady();
}
