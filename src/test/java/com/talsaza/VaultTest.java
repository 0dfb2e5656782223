/*
 * Robolectric tests for the store menu, the image, video and music vaults backed by StoreDao
 * records, the ad splash screen and Authcode decoding. store reaches the store through the drawer,
 * picture writes a real PNG, imageVault opens the image vault and waits for its adapter, and
 * content returns a screen's root view after idling. authEncode builds an authcode locally with
 * JDK MD5, RC4 and Base64, so the decoder is checked against input the test controls.
 */
package com.talsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaza.activity.ImageActivity;
import com.talsaza.activity.LocalAlbum;
import com.talsaza.activity.MusicActivity;
import com.talsaza.activity.SettingActivity;
import com.talsaza.activity.SplashActivity;
import com.talsaza.activity.VideoActivity;
import com.talsaza.activity.ViewPagerActivity;
import com.talsaza.common.LocalImageHelper;
import com.talsaza.ui.StoreActivity;
import com.talsaza.utils.Authcode;
import com.talsaza.utils.StoreDao;
import com.talsaza.widget.BaseRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Issue D: the store menu, the image, video and music vaults, the ad splash and Authcode. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fires the quotes drawer entry on the main screen and returns the store screen it opens.
     */
    static StoreActivity store() throws Exception {
        ((android.support.design.widget.NavigationView) App.mainScreen().findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.nav_quotes, 0);
        return App.next(StoreActivity.class);
    }

    /**
     * Creates the folder and writes a 40 by 30 ARGB bitmap as PNG. The quality value 100 has no
     * effect on lossless PNG.
     */
    static File picture(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static ImageActivity imageVault(StoreActivity store) throws Exception {
        App.click(store, R.id.store_ib_image);
        final ImageActivity vault = App.next(ImageActivity.class);
        final RecyclerView list = (RecyclerView) vault.findViewById(R.id.rl_buy_video);
        App.await(() -> list.getAdapter() != null);
        return vault;
    }

    /**
     * After idling, the first child of android.R.id.content is the root of the layout set by the
     * screen. Tests cast it to the view type they expect.
     */
    static View content(android.app.Activity screen) {
        App.idle();
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void storeButtonsOpenVideoImageAndMusic() throws Exception {
        StoreActivity store = store();
        App.click(store, R.id.store_ib_video);
        App.next(VideoActivity.class);
        App.click(store, R.id.store_ib_music);
        App.next(MusicActivity.class);
        App.click(store, R.id.store_ib_image);
        App.next(ImageActivity.class);
    }

    @Test
    public void imageVaultListsOpensDeletesAndStoresPickedPictures() throws Exception {
        File kept = picture(app.getFilesDir(), "kept.png");
        File second = picture(app.getFilesDir(), "second.png");
        StoreDao dao = new StoreDao(app);
        // Two image records pointing at the files written above.
        dao.insertRecord("image", "kept.png", kept.getPath(), 0, 0);
        dao.insertRecord("image", "second.png", second.getPath(), 0, 0);
        ImageActivity vault = imageVault(store());
        RecyclerView list = (RecyclerView) vault.findViewById(R.id.rl_buy_video);
        App.idle();
        // Two image rows plus one extra row from the adapter. Clicking child 1 opens the viewer on
        // page 1 of 2, so the image rows come first in insertion order.
        assertEquals(2 + 1, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        ViewPagerActivity viewer = App.next(ViewPagerActivity.class);
        ViewPager pager = (ViewPager) content(viewer);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());

        // Long-clicking the first row and confirming deletes kept.png from disk and from the DAO,
        // leaving second.png first and the count at 1 + 1.
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertFalse(kept.exists());
        assertEquals(1, dao.listImages().size());
        assertEquals("second.png", ImageActivity.images.get(0).getName());
        assertEquals(1 + 1, list.getAdapter().getItemCount());

        // The vault's own settings screen also shows a dialog from the reply row and opens the
        // password reset from the reset row.
        App.click(vault, R.id.image_iv_setting);
        SettingActivity settings = App.next(SettingActivity.class);
        App.click(settings, R.id.setting_rl_reply);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        App.click(settings, R.id.setting_rl_reset_pwd);
        App.next(com.talsaza.activity.ResetPwdActivity.class);

        // The add button starts LocalAlbum. The test then fills the LocalImageHelper singleton by
        // hand, in place of that picker's result, and returns RESULT_OK.
        App.click(vault, R.id.image_ib_add);
        Intent picker = App.started();
        assertEquals(LocalAlbum.class.getName(), picker.getComponent().getClassName());
        // A first pick that can't be read, then two of one name from two folders.
        File[] sources = {new File(app.getCacheDir(), "gone.png"), picture(new File(app.getCacheDir(), "camera"), "picked.png"),
                picture(new File(app.getCacheDir(), "download"), "picked.png")};
        for (File source : sources) {
            LocalImageHelper.LocalFile picked = new LocalImageHelper.LocalFile();
            picked.setPath(source.getPath());
            LocalImageHelper.getInstance().getFiles().add(picked);
        }
        LocalImageHelper.getInstance().setLoading(true);
        shadowOf(vault).receiveResult(picker, android.app.Activity.RESULT_OK, null);
        // Waits for three images, the one kept plus two picked, and for the helper list to be
        // emptied. The unreadable gone.png adds nothing.
        App.await(() -> ImageActivity.images.size() == 3 && LocalImageHelper.getInstance().getFiles().isEmpty());
        // The first picked.png is copied under its own name. The second, which has the same name
        // from another folder, gets the "1_" prefix, and both follow second.png at record 0.
        assertEquals("picked.png", dao.listImages().get(1).getName());
        assertEquals(new File(app.getFilesDir(), "picked.png").getPath(), dao.listImages().get(1).getLocation());
        assertEquals(new File(app.getFilesDir(), "1_picked.png").getPath(), dao.listImages().get(2).getLocation());
        assertTrue(new File(app.getFilesDir(), "1_picked.png").exists());
    }

    @Test
    public void anEmptyListWithAHeaderShowsTheHeaderThenTheFooter() {
        // A header-only adapter with no item rows. createItemViewHolder is never called because
        // only getItemViewType is exercised.
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter() {
            {
                hasHeader = true;
            }

            @Override
            public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        // With no items, position 0 has type 1 and position 1 has type 2: the header, then the
        // footer.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
    }

    @Test
    public void videoVaultListsStoredVideosWithTheirThumbnails() throws Exception {
        String path = new File(app.getFilesDir(), "clip.mp4").getPath();
        new StoreDao(app).insertRecord("video", "clip.mp4", path, 0, 0);
        // Gives the shadow retriever a 64 by 64, 2000 ms video. The frame is registered at
        // 1,000,000 µs, which is 1 s, half of the duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        App.click(store(), R.id.store_ib_video);
        View row = ((ListView) content(App.next(VideoActivity.class))).getChildAt(0);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.textview)).getText().toString());
        final ImageView thumbnail = (ImageView) row.findViewById(R.id.imageView);
        App.await(() -> thumbnail.getDrawable() != null);
        // The thumbnail is also written next to the video with its extension replaced, so clip.mp4
        // gives clip.png.
        assertTrue(new File(app.getFilesDir(), "clip.png").exists());
    }

    @Test
    public void musicVaultListsStoredMusic() throws Exception {
        new StoreDao(app).insertRecord("music", "song.mp3", new File(app.getFilesDir(), "song.mp3").getPath(), 0, 0);
        App.click(store(), R.id.store_ib_music);
        ListView list = (ListView) content(App.next(MusicActivity.class));
        assertEquals(1, list.getCount());
        // Each music row is itself a TextView showing the stored name.
        assertEquals("song.mp3", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void splashCountsDownAndARetryWithoutAnAdSaysSoAndCountsAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView timer = (TextView) splash.findViewById(R.id.timer);
        View retry = splash.findViewById(R.id.retry_button);
        App.idle();
        // Right after setup the countdown is running and the retry button is hidden.
        assertTrue(timer.getText().toString().startsWith("seconds remaining: "));
        assertEquals(View.INVISIBLE, retry.getVisibility());
        // Four seconds of looper time run the countdown to "done!" and show the retry button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("done!", timer.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Retrying with no ad loaded toasts "Ad did not load", hides retry and starts the
        // countdown again.
        App.click(splash, R.id.retry_button);
        assertEquals("Ad did not load", App.toast());
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertTrue(timer.getText().toString().startsWith("seconds remaining: "));
    }

    /**
     * Lower-case hex MD5 of the text's default-charset bytes. %02x prints each byte as two
     * unsigned digits, so the result always has 32 characters.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The authcode format: four key characters, then unpadded base64 of RC4 over ten expiry digits,
     * sixteen check characters and the text.
     */
    private static String authEncode(String text, String key) throws Exception {
        // ckey is the MD5 of the key. keya hashes its first 16 hex characters and keyb its last
        // 16. keyc is the fixed four-character prefix.
        String ckey = md5(key), keya = md5(ckey.substring(0, 16)), keyb = md5(ckey.substring(16)), keyc = "a1b2";
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        // The RC4 key is the 64 ASCII characters of keya followed by md5(keya + keyc).
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((keya + md5(keya + keyc)).getBytes(), "ARCFOUR"));
        // Plaintext is ten zeros, the first 16 hex characters of md5(text + keyb), then the text.
        // For "hello vault" that is 10 + 16 + 11 = 37 bytes, which gives 50 unpadded base64
        // characters and a 54-character code.
        byte[] sealed = rc4.doFinal(("0000000000" + md5(text + keyb).substring(0, 16) + text).getBytes());
        return keyc + Base64.getEncoder().withoutPadding().encodeToString(sealed);
    }

    @Test
    public void authcodeDecodesWithItsKeyAndAWrongKeyGivesTwo() throws Exception {
        String code = authEncode("hello vault", "the key");
        assertEquals("hello vault", Authcode.authDecode(code, "the key"));
        // A different key changes keya and keyb, so the check characters cannot match. The decoder
        // is expected to answer "2" then, and "" for null input.
        assertEquals("2", Authcode.authDecode(code, "other key"));
        assertEquals("", Authcode.authDecode(null, "the key"));
    }
}
