/*
 * Holds untyped view references for two layouts in one mutable object. Every field starts as null,
 * and each user casts what it reads back to the view type it stored.
 */
package app.widget;

/**
 * A plain holder of views that is filled after inflating. The paywall keeps its six views in first
 * to sixth; the proxy dialog keeps its form in the named fields.
 */
public final class SwitchHolder {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;

    public Object hostInput;
    public Object portInput;
    public Object userInput;
    public Object passwordInput;
    public Object typeGroup;
    public Object proxySwitch;
}
