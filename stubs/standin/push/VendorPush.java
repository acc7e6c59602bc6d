// Stand-in for the phone vendors' push services (Xiaomi, Huawei, Meizu, OPPO, vivo): the vendor's server, which an
// app's server reaches with the vendor and the token the vendor's service handed the app on the phone, and
// that service on the phone: a notification message is shown as a system notification (its tap starts the
// activity the app's server names, with the server's custom values as its extras); a pass-through message goes
// to the app as the vendor's SDK hands it on.
package standin.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class VendorPush {
    /** the app on the phone and its SDK's pass-through delivery (null: the app declares no receiver), by vendor/token */
    private static final Map<String, Object[]> phones = new ConcurrentHashMap<>();
    private static int notifyId;

    private VendorPush() {
    }

    /** The vendor's service on this phone handed token to the app. */
    public static void handedOut(String vendor, String token, Context context, Consumer<String> passThrough) {
        phones.put(vendor + "/" + token, new Object[]{context.getApplicationContext(), passThrough});
    }

    /** Shows title and text as the app's notification; a tap starts packagePath/className with custom as extras. False for an unknown token. */
    public static boolean notify(String vendor, String token, String title, String text, Map<String, String> custom, String packagePath, String className) {
        Object[] phone = phones.get(vendor + "/" + token);
        if (phone == null) {
            return false;
        }
        Context context = (Context) phone[0];
        new Handler(Looper.getMainLooper()).post(() -> {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(vendor, vendor, NotificationManager.IMPORTANCE_HIGH));
            Intent start = new Intent().setClassName(packagePath, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            custom.forEach(start::putExtra);
            int id = ++notifyId;
            nm.notify(vendor, id, new Notification.Builder(context, vendor)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, start, PendingIntent.FLAG_IMMUTABLE))
                    .build());
        });
        return true;
    }

    /** Hands content to the app's receiver of the vendor's SDK. False for an unknown token or an app without one. */
    @SuppressWarnings("unchecked")
    public static boolean passThrough(String vendor, String token, String content) {
        Object[] phone = phones.get(vendor + "/" + token);
        if (phone == null || phone[1] == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> ((Consumer<String>) phone[1]).accept(content));
        return true;
    }
}
