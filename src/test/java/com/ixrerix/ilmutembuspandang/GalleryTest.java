/*
 * Runs each scenario once per gallery activity. The constructor builds the gallery from its class
 * name, derives the asset folder and drains the main looper. Each test then drives the real views,
 * menus and intents and checks the resulting intents, assets and copied files. The helpers build
 * the menu a long press would show and read whole streams, so copies can be compared with the
 * assets byte for byte.
 */
package com.ixrerix.ilmutembuspandang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/** What the app does, in both galleries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest
{
    @Parameters(name = "{0}")
    public static List<Object[]> galleries()
    {
        // Each row holds a gallery class name and its title resource; the name also picks the
        // content class and the asset folder.
        return Arrays.asList(new Object[][]{
            { "Gallery102937", R.string.Gallery102937_activity_title },
            { "Gallery102939", R.string.Gallery102939_activity_title } });
    }

    private final String name;
    private final int titleId;
    private final String folder;
    private final Activity gallery;

    public GalleryTest(String name, int titleId) throws Exception
    {
        this.name = name;
        this.titleId = titleId;
        // substring(7) drops "Gallery", so Gallery102939 gives
        // Gallery102939/gallery_667160_612866_102939/, the same folder its content screen uses.
        folder = name + "/gallery_667160_612866_" + name.substring(7) + "/";
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out before any test runs.
        gallery = Robolectric.buildActivity(Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTitleAndThumbnails() throws Exception
    {
        assertEquals(gallery.getString(titleId), ((AppCompatActivity) gallery).getSupportActionBar().getTitle());
        // Only thumbnails whose image arrived are counted, so this check also covers the asset
        // decoding.
        assertEquals(3, Launcher.thumbnailsShown(gallery));
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tapOpensThatPhotoAndUpReturns() throws Exception
    {
        // Position 1 is the second thumbnail, and its index reaches the content screen unchanged
        // as index_position.
        holderView(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getPackageName() + "." + name + "_Content", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The class is loaded by name and cast to Gallery102937_Content, which works for both
        // galleries because Gallery102939_Content extends it.
        Gallery102937_Content content = Robolectric.buildActivity(Gallery102937_Content.class.getClassLoader().loadClass(intent.getComponent().getClassName()).asSubclass(Gallery102937_Content.class), intent).setup().get();
        Launcher.awaitImage(content.photo);
        // After the wait the path is cached, so getDrawable returns the same instance and never
        // uses the null callback.
        assertSame(ImageCache.getInstance(content).getDrawable(folder + "photo_2.jpg", null), content.photo.getDrawable());
        assertEquals(gallery.getString(titleId), content.getSupportActionBar().getTitle());

        // Up shows because the parent class resolves. A home tap must then reopen that gallery and
        // finish the photo screen.
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(gallery.getComponentName(), shadowOf(content).getNextStartedActivity().getComponent());
        assertTrue(content.isFinishing());
    }

    @Test
    public void sharedStreamGivesThePhotoBytes() throws Exception
    {
        // Position 2 is the third thumbnail, so the shared file is photo_3.jpg.
        ContextMenuBuilder menu = longPress(2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());

        gallery.onContextItemSelected(menu.getItem(1));
        // The started intent is a chooser, and the ACTION_SEND intent it wraps sits in
        // EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is FileAssetProvider's full class name and the path is the asset path,
        // which the provider maps back by dropping the slash.
        assertEquals("content://com.ixrerix.ilmutembuspandang.provider.FileAssetProvider/" + folder + "photo_3.jpg", stream.toString());
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        // Reading through the content resolver goes into FileAssetProvider.openAssetFile, so equal
        // bytes prove that the URI reaches the same asset.
        assertArrayEquals(bytes(gallery.getAssets().open(folder + "photo_3.jpg")), bytes(gallery.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperCopiesThePhotoAndStartsTheChooser() throws Exception
    {
        grant();
        gallery.onContextItemSelected(wallpaperItem(0));
        assertCopy("wallpaper.jpg", "photo_1.jpg");
        // The copy is registered with MediaStore, and the DATA column of the inserted row holds
        // the copy's absolute path.
        assertEquals(new File(picturesDir(), "wallpaper.jpg").getAbsolutePath(), shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser's data is a MediaStore row URI. The regex strips a trailing slash and
        // number, so …/images/media/7 becomes …/images/media, which is the collection URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceFirst("/\\d+$", ""));
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void wallpaperCopiesAreNumberedAndNeverOverwritten() throws Exception
    {
        grant();
        gallery.onContextItemSelected(wallpaperItem(0));
        gallery.onContextItemSelected(wallpaperItem(1));
        gallery.onContextItemSelected(wallpaperItem(2));
        // Three photos in a row give wallpaper.jpg, then wallpaper1.jpg and wallpaper2.jpg, each
        // holding its own photo's bytes, so an existing copy is never replaced.
        assertCopy("wallpaper.jpg", "photo_1.jpg");
        assertCopy("wallpaper1.jpg", "photo_2.jpg");
        assertCopy("wallpaper2.jpg", "photo_3.jpg");
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyWithOneToast() throws Exception
    {
        grant();
        // checkActivities(true) makes startActivity throw when no activity can handle the intent.
        // The chooser therefore cannot start, and the app has to fall back to WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gallery.onContextItemSelected(wallpaperItem(1));
        WallpaperManager manager = WallpaperManager.getInstance(gallery);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts must still give a single success toast, and they are only
        // delivered once the main looper runs.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionItIsRequestedFirst() throws Exception
    {
        // Without the permission, the request with code 2 comes first, and no copy is written
        // until the result arrives.
        gallery.onContextItemSelected(wallpaperItem(0));
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        assertFalse(new File(picturesDir(), "wallpaper.jpg").exists());

        grant();
        // Feeding the grant back through onRequestPermissionsResult resumes the wallpaper action,
        // which writes the copy.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{ PackageManager.PERMISSION_GRANTED });
        assertTrue(new File(picturesDir(), "wallpaper.jpg").exists());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnItsPositiveButton() throws Exception
    {
        // With the rationale flag on, a dialog explains the need first, and no request is made
        // until its positive button is pressed.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(wallpaperItem(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Negative dismisses the dialog without asking. The second long press then opens a fresh
        // dialog whose positive button does ask.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button handling is posted to the main looper, so the looper is drained before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        gallery.onContextItemSelected(wallpaperItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    private View holderView(int position)
    {
        // The grid must already be laid out, as setup() ensures; a position with no bound holder
        // gives null and a NullPointerException here.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The context menu that a long press on the thumbnail builds. */
    private ContextMenuBuilder longPress(int position)
    {
        // createContextMenu runs the view's context-menu listener into this builder, as a long
        // press would, but without a touch event.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        holderView(position).createContextMenu(menu);
        return menu;
    }

    private MenuItem wallpaperItem(int position)
    {
        MenuItem item = longPress(position).getItem(0);
        // Item 0 must be in group 1, so a change in menu order fails here rather than starting the
        // wrong action.
        assertEquals(1, item.getGroupId());
        return item;
    }

    private void grant()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File picturesDir()
    {
        // The copies go into a folder named after the app inside the shared Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ilmu Tembus Pandang");
    }

    private void assertCopy(String copy, String photo) throws IOException
    {
        assertArrayEquals(bytes(gallery.getAssets().open(folder + photo)), bytes(new FileInputStream(new File(picturesDir(), copy))));
    }

    private static byte[] bytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until read returns -1, then closes the stream it was given.
        for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
