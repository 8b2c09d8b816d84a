/*
 * Walks a ViewGroup's direct children by index. The child count is read fresh on each hasNext, so
 * children added or removed during a walk change what is returned.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Kind 0: the direct children of a ViewGroup, in index order. */
public final class ChildIterator implements Iterator<View> {
    public final int kind;
    public final ViewGroup group;
    /**
     * Starts at 0 by default and only grows.
     */
    public int index;

    public ChildIterator(int kind, ViewGroup group) {
        this.kind = kind;
        this.group = group;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.group.getChildCount();
    }

    @Override
    public View next() {
        View child = this.group.getChildAt(this.index++);
        // getChildAt returns null past the last index, so calling next after the end throws
        // NoSuchElementException, as Iterator requires.
        if (child == null) {
            throw new NoSuchElementException();
        }
        return child;
    }
}
