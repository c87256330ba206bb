package sg.bigo.ads.webview;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the SDK's web view clients: a gone render process is handed to {@link #onRenderProcessGone(RenderProcessGoneDetail)}
 * and counted as handled, so it does not take the app down with it.
 */
public abstract class WebViewClientBase extends WebViewClient {

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        onRenderProcessGone(detail);
        return true;
    }

    public abstract void onRenderProcessGone(RenderProcessGoneDetail detail);
}
