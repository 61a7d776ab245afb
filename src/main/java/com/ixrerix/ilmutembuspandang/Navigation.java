/*
 * Starts a screen by handing the intent straight to the activity, with no extra flags or checks.
 */
package com.ixrerix.ilmutembuspandang;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public final class Navigation
{
    public static void startActivity(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
