// Stand-in for the ad SDK com.bytedance.sdk.openadsdk (not rebuilt here): a load error.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final String msg;

    public CSJAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
