// Stand-in for org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil (WebView support
// library boundary): views an InvocationHandler from the renderer as a boundary interface.
package org.chromium.support_lib_boundary.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class BoundaryInterfaceReflectionUtil {
    private BoundaryInterfaceReflectionUtil() {
    }

    public static <T> T castToSuppLibClass(Class<T> clazz, InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, invocationHandler));
    }
}
