package app.browser.ui;

import java.util.Comparator;

import kotlin.Pair;

/**
 * The arguments are read swapped, so higher scores sort first and null scores sort last.
 */
public final class ScoreComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Double d = (Double) ((Pair) obj2).getSecond();
        Double d2 = (Double) ((Pair) obj).getSecond();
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
