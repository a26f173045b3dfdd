/*
 * Shows the widget help page in a WebView and opens the wifi status log from a button. getHtml
 * holds the same page in English, Japanese, Spanish and Korean. It picks one by the device's
 * default language and falls back to English for any other language. onCreate keeps the WebView
 * invisible until its client reports that the page has finished loading. StreamToString is a
 * separate helper that reads a whole byte stream as UTF-8 text.
 */
package com.landeto.wifi.statuswidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Simple activity to handle the main screen.
 * Note: This app is set up to allow a background to be selected
 * If the user can figure out how to add a new widget then utilize these settings
 *
 */
public class MainActivity extends Activity {

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keep the webview hidden until the page has loaded
        final WebView htmlWebView = findViewById(R.id.webview);
        // The view stays invisible until the client set below gets onPageFinished, so the
        // dark-styled page only appears once it has been rendered.
        htmlWebView.setVisibility(View.INVISIBLE);
        // The page comes from the string getHtml builds, not from a URL. Declaring it as UTF-8
        // HTML lets the Japanese and Korean text render correctly.
        htmlWebView.loadDataWithBaseURL(null, getHtml(), "text/html", "utf-8", null);
        // The client is attached after the load call. The load is asynchronous and its callback
        // runs later on the UI thread, so onPageFinished is still delivered.
        htmlWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This uses the captured final reference; it is the same WebView that is passed in
                // as view.
                htmlWebView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds every language version up front and returns one of them. The choice depends only on
     * the language part of the default Locale; the country is ignored.
     */
    private String getHtml() {
        // The English page is also the result for any language that has no version of its own.
        String html_en = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "    body {" +
                "        background-color: #303030" +
                "    }" +
                "    ul {" +
                "        list-style-type: decimal;" +
                "        margin-left: 0;" +
                "        color: #e6e6e6" +
                "    }" +
                "    h3 {" +
                "        color: #e6e6e6" +
                "    }" +
                "</style>" +
                "</head>" +
                "<body>" +
                "    <h3>Add the <b>WiFi Widget</b> to a home screen</h3>" +
                "    <ul>" +
                "        <li>Either long press an empty space on your home screen or go to your applications menu.</li>" +
                "        <li>Select 'Widgets'.</li>" +
                "        <li>Find and long press <b>Wifi Status Widget</b> and drag it to your home screen</li>" +
                "        <li>Select either transparent or white background for your widget</li>" +
                "    </ul>" +

                "    <h3>Resize the <b>WiFi Widget</b> </h3>" +
                "    <ul>" +
                "        <li>Long press the <b>WiFi Widget</b> on your home screen</li>" +
                "        <li>A colored border with tabs will appear around the widget. Resize the widget using the tabs.</li>" +
                "    </ul>" +
                "    <h3>Remove the <b>WiFi Widget</b> </h3>" +
                "    <ul>" +
                "        <li>Long press the <b>WiFi Widget</b> on your home screen.</li>" +
                "        <li>Drag the widget into the trash.</li>" +
                "    </ul>" +
                "</body>" +
                "</html>";

        // Each language version repeats the same stylesheet: a #303030 body, #e6e6e6 text and
        // decimal-numbered lists. A style change has to be made in all four strings.
        String html_ja = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "    body {" +
                "        background-color: #303030" +
                "    }" +
                "    ul {" +
                "        list-style-type: decimal;" +
                "        margin-left: 0;" +
                "        color: #e6e6e6" +
                "    }" +
                "    h3 {" +
                "        color: #e6e6e6" +
                "    }" +
                "</style>" +
                "</head>" +
                "<body>" +
                "    <h3>ホーム画面にウィジェットの<b>WiFi Widget</b>を追加</h3>" +
                "    <ul>" +
                "        <li>「長押しあなたのホーム画面上の空きスペースのいずれかまたはアプリケーションメニューに移動。</li>" +
                "        <li>を選択してください'ウィジェット'。</li>" +
                "        <li>検索と長押し<b>Wifi Status Widget</b>とあなたのホーム画面にドラッグします</li>" +
                "        <li>あなたのウィジェットの透明または白色の背景のいずれかを選択します</li>" +
                "    </ul>" +

                "    <h3>WiFiのウィジェットのサイズを変更</h3>" +
                "    <ul>" +
                "        <li>あなたのホーム画面を長押しの<b>WiFi Widget</b></li>" +
                "        <li>タブを持つ色の境界線がウィジェットの周りに表示されます。タブを使用してウィジェットのサイズを変更します。</li>" +
                "    </ul>" +
                "    <h3><b>WiFi Widget</b>を削除します </h3>" +
                "    <ul>" +
                "        <li>あなたのホーム画面を長押しの<b>WiFi Widget</b>。</li>" +
                "        <li>ゴミ箱にウィジェットをドラッグします。</li>" +
                "    </ul>" +
                "</body>" +
                "</html>";

        // The Spanish page is chosen for any Spanish locale, such as es_ES or es_MX, because only
        // the language code is compared.
        String html_es = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "    body {" +
                "        background-color: #303030" +
                "    }" +
                "    ul {" +
                "        list-style-type: decimal;" +
                "        margin-left: 0;" +
                "        color: #e6e6e6" +
                "    }" +
                "    h3 {" +
                "        color: #e6e6e6" +
                "    }" +
                "</style>" +
                "</head>" +
                "<body>" +
                "    <h3>Añade el <b>WiFi Widget</b> a la pantalla de inicio</h3>" +
                "    <ul>" +
                "        <li>O pulsa largo un espacio libre en tu pantalla de inicio o ve a tu menú de aplicaciones.</li>" +
                "        <li>Selecciona 'Widgets'.</li>" +
                "        <li>Escoge y pulsa largo <b>Wifi Status Widget</b> y arrástralo a tu pantalla de inicio</li>" +
                "        <li>Selecciona o transparente o fondo blanco para tu aparato pequeño</li>" +
                "    </ul>" +

                "    <h3>Redimensiona el <b>WiFi Widget</b> </h3>" +
                "    <ul>" +
                "        <li>Pulsa largo el <b>WiFi Widget</b> en tu pantalla de inicio</li>" +
                "        <li>Un borde de color con pestañas aparecerá alrededor el aparato pequeño. Redimensiona el aparato pequeño usando las pestañas.</li>" +
                "    </ul>" +
                "    <h3>Quita el <b>WiFi Widget</b> </h3>" +
                "    <ul>" +
                "        <li>Pulsa largo el <b>WiFi Widget</b> en tu pantalla de inicio.</li>" +
                "        <li>Arrastra el aparato pequeño a la basura.</li>" +
                "    </ul>" +
                "</body>";

        // The Korean page is chosen when the default language is "ko".
        String html_ko = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "    body {" +
                "        background-color: #303030" +
                "    }" +
                "    ul {" +
                "        list-style-type: decimal;" +
                "        margin-left: 0;" +
                "        color: #e6e6e6" +
                "    }" +
                "    h3 {" +
                "        color: #e6e6e6" +
                "    }" +
                "</style>" +
                "</head>" +
                "<body>" +
                "    <h3>추가<b>와이파이 위젯</b> 홈 화면으로</h3>" +
                "    <ul>" +
                "        <li>홈 화면의 빈 공간을 길게 누르거나 응용 프로그램 메뉴로 이동하십시오.</li>" +
                "        <li> '위젯'선택.</li>" +
                "        <li>찾기 및 길게 누르기 <b> Wifi 상태 위젯</b> 그것을 홈 화면으로 드래그하십시오</li>" +
                "        <li>위젯에 투명 또는 흰색 배경 선택</li>" +
                "    </ul>" +

                "    <h3>크기 조정 <b>와이파이 위젯</b> </h3>" +
                "    <ul>" +
                "        <li>길게 누르면 <b>와이파이 위젯</b> 홈 화면에서</li>" +
                "        <li>위젯 주위에 탭이있는 컬러 테두리가 나타납니다. 탭을 사용하여 위젯 크기 조정.</li>" +
                "    </ul>" +
                "    <h3>풀다 그만큼 <b>와이파이 위젯</b> </h3>" +
                "    <ul>" +
                "        <li>길게 누르면 <b>와이파이 위젯</b> 홈 화면에서.</li>" +
                "        <li>위젯을 휴지통으로 드래그하십시오..</li>" +
                "    </ul>" +
                "</body>";

        // Language codes are compared through new Locale(...).getLanguage(), which gives the same
        // form Locale.getDefault() reports. For example, fr_FR gives "fr", matches no branch and
        // keeps the English page.
        if (!Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
            if (Locale.getDefault().getLanguage().equals(new Locale("ja").getLanguage())) {
            // html_en is reused as the result variable, so after a match it holds the other
            // language's page.
            html_en = html_ja;
            } else if (Locale.getDefault().getLanguage().equals(new Locale("es").getLanguage())) {
                html_en = html_es;
            }
                else if (Locale.getDefault().getLanguage().equals(new Locale("ko").getLanguage())) {
                    html_en = html_ko;
                }
        }
        // Returns English unless one of the three branches above replaced it.
        return html_en;
    }

    /**
     * The public void method with a single View parameter has the signature a layout's
     * android:onClick attribute requires.
     */
    public void openMonitor(View view) {
        // An explicit intent naming ListStatusActivity, which shows the timestamped wifi status
        // log.
        Intent intent = new Intent(this, ListStatusActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the stream to its end and returns it decoded as UTF-8. A null stream yields an empty
     * string instead of an exception. The stream is not closed here, so the caller still owns it.
     */
    public static String StreamToString(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            Writer writer = new StringWriter();

            // Text is copied in chunks of up to 1024 chars. A 2,500-char input could come as 1024,
            // 1024 and 452, then read returns -1 and the loop ends.
            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                // Only the first n chars are written, because a short final read leaves stale
                // chars from the previous chunk in the rest of the buffer.
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } else {
            // Null input maps to "" so callers can append the result without a null check.
            return "";
        }
    }

}
