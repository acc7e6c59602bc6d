/*
 * Wraps a list so that iterate lets a visitor add or remove elements while it walks the list. The
 * lock guards each read and change but is released around every visit call. remove shifts the
 * shared cursor mIterateIdx so the walk neither skips nor repeats elements, and itLock keeps two
 * walks from sharing that cursor.
 */
package com.evrovan.map.mobile.location.inner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SafeIterateList<E> {
    private List<E> mList;
    /**
     * Index of the element being visited, or -1 when no walk is running.
     */
    private int mIterateIdx = -1;

    private Lock lock = new ReentrantLock();
    public Object itLock = new Object();

    public SafeIterateList(List<E> list) {
        mList = list;
    }

    public SafeIterateList() {
        mList = new ArrayList<E>();
    }

    public boolean contains(E o) {
        return mList.contains(o);
    }

    public void add(E e) {
        if (e == null) {
            return;
        }
        lock.lock();
        mList.add(e);
        lock.unlock();
    }

    public synchronized int size() {
        return mList.size();
    }

    public void clear() {
        lock.lock();
        mList.clear();
        lock.unlock();
    }

    public void remove(E e) {
        if (e == null) {
            return;
        }
        lock.lock();
        int idx = mList.indexOf(e);
        if (idx >= 0) {
            // Removing at or before the cursor shifts later elements left. With the cursor at 2
            // and a removal at 1, the cursor drops to 1, and the following ++ lands on the element
            // that was at 3.
            if (mIterateIdx != -1 && idx <= mIterateIdx) {
                --mIterateIdx;
            }
            mList.remove(e);
        }
        lock.unlock();
    }

    public void iterate(ISafeItorable<E> itorable) {
        synchronized (itLock) {
            lock.lock();
            mIterateIdx = 0;
            boolean first = true;
            while (true) {
                if (!first) {
                    lock.lock();
                }
                if (mIterateIdx >= mList.size()) {
                    break;
                }
                E element = null;
                try {
                    element = mList.get(mIterateIdx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lock.unlock();
                if (element != null) {
                    itorable.visit(element);
                }
                lock.lock();
                ++mIterateIdx;
                lock.unlock();
                first = false;
            }
            mIterateIdx = -1;
            lock.unlock();
        }
    }

    public static interface ISafeItorable<E> {
        void visit(E oLocationListener);
    }
}
