package com.squareup.picasso;

/**
 * Reaches Picasso's memory cache, which only this package can.
 */
public final class PicassoCache {
    private PicassoCache() {}

    /**
     * Empties only this instance's in-memory cache.
     */
    public static void clear(Picasso picasso) {
        picasso.cache.clear();
    }
}
