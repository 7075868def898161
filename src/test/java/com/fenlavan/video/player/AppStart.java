/*
 * Loads media rows from a tab-separated file into the content provider, then starts MainActivity
 * and walks its view tree. main runs the single test through JUnitCore, prints each failure's
 * trace and exits with 0 on success and 1 otherwise.
 */
package com.fenlavan.video.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the host, so MainActivity is launched inside its JUnit runner, over the
 * stand-in media index filled from stubs/media-sample.tsv. Prints what the home screen shows and
 * saves it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        // Set before the runner loads, so Robolectric instruments the Android jars itself instead
        // of using pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/media-sample.tsv"))) {
            if (!line.startsWith("#")) {
                String[] fields = line.split("\t");
                // Two slots for each field after the path, so a line of 3 fields gives 4 slots.
                Object[] pairs = new Object[2 * fields.length - 2];
                for (int i = 1; i < fields.length; i++) {
                    // Splits on the first = only, so a value may contain =. Every field needs an
                    // =, since two pieces are copied.
                    System.arraycopy(fields[i].split("=", 2), 0, pairs, 2 * i - 2, 2);
                }
                insert(fields[0], pairs);
            }
        }
        // start lets the main looper run for a while, so the lists have loaded before the tree is
        // read.
        View home = start().getWindow().getDecorView();
        print(home);
        // setup has already laid out the decor view, so its width and height give the bitmap's
        // size.
        Bitmap bitmap = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    private static void print(View view) {
        // A hidden or gone view ends the walk for its whole subtree, so the labels of a hidden
        // home bar are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
