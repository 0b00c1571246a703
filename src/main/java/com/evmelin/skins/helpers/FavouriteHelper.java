package com.evmelin.skins.helpers;

import android.os.Environment;
import android.util.Log;

import com.evmelin.skins.skin.skins.Skins;
import com.evmelin.skins.utils.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourite skins in a file in the app's folder on external storage, one constant name
 * (Skins.name(), never a resource id) a line. Callers need the storage permission.
 */
public class FavouriteHelper {

    private static File favouritesFile() {
        return new File(new File(Environment.getExternalStorageDirectory(), Constant.APP_FOLDER), "favourites.txt");
    }

    /**
     * Replaces the stored list with this one.
     */
    public static void saveSkins(List<Skins> skins) {
        File file = favouritesFile();
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Skins skin : skins) {
                writer.write(skin.name() + "\n");
            }
        } catch (IOException e) {
            Log.e("FavouriteHelper", "Could not save favourites", e);
        }
    }

    /**
     * The stored list in order; empty when nothing is stored. A name that no constant has is
     * skipped.
     */
    public static List<Skins> loadFavorites() {
        List<Skins> skins = new ArrayList<>();
        File file = favouritesFile();
        if (!file.exists()) {
            return skins;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    skins.add(Skins.valueOf(line.trim()));
                } catch (IllegalArgumentException e) {
                    Log.w("FavouriteHelper", "Unknown skin skipped: " + line);
                }
            }
        } catch (IOException e) {
            Log.e("FavouriteHelper", "Could not load favourites", e);
        }
        return skins;
    }
}
