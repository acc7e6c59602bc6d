/*
 * Builds encoded-image cache keys for the Fresco pipeline and lets a caller supply its own key.
 * When the caller context is a String that starts with the alias prefix, that string becomes the
 * key, so requests carrying the same alias share one cache entry whatever their source URI.
 */
package com.evrovan.fresco;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

public class CustomCacheKeyFactory extends DefaultCacheKeyFactory {

    public static final String PREFIX_CLOUD_DISK_FILE_ALIAS = "http://dwarf.sogou/diskfile/img/";

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, @Nullable Object callerContext) {
        // An alias passed as caller context is used directly as the cache key
        if(callerContext instanceof String){
            String callerContextString = (String)callerContext;
            if(callerContextString.startsWith(PREFIX_CLOUD_DISK_FILE_ALIAS)) {
                return new SimpleCacheKey(callerContextString);
            }
        }
        // Null contexts, non-String contexts and strings without the prefix all get the default
        // key.
        return super.getEncodedCacheKey(request, sourceUri, callerContext);
    }
}
