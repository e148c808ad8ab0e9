/*
 * Tests PhotoPickerActivity by serving file paths through a content provider registered under the
 * "media" authority, so the picker's image query reads them from a _data column. Each test names
 * or writes pictures in the app's external files directory and starts the picker from a blank host
 * activity through ImageSelector.startPicker. It then clicks cells of the rvPhotos grid or rows of
 * the folder list. Results are read from the picker's result intent as the "result" string list.
 */
package app.gallery.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imageselector.ImageSelector;
import app.imageselector.config.PickerConfig;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The picker's own rules: folders, several picks up to maxNum, crop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerActivityTest {

    /** The device's pictures, newest first: what the media provider answers to the images query. */
    public static final List<String> pictures = new ArrayList<>();

    /** Stands in for the host's media provider ("media" authority), answering with a _data column. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever projection, selection or order is asked, the cursor has only _data, with
            // rows in list order. The order given to devicePictures is therefore the order the
            // picker receives.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : pictures) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers the media provider for pictures and allows reading them. */
    public static void devicePictures(String... paths) {
        // The list is static, so it is cleared to drop an earlier test's pictures.
        pictures.clear();
        pictures.addAll(Arrays.asList(paths));
        // "media" is the authority of MediaStore content URIs, so the picker's queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Both read permissions are granted so the picker can read images whichever of them the
        // API level checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    File dir;

    @Before
    public void setUp() {
        // Picture paths are built under this directory, and the crop test writes its file here.
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    Activity host;
    Intent toPicker;

    /**
     * The host starts the picker through ImageSelector with request code 201. The started intent
     * is captured and used to build the picker, so it gets exactly what the selector put in it.
     * Idling afterwards lets the loading finish before the picker is returned.
     */
    PhotoPickerActivity open(PickerConfig config) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelector.getInstance().startPicker(host, config, 201);
        toPicker = shadowOf(host).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker).setup().get();
        AppDriver.idle();
        return picker;
    }

    /**
     * Returns the grid's child view at index; with these few pictures every cell is attached.
     */
    static View cell(PhotoPickerActivity picker, int index) {
        return ((RecyclerView) picker.findViewById(R.id.rvPhotos)).getChildAt(index);
    }

    @Test
    public void foldersListTheirPicturesAndTheirCounts() {
        // Two pictures sit under Camera and one under Screenshots, so the folder counts differ.
        String a1 = dir + "/Camera/1.png", b1 = dir + "/Screenshots/2.png", a2 = dir + "/Camera/3.png";
        devicePictures(a1, b1, a2);
        // Single select without a camera cell leaves exactly the three pictures in the grid.
        PhotoPickerActivity picker = open(new PickerConfig.Builder().multiSelect(false).needCamera(false).build());
        assertEquals("所有图片", ((TextView) picker.findViewById(R.id.tvFolder)).getText().toString());
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rvPhotos)).getChildCount());

        picker.findViewById(R.id.tvFolder).performClick();
        AppDriver.idle();
        ListView folders = picker.findViewById(R.id.lvFolder);
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(3, folders.getChildCount());
        String[][] rows = new String[3][];
        for (int i = 0; i < 3; i++) {
            View row = folders.getChildAt(i);
            rows[i] = new String[]{((TextView) row.findViewById(R.id.tvFolderName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tvImageNum)).getText().toString()};
        }
        // The first row counts every picture; each folder row counts only the pictures under that
        // directory.
        assertArrayEquals(new String[][]{{"所有图片", "共3张"}, {"Camera", "共2张"}, {"Screenshots", "共1张"}}, rows);

        // Choosing the Screenshots row must hide the list and narrow the grid to its one picture.
        // In single select, tapping that cell sets the result at once.
        folders.getChildAt(2).performClick();
        AppDriver.idle();
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.tvFolder)).getText().toString());
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.rvPhotos)).getChildCount());
        cell(picker, 0).performClick();
        assertEquals(Arrays.asList(b1), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
    }

    @Test
    public void severalPicksStopAtMaxNumAndReturnOnConfirm() {
        String p1 = dir + "/a.png", p2 = dir + "/b.png", p3 = dir + "/c.png";
        devicePictures(p1, p2, p3);
        // Multi-select with nothing remembered, limited to two picks.
        PhotoPickerActivity picker = open(new PickerConfig.Builder().multiSelect(true).rememberSelected(false).maxNum(2).needCamera(false).build());
        TextView confirm = picker.findViewById(R.id.btnConfirm);
        // Cell 2 is picked by tapping the cell and cell 0 by its check mark. The result keeps the
        // order of picking, p3 then p1, not the grid order.
        cell(picker, 2).performClick();
        cell(picker, 0).findViewById(R.id.ivPhotoCheaked).performClick();
        assertFalse(picker.isFinishing());
        // A third pick is refused with a toast, and the confirm button shows 2 of 2.
        cell(picker, 1).performClick();
        assertEquals("最多选择2张图片", AppDriver.latestToast());
        assertEquals("确定(2/2)", confirm.getText().toString());
        confirm.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(p3, p1), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
    }

    @Test
    public void cropCutsTheCentredAspectAreaToTheOutputSize() throws Exception {
        // A wide picture, white but for a black square in its middle.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        // The black square covers x 100 to 199 over the full height, the middle third of the 300
        // by 100 picture.
        for (int y = 0; y < 100; y++) for (int x = 100; x < 200; x++) wide.setPixel(x, y, Color.BLACK);
        File file = new File(dir, "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        devicePictures(file.getPath());
        // Judging by the asserts, cropSize gives a 1:1 aspect and a 40 by 40 output. For a 300 by
        // 100 picture the centred square is x 100 to 199, all black, scaled down to 40 by 40. An
        // off-centre area would bring white into the corners checked below.
        PhotoPickerActivity picker = open(new PickerConfig.Builder().multiSelect(false).rememberSelected(false)
                .cropSize(1, 1, 40, 40).needCrop(true).needCamera(false).maxNum(1).build());
        // With needCrop, a tap on the single cell yields the path of the cropped file as the
        // result.
        cell(picker, 0).performClick();
        String cropped = shadowOf(picker).getResultIntent().getStringArrayListExtra("result").get(0);
        Bitmap result = BitmapFactory.decodeFile(cropped);
        assertEquals(40, result.getWidth());
        assertEquals(40, result.getHeight());
        assertEquals(Color.BLACK, result.getPixel(1, 1));
        assertEquals(Color.BLACK, result.getPixel(38, 38));
    }
}
