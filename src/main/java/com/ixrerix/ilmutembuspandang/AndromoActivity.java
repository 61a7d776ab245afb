/*
 * Supplies the shared life cycle of the app's screens. onCreate calls the subclass's
 * setContentView hook, then shows the Up arrow only when isParentReachable reports that a parent
 * class exists. A tap on Up looks the parent up again through ParentChecker, which tries each name
 * from getParentClassNamesArray in order, then returns to that parent and finishes this screen.
 * Every other menu item goes to AppCompatActivity.
 */
package com.ixrerix.ilmutembuspandang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout, the title and the Up arrow to a parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    // Hooks of each screen
    public abstract String[] getParentClassNamesArray();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract boolean isParentReachable();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean isDetailActivity();
    protected abstract boolean getHandleCustomWindowColor();
    /**
     * Runs inside onCreate right after super.onCreate, so any view a subclass uses in its own
     * onCreate must be created here.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set here so that a subclass can look its views up right after super.onCreate.
        setContentView();
        if (isParentReachable()) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Class<?> parent = ParentChecker.findParent(this);
        if (item.getItemId() == android.R.id.home && parent != null)
        {
            // CLEAR_TOP removes the screens above the parent when the parent is already in the
            // task, and finish() closes this screen in the case where it is not.
            startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set the title shown in the action bar.
     * @param   resId   The string resource of the title
     */
    protected void setToolbarTitle(int resId)
    {
        setTitle(resId);
    }

    /**
     * Tells whether one of the classes named as an activity's parents exists.
     */
    public static class ParentChecker
    {
        public boolean isReachable(AndromoActivity activity, String style)
        {
            return findParent(activity) != null;
        }

        static Class<?> findParent(AndromoActivity activity)
        {
            // The first name that loads wins. An empty array, or names that all fail to load, give
            // null, which hides the Up arrow in onCreate and lets Up taps fall through to super.
            for (String name : activity.getParentClassNamesArray())
            {
                try
                {
                    return Class.forName(name);
                }
                catch (ClassNotFoundException ex)
                {
                    // Not in this app: try the next one
                }
            }
            return null;
        }
    }
}
