/*
 * Replays the GL callbacks onto a RecordingGL and checks the recorded calls: box widths, one draw
 * per part, a transparent clear, nearest filtering, the first uploaded texel, the texture scale,
 * texture-coordinate ranges and limb rotations.
 */
package com.evmelin.skins.skin.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evmelin.skins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class MineCraftSkinRendererTest {

    private static RecordingGL draw(MineCraftSkinRenderer renderer) {
        RecordingGL recording = new RecordingGL();
        // This is the GL thread's order. onSurfaceCreated marks the texture changed, so this
        // single frame uploads it before drawing.
        renderer.onSurfaceCreated(recording.gl, null);
        renderer.onSurfaceChanged(recording.gl, 100, 200);
        renderer.onDrawFrame(recording.gl);
        return recording;
    }

    private static List<Float> boxWidths(RecordingGL recording) {
        List<Float> widths = new ArrayList<>();
        // Stride 3 at offset 0 reads the x values, and range[1] - range[0] is taken as each box's
        // width along x.
        for (float[] range : recording.ranges("glVertexPointer", 3, 0)) {
            widths.add(range[1] - range[0]);
        }
        Collections.sort(widths);
        return widths;
    }

    @Test
    public void classicModelDrawsFourPixelArmsWithTheNearestFilteredSkin() {
        MineCraftSkinRenderer renderer = new MineCraftSkinRenderer(RuntimeEnvironment.getApplication(), R.raw.skin_1, false);
        RecordingGL recording = draw(renderer);

        // legs and arms, body and head, then the hat a half pixel larger on each side
        assertEquals(Arrays.asList(4f, 4f, 4f, 4f, 8f, 8f, 9f), boxWidths(recording));
        assertEquals(7, recording.calls("glDrawArrays").size());
        // Alpha 0 in the clear colour leaves the translucent surface see-through.
        assertEquals(0f, recording.calls("glClearColor").get(0)[3]);
        for (Object[] parameter : recording.calls("glTexParameterf")) {
            assertEquals((float) GL10.GL_NEAREST, parameter[2]);
        }
        Bitmap skin = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.skin_1));
        assertEquals(skin.getPixel(0, 0), recording.firstTexel());
    }

    @Test
    public void slimModelDrawsThreePixelArms() {
        MineCraftSkinRenderer renderer = new MineCraftSkinRenderer(RuntimeEnvironment.getApplication(), R.raw.skin_1, true);

        assertEquals(Arrays.asList(3f, 3f, 4f, 4f, 8f, 8f, 9f), boxWidths(draw(renderer)));
    }

    @Test
    public void legacyTextureIsMappedFromItsUpperHalfOnly() {
        MineCraftSkinRenderer renderer = new MineCraftSkinRenderer(RuntimeEnvironment.getApplication(), R.raw.skin_1, false);
        Bitmap legacy = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        legacy.eraseColor(0xFF336699);
        renderer.updateTexture(legacy);
        RecordingGL recording = draw(renderer);

        assertEquals(0xFF336699, recording.firstTexel());
        // onDrawFrame scales the texture matrix by 1/width and 1/height, so a 32-row texture gives
        // 1/32 on y.
        assertEquals(1f / 32, (float) recording.calls("glScalef").get(0)[1], 1e-6f);
        // The lowest faces, a leg's at v 16 with depth 4 and height 12, end at row 32. So no
        // coordinate may reach into a lower half the texture lacks.
        for (float[] range : recording.ranges("glTexCoordPointer", 2, 1)) {
            assertTrue(range[1] <= 32f);
        }
    }

    @Test
    public void runningSwingsArmsAndLegsAndStandingDoesNot() {
        MineCraftSkinRenderer renderer = new MineCraftSkinRenderer(RuntimeEnvironment.getApplication(), R.raw.skin_1, false);
        renderer.mCharacter.SetRunning(true);
        // After 200 ms the swing is sin(200/150) × 45 ≈ 43.7°, so each of the four limbs with
        // factor ±1 turns about x. Head, hat and body have factor 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertEquals(4, limbTurns(draw(renderer)));

        renderer.mCharacter.SetRunning(false);
        // Standing makes the swing 0, so Part skips glRotatef entirely.
        assertEquals(0, limbTurns(draw(renderer)));
    }

    private static int limbTurns(RecordingGL recording) {
        int turns = 0;
        for (Object[] rotation : recording.calls("glRotatef")) {
            // The renderer's own turn about x uses mAngleX, still 0 here, so the angle test leaves
            // it out; the mAngleY turn has an x of 0.
            if (!rotation[0].equals(0f) && rotation[1].equals(1f)) {
                turns++;
            }
        }
        return turns;
    }
}
