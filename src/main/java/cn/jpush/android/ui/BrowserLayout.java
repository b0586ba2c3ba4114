/*
 * Shows a web page for a push message inside a layout that holds a 5 dp horizontal progress bar
 * and a JavaScript-enabled WebView. The constructor passes the message to both the JavaScript
 * bridge and the web view client, and touches on the WebView go to a ContainerTouchListener that
 * holds this layout. An optional close button in the top-right corner is added later by
 * showCloseButton. Its visibility is then driven through the shared CloseButtonHandler and the two
 * static helpers. Callers load pages through loadUrl and must call release when done, after which
 * loadUrl does nothing.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.LogUtil;
import cn.jpush.android.util.PushUtils;

import java.io.IOException;
import java.io.InputStream;

public final class BrowserLayout extends RelativeLayout {
    /**
     * Filled once at class initialization by decode. Each of indexes 0 to 3 is read below: a log
     * prefix, the default text encoding, the JavaScript bridge name and the close-button asset
     * path.
     */
    private static final String[] strings;
    private final Context        context;
    /**
     * Null until showCloseButton runs and again after release; both static helpers check for null,
     * so they do nothing before the button exists.
     */
    ImageView closeButton;
    /**
     * These field initializers run after super(context) and before the constructor body, so the
     * listener and handler already exist when the WebView is wired up. Each receives this layout
     * so it can reach closeButton.
     */
    OnTouchListener touchListener = new ContainerTouchListener(this);
    CloseButtonHandler handler = new CloseButtonHandler(this);
    private WebView              webView;

    public BrowserLayout(Context context, PushMessage msg) {
        super(context);
        this.context = context;

        // The bar's max of 100 matches the 0–100 scale WebView reports loading progress in. The
        // bar is handed to ProgressChromeClient below, and its 5 dp height is converted to pixels
        // by PushUtils.dpToPx.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PushUtils.dpToPx(context, 5.0F)));

        this.webView = new WebView(context);
        this.webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the JsBridge object registered below to be callable from page
        // scripts; LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName(strings[1]);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The same push message reaches both the bridge and the WebViewClient, so page scripts and
        // navigation handling work on one message.
        webView.addJavascriptInterface(new JsBridge(context, msg), strings[2]);
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));
        webView.setWebViewClient(new PushWebViewClient(msg));
        webView.setOnTouchListener(touchListener);
        // The LayoutParams given to addView replace those set on each child earlier, so these
        // heights (5 dp and match-parent) are the ones used.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, PushUtils.dpToPx(context, 5.0F)));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the close button and schedules message 4 on the shared handler 2000 ms later. Clearing
     * pending 4 and 0 first makes repeated calls restart the 2-second wait instead of stacking,
     * and it drops a 0 still pending from showCloseButton.
     */
    static void showCloseButtonBriefly(BrowserLayout layout) {
        if (layout.closeButton != null) {
            layout.handler.removeMessages(4);
            layout.handler.removeMessages(0);
            layout.closeButton.setVisibility(View.GONE);
            layout.closeButton.setVisibility(View.VISIBLE);
            layout.handler.sendEmptyMessageDelayed(4, 2000L);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's 40 dp slot in the layout.
     */
    static void hideCloseButton(BrowserLayout layout) {
        if (layout.closeButton != null) {
            layout.closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches every child, then destroys the WebView and drops the reference, so later loadUrl
     * calls are no-ops; PushActivity.onDestroy calls this when the activity goes away.
     */
    public final void release() {
        removeAllViews();
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        if (this.closeButton != null) {
            closeButton = null;
        }
    }

    /**
     * Builds a 40 dp image button from an asset, adds it invisible in the top-right corner and
     * posts message 0 to the handler; the click listener is attached last. If the asset cannot be
     * opened, the IOException is swallowed and the button is created but not added to the layout.
     */
    public final void showCloseButton(OnClickListener listener) {
        LogUtil.debug();
        this.closeButton = new ImageView(this.context);

        try {
            InputStream stream = this.context.getResources().getAssets().open(strings[3]);
            BitmapDrawable drawable = new BitmapDrawable(stream);
            this.closeButton.setImageDrawable(drawable);
            this.closeButton.setVisibility(View.INVISIBLE);
            stream.close();

            LayoutParams layoutParams = new LayoutParams(PushUtils.dpToPx(this.context, 40.0F), PushUtils.dpToPx(this.context, 40.0F));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            addView(this.closeButton, layoutParams);

            // Posted only on the success path, after the button is in the layout.
            this.handler.sendEmptyMessage(0);
        } catch (IOException e) {
        }

        // closeButton was assigned before the try, so the listener is set even when loading the
        // asset failed.
        if (closeButton != null) {
            this.closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Accepts either a remote URL or a local path, as PushActivity passes both; ignored once
     * release has cleared the WebView.
     */
    public final void loadUrl(String url) {
        if (this.webView != null) {
            new StringBuilder(strings[0]).append(url).toString();
            LogUtil.debug();
            this.webView.loadUrl(url);
        }
    }

    static {
        // Built in index order when the class is first initialized, before any constructor can
        // read the table.
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
        };
    }

    // 按位异或还原字符串
    private static String decode(String value) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // key cycle repeats every five characters. For example, index 6 gives 6 % 5 = 1 and key
        // 112. The result is interned so equal texts share one String instance.
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 31;
                    break;
            }
            // XOR is its own inverse, so running the same key cycle over the output again would
            // give back the input.
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
