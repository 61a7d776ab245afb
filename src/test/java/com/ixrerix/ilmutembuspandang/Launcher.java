/*
 * Starts every launcher activity of the app under Robolectric and prints its title and the number
 * of thumbnails it loaded. awaitImage and thumbnailsShown are shared with GalleryTest; both depend
 * on ImageLoadCallback clearing a view's tag once its image is drawn.
 */
package com.ixrerix.ilmutembuspandang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's part, with Robolectric as the host: starts each of the app's MAIN/LAUNCHER
 * activities and prints its title and the thumbnails it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0))
        {
            Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // The launch intent is passed in so that getIntent() inside the activity sees the MAIN
            // action and LAUNCHER category.
            AppCompatActivity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent).setup().get();
            System.out.println(info.activityInfo.name + ": \"" + activity.getSupportActionBar().getTitle() + "\", " + thumbnailsShown(activity) + " thumbnails");
        }
    }

    /** Waits for the image that the view is tagged as waiting for. */
    static void awaitImage(ImageView view) throws InterruptedException
    {
        // Tries at most 500 rounds of 10 ms, about 5 s in all. The sleep lets the decode thread
        // finish, and idle() runs the posted callback that clears the tag. On timeout the method
        // returns without an error.
        for (int tries = 0; tries < 500 && view.getTag() != null; tries++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** @return How many thumbnails of the activity's grid show their image, once loaded */
    static int thumbnailsShown(Activity activity) throws InterruptedException
    {
        // Pending layout and posted work run first, so the grid has its child views.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int shown = 0;
        // Only attached child views count, not the adapter's item count, so items off screen are
        // left out.
        for (int i = 0; i < recycler.getChildCount(); i++)
        {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            awaitImage(thumbnail);
            // A view that is still tagged after the wait timed out and does not count.
            if (thumbnail.getTag() == null && thumbnail.getDrawable() != null) shown++;
        }
        return shown;
    }
}
