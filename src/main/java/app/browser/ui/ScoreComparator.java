package app.browser.ui;

import java.util.Comparator;

/**
 * The arguments are read swapped, so higher scores sort first and null scores sort last.
 */
public final class ScoreComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Double d = (Double) ((Z1.b_2) obj2).b;
        Double d2 = (Double) ((Z1.b_2) obj).b;
        // This is a reference check. Equal values in separate Double objects fall through to
        // compareTo and still give 0.
        if (d == d2) {
            return 0;
        }
        if (d == null) {
            return -1;
        }
        if (d2 == null) {
            return 1;
        }
        return ((Comparable) d).compareTo(d2);
    }
}
