/*
 * Runs the same startup as a user would see it. Unlike CompanyActivityTest, AsyncTask work stays
 * on real background threads. The run therefore polls in real time until the company data and
 * header image arrive, and only then prints the rows and draws the window.
 */
package com.daltavik.bookingtool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bookingserver.BookingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (see README): the booking server stand-in
 * serves stubs/companies.json, the splash hands on to the company screen, whose actions are
 * printed and whose picture is written to target/company-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * NATIVE graphics mode, set on the class, makes screen.draw paint real pixels, so the saved
     * PNG shows the actual layout.
     */
    @Test
    public void start() throws Exception {
        BookingServer server = BookingServer.start(new File("stubs/companies.json"));
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.SHARED_PREFRENCE_NAME), Context.MODE_PRIVATE)
                .edit().putString("serverAddress", server.baseAddress()).commit();

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds on the paused main looper fire the splash's delayed start of the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The company screen is built from the intent the splash started, not a fresh one.
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, next).setup().get();
        // Polls for up to 200 rounds of 50 ms, about 10 seconds. Sleeping gives the background
        // fetch and image load time to finish, and idle() runs the results they post to the main
        // thread. The loop ends early once options and a header drawable both exist; on timeout
        // the run goes on with whatever has loaded.
        for (int i = 0; i < 200 && (company.options.isEmpty() || company.imageView.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();

        System.out.println("Company screen, actions fetched from " + server.baseAddress() + ":");
        for (int i = 0; i < company.optionsList.getChildCount(); i++) {
            System.out.println("  " + ((TextView) company.optionsList.getChildAt(i).findViewById(R.id.titleTextView)).getText());
        }
        View screen = company.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size, which follows from the 360x640 dp
        // qualifier.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, since FileOutputStream does not create folders.
        File file = new File("target/company-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
