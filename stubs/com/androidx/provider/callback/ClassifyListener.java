// Stand-in for the maker's ad/analytics SDK (not rebuilt here): success/error callback.
package com.androidx.provider.callback;

public interface ClassifyListener {
    void success();

    void error(String msg);
}
