/*
 * Lazily builds one Picasso whose OkHttp3 downloader keeps responses in AppUtil.CACHE_DIRECTORY,
 * and hands it to every caller.
 */
package ixmeto.uco.co.il.yelowpages.util;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One Picasso for the app's image loads, keeping downloaded images in AppUtil.CACHE_DIRECTORY.
 */
public class PicassoCacheManager {

    private static PicassoCacheManager sInstance;
    private final Picasso picasso;

    private PicassoCacheManager(Context context) {
        picasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(new File(AppUtil.CACHE_DIRECTORY)))
                .build();
    }

    /**
     * Synchronized so two threads can't both build it. Only the application context is kept, and
     * the context given on later calls is ignored.
     */
    public static synchronized PicassoCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PicassoCacheManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public Picasso getPicasso() {
        return picasso;
    }
}
