/*
 * Tests MainActivity: the help page in its WebView follows the default Locale and stays hidden
 * until loading finishes, its button starts ListStatusActivity, and StreamToString reads a stream
 * fully. Locale.setDefault changes the whole JVM, so the locale is captured per test instance and
 * restored after each test.
 */
package com.landeto.wifi.statuswidget;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    private static WebView helpPage(Locale locale) {
        // Set before the activity is built, because the page is chosen while the activity is set
        // up.
        Locale.setDefault(locale);
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webview);
    }

    @Test
    public void helpPageFollowsTheDeviceLanguageAndShowsOnceLoaded() {
        WebView japanese = helpPage(Locale.JAPANESE);
        assertTrue(shadowOf(japanese).getLastLoadDataWithBaseURL().data.contains("ホーム画面"));
        // Hidden until the WebViewClient's onPageFinished runs, which the test invokes directly.
        assertEquals(View.INVISIBLE, japanese.getVisibility());
        shadowOf(japanese).getWebViewClient().onPageFinished(japanese, null);
        assertEquals(View.VISIBLE, japanese.getVisibility());

        ShadowWebView french = shadowOf(helpPage(Locale.FRENCH));
        // The French locale is expected to get the English text.
        assertTrue(french.getLastLoadDataWithBaseURL().data.contains("Add the <b>WiFi Widget</b> to a home screen"));
    }

    @Test
    public void buttonOpensTheStatusLog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.open_monitor).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListStatusActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void streamToStringReadsTheWholeStream() throws Exception {
        String text = "Wi-Fi ホーム画面 ñ 와이파이 ".repeat(200);
        // Repeating the mixed-script text makes it longer than 1024 characters and full of
        // multibyte UTF-8 characters, so the input goes past one short read and must be decoded
        // across byte boundaries; a null stream must give an empty string.
        assertTrue(text.length() > 1024);
        assertEquals(text, MainActivity.StreamToString(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
        assertEquals("", MainActivity.StreamToString(null));
    }
}
