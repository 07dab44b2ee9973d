/*
 * Drives a full app start under Robolectric. It starts the local server, resolves the launcher
 * activity through the package manager instead of naming a class, and runs that activity up to
 * resumed. It then advances the main looper for about three seconds and renders the window, plus
 * any dialog still showing, into a 480x800 bitmap saved as PNG. The server is stopped in finally,
 * so it is released even when a step fails.
 */
package com.melrivan.bibledailyprayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melrivan.bibledailyprayer.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): the host's part only. It starts the
 * stand-in server, launches the manifest's MAIN/LAUNCHER activity as Android does, lets the main
 * looper run past the splash screen's 2 s check and writes a picture of the screen to
 * target/app-start.png. Left out of the default test run (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Resolving through the launch intent means the test follows whatever activity the
            // manifest marks as launcher.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ActivityInfo info = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.name);
            // setup() runs create, start, post-create and resume, then makes the window visible,
            // as a real launch does.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // 150 steps of 20 ms idle the looper for 3 s in total, past the splash screen's 2 s
            // check. The real sleep gives background threads talking to the server time to answer.
            for (int i = 0; i < 150; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(activity.getWindow().getDecorView(), canvas, false);
            // Only the newest dialog is drawn, and only while it is still showing, over the
            // already drawn screen.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                draw(ShadowDialog.getLatestDialog().getWindow().getDecorView(), canvas, true);
            }
            try (FileOutputStream out = new FileOutputStream(new File("target/app-start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /** A dialog is drawn centred over the screen, with the screen dimmed behind it. */
    private static void draw(View view, Canvas canvas, boolean dialog) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, dialog ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        // Laid out from the top at its measured height: 800 for the screen, at most 800 for a
        // dialog.
        view.layout(0, 0, 480, view.getMeasuredHeight());
        if (dialog) {
            canvas.drawColor(0x99000000);
            // For example, a dialog measured 300 px tall moves down (800 - 300) / 2 = 250 px,
            // which centres it. The semi-transparent black fill dims the whole canvas first.
            canvas.translate(0, (800 - view.getMeasuredHeight()) / 2f);
        }
        view.draw(canvas);
    }
}
