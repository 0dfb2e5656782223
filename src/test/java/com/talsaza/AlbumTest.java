/*
 * Robolectric tests of the picture picker. A fake media store provider serves the picture rows
 * each test writes. A helper walks from launch into the image vault and its album list. The tests
 * then check the folder list, multi-selection in a folder grid with its full-screen pager, the
 * camera path, and the copy into the vault once the picker's result returns. Background loading is
 * waited out with App.await and App.idle between steps.
 */
package com.talsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaza.activity.ImageActivity;
import com.talsaza.activity.LocalAlbum;
import com.talsaza.activity.LocalAlbumDetail;
import com.talsaza.common.LocalImageHelper;
import com.talsaza.widget.AlbumViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue E: the album folders, the camera, the folder grid with its pager and the way back. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** The device's media store: one row per picture that a test writes. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the tests share one list. Each
         * row holds three values: a running id, the file path and 0. addRow needs the query's
         * projection to have that many columns.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, so row values line up by
            // position, not by name.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images URI gets rows; any other query sees an empty cursor.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            }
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

    /**
     * The test's application: source pictures go under its cache dir, and the vault's copies are
     * looked for in its files dir.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ImageActivity vault;
    /**
     * The intent the vault used to start the picker, kept so returnToVault can answer it.
     */
    private Intent picker;

    private void pictures(String folder, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each file goes in a cache subfolder named after the album, as Camera0.png,
            // Camera1.png and so on, and the expected folder names in the tests follow those
            // directory names.
            File file = VaultTest.picture(new File(app.getCacheDir(), folder), folder + i + ".png");
            // Ids run from 1 in insertion order across all folders; three Camera pictures and then
            // one Download picture get ids 1 to 4.
            MediaRows.rows.add(new Object[] {MediaRows.rows.size() + 1, file.getPath(), 0});
        }
    }

    @Before
    public void deviceWithPictures() throws Exception {
        // The row list is static, so it is emptied before each test.
        MediaRows.rows.clear();
        // Registers the provider under the authority media, which MediaStore URIs use, so the
        // app's queries reach it.
        Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    /** From the start to the image vault, then its add button to the album folders. */
    private LocalAlbum album() throws Exception {
        vault = VaultTest.imageVault(VaultTest.store());
        App.click(vault, R.id.image_ib_add);
        // The intent the add button started is reused to build the album screen, as Android would
        // when starting it.
        picker = App.started();
        final LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, picker).setup().get();
        // The folder list becomes visible only once loading is done, which App.await waits out.
        App.await(() -> album.findViewById(R.id.local_album_list).getVisibility() == View.VISIBLE);
        return album;
    }

    private LocalAlbumDetail folder(LocalAlbum album, int row) throws Exception {
        ListView folders = (ListView) album.findViewById(R.id.local_album_list);
        // Idling first lets the ListView lay out its rows, so getChildAt finds them.
        App.idle();
        // Row 0 is the all-pictures entry, so row 1 is the largest real folder.
        folders.performItemClick(folders.getChildAt(row), row, 0);
        final LocalAlbumDetail detail = App.next(LocalAlbumDetail.class);
        // Waits until the grid has an adapter, meaning the folder's pictures have loaded, then
        // idles so its cells exist.
        App.await(() -> ((GridView) detail.findViewById(R.id.gridview)).getAdapter() != null);
        App.idle();
        return detail;
    }

    private static CheckBox check(LocalAlbumDetail detail, int position) {
        // Clicks the checkbox inside the grid cell at that position and returns it, so callers can
        // read whether the check took.
        CheckBox box = (CheckBox) ((GridView) detail.findViewById(R.id.gridview)).getChildAt(position).findViewById(R.id.checkbox);
        box.performClick();
        return box;
    }

    /** The picker's result reaches the image vault, which copies the chosen files. */
    private void returnToVault(final int expected) throws Exception {
        // Answers the vault's picker request with RESULT_OK and no data; the chosen files reach
        // the vault through LocalImageHelper, not through the intent.
        shadowOf(vault).receiveResult(picker, Activity.RESULT_OK, null);
        // Done when the vault's static list reaches the expected size and the helper's file
        // selection has been emptied.
        App.await(() -> ImageActivity.images.size() == expected && LocalImageHelper.getInstance().getFiles().isEmpty());
    }

    @Test
    public void foldersLargestFirstThenTwoPicturesGoBackToTheVault() throws Exception {
        pictures("Camera", 3);
        pictures("Download", 1);
        LocalAlbum album = album();
        ListView folders = (ListView) album.findViewById(R.id.local_album_list);
        App.idle();
        // Folders carry their picture counts in parentheses. The all-pictures entry comes first
        // with the total, 3 + 1 = 4, then the folders largest first.
        String[] expected = {"All Pictures(4)", "Camera(3)", "Download(1)"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) folders.getChildAt(i).findViewById(R.id.textview)).getText().toString());
        }

        LocalAlbumDetail detail = folder(album, 1);
        assertEquals("Camera", ((TextView) detail.findViewById(R.id.album_title)).getText().toString());
        assertEquals(3, ((GridView) detail.findViewById(R.id.gridview)).getCount());
        check(detail, 0);
        check(detail, 2);
        // Two checked out of a limit of nine.
        assertEquals("Finish(2/9)", ((TextView) detail.findViewById(R.id.album_finish)).getText().toString());
        App.click(detail, R.id.album_finish);
        // Finishing the grid also finishes the album list, which returns straight to the vault.
        assertTrue(detail.isFinishing());
        assertTrue(album.isFinishing());

        returnToVault(2);
        // Copies keep the source file name, so cells 0 and 2 become Camera0.png and Camera2.png.
        assertTrue(new File(app.getFilesDir(), "Camera0.png").exists());
        assertTrue(new File(app.getFilesDir(), "Camera2.png").exists());
        // Each copied picture is also recorded in the store database.
        assertEquals(2, new com.talsaza.utils.StoreDao(app).listImages().size());
    }

    @Test
    public void aTenthPictureIsRefusedAndThePagerFollowsTheChecks() throws Exception {
        pictures("Many", 10);
        LocalAlbumDetail detail = folder(album(), 1);
        // Cells 0 to 8 check normally and fill the limit of nine.
        for (int i = 0; i < 9; i++) {
            assertTrue(check(detail, i).isChecked());
        }
        // The tenth check is refused, so its box stays unchecked and a toast explains why.
        assertFalse(check(detail, 9).isChecked());
        assertEquals("Less than 9 pictures please", App.toast());
        // The header's finish button shows the same count, 9 of 9.
        assertEquals("Finish(9/9)", ((TextView) detail.findViewById(R.id.header_finish)).getText().toString());

        ((GridView) detail.findViewById(R.id.gridview)).getChildAt(9).findViewById(R.id.imageView).performClick();
        App.idle();
        // Tapping the tenth cell's image, rather than its checkbox, opened the full-screen pager
        // on that picture.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pagerview).getVisibility());
        TextView count = (TextView) detail.findViewById(R.id.header_bar_photo_count);
        CheckBox box = (CheckBox) detail.findViewById(R.id.pagerview).findViewById(R.id.checkbox);
        // The counter is one-based, so index 9 of 10 pictures shows 10/10; that picture is the
        // refused one, so the pager's box is clear.
        assertEquals("10/10", count.getText().toString());
        assertFalse(box.isChecked());
        ((AlbumViewPager) detail.findViewById(R.id.albumviewpager)).setCurrentItem(3);
        // Moving to index 3 shows 4/10, and the pager's checkbox follows that picture's grid
        // check, which is set.
        assertEquals("4/10", count.getText().toString());
        assertTrue(box.isChecked());
        // Back closes the pager first and leaves the grid screen open.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.pagerview).getVisibility());
    }

    @Test
    public void aCameraPictureIsAddedAndCopiedAndAMissingOneIsReported() throws Exception {
        LocalAlbum album = album();
        // The camera button starts an image capture intent, which is checked next.
        App.click(album, R.id.loacal_album_camera);
        Intent camera = App.started();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Nothing has been written at the capture path yet, so the result is reported as a failure
        // and the album stays open.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Fail to get the picture", App.toast());
        assertFalse(album.isFinishing());

        // The helper records where the capture was to be saved, and a picture is written there
        // before the second result.
        File shot = new File(LocalImageHelper.getInstance().getLastPath());
        VaultTest.picture(shot.getParentFile(), shot.getName());
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        // Runs the main looper's scheduled work up to one second ahead before the album is
        // expected to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(album.isFinishing());
        // Only the camera picture reaches the vault, where it is copied under its own file name.
        returnToVault(1);
        assertTrue(new File(app.getFilesDir(), shot.getName()).exists());
    }
}
