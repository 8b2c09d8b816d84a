// Stand-in for org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface (WebView support
// library boundary): a message payload, type 0 a string, type 1 an array buffer.
package org.chromium.support_lib_boundary;

public interface WebMessagePayloadBoundaryInterface {
    int getType();

    String getAsString();

    byte[] getAsArrayBuffer();
}
