/*
 * Shows the device's pictures in a four-column grid and lets the user pick them, while the folder
 * list switches which folder's pictures fill the grid. onCreate applies the PickerConfig from the
 * intent and asks for the read permission; once it is granted, loadPhotos queries the media
 * provider and fills the folder rows and the grid through showFolder. The listener classes route
 * taps here: choose returns one path at once, and toggleSelection edits the static SelectionStore
 * list that the confirm button later returns. finishWithResult crops when asked and puts the paths
 * in the "result" extra, and a camera shot comes back through onActivityResult under request code
 * 1.
 */
package app.gallery.picker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.gallery.picker.common.listener.FolderListAdapter;
import app.gallery.picker.common.listener.PhotoListAdapter;
import app.gallery.picker.common.model.Photo;
import app.gallery.picker.common.model.PhotoFolder;
import app.gallery.picker.common.selection.SelectionStore;
import app.imageselector.config.PickerConfig;

import fun.priritix.saomadag.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker screen: the device's pictures in a grid, by folder; picks one or several as the
 * config says, crops them when it asks, and returns their file paths in the extra "result".
 */
public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the launching intent's "config" extra in onCreate; the methods below all read it,
     * so they rely on onCreate having run.
     */
    public PickerConfig config;
    /** The grid's items: the camera tile's empty Photo first when needCamera, then the pictures. */
    public final List<Photo> photos = new ArrayList<>();
    /** The folder list's rows: "所有图片" first, then the folders. */
    public final List<PhotoFolder> folderRows = new ArrayList<>();
    /**
     * The folders alone, without the all-pictures row; the folder adapter is given both lists.
     */
    public final List<PhotoFolder> folders = new ArrayList<>();
    public PhotoListAdapter photoAdapter;
    public FolderListAdapter folderAdapter;
    public TextView btnConfirm;
    public TextView tvFolder;
    public ListView lvFolder;
    /** Where the camera writes the picture it takes. */
    public Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        config = (PickerConfig) getIntent().getSerializableExtra("config");
        // The selection is static and outlives this screen, so without rememberSelected the checks
        // from an earlier picker are dropped before the count is drawn.
        if (!config.rememberSelected) {
            SelectionStore.selectedPaths.clear();
        }
        getWindow().setStatusBarColor(config.statusBarColor);
        findViewById(R.id.titleBar).setBackgroundColor(config.titleBgColor);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setImageResource(config.backResId);
        ivBack.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(config.title);
        tvTitle.setTextColor(config.titleColor);
        // Only multi select needs a confirm button; a single pick returns on the tap.
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setTextColor(config.titleColor);
        btnConfirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        btnConfirm.setOnClickListener(this);
        // Draws the count at once, e.g. 确定(0/9) for maxNum 9 with nothing remembered.
        updateConfirm();
        tvFolder = findViewById(R.id.tvFolder);
        tvFolder.setOnClickListener(this);
        lvFolder = findViewById(R.id.lvFolder);
        // The adapters hold these same list objects, so loadPhotos and showFolder edit the lists
        // in place and only notify the adapters.
        folderAdapter = new FolderListAdapter(this, folderRows, folders);
        lvFolder.setAdapter(folderAdapter);
        RecyclerView rvPhotos = findViewById(R.id.rvPhotos);
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoListAdapter(this, photos, config.needCamera, config.multiSelect);
        rvPhotos.setAdapter(photoAdapter);
        // From TIRAMISU on, pictures need READ_MEDIA_IMAGES instead of the broad storage read
        // permission, so the permission asked for depends on the API level.
        String readImages = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionUtils.permission(readImages).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                loadPhotos();
            }

            // Without read access there is nothing to show, so the picker closes without setting a
            // result.
            @Override
            public void onDenied() {
                finish();
            }
        }).request();
    }

    /**
     * Lists the device's pictures from the media provider, newest first, grouped by the directory
     * that holds them, and shows them all.
     */
    public void loadPhotos() {
        List<Photo> all = new ArrayList<>();
        // A LinkedHashMap keeps the order in which directories are first met, so folders are
        // listed by their newest picture.
        Map<String, PhotoFolder> byDir = new LinkedHashMap<>();
        // Only the file path column is read, and DATE_ADDED DESC puts the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Photo photo = new Photo(cursor.getString(0));
                all.add(photo);
                File dir = new File(photo.path).getParentFile();
                PhotoFolder folder = byDir.get(dir.getPath());
                // The first picture met in a directory becomes its cover, and with the rows in
                // newest-first order that is its newest picture; the line after the if then adds
                // it to images like every other picture.
                if (folder == null) {
                    folder = new PhotoFolder(dir.getName(), photo);
                    byDir.put(dir.getPath(), folder);
                }
                folder.images.add(photo);
            }
            cursor.close();
        }
        // With no pictures, the all-pictures row has a null cover, and its images are the list all
        // itself rather than a copy.
        PhotoFolder allFolder = new PhotoFolder("所有图片", all.isEmpty() ? null : all.get(0));
        allFolder.images = all;
        // The lists are cleared and refilled instead of replaced, because the adapters hold these
        // objects; a reload after a camera shot therefore also drops the old rows.
        folders.clear();
        folders.addAll(byDir.values());
        folderRows.clear();
        folderRows.add(allFolder);
        folderRows.addAll(folders);
        // The all-pictures row is the one shown, so it is also marked as chosen.
        folderAdapter.selectedIndex = 0;
        folderAdapter.notifyDataSetChanged();
        showFolder(allFolder);
    }

    public void showFolder(PhotoFolder folder) {
        photos.clear();
        // The camera tile is a Photo with a null path at index 0, which matches the adapter's view
        // type 0 at position 0; it is added again on each folder switch.
        if (config.needCamera) {
            photos.add(new Photo(null));
        }
        photos.addAll(folder.images);
        photoAdapter.notifyDataSetChanged();
        tvFolder.setText(folder.name);
        // Picking a folder closes the folder list.
        lvFolder.setVisibility(View.GONE);
    }

    /** Checks or unchecks a picture (multi select), up to maxNum checked. */
    public void toggleSelection(String path) {
        // Example with maxNum 9: a ninth path is added because size 8 is below 9, a tenth shows
        // the toast and is not added, and tapping a checked path always unchecks it.
        if (SelectionStore.selectedPaths.contains(path)) {
            SelectionStore.selectedPaths.remove(path);
        } else if (SelectionStore.selectedPaths.size() < config.maxNum) {
            SelectionStore.selectedPaths.add(path);
        } else {
            ToastUtils.showShort("最多选择" + config.maxNum + "张图片");
        }
        updateConfirm();
    }

    public void updateConfirm() {
        btnConfirm.setText("确定(" + SelectionStore.selectedPaths.size() + "/" + config.maxNum + ")");
    }

    /** Single select: the tapped picture is the result. */
    public void choose(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        finishWithResult(result);
    }

    public void finishWithResult(ArrayList<String> paths) {
        // Each path is replaced in place by the path of its cropped copy, so the list passed in is
        // changed.
        if (config.needCrop) {
            for (int i = 0; i < paths.size(); i++) {
                paths.set(i, crop(paths.get(i)));
            }
        }
        // Callers read the paths from the "result" string-list extra.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        finish();
    }

    /**
     * Cuts the largest centred aspectX:aspectY part of the picture, scales it to outputX x outputY
     * and saves it as a PNG in the cache directory; returns that file's path.
     */
    public String crop(String path) {
        Bitmap source = ImageUtils.getBitmap(path);
        int width = source.getWidth();
        // The code first tries the full width with the height that the aspect needs; if that is
        // taller than the picture, it takes the full height and derives the width instead. For
        // example, a 4000x3000 picture at 1:1 gives a height of 4000, which is too tall, so the
        // cut is 3000x3000 starting at x 500, y 0.
        int height = width * config.aspectY / config.aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * config.aspectX / config.aspectY;
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        // When outputX:outputY differs from aspectX:aspectY, the cut is stretched to fit the
        // output size.
        Bitmap scaled = Bitmap.createScaledBitmap(part, config.outputX, config.outputY, true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        ImageUtils.save(scaled, file, Bitmap.CompressFormat.PNG);
        return file.getPath();
    }

    /** The camera tile: the camera app writes a new picture into the media provider. */
    public void takePhoto() {
        PermissionUtils.SimpleCallback callback = new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // An empty media row is inserted first so the camera has a content URI to write
                // to; onActivityResult either reads its file path back or deletes the row.
                cameraUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(intent, 1);
            }

            // Without the camera permission, the tap does nothing.
            @Override
            public void onDenied() {
            }
        };
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(callback).request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        // A cancelled shot leaves an empty entry behind; remove it.
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        // The inserted row's file path is read back, because the result and the selection both
        // work on paths, not URIs.
        Cursor cursor = getContentResolver().query(cameraUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        // In multi select, the new shot is checked if the count is below maxNum, and the reload
        // brings it into the grid with the all-pictures row shown; in single select, it is
        // returned at once.
        if (config.multiSelect) {
            toggleSelection(path);
            loadPhotos();
        } else {
            choose(path);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            // Back closes without setting a result, so the caller sees a cancelled pick.
            finish();
        } else if (id == R.id.btnConfirm) {
            // An empty selection does nothing, and a copy is passed so that cropping does not
            // rewrite the stored paths.
            if (!SelectionStore.selectedPaths.isEmpty()) {
                finishWithResult(new ArrayList<>(SelectionStore.selectedPaths));
            }
        } else if (id == R.id.tvFolder) {
            // The folder title toggles the folder list, and showFolder hides the list again after
            // a pick.
            boolean shown = lvFolder.getVisibility() == View.VISIBLE;
            lvFolder.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }
}
