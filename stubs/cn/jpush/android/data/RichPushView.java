// Stand-in for JPush's rich message view: shows the texts in a column, or the page; no header, footer, image or actions.
package cn.jpush.android.data;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The constructor ignores its message, and loadUrl ignores rich and fill; each text or page is
 * added below the views already added, in call order.
 */
public class RichPushView extends LinearLayout {
    public interface OnActionListener {
        void onAction(String link);
    }

    private WebView webView;

    public RichPushView(Context context, PushMessage message) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void release() {
        removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void loadUrl(String url, boolean rich, boolean fill) {
        webView = new WebView(getContext());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    private void addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
    }

    public void setTitle(String title) {
        addText(title);
    }

    public void setSubtitle(String subtitle) {
        addText(subtitle);
    }

    public void setText(String text) {
        addText(text);
    }

    public void setHeader(RichPushMessage.Page page) {
    }

    public void setFooter(RichPushMessage.Page page) {
    }

    public void setImage(String image) {
    }

    public void setLink(String link) {
    }

    public void setStyle(String style) {
    }

    public void setOnActionListener(OnActionListener listener) {
    }

    public void setOnCloseListener(View.OnClickListener listener) {
    }
}
