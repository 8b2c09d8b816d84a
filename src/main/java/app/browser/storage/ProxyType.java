/*
 * Proxy choices: none, HTTP, or SOCKS5.
 */
package app.browser.storage;

public enum ProxyType {
   NONE,
   HTTP,
   SOCKS5;
}
