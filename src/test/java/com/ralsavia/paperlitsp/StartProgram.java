package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.StubBackend;

/**
 * The program's start (README, "The start"), not a test: with the stub server running it starts
 * the launcher activity in Robolectric, signs in to the previewer as the first account of
 * stubs/backend-data, opens the first app, and once the home shows prints the screen's texts and
 * saves a PNG of it as target/home-screen.png. Surefire runs it only when named (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartProgram {

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
        try {
            Activity home = StartDriver.startToHome("reader@example.com", "secret1");
            View screen = home.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            StartDriver.collectTexts(screen, texts);
            System.out.println("Screen " + home.getClass().getSimpleName() + " shows:");
            texts.forEach(text -> System.out.println("  " + text));
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/home-screen.png");
        } finally {
            backend.stop();
        }
    }
}
