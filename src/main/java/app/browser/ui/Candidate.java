/*
 * Immutable value for a title, URL, visit count, last visit time and bookmark flag; equality,
 * hashing and text form cover all five fields.
 */
package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Candidate
{
    public final String title;
    public final String url;
    public final int visits;
    public final long lastVisit;
    public final boolean bookmarked;

    public Candidate(String title, String url, int visits, long lastVisit, boolean bookmarked)
    {
        this.title = title;
        this.url = url;
        this.visits = visits;
        this.lastVisit = lastVisit;
        this.bookmarked = bookmarked;
    }


    /**
     * Returns a copy that differs only in the bookmark flag; the given candidate is unchanged,
     * since every field is final.
     */
    public static Candidate withBookmarked(Candidate c, boolean bookmarked)
    {
        return new Candidate(c.title, c.url, c.visits, c.lastVisit, bookmarked);
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Candidate)) return false;
        Candidate candidate = (Candidate) o;
        // Strings compare null-safely; visits, lastVisit and bookmarked must match exactly.
        return Intrinsics.areEqual(title, candidate.title) && Intrinsics.areEqual(url, candidate.url)
                && visits == candidate.visits && lastVisit == candidate.lastVisit && bookmarked == candidate.bookmarked;
    }


    @Override
    public int hashCode()
    {
        // Folds each field in with the factor 31; two candidates differing only in bookmarked get
        // hashes differing by Boolean.hashCode(true) minus Boolean.hashCode(false), 1231 - 1237 =
        // -6.
        int result = title.hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + Integer.hashCode(visits);
        result = 31 * result + Long.hashCode(lastVisit);
        result = 31 * result + Boolean.hashCode(bookmarked);
        return result;
    }


    @Override
    public String toString()
    {
        return "Candidate(title=" + title + ", url=" + url + ", visits=" + visits
                + ", lastVisit=" + lastVisit + ", bookmarked=" + bookmarked + ")";
    }
}
