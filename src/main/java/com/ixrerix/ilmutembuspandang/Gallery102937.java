package com.ixrerix.ilmutembuspandang;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery102937 extends AndromoActivity
{    
    // Data members
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    PhotoAdapter adapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    int permissionRequestCode;
    private int pendingPosition;
    int themeColor = -1;
    private int selectedIndex = -1;
    private boolean wallpaperAllowed = !Features.isWallpaperDisabled();
    private boolean shareAllowed = true;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutMode = 1;
    
    // Interface methods
    /**
     * Called when the activity is first created.
     * @param savedInstanceState     The saved activity instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime of the activity and unregistered in onDestroy. The two
        // calls must stay paired.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        
        // The theme colour is looked up only while it still holds the -1 default.
        if (themeColor == -1) themeColor = Layouts.getThemeColor(this);
        
        setToolbarTitle(R.string.Gallery102937_activity_title);
        
        recycler = findViewById(R.id.recycler);
        if (recycler != null)
        {
            // Square thumbnails of at most a third of the smaller screen side, spread over the full screen width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails are sized from the smaller screen side so they never exceed a third of
            // it. For example, a 1080x1920 screen gives min(360, 640) = 360 and 3 columns, while
            // 1920x1080 gives 360 first.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up so no partial column is left. For 1920 / 360 = 5.33, this
            // gives 6 columns instead of 5.
            if (spanCount < Math.ceil((double) display.getWidth() / thumbnailSize)) ++spanCount;
            // Shrinks the thumbnails so the columns fill the width exactly. In the landscape
            // example this is 1920 / 6 = 320 pixels each.
            thumbnailSize = display.getWidth() / spanCount;
            
            // The item count comes from a fixed resource array.
            recycler.setHasFixedSize(true);
            
            // We have a choice of layout managers
            switch (layoutMode)
            {
                // Any unknown layout mode falls back to a single-column list.
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                    
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
            }

            recycler.setLayoutManager(layoutManager);
            
            adapter = new PhotoAdapter(this);
            
            // Provide spaces between the thumbnails in grid view mode
            if (layoutMode == 1)
            {
                // Spacing applies only to the grid, matching the span count computed above.
                recycler.addItemDecoration(new GridSpacingDecoration(this));
            }
            
            recycler.setAdapter(adapter);
        }
        
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBanner.attach(this, layout);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * Handle the pause event.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Handle long press actions.
     * @param  item The chosen menu item describing the user's action choice
     * @return <code>true</code> if we handled the menu item action, <code>false</code> otherwise
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Groups handled here report true even when their action is disabled, so the superclass
        // never sees them.
        boolean retval = true;
        // The item id carries the adapter position, set in onCreateContextMenu. The group id
        // chosen there selects the action: 1 sets the wallpaper and 3 shares.
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                // Group 2 is consumed without any action.
                case 2:
                    break;
                    
                case 1:
                    if (wallpaperAllowed)
                    {
                        permissionRequestCode = 2;
                        // The position and request code are stored before any permission request
                        // so onRequestPermissionsResult can resume with the same photo. Only one
                        // request is remembered, so a later long press overwrites it.
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // When a rationale is due, permission is requested only after the
                            // positive button. The negative button drops the request without
                            // setting the wallpaper.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener()
                                    {
                                        public final void onClick(DialogInterface dialog, int which)
                                        {
                                            switch (which)
                                            {
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                    
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery102937.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                                    break;                                                            
                                            }
                                        }
                                    };
                                new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                            }
                            else
                            {
                                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                            }
                        }
                        else
                        {
                            setWallpaper(position);
                        }
                    }
                    break;
                    
                case 3:
                    if (shareAllowed)
                    {
                        Intent intent = null;
                        if (shareAllowed)
                        {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/jpeg");
                            String path = getAssetPath(position);
                            if (path != "")
                            {
                                // The stream URI is the app's asset provider authority followed by
                                // the asset path from getAssetPath.
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixrerix.ilmutembuspandang.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(i, getString(R.string.share_using));
                            }
                        }
                        if (intent != null) startActivity(intent);
                    }
                    break;
                    
                default:
                    retval = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            // getAdapterPosition gives NO_POSITION for an unbound holder, so such a menu item is
            // left to the superclass.
            retval = super.onContextItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // An empty result array means the request was cancelled. Only the first entry is
                // checked because a single permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pendingPosition);
                }
                break;
            }
            
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    
    /**
     * Adapter that supplies the photo thumbnails of this gallery to the <code>RecyclerView</code>.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * The <code>PhotoAdapter.PhotoViewHolder</code> holds the thumbnail image view
         * of one grid entry.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            // Data members
            ImageView thumbnail = null;
            
            // Constructor
            /**
             * Performs basic setup: assigns the click listener and, if any context
             * action is available, an <code>OnCreateContextMenuListener</code> so it handles
             * its own context menu creation.
             * @param   view        The inflated layout which will be the
             *                      root <code>View</code> of this object.
             */
            public PhotoViewHolder(View view)
            {
                super(view);
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // possible.
                if (wallpaperAllowed || shareAllowed) view.setOnCreateContextMenuListener(this);
                thumbnail = view.findViewById(R.id.thumbnail);
                // Thumbnails are square, using the side length computed in onCreate.
                if (thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
            
            // Interface methods
            /**
             * Respond to a "click" by displaying the content of the selected photo.
             * @param  view The clicked <code>View</code>
             */
            @Override
            public final void onClick(View view)
            {
                // The position is handed to the content activity as "index_position". If that
                // class cannot be found, the click does nothing.
                int position = getAdapterPosition();
                
                try
                {
                    Class<?> cls = Class.forName("com.ixrerix.ilmutembuspandang.Gallery102937_Content");
                    Intent intent = new Intent(Gallery102937.this, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigation.startActivity(Gallery102937.this, intent);
                }
                catch (ClassNotFoundException ex)
                {
                    ;
                }
            }
            
            /**
             * Create a context menu.
             * @param  menu     The context menu to be built
             * @param  view     The view for which the context menu is being built
             * @param  menuInfo Extra information about the item for which the context menu should be shown
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // First group
                if (wallpaperAllowed) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                
                if (shareAllowed) menu.add(3, position, 0, R.string.photo_context_menu_share);                
            }
        }
        
        // Data members
        private Context context;
        int fileListResId = R.array.Gallery102937_photo_index_files;
        Resources resources = getResources();
        /**
         * Positions into this array are also used to index R.array.Gallery102937_photo_files in
         * getAssetPath, so both arrays must keep the same order and length.
         */
        String[] fileNames = resources.getStringArray(fileListResId);
        private final LayoutInflater inflater;
        
        private ImageCache imageLoader = null;
        
        // Constructor
        public PhotoAdapter(Context c)
        {
            context = c;
            inflater = LayoutInflater.from(c);
            imageLoader = ImageCache.getInstance(context);
            
        }
        
        // Interface methods
        /**
         * Get the number of items in the collection provided by this adapter.
         * @return  The item count
         */
        @Override
        public final int getItemCount()
        {
            return fileNames.length;
        }
        
        /**
         * Called by RecyclerView to display the data at the specified position. It updates the
         * contents of the ViewHolder to reflect the item at the given position.
         * @param   holder              The <code>ViewHolder</code> which should be updated to represent
         *                              the contents of the item at the given position in the data set.
         * @param   position            The position of the item within the adapter's data set
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            final PhotoViewHolder holderTyped = (PhotoViewHolder) holder;
            if (holderTyped != null)
            {
                if (holderTyped.thumbnail != null)
                {
                    String path = "Gallery102937/gallery_667160_612866_102937/" + fileNames[position];
                    final ImageLoadCallback callback = new ImageLoadCallback(holderTyped.thumbnail, path);
                    // The tag records which path this view has requested. If the cache returns a
                    // drawable at once, it is shown and the tag is cleared.
                    holderTyped.thumbnail.setTag(path);
                    BitmapDrawable d = imageLoader.getDrawable(path, callback);
                    if (d != null)
                    {
                        holderTyped.thumbnail.setImageDrawable(d);
                        holderTyped.thumbnail.setTag(null);
                    }
                }
            }
        }
        
        /**
         * Called by RecyclerView when it needs a new <code>ViewHolder</code> of the given type to
         * represent an item.
         * @param   viewGroup           The <code>ViewGroup</code> into which the new <code>View</code> will be added after
         *                              it is bound to an adapter position.
         * @param   viewType            The view type of the new View
         * @return  A new <code>ViewHolder</code> that holds a <code>View</code> of the given view type
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view);
        }
    }
    
    /**
     * Custom listener for appropriate handling of wallpaper completion
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only wallpaper changes started by the direct setStream fallback raise the success
            // toast. Clearing the flag limits it to one toast per change.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    // Private methods
    /**
     * Get the full path to a photo asset (from the app root).
     * @param   position    The index of the photo
     * @return  The full path, or an empty <code>String</code> if the file name is empty
     */
    private String getAssetPath(int position)
    {
        String path = "";
        String[] fileList = getResources().getStringArray(R.array.Gallery102937_photo_files);
        // The position must be within the array, or an ArrayIndexOutOfBoundsException is thrown.
        if (fileList[position] != "")
        {
            path = "Gallery102937/gallery_667160_612866_102937/" + fileList[position];
        }
        return path;
    }
    
    /**
     * Copy the specified photo asset into the public pictures directory under a unique file name.
     * @param   index       The index of the asset to save to external storage
     * @param   asWallpaper Whether the copy is named "wallpaper" instead of after the asset
     * @return  The file URI of the copy, or <code>null</code> if there is no asset path
     */
    private Uri saveImageToGallery(int index, boolean asWallpaper)
    {
        File file = null;
        Uri uri = null;

        String uriString = getAssetPath(index);
        if (uriString != "") uri = Uri.parse(uriString);
        if (uri != null)
        {
            String path = uri.getLastPathSegment();
            // The asset name is expected to contain a period. The extension runs from the last
            // one, so "a.b.png" gives ".png".
            String extension = path.substring(path.lastIndexOf("."));
            // Wallpaper copies are named "wallpaper" plus the asset's extension. uniqueFilePath
            // then yields wallpaper.jpg, wallpaper1.jpg and so on.
            if (asWallpaper)
            {
                if (path != null && !"".equals(path))
                {
                    extension = path.substring(path.lastIndexOf("."));
                    path = "wallpaper";
                }
                else
                {
                    path = "wallpaper";
                    extension = ".jpg";
                }
            }
            else if (path == null || "".equals(path))
            {
                path = "image";
                extension = ".jpg";
            }

            File selectedDir = null;
            String dirName = "Ilmu Tembus Pandang";
            // From API 8 the public pictures directory is used. Older systems build the same
            // "Pictures" path under external storage by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                String envDirectory = Environment.DIRECTORY_PICTURES;
                File ePath = Environment.getExternalStoragePublicDirectory(envDirectory);
                selectedDir = new File(ePath, File.separator + dirName);
            }
            else
            {
                selectedDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + dirName);
            }

            // The mkdirs result is not checked. If the directory cannot be made, the copy below
            // fails with an IOException.
            if (!selectedDir.exists()) selectedDir.mkdirs();
            
            String uriPath = selectedDir.getAbsolutePath();
            if (uriPath != null) uriPath = uniqueFilePath(uriPath, path, extension);
            if (uriPath != null)
            {
                uri = Uri.parse(uriPath);
                if (uri != null)
                {
                    file = new File(uri.getPath());
                }
            }
            else
            {
                uri = null;
            }
            
            if (file != null)
            {
                try
                {
                    // openFd only works for assets stored uncompressed. Otherwise it throws, and
                    // the copy and media scan are skipped.
                    AssetFileDescriptor afd = getResources().getAssets().openFd(uriString);
                    copyAssetToFile(afd, file);
                    // Asks the media scanner to index the copy. The scan runs asynchronously,
                    // which is why setWallpaper may still have to insert the row itself.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(mediaScanIntent);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        
        // The target URI is returned even when the copy failed with an IOException; a partial
        // copy has then been deleted, so setWallpaper registers nothing.
        return uri;
    }
    
    /**
     * Get a unique file path in the specified directory. The file name follows the pattern
     * "[pattern][number][extension]", where the number is left out for the first try and then
     * counts up from 1 until no such file exists.
     * @param   path        The directory in which the unique path should be
     * @param   pattern     The prefix of the file name (like 'file' in "file123.txt")
     * @param   extension   The extension of the file name, including the period (like '.txt' in "file123.txt")
     * @return  A unique "file://" path
     */
    private static String uniqueFilePath(String path, String pattern, String extension)
    {
        File file;
        int i = 0;
        
        String fName = pattern + extension;
        file = new File(path, fName);
        // The first try has no number, then numbers count up from 1. If "wallpaper.jpg" and
        // "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg".
        while (file.exists())
        {
            fName = pattern + (++i) + extension;
            file = new File(path, fName);
        }
        return "file://" + path + File.separator + fName;
    }
    
    /**
     * Copy an asset to a real, external file.
     * @param   afd     The source <code>AssetFileDescriptor</code>
     * @param   outFile The <code>File</code> to which the asset should be copied
     * @throws  IOException If reading, writing or closing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        
        try
        {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException x)
        {
            x.printStackTrace();
            // The exception is logged and then rethrown, so the caller decides what to do.
            throw x;
        }
        finally
        {
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException x)
            {
                x.printStackTrace();
                throw x;
            }
        }
        
    }
    
    private void setWallpaper(int position)
    {
        if (wallpaperAllowed)
        {
            // From API 9, or where attach-data is supported, the user picks a "set as" handler.
            // Otherwise the asset is streamed straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported())
            {
                if (wallpaperAllowed)
                {
                    Intent intent = null;
                    Uri contentUri = null;
                    String uriString = getAssetPath(position);
                    if (uriString != "")
                    {
                        File file = null;
                        
                        // asWallpaper is true here because wallpaperAllowed was checked above. The
                        // returned URI is non-null since the asset path is not empty.
                        Uri copyUri = saveImageToGallery(position, wallpaperAllowed);
                        file = new File(copyUri.getPath());
        
                        // Find the saved copy in the media store, or register it there, to get a content URI
                        String absolutePath = file.getAbsolutePath();
                        String[] proj = { MediaStore.Images.Media._ID };
                        // Looks for an existing MediaStore row for the saved file by its absolute
                        // path, so repeated use reuses the row.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media.DATA + "=? ", new String[]{ absolutePath }, null);
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id );
                        }
                        else if (file.exists())
                        {
                            // Registers the file directly when the asynchronous media scan has not
                            // yet added it. This is skipped if the copy does not exist.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        if (contentUri != null)
                        {
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent before it is started.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException ex)
                            {
                                // When no activity handles ATTACH_DATA, the wallpaper is set
                                // directly, unless the chooser is reported disabled.
                                if (WallpaperSupport.isChooserDisabled())
                                {
                                    WallpaperSupport.notifyChooserDisabled(this);
                                }
                                else
                                {
                                    // Fall back to setting the wallpaper directly
                                    try
                                    {
                                        if (uriString != "")
                                        {
                                            try
                                            {
                                                // The flag is set before setStream so the
                                                // wallpaper-changed broadcast shows the success
                                                // toast. It is cleared again on failure.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(uriString);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(inputStream);
                                                inputStream.close();
                                            }
                                            catch (IOException ex2)
                                            { 
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ex2) { }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                String assetPath = getAssetPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        // The flag is set before setStream so the receiver can confirm success. It
                        // is reset if the asset cannot be opened.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(inputStream);
                        inputStream.close();
                    }
                    catch (IOException ex)
                    { 
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    
    // Overridden methods
    /**
     * Get all the "parent" classes as specified by XML resources.
     * @return  The list of parent classes assigned to this activity.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    /**
     * Get the name of this activity for analytics.
     * @return  The name
     */
    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }
    
    /**
     * Is this activity to be assigned a parent activity?
     * @return  <code>true</code> if the activity has a parent activity, <code>false</code> otherwise
     */
    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }
    
    /**
     * Have this activity show the global toolbar?
     * @return  <code>true</code> if the toolbar is shown, <code>false</code> otherwise
     */
    @Override
    protected boolean isToolbarEnabled() { return true; }
    
    /**
     * Is this a detail activity?
     * @return  <code>true</code> if the activity is a detail activity, <code>false</code> otherwise
     */
    @Override
    protected boolean isDetailActivity() { return false; }
    
    /**
     * Does this activity handle its own color choice?
     * @return  <code>true</code> if the activity handles its own color assignments, <code>false</code> if children are responsible
     */
    @Override
    protected boolean getHandleCustomWindowColor() { return false; }
    
    /**
     * Set the layout of this activity.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }
}
