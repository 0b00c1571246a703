package com.evmelin.skins.skin.render;

import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

/**
 * The character: head with its hat layer, body, arms (3 px wide when slim, else 4) and legs,
 * standing with its feet at y = 0 and its face towards +z. Running swings arms and legs.
 */
public class CharacterModel {

    private final Part head;
    private final Part hat;
    private final Part body;
    private final Part rightArm;
    private final Part leftArm;
    private final Part leftArmLegacy;
    private final Part rightLeg;
    private final Part leftLeg;
    private final Part leftLegLegacy;

    private volatile boolean running;
    private long runningSince;

    public CharacterModel(boolean slim) {
        int arm = slim ? 3 : 4;
        head = new Part(0, 24, new ModelBox(0, 0, -4, 0, -4, 8, 8, 8, 0, false), 0);
        hat = new Part(0, 24, new ModelBox(32, 0, -4, 0, -4, 8, 8, 8, 0.5f, false), 0);
        body = new Part(0, 24, new ModelBox(16, 16, -4, -12, -2, 8, 12, 4, 0, false), 0);
        rightArm = new Part(-5, 22, new ModelBox(40, 16, 1 - arm, -10, -2, arm, 12, 4, 0, false), 1);
        leftArm = new Part(5, 22, new ModelBox(32, 48, -1, -10, -2, arm, 12, 4, 0, false), -1);
        leftArmLegacy = new Part(5, 22, new ModelBox(40, 16, -1, -10, -2, arm, 12, 4, 0, true), -1);
        rightLeg = new Part(-2, 12, new ModelBox(0, 16, -2, -12, -2, 4, 12, 4, 0, false), -1);
        leftLeg = new Part(2, 12, new ModelBox(16, 48, -2, -12, -2, 4, 12, 4, 0, false), 1);
        leftLegLegacy = new Part(2, 12, new ModelBox(0, 16, -2, -12, -2, 4, 12, 4, 0, true), 1);
    }

    public void SetRunning(boolean running) {
        if (running && !this.running) {
            runningSince = SystemClock.uptimeMillis();
        }
        this.running = running;
    }

    /**
     * Draws every part; a legacy 64×32 texture has no left limbs of its own, so the right ones are
     * drawn mirrored.
     */
    void draw(GL10 gl, boolean legacy) {
        float swing = running ? (float) Math.sin((SystemClock.uptimeMillis() - runningSince) / 150.0) * 45f : 0f;
        head.draw(gl, swing);
        hat.draw(gl, swing);
        body.draw(gl, swing);
        rightArm.draw(gl, swing);
        (legacy ? leftArmLegacy : leftArm).draw(gl, swing);
        rightLeg.draw(gl, swing);
        (legacy ? leftLegLegacy : leftLeg).draw(gl, swing);
    }

    /** A box turned about its pivot by the swing angle times its own factor. */
    private static class Part {
        private final float pivotX;
        private final float pivotY;
        private final ModelBox box;
        private final float swingFactor;

        Part(float pivotX, float pivotY, ModelBox box, float swingFactor) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.box = box;
            this.swingFactor = swingFactor;
        }

        void draw(GL10 gl, float swing) {
            gl.glPushMatrix();
            gl.glTranslatef(pivotX, pivotY, 0);
            if (swingFactor != 0 && swing != 0) {
                gl.glRotatef(swing * swingFactor, 1, 0, 0);
            }
            box.draw(gl);
            gl.glPopMatrix();
        }
    }
}
