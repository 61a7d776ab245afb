/*
 * Reads colorPrimary from the context's theme with references followed, so the returned int is the
 * colour itself and not a resource id.
 */
package com.ixrerix.ilmutembuspandang;

import android.content.Context;
import android.util.TypedValue;

/**
 * Looks up values of the app's theme.
 */
public final class Layouts
{
    /**
     * @return  The theme's primary colour
     */
    public static int getThemeColor(Context context)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
