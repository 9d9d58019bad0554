/*
 * Returns data for a cache file, reading it from the cache when possible and otherwise asking a
 * caller-supplied loader to produce both the data and a new cache entry, which is then written
 * back under the given type. The loader's buildData turns a cached object into data, and a null
 * from it marks the entry unusable.
 */
package com.pop.android.cache;

import com.cyrenex.android.cache.Cache;
import com.cyrenex.android.cache.ChocolateCache;

public final class CacheHelper {

    private CacheHelper() {
    }

    /**
     * 加载数据，带自动cache
     *
     * @param cacheFile     cache文件名
     * @param cacheType     cache类型
     * @param dataLoader    数据加载器
     */
    public static <V> V getOrLoad(String cacheFile, int cacheType, CacheDataLoader<V> dataLoader) throws Exception {

        ChocolateCache.CacheObject cache = Cache.read(cacheFile);
        V data = null;
        if (cache == null) {
            ResultAndCache<V> value = dataLoader.loadAndBuildCache(cacheFile, null);
            // A null from the loader means nothing is written and the method returns null.
            if (value != null) {
                cache = value.cacheObject;
                data = value.result;
                Cache.write(cacheFile, cache.mData, cache.mDescription, cacheType);
            }

        } else {
            data = dataLoader.buildData(cache);

            // The stored entry could not be used, so it is removed, and the stale object is passed
            // to loadAndBuildCache for the loader to refer to.
            if (data == null) {
                Cache.remove(cacheFile, cacheType);

                ResultAndCache<V> value = dataLoader.loadAndBuildCache(cacheFile, cache);
                if (value != null) {
                    cache = value.cacheObject;
                    data = value.result;
                    Cache.write(cacheFile, cache.mData, cache.mDescription, cacheType);
                }
            }
        }

        return data;
    }

    public static class ResultAndCache<V> {
        public V result;
        public ChocolateCache.CacheObject cacheObject;
    }

    public interface CacheDataLoader<V> {
        V buildData(ChocolateCache.CacheObject cacheObject);

        ResultAndCache<V> loadAndBuildCache(String cacheFile, ChocolateCache.CacheObject cacheObject) throws Exception;
    }

}
