// Stand-in for androidx.webkit.ScriptHandler (AndroidX WebKit): the handle of a document-start script.
package androidx.webkit;

public interface ScriptHandler {
    void remove();
}
