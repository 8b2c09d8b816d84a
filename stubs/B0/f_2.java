// Stand-in for a library class merged into TaggedDispatcher's unreached branches; its real name is unknown (the
// library ships it obfuscated), so it keeps the name the code gives it, with only the members that code uses.
package B0;

public class f_2 {
    public Object g;
}
