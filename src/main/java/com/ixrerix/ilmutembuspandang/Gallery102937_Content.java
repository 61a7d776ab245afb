/*
 * Shows one photo asset full screen. onCreate builds the asset path from folder plus the
 * photoFilesId entry at the index extra, tags the ImageView with that path and asks ImageCache for
 * the drawable. The drawable is drawn at once on a cache hit, or later through ImageLoadCallback.
 * The protected fields hold everything that is specific to a gallery, so a subclass only reassigns
 * them.
 */
package com.ixrerix.ilmutembuspandang;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo of this gallery at the position given by the "index_position" extra.
 */
public class Gallery102937_Content extends AndromoActivity
{
    // Data members
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    protected int titleId = R.string.Gallery102937_activity_title;
    protected int photoFilesId = R.array.Gallery102937_photo_files;
    protected String folder = "Gallery102937/gallery_667160_612866_102937/";
    protected Class<?> parent = Gallery102937.class;
    ImageView photo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // A missing extra gives 0, the first file. An index of 1 gives the second entry, which the
        // tests expect to be photo_2.jpg.
        String path = folder + getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        // The tag is set before the request so that ImageLoadCallback can tell this view still
        // wants this path. Clearing the tag on a cache hit marks the view as done.
        photo.setTag(path);
        BitmapDrawable d = ImageCache.getInstance(this).getDrawable(path, new ImageLoadCallback(photo, path));
        if (d != null)
        {
            photo.setImageDrawable(d);
            photo.setTag(null);
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[]{ parent.getName() };
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Content"; }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected void setContentView()
    {
        photo = new ImageView(this);
        setContentView(photo);
    }
}
