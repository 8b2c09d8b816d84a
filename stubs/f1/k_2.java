// Stand-in for a library class merged into TaggedDispatcher's unreached branches; its real name is unknown (the
// library ships it obfuscated), so it keeps the name the code gives it, with only the members that code uses.
package f1;

public class k_2 {
    public String c;

    public void a(android.os.Parcel parcel, int code) {
    }
}
