package com.evrovan.xiaop_android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.background_service.MessageService;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.bean.ModuleInfoBean;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * What the tests share: waiting while the app's main looper and clock run, a seed user signed in
 * (a store of its own) on the main screen, its tabs and modules, the activities the app starts,
 * the app's MQTT connection, and another user of the stand-in as a plain MQTT client.
 */
public final class AppTesting {
    private static ServiceController<MessageService> service;
    private static long upTime;

    private AppTesting() {
    }

    public static StandInServer server() {
        return StandIn.server();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(String what, BooleanSupplier condition) {
        await(what, 30_000, condition);
    }

    /**
     * Runs the main looper, 50 ms of the app's clock at a time (its delayed messages come due, the
     * stand-in's answers arrive on other threads), until condition holds; fails after millis.
     */
    public static void await(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The host's clock starts near 0 ms of uptime; a device has been up for a while (the app
     * throttles some starts by uptime), so the clock is moved on first.
     */
    public static void deviceUp() {
        // the app's statics outlive a test in the same sandbox, the clock does not: it keeps rising
        upTime = Math.max(upTime, SystemClock.uptimeMillis()) + 60_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(upTime - SystemClock.uptimeMillis()));
    }

    /**
     * Signs uid in with a store of its own. The app's singletons outlive one test in the same
     * sandbox: the previous test's message service is closed first, and the user signed in before
     * (in this test or an earlier one) is logged out as 退出登录 does (XiaopApp.onLogoutEvent: his
     * cached details, store and connection cleared). The app sends the server logout on an io
     * thread while it clears the credentials that sign it; here it is sent at once, so that it
     * can't go out signed by the next user.
     */
    public static void logIn(String uid) {
        if (service != null) {
            service.destroy();
            service = null;
        }
        StandInLogin.settleStart();
        if (GlobalVars.isEmptyUid()) {
            StandInLogin.logIn(uid);
            return;
        }
        // The store opens under StoreManager's lock. Held from the sign-out to the sign-in, it makes
        // store work still running from before (the screens of an earlier test, the app's start)
        // wait for the next user, instead of finding no one signed in, which posts the "dbIllegal"
        // logout that would sign the next user out again.
        synchronized (StoreManager.class) {
            RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
            try {
                XiaopApp.getInstance().onLogoutEvent(new LogoutEvent().setSource("forceLogOut"));
            } finally {
                RxJavaHooks.setOnIOScheduler(null);
            }
            StandInLogin.logIn(uid);
        }
    }

    /** Signs uid in and connects the app's MQTT client through MessageService, offline pull on. */
    public static void logInAndConnect(String uid) {
        logIn(uid);
        connectMqtt(true);
    }

    /**
     * Starts the app's MQTT connection through MessageService, as MainActivity does, and waits
     * until it is up; like MainActivity's periodic service check, the start is repeated while the
     * connection isn't there (the broker address is fetched at most every 5 s of uptime). Called
     * again, the connection is dropped and started anew through the same service. The next
     * sign-in closes the service.
     */
    public static void connectMqtt(boolean offline) {
        // the MQTT client is a process-wide singleton: a connection left by an earlier test is closed first
        MQTTHelperV2.getInstance().stop();
        if (service == null) {
            service = Robolectric.buildService(MessageService.class).create();
        }
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), MessageService.class).putExtra("offline", offline));
        for (int attempt = 1; ; attempt++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
            service.startCommand(0, attempt);
            try {
                await("MQTT connected", 15_000, () -> MQTTHelperV2.getInstance().isConnected());
                return;
            } catch (AssertionError e) {
                if (attempt == 4) {
                    throw e;
                }
            }
        }
    }

    /** Signs uid in (a store of its own) once the app's own start is done and starts the main screen with its tabs. */
    public static MainActivity startMain(String uid) {
        deviceUp();
        await("app started", () -> EventBus.getDefault().isRegistered(XiaopApp.getInstance()));
        logIn(uid);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("main tabs", () -> mainFragment(activity) != null && mainFragment(activity).getView() != null);
        return activity;
    }

    public static MainFragment mainFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        return null;
    }

    /** The tab's fragment after selecting it (MainFragment.TAB_*). */
    public static <T extends Fragment> T tab(MainActivity activity, int tab, Class<T> type) {
        MainFragment main = mainFragment(activity);
        main.selectTab(tab);
        idle();
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Clicks the module's row on the discover tab (once the server's module list arrived); its page once on top. */
    public static <T extends BaseFragment> T openModule(MainActivity activity, String appId, Class<T> page) {
        return openModule(activity, tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class), appId, page);
    }

    /** Clicks the module's row on the "me" tab; its page once on top. */
    public static <T extends BaseFragment> T openMyModule(MainActivity activity, String appId, Class<T> page) {
        return openModule(activity, tab(activity, MainFragment.TAB_MY, MyTabNewFragment.class), appId, page);
    }

    private static <T extends BaseFragment> T openModule(MainActivity activity, Fragment tab, String appId, Class<T> page) {
        await("module " + appId + " from the server", () -> ModuleConfigUtils.getModuleInfo(appId) != null);
        View[] row = new View[1];
        await("row of " + appId, () -> (row[0] = moduleRow(tab, appId)) != null);
        row[0].performClick();
        idle();
        return top(activity, page);
    }

    /** The row of a module on a tab that lists modules (discover, me), or null. */
    public static View moduleRow(Fragment tab, String appId) {
        ViewGroup rows = tab.getView() == null ? null : tab.getView().findViewById(R.id.moduleItemLayout);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof ModuleInfoBean && appId.equals(((ModuleInfoBean) tag).appId)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The fragment on top of the activity's stack once it is of that type and has its view. */
    public static <T extends Fragment> T top(BaseActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        await(type.getSimpleName() + " on top", () -> type.isInstance(found[0] = activity.getTopFragment()));
        T fragment = type.cast(found[0]);
        await(type.getSimpleName() + " view", () -> fragment.getView() != null);
        idle();
        return fragment;
    }

    /** The view a tap on view lands on: itself or the first clickable view around it. */
    public static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static <T extends View> T view(Fragment fragment, int id) {
        T view = fragment.getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + fragment.getResources().getResourceEntryName(id) + " in " + fragment);
        }
        return view;
    }

    /** Taps view as a user does: it must be shown on the laid-out screen with a size; then idles. */
    public static void tap(View view) {
        shown(view);
        view.performClick();
        idle();
    }

    /** Taps a toolbar action item of the fragment's laid-out screen (its view in the toolbar, by the item's id). */
    public static void tapMenu(Fragment fragment, int itemId) {
        tap(view(fragment, itemId));
    }

    /** Long-presses view as a user does (shown, with a size); then idles. */
    public static void longPress(View view) {
        shown(view);
        view.performLongClick();
        idle();
    }

    private static void shown(View view) {
        idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("view " + name + " can't be tapped: shown=" + view.isShown()
                    + " size=" + view.getWidth() + "x" + view.getHeight());
        }
    }

    /** The first shown TextView (not an input box) under root whose text contains text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper until the app starts an activity of that class; returns its intent. */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the activity the app asked for, as the system would. */
    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The app's sounds (raw resources played with MediaPlayer) are media the host player accepts. */
    public static void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The one-to-one conversation with uid, as the app starts it (TopicUtils.checkChatTopic). */
    public static Topic chatWith(String uid, String name) {
        Topic[] result = new Topic[1];
        TopicUtils.checkChatTopic(uid, name, (topic, isMember, e) -> result[0] = topic);
        await("conversation with " + uid, 10_000, () -> result[0] != null);
        return result[0];
    }

    /** Another user's client: signed in on the stand-in, connected to its broker. */
    public static final class Peer implements MqttCallback {
        public final String uid;
        public final List<Map.Entry<String, JsonObject>> received = new CopyOnWriteArrayList<>();
        private final MqttClient client;

        public Peer(String uid) throws Exception {
            this.uid = uid;
            String token = server().sessions.open(uid, "peer-" + uid).token;
            Map<String, Object> host = server().mqtt.hosts().get(0);
            client = new MqttClient("tcp://" + host.get("host") + ":" + host.get("port"),
                    uid + "-peer-" + System.nanoTime(), new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setUserName(uid);
            options.setPassword(token.toCharArray());
            client.connect(options);
        }

        /** Publishes a message (the app's message JSON) on topic, as this user's client would. */
        public void publish(String topic, JsonObject message) throws Exception {
            client.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        }

        /** Publishes a text message (tp 1) signed fn on topic; the server gives it its id and time. */
        public void say(String topic, String fn, String m) throws Exception {
            JsonObject text = new JsonObject();
            text.addProperty("tp", 1);
            text.addProperty("fn", fn);
            text.addProperty("m", m);
            publish(topic, text);
        }

        /** The first message received on topic with that tp, waiting for it. */
        public JsonObject awaitMessage(String topic, int tp, long millis) {
            JsonObject[] found = new JsonObject[1];
            await(uid + " receives tp " + tp + " on " + topic, millis, () -> {
                for (Map.Entry<String, JsonObject> entry : received) {
                    if (entry.getKey().equals(topic) && entry.getValue().get("tp").getAsInt() == tp) {
                        found[0] = entry.getValue();
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        public void close() throws Exception {
            client.disconnect();
            client.close();
        }

        @Override
        public void connectionLost(Throwable cause) {
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            received.add(new AbstractMap.SimpleEntry<>(topic,
                    new JsonParser().parse(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject()));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
