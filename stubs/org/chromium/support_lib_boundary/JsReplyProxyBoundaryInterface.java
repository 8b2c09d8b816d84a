// Stand-in for org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface (WebView support library
// boundary): the renderer's reply proxy for a posted web message.
package org.chromium.support_lib_boundary;

import java.util.concurrent.Callable;

public interface JsReplyProxyBoundaryInterface {
    Object getOrCreatePeer(Callable<Object> peerCreator);

    void postMessage(String message);
}
