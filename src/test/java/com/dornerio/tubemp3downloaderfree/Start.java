package com.dornerio.tubemp3downloaderfree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher does, under Robolectric: SplashActivity, the main looper run in
 * real time through its network calls and delays, then the activity it opens; prints what each
 * screen shows. With -Dsearch=WORDS it also searches on the main screen. See README for the run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static {
        // Retrofit and OkHttp then answer on the main looper, as they do on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int second = 0; second < 20 && next == null; second++) {
            run(1000);
            next = shadowOf(splash).getNextStartedActivity();
        }
        print(splash);
        assertNotNull("no main screen opened", next);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(2000);
        print(main);
        String search = System.getProperty("search");
        if (search != null) {
            main.searchText.setText(search);
            main.searchBtn.performClick();
            run(6000);
            print(main);
        }
    }

    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " " + activity.getIntent().getExtras());
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
