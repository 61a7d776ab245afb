/*
 * Reuses the whole photo screen of Gallery102937_Content and only swaps in this gallery's title,
 * file list, asset folder and parent. The initializer runs at construction, after the superclass
 * fields are set and before onCreate reads them.
 */
package com.ixrerix.ilmutembuspandang;

/**
 * Shows the photo of Gallery102939 at the position given by the "index_position" extra.
 */
public class Gallery102939_Content extends Gallery102937_Content
{
    {
        titleId = R.string.Gallery102939_activity_title;
        photoFilesId = R.array.Gallery102939_photo_files;
        folder = "Gallery102939/gallery_667160_612866_102939/";
        parent = Gallery102939.class;
    }
}
