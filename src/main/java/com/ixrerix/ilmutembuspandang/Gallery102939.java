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
import java.io.OutputStream;

/**
 * This is the landing page for the Gallery, which shows a grid view of the
 * photos that are available
 */

public class Gallery102939 extends AndromoActivity {
    /** Helper used to check whether the parent Activity is reachable **/
    private static AndromoActivity.ParentChecker navHelper = new AndromoActivity.ParentChecker();
    /** The View that is associated with this Activity's layout **/
    protected RecyclerView recyclerView = null;
    protected RecyclerView.LayoutManager layoutManager = null;
    PhotoAdapter adapter = null;
    /** Request code used when asking for the storage permission **/
    int permissionRequestCode;
    /** Index of the photo that is waiting for the storage permission **/
    private int pendingItemId;
    /** Theme color of the application; -1 until it has been retrieved **/
    int themeColor = -1;
    private int lastSelectedIndex = -1;
    /** True if photos can be set as the device wallpaper **/
    private boolean canSetWallpaper = !Features.isWallpaperDisabled();
    /** True if we can share the photo with another application **/
    private boolean canShare = true;
    /** True if the user has set a photo as a Wallpaper and we're waiting for a response **/
    private boolean wallpaperPending = false;
    /** Broadcast listener for wallpaper change events **/
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    /** Width and height of a thumbnail in pixels **/
    private int thumbnailSize = 0;
    /** Number of thumbnail columns in the grid **/
    private int columnCount = 0;
    /** Layout of the index: 0 for a list, 1 for a grid **/
    private int layoutMode = 1;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Returns the parent class names from the activity_000_classes array resource.
     * @return The list of parent class names.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Indicates whether this Activity handles a custom window color.
     * @return Always false.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create a listener for WALLPAPER_CHANGED events so that we can show a toast
        // to the user whenever the app succesfully sets the wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The pair must stay balanced, or
        // unregistering throws and the receiver leaks.
        registerReceiver(wallpaperChangedReceiver, filter);

        // Retrieve the theme color
        if (this.themeColor == -1) {
            this.themeColor = Layouts.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery102939_activity_title);
        
        // Grab the handles to the relevant Views
        this.recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // A thumbnail starts at a third of the shorter screen side. Column count is the width
            // divided by that, rounded up, and the size is then shrunk so the columns fill the
            // width exactly. For example, 1920x1080 gives min(640, 360) = 360, then 1920/360 =
            // 5.33, rounded up to 6 columns, then 1920/6 = 320 px.
            this.thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (columnCount < ((double) display.getWidth() / this.thumbnailSize)) {
                columnCount++;
            }

            this.thumbnailSize = display.getWidth() / this.columnCount;

            this.recyclerView.setHasFixedSize(true);

            // Mode 1 gives a grid with columnCount columns. Any other value falls back to a single
            // list.
            switch (this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter is created only after thumbnailSize is final, because every view holder
            // sizes its thumbnail from it.
            this.adapter = new PhotoAdapter(this);
            // The spacing decoration is meant for grid cells only, so it is not added in list
            // mode.
            if (this.layoutMode == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.adapter);
        }

        // Set up the ad banner
        AdBanner.attach(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Selects the layout file to present on the screen
     */
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    /**
     * Handles the events when the user chooses an item from the context menu
     * @param item The MenuItem that was selected
     * @return True if the item could be handled; false otherwise.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean success = true;
        int menuItemIndex = item.getItemId();

        // getAdapterPosition returns -1 when the holder has no position. Such items, and any group
        // not handled here, go to the superclass.
        if (menuItemIndex != RecyclerView.NO_POSITION) {
            Intent intent = null;
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // This must match the case in onRequestPermissionsResult. pendingItemId is
                        // kept so the result callback knows which photo to use.
                        permissionRequestCode = 2;
                        pendingItemId = menuItemIndex;

                        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery102939.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //Nothing
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(
                                        this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                }
                // Group 2 does nothing and still reports the item as handled.
                case 2: {
                    break;
                }
                case 3: {
                    if (canShare) {
                        // Share the photo
                        if (canShare) {
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String path = getPhotoPath(menuItemIndex);
                            if (path != "") {
                                // Shares through the app's FileAssetProvider with the asset path
                                // appended, so no copy is written to storage.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixrerix.ilmutembuspandang.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                    }
                    break;
                }
                default: {
                    success = super.onContextItemSelected(item);
                    break;
                }
            }

            if (intent != null) {
                startActivity(intent);
            }
        } else {
            success = super.onContextItemSelected(item);
        }

        return success;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Copies the photo from the assets into the public Pictures directory. If the file
     * already exists then a different file name is generated for the same location so
     * that we don't override any existing file.
     * @param index The index of the photo that we're concerned about. The selected photo index
     *              points to a string located in an array that stores the photo file name.
     * @param forWallpaper <code>true</code> if the photo is being saved for setting as a wallpaper;
     *                     <code>false</code> otherwise.
     * @return Uri for the saved file's location.
     */
    private Uri exportPhoto(int index, boolean forWallpaper) {
        String photoLink = getPhotoPath(index);
        if (photoLink != "") {
            Uri photoUri = Uri.parse(photoLink);
            if (photoUri != null) {
                String filename = photoUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                // A wallpaper export always uses the base name "wallpaper" and keeps the asset's
                // extension. Other exports keep the asset's own name.
                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                    } else {
                        extension = ".jpg";
                        filename = "image";
                    }
                }

                File itemFile = null;
                File outputDirectory = null;
                // getExternalStoragePublicDirectory exists from API 8. Older versions build the
                // same Pictures path by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ilmu Tembus Pandang");
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Ilmu Tembus Pandang");
                }

                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                String path = outputDirectory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUri(path, filename, extension);
                }

                Uri fileUri = null;
                if (path != null) {
                    fileUri = Uri.parse(path);
                    if (fileUri != null) {
                        itemFile = new File(fileUri.getPath());
                    }
                }

                // If the copy fails, the partial file is deleted and the target Uri is still
                // returned. setAsWallpaper checks that the file exists before registering it.
                if (itemFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package. A
                        // compressed asset makes it throw an IOException.
                        copyStream(getResources().getAssets().openFd(photoLink), itemFile);
                        // The scan request makes the copy visible to MediaStore, where
                        // setAsWallpaper looks it up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    } catch (IOException io) {
                        io.printStackTrace();
                        itemFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Returns the path of the photo at a specified index in an array.
     * The index of the item in the array is the same as the index that
     * is specified when getPhotoPath is called
     * @param index The index of the item in the desired array
     * @return The path location of the resource.
     */
    private String getPhotoPath(int index) {
        int photoIndexArrayId = R.array.Gallery102939_photo_files;
        Resources resources = getResources();
        String[] photoMetadataValues = resources.getStringArray(photoIndexArrayId);
        // The index must be within photo_files. The folder prefix must match the one used for
        // thumbnails in onBindViewHolder.
        String path = (photoMetadataValues[index] != "") ? "Gallery102939/gallery_667160_612866_102939/" + photoMetadataValues[index] : "";
        return path;
    }

    /**
     * Returns a string that contains a valid file location to the specified file name.
     * The unique file name is created by appending a unique integer to the base filename to
     * ensure that no other files are overwritten. This method is used as a safety check when
     * saving files to the SD card.
     * @param directory The directory that will contain the file
     * @param baseFileName The base name of the file that we would like to create
     * @param fileExtension The extension of the filename that we would like to create
     * @return A string that specifies that unique file URI with the 'file://'
     * protocol string prepended to the actual URI file path.
     */
    private static String uniqueFileUri(String directory, String baseFileName, String fileExtension) {
        String fileName = baseFileName + fileExtension;
        File file = new File(directory, fileName);
        int counter = 0;
        // The counter starts at 0 and is bumped before use, so the first clash gives "name1.ext".
        // For example: wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg.
        for (; file.exists(); file = new File(directory, fileName)) {
            counter++;
            fileName = baseFileName + counter + fileExtension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies an existing AssetFileDescriptor to a new destination.
     * @param source The AssetFileDescriptor to use as a source for the copy operation
     * @param output The File object that represents the final location where the source file
     *               will be copied to
     */
    private static void copyStream(final AssetFileDescriptor source, final File output) throws IOException {
        InputStream inputStream = null; OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(output));

            final byte[] buffer = new byte[8192];
            // The asset is copied in 8 KB chunks until read returns -1 at end of stream.
            for (int count; (count = inputStream.read(buffer)) != -1;) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException io) {
            io.printStackTrace();
            throw io;
        } finally {
            // Closing the buffered output flushes its last chunk to the file. A failure while
            // closing is rethrown to the caller.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
                throw io;
            }
        }
    }

    /**
     * Fires off the intent to let the user select which Wallpaper
     * application to open to set the image data located at the given URI.
     * @param index An index in the array of photo files
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            // The chooser path runs on Gingerbread and later, or when WallpaperSupport reports a
            // chooser. Otherwise the asset is streamed directly to WallpaperManager.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
                    || WallpaperSupport.isAttachDataSupported()) {
                if (canSetWallpaper) {
                    String path = getPhotoPath(index);
                    if (path != "") {
                        Uri fileUri = exportPhoto(index, canSetWallpaper);
                        File file = new File(fileUri.getPath());

                        String filePath = file.getAbsolutePath();
                        String columns[] = new String[]{MediaStore.Images.Media._ID};
                        // This looks up an existing MediaStore row for the exported file by its
                        // absolute path. If there is none yet, a row is inserted, so the chooser
                        // gets a content Uri rather than a file path.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        fileUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (fileUri != null) {
                            final Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAs.setDataAndType(fileUri, "image/*");
                            setAs.putExtra("mimeType", "image/*");
                            final Intent wallpaper = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen wallpaper app run in its own task.
                            wallpaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(wallpaper);
                            } catch (ActivityNotFoundException e) {
                                // When no app handles ACTION_ATTACH_DATA, a WallpaperSupport
                                // alternative is shown if there is one. Otherwise the asset is
                                // written straight to the system wallpaper.
                                if (WallpaperSupport.isChooserDisabled()) {
                                    WallpaperSupport.notifyChooserDisabled(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            // The flag is set before setStream so that the
                                            // WALLPAPER_CHANGED broadcast it triggers shows the
                                            // success toast.
                                            wallpaperPending = true;

                                            InputStream inputStream = getResources().getAssets().open(path);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(inputStream);
                                            inputStream.close();
                                        }
                                    } catch (IOException io) {
                                        // The flag is reset on failure so a later wallpaper change
                                        // from elsewhere shows no success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException ne) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                try {
                    String path = getPhotoPath(index);
                    if (path != "") {
                        wallpaperPending = true;

                        InputStream inputStream = getResources().getAssets().open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        inputStream.close();
                    }
                } catch (IOException io) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Adapter that shows the photo thumbnails
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /** LayoutInflater created from the adapter's Context **/
        private final LayoutInflater inflater;
        /** The Context under which this Adapter was created **/
        private Context context = null;
        /** The resource array of the thumbnail file names **/
        int photoIndexArrayId = R.array.Gallery102939_photo_index_files;
        /** The resources object which is relevant to this Activity **/
        Resources resources = getResources();
        /** The thumbnail file names shown by this Adapter **/
        String[] photoNames = resources.getStringArray(photoIndexArrayId);
        /** Loads the thumbnails and keeps them cached **/
        private ImageCache imageLoader;

        /**
         * Holds a thumbnail view and handles its clicks and context menu
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /** Reference to the thumbnail view in the layout file **/
            ImageView thumbnail = null;

            /**
             * Constructor
             * @param view The View whose events are to be handled
             */
            public PhotoViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);

                // The context menu is attached only when at least one item (wallpaper or share)
                // will be added to it.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Every thumbnail is a square of thumbnailSize, so the grid columns fill the
                    // screen width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int position = getAdapterPosition();
                try {
                    // The content Activity is loaded by name. If it is absent, the click does
                    // nothing.
                    Class<?> newClass = Class.forName("com.ixrerix.ilmutembuspandang.Gallery102939_Content");
                    Intent intent = new Intent(Gallery102939.this, newClass);
                    // CLEAR_TOP reuses an existing content Activity in the back stack rather than
                    // stacking another one. The position is read there as "index_position".
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    Navigation.startActivity(Gallery102939.this, intent);

                } catch (ClassNotFoundException e) {
                    // Ignored: there is no content Activity to open
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                final int clickedPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // The group id selects the action in onContextItemSelected (1 = wallpaper, 3 =
                    // share). The item id carries the adapter position of the photo.
                    menu.add(1, clickedPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, clickedPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Constructor
         */
        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // Positions index the thumbnail array (photo_index_files), but the context
                    // menu passes the same position to getPhotoPath, which reads photo_files. Both
                    // arrays must list the same photos in the same order.
                    final String filename = "Gallery102939/gallery_667160_612866_102939/" + photoNames[position];
                    ImageLoadCallback listener = new ImageLoadCallback(photoHolder.thumbnail, filename);
                    photoHolder.thumbnail.setTag(filename);
                    BitmapDrawable drawable = this.imageLoader.getDrawable(filename, listener);
                    // The tag records the file this recycled view is waiting for. It is cleared
                    // when the cache returns the bitmap at once, so no load is left pending for
                    // the view.
                    if (drawable != null) {
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Inflates a grid entry and wraps it in a view holder
         * @param parent The ViewGroup into which the new View will be added
         * @return A view holder for the new grid entry
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A toast is shown only for a change this Activity started through setStream. The flag
            // is cleared so further changes stay silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
