/*
 * Exercises SkinPreviewActivity under Robolectric: intent extras choosing the title and bitmap,
 * drags turning the model, the stub banner ad, favourites kept by FavouriteHelper, saving, sharing
 * and the promo dialog. Helpers open activities through setup and run the main looper after each
 * click. uploadedColor replays the renderer against RecordingGL to read the texture it uploads.
 * Tests that save or favourite grant WRITE_EXTERNAL_STORAGE first, because without it the heart
 * asks for the permission instead.
 */
package com.evmelin.skins.ui.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelin.skins.MyApplication;
import com.evmelin.skins.R;
import com.evmelin.skins.helpers.FavouriteHelper;
import com.evmelin.skins.skin.render.MineCraftSkinRenderer;
import com.evmelin.skins.skin.render.RecordingGL;
import com.evmelin.skins.skin.skins.Skins;
import com.evmelin.skins.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkinPreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static SkinPreviewActivity open(Intent intent) {
        // setup takes the activity through create, start and resume, so views and listeners exist
        // when a test touches them.
        return Robolectric.buildActivity(SkinPreviewActivity.class, intent).setup().get();
    }

    private SkinPreviewActivity open(Skins skin) {
        return open(new Intent(app, SkinPreviewActivity.class).putExtra("SKIN", skin));
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    private static void click(SkinPreviewActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Running posted tasks lets toasts and icon changes made by the click handler be seen by
        // the assertions.
        ShadowLooper.idleMainLooper();
    }

    private int skinColor(Skins skin) {
        // Pixel (0, 0) of the decoded raw resource is the reference colour compared against
        // uploads, saved files and shares.
        return BitmapFactory.decodeStream(app.getResources().openRawResource(skin.getResourceID())).getPixel(0, 0);
    }

    private static int uploadedColor(SkinPreviewActivity activity) {
        // mRenderer is private, so it is read by reflection. onSurfaceCreated comes before
        // onDrawFrame, as a GL surface calls them, and firstTexel reads the first glTexImage2D
        // upload.
        MineCraftSkinRenderer renderer = ReflectionHelpers.getField(activity, "mRenderer");
        RecordingGL recording = new RecordingGL();
        renderer.onSurfaceCreated(recording.gl, null);
        renderer.onDrawFrame(recording.gl);
        return recording.firstTexel();
    }

    private void assertToast(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void assertHeart(SkinPreviewActivity activity, int drawable) {
        assertEquals(drawable, shadowOf(((ImageView) activity.findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void skinExtraShowsItsNameAndHandsItsBitmapToTheRenderer() {
        SkinPreviewActivity preview = open(Skins.SKIN_5);

        assertEquals(Skins.SKIN_5.getName(), preview.getTitle().toString());
        // The first uploaded texel matches SKIN_5's corner pixel, so the renderer got that skin's
        // bitmap.
        assertEquals(skinColor(Skins.SKIN_5), uploadedColor(preview));
    }

    @Test
    public void customSkinExtraOpensAndHandsTheCustomBitmapToTheRenderer() {
        // The bitmap is one solid colour, so whichever texel is read first must be 0xFF123456.
        Bitmap custom = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        custom.eraseColor(0xFF123456);
        SkinPreviewActivity preview = open(new Intent(app, SkinPreviewActivity.class)
                .putExtra("CUSTOM_SKIN", custom).putExtra("CUSTOM_SKIN_ID", 2));

        // The title comes from Skins.values()[2], the entry at CUSTOM_SKIN_ID, while the bitmap
        // comes from the CUSTOM_SKIN extra.
        assertEquals(Skins.values()[2].getName(), preview.getTitle().toString());
        assertEquals(0xFF123456, uploadedColor(preview));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dragTurnsTheModelByTheDistanceOverTheDensity() {
        SkinPreviewActivity preview = open(Skins.SKIN_1);
        View surface = preview.findViewById(R.id.skinGlSurfaceView);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 10, 0));

        MineCraftSkinRenderer renderer = ReflectionHelpers.getField(preview, "mRenderer");
        // Horizontal movement turns the model about Y; the 1e-4 tolerance absorbs float rounding.
        assertEquals(30f, renderer.mAngleY, 1e-4f);
    }

    @Test
    public void bannerAdShowsOnceLoadedAndStaysGoneWithoutARequest() {
        // create alone leaves the stub AdView's posted onAdLoaded unrun, so the banner still
        // starts GONE.
        SkinPreviewActivity preview = Robolectric.buildActivity(SkinPreviewActivity.class,
                new Intent(app, SkinPreviewActivity.class).putExtra("SKIN", Skins.SKIN_1)).create().get();
        assertEquals(View.GONE, preview.findViewById(R.id.adView).getVisibility());
        // Running the looper delivers onAdLoaded, which makes the banner visible.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.adView).getVisibility());

        MyApplication.admobStatus = null;
        // With admobStatus cleared, even a fully set-up activity leaves the banner GONE.
        assertEquals(View.GONE, open(Skins.SKIN_1).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void heartTogglesTheFavouriteAcrossPreviews() {
        grantStorage();
        SkinPreviewActivity first = open(Skins.SKIN_3);
        // toplike is the empty heart and toplikefull the filled one.
        assertHeart(first, R.drawable.toplike);
        click(first, R.id.btn_favourite);
        assertHeart(first, R.drawable.toplikefull);
        assertToast(R.string.favourited_skin);

        // A second activity for the same skin starts with a filled heart, so the favourite
        // outlives the first instance.
        SkinPreviewActivity again = open(Skins.SKIN_3);
        assertHeart(again, R.drawable.toplikefull);
        click(again, R.id.btn_favourite);
        assertHeart(again, R.drawable.toplike);
        assertToast(R.string.unfavourite_skin);
        // Unfavouriting the only saved skin leaves loadFavorites empty.
        assertEquals(Collections.emptyList(), FavouriteHelper.loadFavorites());
    }

    @Test
    public void withoutPermissionTheHeartAsksForItAndGrantingReloadsFavourites() {
        FavouriteHelper.saveSkins(Arrays.asList(Skins.SKIN_4));
        SkinPreviewActivity preview = open(Skins.SKIN_4);
        click(preview, R.id.btn_favourite);

        // Without the permission the click only requests it, with code 1, and the stored list
        // keeps SKIN_4 untouched.
        assertEquals(1, shadowOf(preview).getLastRequestedPermission().requestCode);
        assertHeart(preview, R.drawable.toplike);
        assertEquals(Arrays.asList(Skins.SKIN_4), FavouriteHelper.loadFavorites());

        grantStorage();
        // The result is delivered by hand with the same code 1; the activity then reloads
        // favourites and fills the heart.
        preview.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertHeart(preview, R.drawable.toplikefull);
        assertToast(R.string.permission_granted);
    }

    @Test
    public void storedFavouritesSkipUnknownNames() throws IOException {
        assertEquals(Collections.emptyList(), FavouriteHelper.loadFavorites());
        FavouriteHelper.saveSkins(Arrays.asList(Skins.SKIN_9));
        File stored = new File(new File(Environment.getExternalStorageDirectory(), Constant.APP_FOLDER), "favourites.txt");
        // Append mode adds two raw lines after the line saveSkins wrote.
        try (FileOutputStream out = new FileOutputStream(stored, true)) {
            out.write("SKIN_8\nSKIN_10\n".getBytes("UTF-8"));
        }

        // SKIN_8 is dropped and SKIN_10 is kept, in file order, so a line is skipped only when
        // loadFavorites can't match it.
        assertEquals(Arrays.asList(Skins.SKIN_9, Skins.SKIN_10), FavouriteHelper.loadFavorites());
    }

    @Test
    public void saveButtonsWriteTheSkinAndSayso() {
        grantStorage();
        SkinPreviewActivity preview = open(Skins.SKIN_813);

        click(preview, R.id.save_skin_to_gallery);
        // The gallery copy goes to Pictures/<app folder>/<skin name>.png.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Constant.APP_FOLDER + "/" + Skins.SKIN_813.getName() + ".png");
        assertEquals(skinColor(Skins.SKIN_813), BitmapFactory.decodeFile(gallery.getPath()).getPixel(5, 5));
        // The saved path must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(gallery.getAbsolutePath()));
        assertToast(R.string.skin_saved_gallery);

        click(preview, R.id.save_skin_to_game);
        // The game copy always goes to this one fixed file, whatever the skin.
        File game = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/custom.png");
        assertEquals(skinColor(Skins.SKIN_813), BitmapFactory.decodeFile(game.getPath()).getPixel(5, 5));
        assertToast(R.string.skin_saved_minecraft);
    }

    @Test
    public void failedWritesSayso() throws IOException {
        grantStorage();
        // files where the folders should go
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Plain files now hold the names where the save folders must be created, so both writes
        // fail and each reports its own failure toast.
        pictures.mkdirs();
        assertTrue(new File(pictures, Constant.APP_FOLDER).createNewFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "games").createNewFile());
        SkinPreviewActivity preview = open(Skins.SKIN_1);

        click(preview, R.id.save_skin_to_gallery);
        assertToast(R.string.failed_save_gallery);
        click(preview, R.id.save_skin_to_game);
        assertToast(R.string.failed_save_minecraft);
    }

    @Test
    public void shareFromButtonAndMenuOffersThePng() throws IOException {
        grantStorage();
        SkinPreviewActivity preview = open(Skins.SKIN_7);

        click(preview, R.id.share_skin_btn);
        assertSharesSkin(shadowOf(preview).getNextStartedActivity(), Skins.SKIN_7);

        // The menu item shares the button's id and must yield the same chooser.
        shadowOf(preview).clickMenuItem(R.id.share_skin_btn);
        assertSharesSkin(shadowOf(preview).getNextStartedActivity(), Skins.SKIN_7);
    }

    private void assertSharesSkin(Intent chooser, Skins skin) throws IOException {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI is read back through the content resolver and decoded, to prove it serves
        // the skin's PNG.
        assertEquals("content", stream.getScheme());
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
        assertEquals(skinColor(skin), shared.getPixel(5, 5));
    }

    private static Dialog awaitDialog() throws InterruptedException {
        // Picasso's threads hand the image over after a delay on the looper clock
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void promoDialogShowsAfterASaveAtMostOnceIn12HoursAndNowOpensTheStore() throws InterruptedException {
        grantStorage();
        SkinPreviewActivity preview = open(Skins.SKIN_6);
        click(preview, R.id.save_skin_to_game);
        Dialog dialog = awaitDialog();
        // The dialog's message is the text of the first banner in MyApplication.banners.
        assertEquals(MyApplication.banners.get(0).getText(), ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());

        click(preview, R.id.save_skin_to_gallery);
        // Real and looper time advance by 300 ms each, so a second dialog would have time to
        // appear; a second save inside the 12-hour window must not show one.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // "Now" must open the store page for the first banner's package and close the dialog.
        dialog.findViewById(R.id.tvNow).performClick();
        Intent store = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + MyApplication.banners.get(0).getPackage(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promoDialogLaterCloses() throws InterruptedException {
        grantStorage();
        SkinPreviewActivity preview = open(Skins.SKIN_6);
        click(preview, R.id.save_skin_to_gallery);
        Dialog dialog = awaitDialog();

        // "Later" must only close the dialog.
        dialog.findViewById(R.id.tvLater).performClick();
        assertFalse(dialog.isShowing());
    }
}
