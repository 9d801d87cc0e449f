// Stand-in for the maker's ad/analytics SDK (not rebuilt here): splash ad show/close callback.
package com.androidx.provider.callback;

public abstract class ResourceCallback {
    public abstract void onShow();

    public abstract void onClose();
}
