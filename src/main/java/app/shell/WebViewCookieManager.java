/*
 * Replaces java.net cookie storage with the WebView's cookie jar. Cookies received through put are
 * written into android.webkit.CookieManager, and get reads them back from it, so HTTP code using
 * this handler and the WebView see the same cookies.
 */
package app.shell;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebViewCookieManager extends CookieManager {
    private android.webkit.CookieManager webCookieManager;

    public WebViewCookieManager() {
        this(null, null);
    }

    public WebViewCookieManager(CookieStore from, CookiePolicy policy) {
        super(null, policy);
        this.webCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override // java.net.CookieManager, java.net.CookieHandler
    public void put(URI uri, Map map) throws IOException {
        // Null arguments are silently ignored here, while get rejects them with an exception.
        if (uri == null || map == null) {
            return;
        }
        String url = uri.toString();
        for (String headerKey : (Set<String>) map.keySet()) {
            // Header names match case-insensitively, and each value of Set-Cookie or Set-Cookie2
            // is stored against the full request URI string.
            if (headerKey != null && (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie"))) {
                for (String headerValue : (List<String>) map.get(headerKey)) {
                    this.webCookieManager.setCookie(url, headerValue);
                }
            }
        }
    }

    @Override // java.net.CookieManager, java.net.CookieHandler
    public Map get(URI uri, Map map) throws IOException {
        if (uri == null || map == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        String url = uri.toString();
        Map res = new HashMap<>();
        // The request headers passed in are ignored. The result holds only a Cookie entry with the
        // WebView's whole cookie string, such as "a=1; b=2" as one list element, or is empty when
        // the WebView has none.
        String cookie = this.webCookieManager.getCookie(url);
        if (cookie != null) {
            res.put("Cookie", Arrays.asList(cookie));
        }
        return res;
    }

    @Override // java.net.CookieManager
    public CookieStore getCookieStore() {
        throw new UnsupportedOperationException();
    }
}
