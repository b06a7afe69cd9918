package com.branonex.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branonex.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: the stub backend, then the launcher activity (ActivitySplash),
 * following every activity it starts to the screen the user lands on, and prints that screen.
 * Run with: mvn -q test -Dtest=StartApp   (optional -Dbranonex.stub.port=8080 for a fixed port).
 * The name does not end with Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void startApp() throws Exception {
        String port = System.getProperty("branonex.stub.port");
        StubBackend backend = port == null ? StubBackend.start() : StubBackend.start(Integer.parseInt(port));
        System.out.println("Stub backend: " + backend.url());
        try {
            Activity activity = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            Intent next;
            int hops = 0;
            // The splash waits on a background thread (real time) before it starts the next screen.
            while ((next = waitForNext(activity)) != null && hops++ < 10) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println(activity.getClass().getSimpleName() + " started " + type.getSimpleName());
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            print(activity);
        } finally {
            backend.stop();
        }
    }

    /** Idles the main looper for up to 3 s (background work runs meanwhile); the next activity or null. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence title = activity.getTitle();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        System.out.println();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "  title: " + title);
        printTexts(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            if (text.getText().length() > 0) {
                System.out.println("  [" + kind + "] " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + kind + "] (hint: " + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
