// Stand-in for the maker's ad/analytics SDK (not rebuilt here): its init answers success.
package com.androidx.provider.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidx.provider.callback.ClassifyListener;

public class LuckResult {
    public static void init(Context context, ClassifyListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::success);
    }
}
