package com.evmelin.skins.skin.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One textured box of the character model, mapped from the standard skin layout: for a box of
 * w×h×d at texture (u, v), the top and bottom faces sit at (u+d, v), the sides, front and back
 * in the row below. Texture coordinates are in texture pixels.
 */
class ModelBox {

    /** Each face's corners (top-left, top-right, bottom-left, bottom-right) as x, y, z picks of the far (1) or near (0) side. */
    private static final int[][] FACES = {
            {0, 1, 1, 1, 1, 1, 0, 0, 1, 1, 0, 1}, // front
            {1, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0}, // back
            {0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1}, // right
            {1, 1, 1, 1, 1, 0, 1, 0, 1, 1, 0, 0}, // left
            {0, 1, 0, 1, 1, 0, 0, 1, 1, 1, 1, 1}, // top
            {0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, 1}, // bottom
    };
    private static final int VERTICES = FACES.length * 6;

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    /**
     * A box from (x, y, z) of size w×h×d, grown by inflate on each side. A mirrored box shows
     * its texture flipped left to right, as the legacy layout's left limbs do.
     */
    ModelBox(int u, int v, float x, float y, float z, int w, int h, int d, float inflate, boolean mirror) {
        float[] xs = {x - inflate, x + w + inflate};
        float[] ys = {y - inflate, y + h + inflate};
        float[] zs = {z - inflate, z + d + inflate};
        if (mirror) {
            xs = new float[]{xs[1], xs[0]};
        }
        float[][] uv = {
                {u + d, v + d, w, h}, {u + d + w + d, v + d, w, h},
                {u, v + d, d, h}, {u + d + w, v + d, d, h},
                {u + d, v, w, d}, {u + d + w, v, w, d},
        };
        vertices = floatBuffer(VERTICES * 3);
        texCoords = floatBuffer(VERTICES * 2);
        // Two triangles a face: top-left, bottom-left, top-right, then top-right, bottom-left, bottom-right.
        int[] order = {0, 2, 1, 1, 2, 3};
        for (int f = 0; f < FACES.length; f++) {
            for (int corner : order) {
                int[] c = FACES[f];
                vertices.put(xs[c[corner * 3]]).put(ys[c[corner * 3 + 1]]).put(zs[c[corner * 3 + 2]]);
                texCoords.put(uv[f][0] + (corner % 2) * uv[f][2]).put(uv[f][1] + (corner / 2) * uv[f][3]);
            }
        }
        vertices.position(0);
        texCoords.position(0);
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    void draw(GL10 gl) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, VERTICES);
    }
}
