/*
 * The program's start under Robolectric, as Android starts it: the launcher activity main, the
 * looper run past its splash, then the activity that it started, drawn to target/screen.png.
 * Run: mvn -q test -Dtest=Start
 */
package com.zenvetra.game.pinball.free.xmas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvetra.game.pinball.free.xmas.activities.main;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import magmamobile.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Starts main, runs the looper past the splash and starts the activity that it asked for. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Activity splash = Robolectric.buildActivity(main.class).setup().get();
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_MS, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        ShadowLooper.idleMainLooper();
        return started;
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch().get();
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " drawn to target/screen.png");
    }
}
