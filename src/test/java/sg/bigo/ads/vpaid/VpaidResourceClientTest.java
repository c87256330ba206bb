/*
 * Checks that VpaidResourceClient serves the wrapper script, the iframe page and the creative file
 * for matching web URLs, and returns null for anything else. It also checks that the served
 * wrapper script, run in a QuackJS context with a stubbed window and creative, reports creative
 * events to native code through window.location in the order they fired.
 */
package sg.bigo.ads.vpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import com.koushikdutta.quack.QuackContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VpaidResourceClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Drains the response stream into a UTF-8 string, so it can be called only once per response.
     */
    private static String text(WebResourceResponse response) throws IOException {
        return new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void servesTheVpaidFilesAndPassesOthersOn() throws Exception {
        File creative = folder.newFile("creative.js");
        Files.write(creative.toPath(), "var creative = 1;".getBytes("UTF-8"));
        VpaidResourceClient client = new VpaidResourceClient(creative.getPath());

        // The match ignores case and the query string: "VPAID.js?v=2" still gets the wrapper
        // script.
        WebResourceResponse js = client.shouldInterceptRequest(null, "https://ads.example/a/VPAID.js?v=2");
        assertEquals("text/javascript", js.getMimeType());
        assertTrue(text(js).contains("var VPAIDWrapper = function"));
        WebResourceResponse html = client.shouldInterceptRequest(null, "http://ads.example/vpaid_iframe.html");
        assertEquals("text/html", html.getMimeType());
        // The iframe page loads the creative as vpaid_creative.js, which the next request serves
        // from the file given to the constructor.
        assertTrue(text(html).contains("<script src=\"vpaid_creative.js\""));
        assertEquals("var creative = 1;", text(client.shouldInterceptRequest(null, "https://ads.example/vpaid_creative.js")));

        assertNull(client.shouldInterceptRequest(null, "https://ads.example/other.js"));
        // A file URL is passed on even though its name matches.
        assertNull(client.shouldInterceptRequest(null, "file:///android_asset/vpaid.js"));
        // A creative path that does not exist gives null rather than an empty response.
        assertNull(new VpaidResourceClient(folder.getRoot() + "/missing.js")
                .shouldInterceptRequest(null, "https://ads.example/vpaid_creative.js"));
    }

    @Test
    public void creativeEventsReachNativeInTheOrderTheyFired() throws Exception {
        QuackContext js = QuackContext.create();
        // Each assignment to window.location is recorded, and that is how the wrapper's calls to
        // native code are seen here.
        js.evaluate("var calls = [], window = {}, handlers = {};\n"
                + "Object.defineProperty(window, 'location', {set: function(url) { calls.push(url); }});");
        // An empty creative path is enough because only the wrapper script is fetched.
        js.evaluate(text(new VpaidResourceClient("").shouldInterceptRequest(null, "https://ads.example/vpaid.js")));
        // subscribe stores each handler under its event name so the test can fire events directly;
        // the empty methods let the wrapper call any creative method it needs.
        js.evaluate("var creative = {subscribe: function(fn, event, self) { handlers[event] = function() { fn.call(self); }; },\n"
                + "    unsubscribe: function() {}};\n"
                + "['handshakeVersion', 'initAd', 'startAd', 'stopAd', 'resizeAd', 'pauseAd', 'expandAd', 'collapseAd']\n"
                + "    .forEach(function(method) { creative[method] = function() {}; });\n"
                + "var wrapper = new VPAIDWrapper(creative, {style: {}}, null, {});\n"
                + "handlers.AdLoaded(); handlers.AdStarted(); handlers.AdImpression(); handlers.AdVideoStart();\n"
                + "wrapper.nativeCallComplete(); wrapper.nativeCallComplete(); wrapper.nativeCallComplete();");

        // Four events and three completions yield all four URLs, so the first call goes out at
        // once and each completion lets the next queued one through; AdStarted arrives as
        // onStartAd.
        assertEquals("vpaid://onAdLoaded vpaid://onStartAd vpaid://onAdImpression vpaid://onAdVideoStart",
                js.evaluate("calls.join(' ')"));
    }
}
