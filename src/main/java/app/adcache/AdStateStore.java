/*
 * Holds one shared, mutable HashMap of ad state, reached through the eagerly created
 * Holder.INSTANCE.
 */
package app.adcache;

import java.util.HashMap;
import java.util.Map;

/**
 * 共享的键值存储，单例实例由 Holder 持有。
 */
public class AdStateStore {

    public final Map<String, Object> ads = new HashMap<>();

    public static class Holder {
        public static AdStateStore INSTANCE = new AdStateStore();
    }

}
