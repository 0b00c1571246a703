package com.evmelin.skins.skin.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the character model with OpenGL ES 1.x, textured with the skin at nearest-pixel
 * filtering, on a transparent background.
 */
public class MineCraftSkinRenderer implements GLSurfaceView.Renderer {

    public CharacterModel mCharacter;

    /** The model's turn in degrees, about the vertical and the horizontal axis. */
    public volatile float mAngleY;
    public volatile float mAngleX;

    private volatile Bitmap skinTexture;
    private volatile boolean textureChanged;
    private int[] textureId = new int[1];

    public MineCraftSkinRenderer(Context context, int rawResId, boolean slim) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            updateTexture(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("MineCraftSkinRenderer", "Could not close the skin resource", e);
        }
        mCharacter = new CharacterModel(slim);
    }

    /**
     * Swaps the skin. It may be called from any thread, before the surface exists too: the upload
     * happens on the GL thread at the next frame.
     */
    public void updateTexture(Bitmap skin) {
        skinTexture = skin;
        textureChanged = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // The hat layer's transparent pixels are cut out.
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glGenTextures(1, textureId, 0);
        textureChanged = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        float ratio = (float) width / height;
        gl.glFrustumf(-ratio, ratio, -1f, 1f, 2f, 100f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Bitmap skin = skinTexture;
        if (textureChanged) {
            textureChanged = false;
            upload(gl, skin);
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Texture coordinates are in texture pixels.
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glScalef(1f / skin.getWidth(), 1f / skin.getHeight(), 1f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0f, 0f, -45f);
        gl.glRotatef(mAngleX, 1f, 0f, 0f);
        gl.glRotatef(mAngleY, 0f, 1f, 0f);
        gl.glTranslatef(0f, -16f, 0f);
        mCharacter.draw(gl, skin.getHeight() == 32);
    }

    /** Uploads the skin's pixels as RGBA bytes. */
    private void upload(GL10 gl, Bitmap skin) {
        int width = skin.getWidth();
        int height = skin.getHeight();
        int[] pixels = new int[width * height];
        skin.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer rgba = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            rgba.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }
        rgba.position(0);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
    }
}
