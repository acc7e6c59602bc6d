package me.alnerix.imaging.core.util;

/**
 * Image helpers.
 */
public final class IMGUtils {

    private IMGUtils() {
    }

    /**
     * The largest power of two not above rawSampleSize (at least 1), as BitmapFactory wants it:
     * 3 gives 2, 5 gives 4, 8 gives 8.
     */
    public static int inSampleSize(int rawSampleSize) {
        int ans = 1;
        while (ans * 2 <= rawSampleSize) {
            ans *= 2;
        }
        return ans;
    }
}
