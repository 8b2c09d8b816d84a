/*
 * Sends one GET with the given Cookie header, reads the whole reply as text and hands it to
 * ProfileHelper.parseAccounts; every failure ends in null.
 */
package app.browser.ui;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Asks Google's sign-in service which accounts the given session cookies belong to. The answer is
 * the "gaia.l.a.r" list that ProfileHelper.parseAccounts reads.
 */
public final class AccountListFetcher {
    /** Google's sign-in service. A run or test may point baseUrl (or -Daccounts.base) elsewhere. */
    public static final String DEFAULT_BASE_URL = "https://accounts.google.com";
    /**
     * The system property is read once, when the class loads; assigning baseUrl later changes
     * where the next fetch goes.
     */
    public static String baseUrl = System.getProperty("accounts.base", DEFAULT_BASE_URL);

    public final String cookies;

    public AccountListFetcher(String cookies) {
        this.cookies = cookies;
    }

    /**
     * Returns the accounts, or null when the request fails or the answer cannot be read.
     */
    public final ArrayList<Account> fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + "/ListAccounts?gpsia=1&source=ChromiumBrowser&json=standard").openConnection();
            // Each timeout is 8 seconds, so a stalled server can cost about 16 seconds before
            // fetch gives null.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // With redirects off, a 3xx answer is not followed; it fails the 200 check below and
            // gives null.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Cookie", this.cookies);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with '\n', so "\r\n" endings reach the parser as '\n',
                    // and a trailing newline is always added.
                    body.append(line).append('\n');
                }
            }
            return ProfileHelper.parseAccounts(body.toString());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, the early null returns included.
                connection.disconnect();
            }
        }
    }
}
