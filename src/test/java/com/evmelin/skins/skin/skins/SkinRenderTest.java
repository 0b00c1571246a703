/*
 * Checks SkinRender.renderBody and isSteveSkin on synthetic 64-wide skins. paint fills front-face
 * regions with distinct colours, so a pixel of the 16×32 render shows which source region it came
 * from. A 64-high skin gets its own left-limb regions, while a 32-high one has none, so its left
 * limbs must come from the right ones. Clearing columns 54–55 of the arm's back face turns a skin
 * slim.
 */
package com.evmelin.skins.skin.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinRenderTest {

    /**
     * The values only need to differ from one another and from 0, the transparent colour cleared
     * columns get.
     */
    private static final int HEAD = 0xFF110000, HAT = 0xFF220000, BODY = 0xFF330000, RIGHT_ARM = 0xFF440000,
            RIGHT_ARM_INNER = 0xFF450000, LEFT_ARM = 0xFF550000, RIGHT_LEG = 0xFF660000, LEFT_LEG = 0xFF770000;

    /**
     * Fills the half-open box from x to x + w and from y to y + h.
     */
    private static void fill(Bitmap skin, int x, int y, int w, int h, int color) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                skin.setPixel(i, j, color);
            }
        }
    }

    /** The front faces, with the right arm's inner column (beside the body) in its own colour. */
    private static Bitmap paint(int height) {
        Bitmap skin = Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888);
        fill(skin, 8, 8, 8, 8, HEAD);
        fill(skin, 40, 8, 2, 2, HAT);
        fill(skin, 20, 20, 8, 12, BODY);
        fill(skin, 44, 20, 4, 12, RIGHT_ARM);
        // Painted after the arm, so column 47, the last of the arm's 44–47 front face, keeps the
        // inner colour.
        fill(skin, 47, 20, 1, 12, RIGHT_ARM_INNER);
        fill(skin, 4, 20, 4, 12, RIGHT_LEG);
        fill(skin, 52, 20, 4, 12, RIGHT_ARM); // the arm's back face, as a classic skin has
        // Only a 64-high bitmap has rows 52–63, where the left limbs are painted.
        if (height == 64) {
            fill(skin, 36, 52, 4, 12, LEFT_ARM);
            fill(skin, 20, 52, 4, 12, LEFT_LEG);
        }
        return skin;
    }

    @Test
    public void modernSkinPutsEachPartInItsPlace() {
        Bitmap body = SkinRender.renderBody(paint(64));

        assertEquals(16, body.getWidth());
        assertEquals(32, body.getHeight());
        // The hat pixel at source (40, 8) lands at (4, 0), where the head's top-left pixel would
        // be, so the hat layer is drawn over the head.
        assertEquals(HAT, body.getPixel(4, 0));
        assertEquals(HEAD, body.getPixel(11, 7));
        assertEquals(BODY, body.getPixel(8, 12));
        // The right arm fills the render's left edge, and its inner column at x = 3 touches the
        // body, which starts at x = 4.
        assertEquals(RIGHT_ARM, body.getPixel(0, 8));
        assertEquals(RIGHT_ARM_INNER, body.getPixel(3, 19));
        assertEquals(LEFT_ARM, body.getPixel(15, 19));
        assertEquals(RIGHT_LEG, body.getPixel(4, 31));
        assertEquals(LEFT_LEG, body.getPixel(11, 20));
    }

    @Test
    public void legacySkinMirrorsTheRightLimbsForTheLeftOnes() {
        Bitmap body = SkinRender.renderBody(paint(32));

        // the inner column of the right arm is the left arm's inner column too
        assertEquals(RIGHT_ARM_INNER, body.getPixel(12, 8));
        // Mirroring puts the copy's outer column at x = 15, the right edge.
        assertEquals(RIGHT_ARM, body.getPixel(15, 8));
        assertEquals(RIGHT_LEG, body.getPixel(11, 31));
    }

    @Test
    public void slimSkinHasThreePixelArms() {
        Bitmap skin = paint(64);
        // Colour 0 is fully transparent, so these two back-face columns read as empty.
        fill(skin, 54, 20, 2, 12, 0);
        Bitmap body = SkinRender.renderBody(skin);

        // With three-pixel arms, the outer columns 0 and 15 stay transparent.
        assertEquals(0, body.getPixel(0, 8));
        assertEquals(RIGHT_ARM, body.getPixel(1, 8));
        assertEquals(0, body.getPixel(15, 8));
        assertEquals(LEFT_ARM, body.getPixel(14, 8));
    }

    @Test(expected = IllegalArgumentException.class)
    public void renderBodyRejectsABitmapOfAnotherSize() {
        SkinRender.renderBody(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void isSteveSkinTellsClassicFromSlim() {
        Bitmap slim = paint(64);
        fill(slim, 54, 20, 2, 12, 0);

        assertTrue(SkinRender.isSteveSkin(paint(64)));
        assertFalse(SkinRender.isSteveSkin(slim));
        // A blank 64×32 bitmap still counts as classic, like paint(64); only the cleared columns
        // make a skin slim.
        assertTrue(SkinRender.isSteveSkin(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)));
    }
}
