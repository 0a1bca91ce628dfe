/*
 * Tests WebActivity. Each test builds it with one content extra, "url" or "html", plus a "name"
 * title. It then reads back what the WebView was asked to load through Robolectric's shadow.
 */
package com.daltavik.bookingtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Only one content extra is set per intent, so the url branch and the html branch are each
     * exercised alone.
     */
    private WebActivity open(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(key, value).putExtra("name", "Harbour Hair Studio");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAtUrlWithNameAsTitle() {
        WebActivity web = open("url", "https://harbourhair.example/");
        // The shadow records the last URL passed to loadUrl.
        assertEquals("https://harbourhair.example/", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Harbour Hair Studio", web.getTitle().toString());
    }

    @Test
    public void rendersHtml() {
        WebActivity web = open("html", "<h1>About us</h1><p>100% local</p>");
        // The "%" checks that the HTML reaches loadDataWithBaseURL as it stands, which unlike
        // loadData needs no percent-encoding.
        assertEquals("<h1>About us</h1><p>100% local</p>", shadowOf(web.webView).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(web.webView).getLastLoadDataWithBaseURL().mimeType);
    }
}
