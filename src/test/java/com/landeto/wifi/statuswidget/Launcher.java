/*
 * Runs Screen through JUnitCore from a main method, prints any failure traces to stderr and exits
 * with 0 on success, 1 otherwise. Screen builds MainActivity under Robolectric and prints its
 * title, the text of the help page's first h3 heading and the open_monitor button's label in
 * brackets.
 */
package com.landeto.wifi.statuswidget;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the launcher does and prints what its main screen shows.
 * Run with: mvn -q test-compile exec:java
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            String page = shadowOf(activity.<android.webkit.WebView>findViewById(R.id.webview))
                    .getLastLoadDataWithBaseURL().data;
            // (?s) lets .* span line breaks and the lazy match takes the first h3, whose inner
            // tags are then removed, e.g. <h3>Add <b>Wi</b></h3> gives Add Wi. With no h3 the
            // pattern does not match, so the whole page, stripped of tags, is printed.
            String heading = page.replaceFirst("(?s).*?<h3>(.*?)</h3>.*", "$1").replaceAll("<[^>]*>", "");
            System.out.println(activity.getTitle());
            System.out.println(heading);
            System.out.println("[" + activity.<Button>findViewById(R.id.open_monitor).getText() + "]");
        }
    }
}
