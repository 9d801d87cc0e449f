// Stand-in for the maker's ad/analytics SDK (not rebuilt here): config-fetch callback.
package com.androidx.basis.fore.linser;

public abstract class NetListener {
    public abstract void onFinish();
}
