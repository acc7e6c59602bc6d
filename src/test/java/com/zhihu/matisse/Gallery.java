package com.zhihu.matisse;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.zhihu.matisse.internal.ui.widget.CheckView;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photo gallery (the "media" provider of the platform) for tests: photos put into it
 * are listed by the picker, and pick() does what a user does in the picker the app opened.
 */
public class Gallery extends ContentProvider {
    private static final List<File> photos = new ArrayList<>();
    private static Intent opened;
    /** The test's application: a new one (a new test in the same sandbox) starts an empty gallery. */
    private static Object application;

    /** A photo of one colour, w x h, in the gallery. */
    public static File add(String name, int w, int h, int color) throws IOException {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            photos.clear();
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.add(file);
        return file;
    }

    /**
     * The user allowed what the app asks on its first start (MainActivity's permission chain):
     * the camera, the microphone and the storage among them.
     */
    public static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    /** The picker that caller started, once it is open (as the system starts it). */
    public static MatisseActivity open(Activity caller) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppTesting.await("the picker opened", () -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null
                        && MatisseActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        opened = found[0].intent;
        return Robolectric.buildActivity(MatisseActivity.class, opened).setup().visible().get();
    }

    /** Taps the check mark of the picker's photo at that place of its grid. */
    public static void check(MatisseActivity picker, int index) {
        AppTesting.tap(find(find(picker.getWindow().getDecorView(), RecyclerView.class).getChildAt(index), CheckView.class));
    }

    /**
     * In the picker that caller started: taps the first count photos' check marks, then "确定";
     * the picker's answer goes back to caller.
     */
    public static void pick(Activity caller, int count) {
        MatisseActivity picker = open(caller);
        for (int i = 0; i < count; i++) {
            check(picker, i);
        }
        AppTesting.tap(AppTesting.findText(picker.getWindow().getDecorView(), "确定"));
        shadowOf(caller).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppTesting.idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every photo, newest first; or the one a content uri (ending in its id) names. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = photos.size() - 1; i >= 0; i--) {
            long id = i + 1;
            if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != id) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case "_id": row[c] = id; break;
                    case "mime_type": row[c] = "image/png"; break;
                    case "_size": row[c] = photos.get(i).length(); break;
                    case "_data": row[c] = photos.get(i).getAbsolutePath(); break;
                    case "_display_name": row[c] = photos.get(i).getName(); break;
                    default: row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(photos.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
