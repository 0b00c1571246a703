package com.evmelin.skins.skin.skins;

import android.graphics.Bitmap;

/**
 * Flat renders of a skin texture in the standard layout: 64×64, or legacy 64×32, whose left arm
 * and leg are the right ones mirrored.
 */
public class SkinRender {

    /**
     * The skin's front view, 16×32: head with its hat drawn over it, body, arms and legs. Slim
     * arms are 3 px wide. Any size other than 64×64 or 64×32 throws IllegalArgumentException.
     */
    public static Bitmap renderBody(Bitmap skin) {
        int width = skin.getWidth();
        int height = skin.getHeight();
        if (width != 64 || (height != 64 && height != 32)) {
            throw new IllegalArgumentException("Not a skin texture: " + width + "x" + height);
        }
        boolean legacy = height == 32;
        int armWidth = isSteveSkin(skin) ? 4 : 3;
        int[] src = new int[width * height];
        skin.getPixels(src, 0, width, 0, 0, width, height);
        int[] out = new int[16 * 32];

        copy(src, 8, 8, 8, 8, false, out, 4, 0);                          // head
        copy(src, 40, 8, 8, 8, false, out, 4, 0);                         // hat, over the head
        copy(src, 20, 20, 8, 12, false, out, 4, 8);                       // body
        copy(src, 44, 20, armWidth, 12, false, out, 4 - armWidth, 8);     // right arm
        copy(src, 4, 20, 4, 12, false, out, 4, 20);                       // right leg
        if (legacy) {
            copy(src, 44, 20, armWidth, 12, true, out, 12, 8);            // left arm
            copy(src, 4, 20, 4, 12, true, out, 8, 20);                    // left leg
        } else {
            copy(src, 36, 52, armWidth, 12, false, out, 12, 8);
            copy(src, 20, 52, 4, 12, false, out, 8, 20);
        }

        Bitmap body = Bitmap.createBitmap(16, 32, Bitmap.Config.ARGB_8888);
        body.setPixels(out, 0, 16, 0, 0, 16, 32);
        return body;
    }

    /**
     * True for a classic skin (4-px arms, and every 64×32 skin). A slim 64×64 skin leaves the two
     * columns beside its right arm's back face transparent.
     */
    public static boolean isSteveSkin(Bitmap skin) {
        if (skin.getWidth() != 64 || skin.getHeight() != 64) {
            return true;
        }
        for (int y = 20; y < 32; y++) {
            for (int x = 54; x < 56; x++) {
                if ((skin.getPixel(x, y) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws a w×h area of the 64-px-wide texture at (dx, dy) of the 16-px-wide output, mirrored
     * when asked, over what is there.
     */
    private static void copy(int[] src, int sx, int sy, int w, int h, boolean mirror, int[] out, int dx, int dy) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = src[(sy + y) * 64 + sx + (mirror ? w - 1 - x : x)];
                int i = (dy + y) * 16 + dx + x;
                out[i] = over(pixel, out[i]);
            }
        }
    }

    /** Source-over blending of one ARGB pixel onto another. */
    private static int over(int top, int bottom) {
        int a = top >>> 24;
        if (a == 255 || (bottom >>> 24) == 0) {
            return top;
        }
        int result = (a + (bottom >>> 24) * (255 - a) / 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = (((top >> shift) & 255) * a + ((bottom >> shift) & 255) * (255 - a)) / 255;
            result |= channel << shift;
        }
        return result;
    }
}
