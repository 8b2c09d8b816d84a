// Stand-in for org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface (WebView support
// library boundary): the listener the renderer calls when a page posts a web message.
package org.chromium.support_lib_boundary;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebMessageListenerBoundaryInterface {
    void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame,
            InvocationHandler replyProxy);

    String[] getSupportedFeatures();
}
