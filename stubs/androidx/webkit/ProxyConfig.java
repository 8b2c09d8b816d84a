// Stand-in for androidx.webkit.ProxyConfig (AndroidX WebKit): the proxy rules and bypass rules of a
// proxy override.
package androidx.webkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProxyConfig {
    private final List<ProxyRule> proxyRules;
    private final List<String> bypassRules;

    ProxyConfig(List<ProxyRule> proxyRules, List<String> bypassRules) {
        this.proxyRules = proxyRules;
        this.bypassRules = bypassRules;
    }

    public List<ProxyRule> getProxyRules() {
        return Collections.unmodifiableList(proxyRules);
    }

    public List<String> getBypassRules() {
        return Collections.unmodifiableList(bypassRules);
    }

    public static final class ProxyRule {
        private final String url;

        public ProxyRule(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static final class Builder {
        private final List<ProxyRule> proxyRules = new ArrayList<>();
        private final List<String> bypassRules = new ArrayList<>();

        public Builder addProxyRule(String proxyUrl) {
            // A rule keeps only its URL here; the library's also records a scheme filter, "*" (all
            // schemes) for this overload.
            proxyRules.add(new ProxyRule(proxyUrl));
            return this;
        }

        public Builder addBypassRule(String bypassRule) {
            bypassRules.add(bypassRule);
            return this;
        }

        public Builder bypassSimpleHostnames() {
            return addBypassRule("<local>");
        }

        public ProxyConfig build() {
            return new ProxyConfig(new ArrayList<>(proxyRules), new ArrayList<>(bypassRules));
        }
    }
}
