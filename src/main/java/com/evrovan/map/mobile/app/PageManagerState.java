/*
 * Parcelable snapshot of a string-keyed map of page states plus an int array of indices.
 * writeToParcel writes a string array of keys, then a Bundle holding each value under its key,
 * then the int array. The parcel constructor reads the same three items in the same order, so
 * these two methods must change together.
 */
package com.evrovan.map.mobile.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Set;

final class PageManagerState implements Parcelable {
    public static final Parcelable.Creator<PageManagerState> CREATOR = new PageManagerStateCreator();

    HashMap<String, PageState> pages;
    int[] indices;

    public PageManagerState() {
    }

    public PageManagerState(Parcel source) {
        this.pages = readPages(source, PageState.class);
        this.indices = source.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writePages(pages, dest);
        // A null indices array is written as a null marker and comes back as null.
        dest.writeIntArray(indices);
    }

    /**
     * read the values (which are held in a Bundle) from pck, and then return them in a HashMap keyed by the stored keys
     *
     * @param pck        Parcel
     * @param vMetaClass value class
     * @param <V>        Parcelable
     * @return HashMap
     */
    private <V extends Parcelable> HashMap<String, V> readPages(Parcel pck, Class<? extends V> vMetaClass) {
        HashMap<String, V> ret = new HashMap<String, V>();

        if (pck != null) {
            // The key array drives the lookups in the bundle; a key with no entry in the bundle
            // maps to null.
            String[] keys = pck.createStringArray();
            Bundle data = pck.<V>readBundle(vMetaClass.getClassLoader());

            for (String key : keys) {
                V value = vMetaClass.cast(data.<V>getParcelable(key));
                ret.put(key, value);
            }
        }

        return ret;
    }

    private void writePages(HashMap<String, ? extends Parcelable> pages, Parcel pck) {
        // A null or empty map still writes an empty key array and an empty bundle, so the reader
        // always finds both items and returns an empty map.
        if (pages == null || pages.size() <= 0) {
            pck.writeStringArray(new String[0]);
            pck.writeBundle(Bundle.EMPTY);
        } else {
            Set<String> keys = pages.keySet();

            Bundle data = new Bundle();
            for (String k : keys) {
                data.putParcelable(k, pages.get(k));
            }

            pck.writeStringArray(keys.toArray(new String[keys.size()]));
            pck.writeBundle(data);
        }
    }

}
