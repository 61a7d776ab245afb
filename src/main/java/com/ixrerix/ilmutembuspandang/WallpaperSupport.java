/*
 * Gives fixed answers about setting a wallpaper: the photo goes to an ACTION_ATTACH_DATA chooser,
 * which is never disabled. notifyChooserDisabled shows the failure message as a long toast.
 */
package com.ixrerix.ilmutembuspandang;

import android.content.Context;
import android.widget.Toast;

/**
 * What this app offers for setting a wallpaper.
 */
public final class WallpaperSupport
{
    /**
     * @return  Whether the photo is handed to an <code>ACTION_ATTACH_DATA</code> chooser
     */
    public static boolean isAttachDataSupported()
    {
        return true;
    }

    /**
     * @return  Whether the chooser is disabled, in which case the user gets a notice instead
     */
    public static boolean isChooserDisabled()
    {
        return false;
    }

    public static void notifyChooserDisabled(Context context)
    {
        Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
