/*
 * Runs one manual test that asserts nothing. It starts the server, publishes its base URL as a
 * system property and registers the calendar provider before any activity exists, then launches
 * the app the way the launcher would. After printing the visible texts, it lays out the decor view
 * and draws it into a bitmap. The finally block stops the server even when launching, drawing or
 * writing throws.
 */
package de.tallario.taviosapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.tallario.calendarstub.CalendarStubProvider;
import de.tallario.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the stub server on this machine (port from -Dtallario.port, default 8080) and starts
 * the app under Robolectric as Android would, from TallarioApplication and the launcher EntryActivity.
 * Prints the texts of the first screen and writes its screenshot to target/start.png.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 8080 when the property is unset or is not a valid
        // integer.
        StubServer server = StubServer.start(Integer.getInteger("tallario.port", 8080));
        System.setProperty("tallario.baseurl", server.getBaseUrl());
        CalendarStubProvider.register();
        try {
            // Resolving the package's launch intent picks whichever activity the manifest marks as
            // launcher, instead of naming EntryActivity directly.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            // setup() takes the activity through create, start and resume and makes its window
            // visible, so the first screen exists before its views are read.
            EntryActivity activity = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Stub server: " + server.getBaseUrl());
            System.out.println("First screen (" + activity.getClass().getSimpleName() + "):");
            printTexts(root);

            // 720 by 1280 pixels is the 360 by 640 dp of the @Config qualifiers at xhdpi's factor
            // of 2. Measure and layout must run before draw, or the views have no size to draw
            // into.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            // With GraphicsMode NATIVE, drawing into this bitmap produces real pixels.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            // The path is relative to the working directory, and target may not exist yet.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden views, INVISIBLE as well as GONE, end the walk, so nothing below a hidden group
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first, in child order, so the texts come out roughly in layout order of
                // the view tree.
                printTexts(group.getChildAt(i));
            }
        }
    }
}
