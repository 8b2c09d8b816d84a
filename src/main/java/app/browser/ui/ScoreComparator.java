/*
 * Orders Pair entries by their Double second value, with the highest score first and null scores
 * last.
 */
package app.browser.ui;

import java.util.Comparator;

import kotlin.Pair;

public final class ScoreComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        Double secondScore = (Double) ((Pair) second).getSecond();
        Double firstScore = (Double) ((Pair) first).getSecond();
        if (secondScore == firstScore) {
            return 0;
        }
        if (secondScore == null) {
            return -1;
        }
        if (firstScore == null) {
            return 1;
        }
        // The arguments are reversed to get descending order: for first 0.2 and second 0.9 the
        // result is 1, so 0.2 sorts after 0.9.
        return secondScore.compareTo(firstScore);
    }
}
