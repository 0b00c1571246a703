/*
 * Drives the launcher flow under Robolectric and dumps the visible text of each screen. The splash
 * is printed once it resumes, and again after the main looper has run two seconds of posted work.
 * The activity the splash then started is built from that same intent and printed.
 */
package com.evmelin.skins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelin.skins.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric from its launcher activity, lets the splash finish and prints
 * what the screen then shows. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        print(splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails with a NullPointerException if the splash started nothing; asSubclass rejects a
        // component that is not an Activity.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The real-time pause lets other threads post their results, which the following idle then
        // runs on the main looper.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its subtree. TextView subclasses print their
        // text, and nesting keeps the same indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
