package com.evmelin.skins.skin.render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The 3D preview's surface: transparent, and a finger dragged over it turns the model.
 */
public class SkinGLSurfaceView extends GLSurfaceView {

    private MineCraftSkinRenderer mRenderer;
    private float mDensity;
    private float mPreviousX;
    private float mPreviousY;

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the screen density, so that a drag turns the model by the same amount on every
     * screen, and sets the renderer on a config with alpha.
     */
    public void setRenderer(MineCraftSkinRenderer renderer, float density) {
        mRenderer = renderer;
        mDensity = density;
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        super.setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mRenderer.mAngleY += (x - mPreviousX) / mDensity;
            mRenderer.mAngleX += (y - mPreviousY) / mDensity;
        }
        mPreviousX = x;
        mPreviousY = y;
        return true;
    }
}
