/*
 * Walks the first-run path of the app. It starts the welcome screen, opens the guide it leads to,
 * presses the guide's button, then opens the main screen. Each screen's texts are printed once it
 * is up.
 */
package com.example.insai;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.insai.activity.WelcomeActivity;

import org.junit.Test;

/**
 * Starts the app as Robolectric hosts it, against the app server stand-in, and prints each
 * screen's visible texts: `mvn test -Dtest=AppStart` (not part of the default test run).
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        print(welcome);
        // Runs the looper until the welcome screen has recorded a start intent; follow would fail
        // on a null intent before that.
        waitFor(() -> started(welcome) != null);
        Activity guide = follow(welcome);
        print(guide);
        guide.findViewById(R.id.bt_guide).performClick();
        Activity main = follow(guide);
        // Gives the main screen's delayed steps a second of looper time before its texts are read.
        idleFor(1000);
        print(main);
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count as well; views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
