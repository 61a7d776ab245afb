/*
 * Always reports the wallpaper feature as enabled, because isWallpaperDisabled returns a constant
 * false.
 */
package com.ixrerix.ilmutembuspandang;

/**
 * The app's feature switches.
 */
public final class Features
{
    public static boolean isWallpaperDisabled()
    {
        return false;
    }
}
