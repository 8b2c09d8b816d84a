// Stand-in for org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface (WebView support
// library boundary): a message port sent with a web message; the code calls none of its methods.
package org.chromium.support_lib_boundary;

public interface WebMessagePortBoundaryInterface {
}
