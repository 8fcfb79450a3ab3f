/*
 * Persists string values in Android SharedPreferences, using one preference file per cache name
 * and the cache key as the entry key. Before writing, put applies a prefix filter: in opened mode
 * it rejects names on the black list, and in secured mode it accepts only names on the white list.
 * put also records each accepted name in a master preference file, which invalidateAll walks to
 * clear every recorded cache. Reads and removals skip the filter. When disabled, contains reports
 * false, get returns "{}" and the invalidations do nothing.
 */
package com.telmelio.android.core.memory;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelio.android.core.exceptions.CacheEntryNotFound;
import com.telmelio.android.core.util.StringListStartWithComparator;

import java.util.Objects;

/**
 * Implements using SharedPreferences for such data persistence.
 */
public class CacheManagerWithSharedPreferences implements CacheManager {

    /**
     * Compared against mode in put: opened mode admits every cache name that matches no black-list
     * prefix.
     */
    public static int OPENED_MODE = 1;
    /**
     * Secured mode admits only cache names that start with a white-list prefix, so an empty white
     * list blocks every put.
     */
    public static int SECURED_MODE = 2;
    /**
     * Returned by get when the manager is disabled, and used as the getString fallback.
     */
    private static String DEFAULT_VALUE = "{}";
    /**
     * Preference file listing every cache name that put has written to, stored with the name as
     * both key and value.
     */
    private static String MASTER_PREFERENCE_NAME = "master";

    /* General state */
    private boolean enabled;
    /**
     * Set to OPENED_MODE in the constructor; nothing in this class changes it afterwards.
     */
    private int mode;
    /**
     * Prefix lists: with "tmp" on the black list, the cache names "tmp" and "tmp_a" both match.
     */
    private StringListStartWithComparator whiteNames;
    private StringListStartWithComparator blackNames;
    private Context context;

    public CacheManagerWithSharedPreferences(Context context) {
        Objects.requireNonNull(context, "Given context cannot be null.");

        this.enabled = true;
        this.mode = OPENED_MODE;

        this.whiteNames = new StringListStartWithComparator();
        this.blackNames = new StringListStartWithComparator();
        this.context = context;
    }

    public void addToBlackList(String serviceName) {
        blackNames.add(serviceName);
    }

    public void addToWhiteList(String serviceName) {
        whiteNames.add(serviceName);
    }

    @Override
    public boolean contains(String cacheName, String cacheKey) {
        if (!enabled) return false;
        SharedPreferences preference = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        return preference.contains(cacheKey);
    }

    @Override
    public String get(String cacheName, String cacheKey) throws CacheEntryNotFound {
        if (!enabled) return DEFAULT_VALUE;
        // getString would quietly return the fallback for a missing key, so this check is what
        // turns a missing key into CacheEntryNotFound.
        if (!contains(cacheName, cacheKey)) {
            throw new CacheEntryNotFound("No entry found [name = " + cacheName + ", key = " + cacheKey + "]");
        }
        SharedPreferences preference = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        return preference.getString(cacheKey, DEFAULT_VALUE);
    }

    @Override
    public void put(String cacheName, String cacheKey, String value) {
        // Worked example: in opened mode with black list ["tmp"], "tmp_x" is rejected and "claims"
        // is written; in secured mode with white list ["cl"], "claims" is written and "tmp_x" is
        // rejected. A rejected put does nothing and reports nothing.
        boolean canInsert = enabled && ((mode == OPENED_MODE && !blackNames.contains(cacheName)) || (mode == SECURED_MODE && whiteNames.contains(cacheName)));
        if (canInsert) {
            // The name is registered before the value is written, so invalidateAll can find this
            // file. commit writes synchronously, and its result is ignored.
            addToMaster(cacheName);
            SharedPreferences.Editor spe = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit();
            spe.putString(cacheKey, value);
            spe.commit();
        }
    }

    @Override
    public void invalidateCacheKey(String cacheName, String cacheKey) {
        if (!enabled) return;
        SharedPreferences.Editor spe = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit();
        // Only the key is removed; the cache name stays listed in the master file.
        spe.remove(cacheKey);
        spe.commit();
    }

    @Override
    public void invalidateCacheName(String cacheName) {
        if (!enabled) return;
        SharedPreferences.Editor spe = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit();
        // The file is emptied, but its name stays in the master file until invalidateAll runs.
        spe.clear();
        spe.commit();
    }

    @Override
    public void invalidateAll() {
        if (!enabled) return;

        SharedPreferences masterPreference = context.getSharedPreferences(MASTER_PREFERENCE_NAME, Context.MODE_PRIVATE);

        // Every key in the master file is a cache name, because addToMaster stores each name as
        // its own key.
        for (String name : masterPreference.getAll().keySet()) {
            invalidateCacheName(name);
        }

        // The master file is cleared only after the loop, so the names stay listed while their
        // files are being cleared.
        SharedPreferences.Editor masterEditor = masterPreference.edit();
        masterEditor.clear();
        masterEditor.commit();
    }

    /* HELPER */
    private void addToMaster(String name) {
        SharedPreferences masterPreference = context.getSharedPreferences(MASTER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Skipping names that are already recorded saves a commit on every repeated put to the
        // same cache.
        if (masterPreference.contains(name)) return;
        SharedPreferences.Editor masterEditor = masterPreference.edit();
        masterEditor.putString(name, name);
        masterEditor.commit();
    }

}
