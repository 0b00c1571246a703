/*
 * Drives MainActivity under Robolectric. It checks that the grid has one cell per Skins value,
 * waits for the second cell's render to arrive, and compares that render with the raw skin
 * resource. It then checks that a fresh view for the same position gets its drawable at once, and
 * that a tap starts SkinPreviewActivity with the skin under the "SKIN" extra.
 */
package com.evmelin.skins.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelin.skins.R;
import com.evmelin.skins.skin.skins.Skins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listShowsEachSkinWithItsRenderAndATapOpensItsPreview() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridSkins);
        assertEquals(Skins.values().length, grid.getAdapter().getCount());

        // Child 1 is the second cell, which the next line expects to hold SKIN_2.
        View cell = grid.getChildAt(1);
        assertEquals(Skins.SKIN_2.getName(), ((TextView) cell.findViewById(R.id.tvSkinName)).getText().toString());
        ImageView image = cell.findViewById(R.id.ivSkin);
        // The render arrives through the main looper. Each round sleeps 20 ms of real time so
        // other threads can work, then runs posted tasks, for up to 200 rounds. If nothing
        // arrives, the cast below fails on null.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap render = ((BitmapDrawable) image.getDrawable()).getBitmap();
        Bitmap skin = BitmapFactory.decodeStream(main.getResources().openRawResource(R.raw.skin_2));
        assertEquals(16, render.getWidth());
        // The render's pixel (8, 12) must equal pixel (0, 0) of the decoded resource.
        assertEquals(skin.getPixel(0, 0), render.getPixel(8, 12));

        // once rendered, a new cell for the same skin shows the cached render at once
        View again = grid.getAdapter().getView(1, null, grid);
        assertNotNull(((ImageView) again.findViewById(R.id.ivSkin)).getDrawable());

        // performItemClick is given the cell, position 1 and id 1, and the test then reads the
        // intent it started.
        grid.performItemClick(cell, 1, 1);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(SkinPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Skins.SKIN_2, preview.getSerializableExtra("SKIN"));
    }
}
