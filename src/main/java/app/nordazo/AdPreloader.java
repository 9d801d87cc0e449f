/*
 * Requests splash, rewarded video, full-screen video and feed ads from the TTAdSdk ad manager
 * ahead of display, and keeps each result in the shared AdStateStore.Holder.INSTANCE.ads map under
 * the entry's getLuckId(). Each method first stores null under that key, starts the asynchronous
 * load, then calls BasisTask.uploadJhCountEvent. The SDK callbacks later either replace null with
 * the loaded ad object or leave null on failure. For splash, rewarded and full-screen loads, an
 * optional ClassifyListener hears success or error, and every failure path with a listener also
 * sends two BasisTask.uploadProgree reports.
 */
package app.nordazo;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.androidx.basis.BasisTask;
import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.provider.R;
import com.androidx.provider.callback.ClassifyListener;
import com.androidx.utils.PlateStringUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.HashMap;
import java.util.List;

import app.adcache.AdStateStore;
import app.util.ScreenUtils;

/**
 * Holds only static methods and no state of its own; all results go through the shared map. Two
 * preloads with the same luck id share one map slot, so whichever callback runs last decides what
 * is stored.
 */
public class AdPreloader {

    /**
     * Loads a splash ad for the entry's luck id; the CSJSplashAd is stored once its load succeeds
     * and the mediation manager reports it ready, and listener.success or listener.error reports
     * the outcome.
     */
    public static void preloadSplash(Context context, BasisEntry entry, final ClassifyListener listener) {
        // Asks for creatives sized to the whole screen: the display width in pixels and the height
        // from ScreenUtils. On a 1080 by 2340 screen, for example, it asks for 1080x2340.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(entry.getLuckId()).setImageAcceptedSize(context.getResources().getDisplayMetrics().widthPixels, ScreenUtils.getScreenHeight(context)).build();
        // Storing null before the request means a reader of the map sees no ad for this id until
        // the load finishes, instead of an ad left by an earlier preload.
        AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);

        // The 5000 passed after the listener is the splash load timeout in milliseconds; a load
        // that takes longer is expected to end in onSplashLoadFail.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("GMPreloadUtils", "pre onSplashLoadSuccess");
                // A non-null ad alone is not enough; if getMediationManager().isReady() is false,
                // the ad is discarded and handled like a failed load.
                if (csjSplashAd != null && csjSplashAd.getMediationManager().isReady()) {
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), csjSplashAd);
                    // The ad stays stored even when listener is null, so a caller that passes no
                    // listener can still poll the map.
                    if (listener != null) {
                        listener.success();
                    }
                } else {
                    // Writes null again so a not-ready ad is never left for a reader to find.
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
                    // The reports and the error callback only run when a listener was supplied, so
                    // a preload without a listener fails silently apart from the log.
                    if (listener != null) {
                        // The source field is the value BasisTask.decryption returns for the same
                        // string resource. Every report in this class uses that one resource.
                        String source = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                        // First report for the failure: report_type 0 with an empty msg, followed
                        // by a report_type 2 record that carries the reason.
                        BasisTask.uploadProgree(new HashMap<String, Object>() {
                            {
                                put("bt_id", entry.getLuckId());
                                put("report_type", 0);
                                put("bt_pname", entry.getPositionName());
                                put("bt_pid", entry.getPositionId());
                                put("source", source);
                                put("msg", "");
                            }
                        });

                        String errorSource = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                        BasisTask.uploadProgree(new HashMap<String, Object>() {
                            {
                                put("bt_id", entry.getLuckId());
                                put("report_type", 2);
                                put("bt_pname", entry.getPositionName());
                                put("bt_pid", entry.getPositionId());
                                put("source", errorSource);
                                put("msg", "isAdReady为false");
                            }
                        });
                        // Runs after both reports have been handed to uploadProgree, so a listener
                        // reacting to the error cannot prevent them.
                        listener.error("TTFullScreenVideoAd isAdReady为false");
                    }
                }
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.d("GMPreloadUtils", "pre onSplashLoadFail" + csjAdError.getMsg());
                // The key is set to null on failure before anything else, so the map is settled
                // even when no listener is attached.
                AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);

                if (listener != null) {
                    String source = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                    BasisTask.uploadProgree(new HashMap<String, Object>() {
                        {
                            put("bt_id", entry.getLuckId());
                            put("report_type", 0);
                            put("bt_pname", entry.getPositionName());
                            put("bt_pid", entry.getPositionId());
                            put("source", source);
                            put("msg", "");
                        }
                    });

                    String errorSource = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                    BasisTask.uploadProgree(new HashMap<String, Object>() {
                        {
                            put("bt_id", entry.getLuckId());
                            put("report_type", 2);
                            put("bt_pname", entry.getPositionName());
                            put("bt_pid", entry.getPositionId());
                            put("source", errorSource);
                            String message = csjAdError.getMsg();
                            // Caps the reported text at 50 characters. A 72-character SDK message
                            // is sent as its first 50 characters, and a null message is sent as an
                            // empty string.
                            String shortMessage = message != null && message.length() > 50 ? message.substring(0, 50) : message;
                            put("msg", shortMessage == null ? "" : shortMessage);
                        }
                    });
                    // The listener receives the full SDK message, not the 50-character version
                    // sent in the report.
                    listener.error(csjAdError.getMsg());
                }
            }

            // Render callbacks only log. The ad was already stored on load success, so a later
            // render failure does not remove it from the map.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d("GMPreloadUtils", "pre onSplashRenderSuccess");
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d("GMPreloadUtils", "pre onSplashRenderFail" + csjAdError.getMsg());
            }
        }, 5000);

        // Runs once per preload call, right after the request is issued and before any callback,
        // so it counts attempts whatever their outcome.
        BasisTask.uploadJhCountEvent();
    }

    /**
     * Loads a rewarded video for the entry's luck id; the ad is stored and the listener is
     * notified only from the cached callback that receives the ad object.
     */
    public static void preloadRewardVideo(Context context, BasisEntry entry, final ClassifyListener listener) {
        // Unlike the splash slot, this one sets orientation 1 and no image size.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(entry.getLuckId()).setOrientation(1).build();
        AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
        // No timeout argument is passed here, so how long the wait lasts is left to the SDK.
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The load error runs the same sequence as a splash failure: store null, then,
                // only if a listener exists, send the two reports and call error.
                Log.d("GMPreloadUtils", "pre loadRewardVideoAd onError " + message);
                AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
                if (listener != null) {
                    String source = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                    BasisTask.uploadProgree(new HashMap<String, Object>() {
                        {
                            put("bt_id", entry.getLuckId());
                            put("report_type", 0);
                            put("bt_pname", entry.getPositionName());
                            put("bt_pid", entry.getPositionId());
                            put("source", source);
                            put("msg", "");
                        }
                    });

                    String errorSource = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                    BasisTask.uploadProgree(new HashMap<String, Object>() {
                        {
                            put("bt_id", entry.getLuckId());
                            put("report_type", 2);
                            put("bt_pname", entry.getPositionName());
                            put("bt_pid", entry.getPositionId());
                            put("source", errorSource);
                            // Truncates like the splash path: messages longer than 50 characters
                            // are cut to 50, and null becomes an empty string.
                            String shortMessage = message != null && message.length() > 50 ? message.substring(0, 50) : message;
                            put("msg", shortMessage == null ? "" : shortMessage);
                        }
                    });
                    listener.error(message);
                }
            }

            // Only logs; the ad is not stored here, so a video that loads but never reaches the
            // cached callback leaves null in the map.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("GMPreloadUtils", "pre onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("GMPreloadUtils", "pre onRewardVideoCached ttRewardVideoAd");
                // Storing waits until the video is cached and the mediation manager reports ready,
                // so a reader of the map gets an ad that can play at once.
                if (ttRewardVideoAd != null && ttRewardVideoAd.getMediationManager().isReady()) {
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), ttRewardVideoAd);
                    if (listener != null) {
                        listener.success();
                    }
                } else {
                    // A cached but not-ready ad is replaced by null and reported as a failure, the
                    // same way a not-ready splash ad is.
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
                    if (listener != null) {
                        String source = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                        BasisTask.uploadProgree(new HashMap<String, Object>() {
                            {
                                put("bt_id", entry.getLuckId());
                                put("report_type", 0);
                                put("bt_pname", entry.getPositionName());
                                put("bt_pid", entry.getPositionId());
                                put("source", source);
                                put("msg", "");
                            }
                        });

                        String errorSource = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                        BasisTask.uploadProgree(new HashMap<String, Object>() {
                            {
                                put("bt_id", entry.getLuckId());
                                put("report_type", 2);
                                put("bt_pname", entry.getPositionName());
                                put("bt_pid", entry.getPositionId());
                                put("source", errorSource);
                                put("msg", "isAdReady为false");
                            }
                        });
                        listener.error("TTFullScreenVideoAd isAdReady为false");
                    }
                }
            }

            // The overload without a parameter only logs and leaves the map unchanged; the ad is
            // stored only by the overload that receives it.
            @Override
            public void onRewardVideoCached() {
                Log.d("GMPreloadUtils", "pre onRewardVideoCached");
            }
        });
        BasisTask.uploadJhCountEvent();
    }

    /**
     * Loads a full-screen video; the result is stored from onFullScreenVideoCached with the ad
     * parameter, following the same ready check as the rewarded path.
     */
    public static void preloadFullScreenVideo(Context context, BasisEntry entry, final ClassifyListener listener) {
        // The mediation slot requests the ad muted at volume 0 with bid notification on, in
        // addition to orientation 1.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(entry.getLuckId()).setOrientation(1).setMediationAdSlot(new MediationAdSlot.Builder().setMuted(true).setVolume(0).setBidNotify(true).build()).build();
        AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Logs the numeric code as well as the message, but only the message reaches the
                // reports and the listener.
                Log.d("GMPreloadUtils", "pre InterstitialFull onError code = " + code + " msg = " + message);
                AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
                if (listener != null) {
                    String source = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                    BasisTask.uploadProgree(new HashMap<String, Object>() {
                        {
                            put("bt_id", entry.getLuckId());
                            put("report_type", 0);
                            put("bt_pname", entry.getPositionName());
                            put("bt_pid", entry.getPositionId());
                            put("source", source);
                            put("msg", "");
                        }
                    });

                    String errorSource = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                    BasisTask.uploadProgree(new HashMap<String, Object>() {
                        {
                            put("bt_id", entry.getLuckId());
                            put("report_type", 2);
                            put("bt_pname", entry.getPositionName());
                            put("bt_pid", entry.getPositionId());
                            put("source", errorSource);
                            // Same 50-character cap and null-to-empty rule as the other error
                            // reports.
                            String shortMessage = message != null && message.length() > 50 ? message.substring(0, 50) : message;
                            put("msg", shortMessage == null ? "" : shortMessage);
                        }
                    });
                    listener.error(message);
                }
            }

            // Only logs; the loaded ad is not stored until the cached callback runs.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d("GMPreloadUtils", "pre InterstitialFull onFullScreenVideoAdLoad");
            }

            // Logs only; the overload that receives the ad object does the storing.
            @Override
            public void onFullScreenVideoCached() {
                Log.d("GMPreloadUtils", "pre InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d("GMPreloadUtils", "pre InterstitialFull onFullScreenVideoCached params");
                // Only a cached ad whose mediation manager is ready is stored and reported as
                // success.
                if (ttFullScreenVideoAd != null && ttFullScreenVideoAd.getMediationManager().isReady()) {
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), ttFullScreenVideoAd);
                    if (listener != null) {
                        listener.success();
                    }
                } else {
                    // A missing or not-ready ad leaves null in the map, so the read side sees the
                    // same state as after onError.
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
                    if (listener != null) {
                        String source = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                        BasisTask.uploadProgree(new HashMap<String, Object>() {
                            {
                                put("bt_id", entry.getLuckId());
                                put("report_type", 0);
                                put("bt_pname", entry.getPositionName());
                                put("bt_pid", entry.getPositionId());
                                put("source", source);
                                put("msg", "");
                            }
                        });

                        String errorSource = BasisTask.decryption(PlateStringUtils.getString(R.string.ljbo_lolw_bihxxt_spwz));
                        BasisTask.uploadProgree(new HashMap<String, Object>() {
                            {
                                put("bt_id", entry.getLuckId());
                                put("report_type", 2);
                                put("bt_pname", entry.getPositionName());
                                put("bt_pid", entry.getPositionId());
                                put("source", errorSource);
                                put("msg", "isAdReady为false");
                            }
                        });
                        listener.error("TTFullScreenVideoAd isAdReady为false");
                    }
                }
            }
        });
        BasisTask.uploadJhCountEvent();
    }

    /**
     * Loads one feed ad. It takes no listener, so callers learn the result only by reading the
     * map, and failures send no uploadProgree reports.
     */
    public static void preloadFeed(Context context, BasisEntry entry) {
        // The width is 80 percent of the display width, truncated to int (1080 px gives 864), with
        // WRAP_CONTENT for the height. Exactly one ad is requested.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(entry.getLuckId()).setImageAcceptedSize((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT).setAdCount(1).build();
        AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("GMPreloadUtils", "pre onError " + message);
                // A failed feed load only logs and leaves null, with no report and no callback.
                AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Only the first element is kept. A null or empty list is stored as null, the same
                // as an error.
                if (list != null && list.size() > 0) {
                    Log.d("GMPreloadUtils", "pre feed load success");
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), list.get(0));
                } else {
                    Log.d("GMPreloadUtils", "pre feed load success, but list is null");
                    AdStateStore.Holder.INSTANCE.ads.put(entry.getLuckId(), null);
                }
            }
        });
        // Called once per call, as in the other preloads, after the feed request is started.
        BasisTask.uploadJhCountEvent();
    }
}
