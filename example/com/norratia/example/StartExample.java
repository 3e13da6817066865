/*
 * Runs the SDK end to end on Robolectric. It starts the server on its default port with demo data
 * and opens the SDK through HostExample in watch-only mode. It then builds NorratiaActivity from
 * the intent the game launched and lets about three seconds pass. Finally it prints every visible
 * text and saves the screen as a PNG, stopping the server in the finally block even when a step
 * throws.
 */
package com.norratia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norratia.android.ui.NorratiaActivity;
import com.norratia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: the stand-in server with its demo data, and a game that opens the SDK through
 * HostExample. Prints the texts on the screen and writes target/norratia-start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        server.seedDemo();
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            HostExample.showNorratia(game, NorratiaActivity.WATCH_ONLY_MODE);
            // getNextStartedActivity returns the intent that showNorratia recorded, so the SDK
            // screen receives the same "mode" extra.
            NorratiaActivity sdk = Robolectric.buildActivity(NorratiaActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            // Lets the first feed page and its thumbnails arrive, the clock moving as it would.
            for (int i = 0; i < 300; i++) {
                // Robolectric's main looper clock only moves when idled, while background work
                // needs real time, so both advance together: 300 rounds of 10 ms each make about 3
                // s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            View screen = sdk.getWindow().getDecorView();
            printTexts(screen);
            // The decor view already has a size because setup() laid it out.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and opening it fails with an
            // IOException when no target directory exists there.
            try (FileOutputStream out = new FileOutputStream("target/norratia-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/norratia-start.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first. A subtree that is not VISIBLE is skipped whole, so texts under a
     * GONE parent never print, and empty TextViews print nothing.
     */
    private static void printTexts(View view) throws IOException {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
