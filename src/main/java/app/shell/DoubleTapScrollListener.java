/*
 * Scrolls a WebView back to the top when its view is clicked twice within one second. Clicks are
 * counted in pairs, and every counter resets after each second click.
 */
package app.shell;

import android.view.View;
import android.webkit.WebView;

public class DoubleTapScrollListener implements View.OnClickListener {

    private WebView webView;

    private int clickCount = 0;
    private int firstClickTime = 0;
    private int secondClickTime = 0;

    public DoubleTapScrollListener(WebView webView) {
        this.webView = webView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.clickCount++;
        if (this.clickCount == 1) {
            this.firstClickTime = (int) System.currentTimeMillis();
        } else if (this.clickCount == 2) {
            this.secondClickTime = (int) System.currentTimeMillis();
            // A second click within one second scrolls a scrolled page back to the top
            if (this.secondClickTime - this.firstClickTime < 1000 && this.webView != null && this.webView.getScrollY() + this.webView.getHeight() > this.webView.getHeight()) {
                this.webView.scrollTo(0, 0);
            }
            // Resetting after every second click means a slow pair is discarded, and the next
            // click starts a fresh pair rather than pairing with the late one.
            this.clickCount = 0;
            this.firstClickTime = 0;
            this.secondClickTime = 0;
        }
    }
}
