/*
 * Renders the activity once its startup work has run. The looper clock goes two seconds ahead so
 * the one-second load and its completions finish, the loading state is printed, and the decor view
 * is drawn and saved.
 */
package com.raltavo.realguitar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The host's part: launches GuitarActivity as a device does and writes its screen to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGuitar {

    @Test
    public void start() throws Exception {
        GuitarActivity activity = Robolectric.buildActivity(GuitarActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        boolean loading = activity.findViewById(R.id.Loading).getVisibility() == View.VISIBLE;
        System.out.println("Loading screen " + (loading ? "still showing" : "gone: the guitar plays"));

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and a missing target folder makes this
        // throw.
        try (FileOutputStream out = new FileOutputStream("target/guitar-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/guitar-screen.png");
    }
}
