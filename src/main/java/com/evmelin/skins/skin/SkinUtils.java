package com.evmelin.skins.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.evmelin.skins.R;
import com.evmelin.skins.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a skin out as a PNG: to the gallery, to where the game reads a custom skin, or to a file
 * that is shared.
 */
public class SkinUtils {

    /**
     * Saves the skin as "name.png" in the app's folder under the public Pictures folder and tells
     * the media scanner. False when it cannot write.
     */
    public static boolean saveToGallery(Context context, Bitmap skin, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constant.APP_FOLDER);
        File file = new File(dir, name + ".png");
        if (!writePng(skin, file)) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        return true;
    }

    /**
     * Saves the skin where the game reads a custom skin on external storage. False when it cannot
     * write.
     */
    public static boolean saveToMineCraft(Context context, Bitmap skin) {
        return writePng(skin, new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/custom.png"));
    }

    /**
     * Writes the skin to the app's cache and offers it to other apps through a chooser, as a
     * content: URI with read access granted.
     */
    public static void shareSkin(Activity activity, Bitmap skin) {
        File file = new File(new File(activity.getCacheDir(), "shared"), "skin.png");
        if (!writePng(skin, file)) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    private static boolean writePng(Bitmap skin, File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return skin.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("SkinUtils", "Could not write " + file, e);
            return false;
        }
    }
}
