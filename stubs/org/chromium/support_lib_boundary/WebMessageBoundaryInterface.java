// Stand-in for org.chromium.support_lib_boundary.WebMessageBoundaryInterface (WebView support library
// boundary): a web message as the renderer hands it over.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebMessageBoundaryInterface {
    String getData();

    InvocationHandler getMessagePayload();

    InvocationHandler[] getPorts();
}
