// Stand-in for org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface (WebView support
// library boundary): the renderer's proxy controller.
package org.chromium.support_lib_boundary;

import java.util.concurrent.Executor;

public interface ProxyControllerBoundaryInterface {
    void clearProxyOverride(Runnable callback, Executor executor);
}
