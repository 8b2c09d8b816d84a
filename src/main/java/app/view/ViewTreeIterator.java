/*
 * Flattens a view tree into one pre-order sequence, keeping a stack of partly used iterators
 * instead of recursing. next descends into any non-empty ViewGroup. hasNext pops back to the
 * parent level once a level is used up.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Depth first over the views the root iterator yields and everything beneath them: each view comes
 * before its own children.
 */
public final class ViewTreeIterator implements Iterator<View> {
    public final ArrayList<Iterator<View>> stack = new ArrayList<>();
    /**
     * The iterator of the level being walked; the stack holds the unfinished levels above it.
     */
    public Iterator<View> current;

    public ViewTreeIterator(Iterator<View> root) {
        this.current = root;
    }

    @Override
    public boolean hasNext() {
        // Example: the root yields A, a group holding B and C, then D. After C the child iterator
        // is empty, so this loop pops back to the root iterator and D follows.
        while (!this.current.hasNext() && !this.stack.isEmpty()) {
            this.current = this.stack.remove(this.stack.size() - 1);
        }
        return this.current.hasNext();
    }

    @Override
    public View next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        View view = this.current.next();
        // An empty group is still returned but not descended, so no empty iterator is ever pushed.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            this.stack.add(this.current);
            this.current = new ChildIterator(0, (ViewGroup) view);
        }
        return view;
    }
}
