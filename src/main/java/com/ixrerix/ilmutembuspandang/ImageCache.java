/*
 * Loads image assets as BitmapDrawables for the photo screens. getDrawable answers from an
 * in-memory LRU cache when it can. Otherwise it returns null and queues a decode on one background
 * thread, which fills the cache and then posts the result to the caller's ImageLoadCallback on the
 * main thread. One shared instance, created by getInstance, holds the cache, the thread and the
 * handler.
 */
package com.ixrerix.ilmutembuspandang;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes image assets off the main thread and keeps them in memory.
 */
public final class ImageCache
{
    private static ImageCache instance;
    private final Context context;
    /**
     * LruCache counts each entry as 1 by default, so this holds up to 32 drawables and drops the
     * least recently used ones beyond that.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context)
    {
        // The application context is kept because the instance is static and would otherwise keep
        // the first calling activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null) instance = new ImageCache(context);
        return instance;
    }

    /**
     * @param   path        The asset path of the image
     * @param   callback    Gets the drawable on the main thread once it is decoded
     * @return  The cached drawable, or <code>null</code> while it is being decoded
     */
    public BitmapDrawable getDrawable(final String path, final ImageLoadCallback callback)
    {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) return cached;
        executor.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    InputStream in = context.getAssets().open(path);
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    in.close();
                    cache.put(path, drawable);
                    mainHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            callback.onLoaded(drawable);
                        }
                    });
                }
                catch (IOException ex)
                {
                    // On failure nothing is posted, so the callback never runs and the view keeps
                    // its tag.
                    ex.printStackTrace();
                }
            }
        });
        return null;
    }
}
