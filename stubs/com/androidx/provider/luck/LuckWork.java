// Stand-in for the maker's ad/analytics SDK (not rebuilt here): shows no splash ad.
package com.androidx.provider.luck;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.provider.callback.ResourceCallback;

public class LuckWork {
    /** No ad service: reports onClose on the main thread without onShow. */
    public static void loadS(Activity activity, BasisEntry entry, ViewGroup container, boolean preload, ResourceCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onClose);
    }
}
