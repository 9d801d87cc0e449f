// Stand-in for the maker's ad/analytics SDK (not rebuilt here): its resource ids, mapped to the app's.
package com.androidx.provider;

public final class R {
    public static final class string {
        public static final int ljbo_lolw_bihxxt_spwz = com.fh.wallpaper.hualing.R.string.ljbo_lolw_bihxxt_spwz;
    }
}
