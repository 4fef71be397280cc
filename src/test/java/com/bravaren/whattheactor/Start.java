package com.bravaren.whattheactor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.Servers;

/**
 * The start (see README): launches the app with the stand-in servers, prints the texts on screen
 * and draws the window into target/screen.png. Not part of the test run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start(Paths.get("stubs/promo.json"), Paths.get("stubs/ad.json"));
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // Waits until the promo list has loaded before the texts are read.
        waitFor(() -> !app().getPromoApps().isEmpty());
        View window = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        texts(window, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        // The qualifiers give 360 × 640 dp at xhdpi (2×), so the window fills 720 × 1280 pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
