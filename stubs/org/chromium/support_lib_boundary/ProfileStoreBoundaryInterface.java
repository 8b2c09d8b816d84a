// Stand-in for org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface (WebView support
// library boundary): the renderer's profile store.
package org.chromium.support_lib_boundary;

public interface ProfileStoreBoundaryInterface {
    boolean deleteProfile(String name);
}
