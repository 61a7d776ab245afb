// Stand-in for the ad network, which this project cannot reach: the ad area stays empty and hidden.
package com.ixrerix.ilmutembuspandang;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner
{
    public static void attach(Activity activity, LinearLayout layout)
    {
        if (layout != null) layout.setVisibility(View.GONE);
    }
}
