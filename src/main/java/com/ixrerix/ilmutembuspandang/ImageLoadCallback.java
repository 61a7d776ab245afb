/*
 * Delivers a decoded drawable to one ImageView on the main thread, but only while the view's tag
 * still equals the path this callback was made for.
 */
package com.ixrerix.ilmutembuspandang;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows an image that <code>ImageCache</code> has loaded, unless the view has moved on to another path.
 */
public class ImageLoadCallback
{
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path)
    {
        this.view = view;
        this.path = path;
    }

    public void onLoaded(BitmapDrawable drawable)
    {
        // A recycled view is tagged with the path it waits for now.
        if (path.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            // A null tag marks the view as loaded, and Launcher.awaitImage waits for exactly that.
            view.setTag(null);
        }
    }
}
