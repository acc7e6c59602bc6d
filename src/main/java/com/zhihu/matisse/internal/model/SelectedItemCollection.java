package com.zhihu.matisse.internal.model;

import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.MatisseCache;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The items picked so far, in pick order.
 */
public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";

    private final Set<Item> mItems = new LinkedHashSet<>();

    public void onCreate(Bundle bundle) {
        mItems.clear();
        if (bundle != null) {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) {
                mItems.addAll(saved);
            }
        }
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        return bundle;
    }

    public boolean add(Item item) {
        return mItems.add(item);
    }

    public boolean remove(Item item) {
        return mItems.remove(item);
    }

    public List<Item> asList() {
        return new ArrayList<>(mItems);
    }

    /**
     * The picked items' uris; an item edited in the preview gives its edited file's.
     */
    public ArrayList<Uri> asListOfUri() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Item item : mItems) {
            uris.add(MatisseCache.getImgRealUri(item.getContentUri()));
        }
        return uris;
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    public boolean maxSelectableReached() {
        return mItems.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    public int count() {
        return mItems.size();
    }

    /**
     * @return 1-based position of the item in pick order, or 0 when it isn't picked
     */
    public int checkedNumOf(Item item) {
        int index = asList().indexOf(item);
        return index == -1 ? 0 : index + 1;
    }
}
