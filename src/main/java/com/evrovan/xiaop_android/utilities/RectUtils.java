/*
 * Finds the screen rectangles of views and the view holders a RecyclerView currently shows.
 * getViewRect returns a view's screen bounds only when the view is visible and not clipped
 * vertically, paired with a caller-supplied position in a RectWithPos. findParentRecyclerView
 * walks up the view tree, so the holder lookup can start from any child view.
 */
package com.evrovan.xiaop_android.utilities;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewParent;

import com.evrovan.xiaop_android.media.model.RectWithPos;

import java.util.ArrayList;
import java.util.List;

public class RectUtils {

    /**
     * Recurses through the ancestors and returns the nearest RecyclerView. It returns null when
     * the chain ends or reaches a parent that is not a View.
     */
    public static RecyclerView findParentRecyclerView(View cur) {
        if (cur == null) {
            return null;
        }

        ViewParent parent = cur.getParent();
        if (parent == null) {
            return null;
        }

        if (parent instanceof RecyclerView) {
            return (RecyclerView) parent;
        }

        if (parent instanceof View) {
            return findParentRecyclerView((View)parent);
        }
        return null;
    }

    public static RectWithPos getViewRect(View view) {
        return getViewRect(0, view);
    }

    public static RectWithPos getViewRect(int position, View view) {

        // A null, invisible or gone view yields a null rect but keeps the position.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return new RectWithPos(position, null);
        }

        Rect localVisibleRect = new Rect();
        view.getLocalVisibleRect(localVisibleRect);
        // A visible rect short of the full height means part of the view is cut off vertically.
        if (localVisibleRect.top != 0 || localVisibleRect.bottom != view.getHeight()) {
            return new RectWithPos(position, null);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The rect is built from the top-left screen corner plus the view's current width and
        // height.
        RectF rectF = new RectF(location[0], location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight());

        return new RectWithPos(position, rectF);
    }

    public static List<RecyclerView.ViewHolder> getVisiableViewHolder(View v) {
        return getVisiableViewHolder(findParentRecyclerView(v));
    }
    /**
     * Entries come from findViewHolderForAdapterPosition, so a position without an attached holder
     * adds null. A null RecyclerView or an unmatched layout manager gives an empty list.
     */
    public static List<RecyclerView.ViewHolder> getVisiableViewHolder(RecyclerView rv) {
        List<RecyclerView.ViewHolder> visiableList = new ArrayList<>();
        if (rv == null) {
            return visiableList;
        }

        final RecyclerView.LayoutManager layout = rv.getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            int first =  ((LinearLayoutManager) layout).findFirstVisibleItemPosition();
            int end = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
            for (int i = first; i <= end; i++) {
                visiableList.add(rv.findViewHolderForAdapterPosition(i));
            }
        } else if (layout instanceof GridLayoutManager) {
            int first =  ((GridLayoutManager) layout).findFirstVisibleItemPosition();
            int end = ((GridLayoutManager) layout).findLastVisibleItemPosition();
            for (int i = first; i <= end; i++) {
                visiableList.add(rv.findViewHolderForAdapterPosition(i));
            }
        } else if (layout instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate one slot per span. Each span adds its own
            // first-to-last range, so ranges can overlap: with firsts [0, 1] and ends [4, 5],
            // positions 1 to 4 are added twice.
            int[] firsts = ((StaggeredGridLayoutManager) layout).findFirstVisibleItemPositions(null);
            int[] ends = ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(null);
            int n = (firsts == null ? 0 : firsts.length);
            for (int i = 0; i < n; i++) {
                int first = firsts[i];
                int end = ends[i];
                for (int j = first; j <= end; j++) {
                    visiableList.add(rv.findViewHolderForAdapterPosition(j));
                }
            }
        }
        return visiableList;
    }
}
