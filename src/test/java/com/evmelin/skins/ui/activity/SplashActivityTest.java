/*
 * Checks that SplashActivity, once two seconds of its main-looper clock have passed, shows the
 * loading-complete text, starts MainActivity and finishes itself.
 */
package com.evmelin.skins.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmelin.skins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashCompletesAndOpensTheSkinsList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper clock ahead 2 s and runs every task due in that span, so any delayed
        // step posted within it has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // tvProgress is read directly, since the test shares the activity's package.
        assertEquals(splash.getString(R.string.loading_complete), splash.tvProgress.getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
