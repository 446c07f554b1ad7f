// Stand-in for the unavailable taflib helper library, written from the app's calls.
package com.privenex.taflib.types;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakArrayList<T> implements Iterable<T> {
    private final List<WeakReference<T>> mItems = new ArrayList<>();

    public synchronized void addUnique(T item) {
        if (item == null) {
            return;
        }
        Iterator<WeakReference<T>> it = mItems.iterator();
        while (it.hasNext()) {
            T cur = it.next().get();
            if (cur == null) {
                it.remove();
            } else if (cur == item) {
                return;
            }
        }
        mItems.add(new WeakReference<>(item));
    }

    public synchronized void remove(T item) {
        Iterator<WeakReference<T>> it = mItems.iterator();
        while (it.hasNext()) {
            T cur = it.next().get();
            if (cur == null || cur == item) {
                it.remove();
            }
        }
    }

    public synchronized void clear() {
        mItems.clear();
    }

    public synchronized int size() {
        return snapshot().size();
    }

    /** Iterates over a snapshot of the live items, so the list may change meanwhile. */
    @Override
    public Iterator<T> iterator() {
        List<T> copy;
        synchronized (this) {
            copy = snapshot();
        }
        return copy.iterator();
    }

    private List<T> snapshot() {
        List<T> live = new ArrayList<>(mItems.size());
        for (WeakReference<T> ref : mItems) {
            T cur = ref.get();
            if (cur != null) {
                live.add(cur);
            }
        }
        return live;
    }
}
