/*
 * Opens the help screen with the started test server. The test reads the last URL the WebView
 * loaded and requires it to sit under the web host setting and end in /help.html. It then fetches
 * that URL over real HTTP and expects status 200 and an HTML page with a title.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FunctionIntroduceAndHelpActivityTest {

    /** The help page loads from the web host setting, where the replacement server serves it. */
    @Test
    public void loadsHelpPageFromServer() throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionIntroduceAndHelpActivity.class)
                .putExtra(FunctionIntroduceAndHelpActivity.PARAMS_FUNCTION_OR_HELP, FunctionIntroduceAndHelpActivity.TYPE_HELP);
        FunctionIntroduceAndHelpActivity activity = Robolectric.buildActivity(FunctionIntroduceAndHelpActivity.class, intent).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // Passing the URL as the message shows the value that was actually loaded when the check
        // fails.
        assertTrue(url, url.startsWith(Constants.WEB_HOST + "/") && url.endsWith("/help.html"));

        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        InputStream in = page.getInputStream();
        // The "\A" delimiter makes Scanner return the whole stream as one token; an empty body
        // would make next() throw NoSuchElementException.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html.contains("<title>"));
    }
}
