/*
 * Singleton bootstrap for the map SDK: init validates a time-limited key, keeps the application
 * context and resources, prepares the data directory, wires storage, network and location helpers,
 * queues work on LocationThread and registers a connectivity receiver, while destroy undoes the
 * registrations and drops the singleton. The held Resources and Context back the getters and the
 * animation, drawable and bitmap loaders, which throw until init has succeeded. One
 * NetworkChangeListener instance is added in init and removed in destroy, and a flag keeps
 * receiver registration and unregistration paired.
 */
package com.evrovan.map.android.maps.bootstrap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.ContextCache;
import com.evrovan.map.android.maps.api.SGRuntimeException;
import com.evrovan.map.android.maps.config.SdkConfigApplier;
import com.evrovan.map.android.maps.config.ServiceConfig;
import com.evrovan.map.android.maps.data.SdkPathManager;
import com.evrovan.map.android.maps.env.NetworkMonitor;
import com.evrovan.map.android.maps.env.ResourceLoader;
import com.evrovan.map.android.maps.location.LocationController;
import com.evrovan.map.android.maps.network.OnNetworkChangeListener;
import com.evrovan.map.android.maps.receiver.ConnectivityReceiver;
import com.evrovan.map.android.maps.style.MapStyleManager;
import com.evrovan.map.mobile.utils.ClientInfo;
import com.evrovan.map.mobile.utils.NetworkUtils;
import com.evrovan.map.mobile.utils.DeviceInfo2;
import com.evrovan.map.mobile.engine.core.DataManager;
import com.evrovan.map.mobile.location.inner.LocationThread;
import com.evrovan.map.mobile.mapsdk.core.SdkFlags;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.DataDecodeUtils;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapService {

    /**
     * Created lazily by getInstance and cleared by destroy, so getInstance after destroy yields a
     * new object that needs init again.
     */
    private static MapService instance = null;
    /**
     * Stops a repeated init from registering the connectivity receiver twice, and stops destroy
     * from unregistering one that was never registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Context
     */
    Context appContext = null;
    private BroadcastReceiver connectivityReceiver;
    private AssetManager assets;
    private Resources resources;
    /**
     * Kept in a field so destroy removes the same listener object that setupNetwork added.
     */
    private OnNetworkChangeListener networkListener = new NetworkChangeListener(this);

    /**
     * 获取实例
     * 
     * @return 唯一实例
     */
    public static MapService getInstance() {
        // The unsynchronised test skips locking once the instance exists; the second test inside
        // the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MapService.class) {
                if (instance == null) {
                    instance = new MapService();
                }
            }
        }
        return instance;
    }

    /**
     * @param context
     *            ctx
     * @param sgCachePath
     *            数据路径
     * @param isDebug
     *            是否有debug权限
     */
    public void init(Context context, String sgCachePath, boolean isDebug, String key, String channel) {
        // A null context makes init a silent no-op: no key check and no state change happen.
        if (context == null)
            return;
        // The key is checked first, so an invalid or expired key throws before any state is set;
        // from here on key holds only the third segment.
        key = parseKey(key);
        appContext = context.getApplicationContext();

        SdkConfigApplier.applyGlobalConfig(isDebug);

        /*
         * 初始化资源读入类
         */
        ResourceLoader loader = new ResourceLoader(appContext);

        assets = loader.getAssetManager();
        resources = loader.getResources(assets);
        // A null Resources aborts init before MapServices, the data path and the network helpers
        // are set up.
        if (resources == null) {
            throw new RuntimeException("init error, unknow exception");
        }
        MapServices.init(appContext);

        // 数据目录为空，用sd卡
        if (StringUtils.isEmpty(sgCachePath)) {
            // An empty path falls back to the external storage root.
            sgCachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        SdkPathManager pathManager = SdkPathManager.getInstance();
        pathManager.setContext(appContext.getApplicationContext());
        File root = new File(sgCachePath, "");
        if (!root.exists()) {
            // mkdir creates only the last path element, so a missing parent makes it fail; the
            // second exists check accepts a directory that is present despite the failed mkdir,
            // and only a still-missing directory aborts init.
            if (!root.mkdir()) {
                if (!root.exists()) {
                    throw new RuntimeException("init error, can not init sdcard");
                }
            }
        }

        // 数据目录
        pathManager.setDataPath(root.getAbsolutePath());
        // 设置sgdata目录
        DeviceInfo2.setProvider(new StoragePathProvider(this));

        // network
        NetworkUtils.setContext(appContext);

        // 推迟执行一些初始化
        LocationThread.post(new InitRunner(this), 500);

        // location
        LocationController.getInstance();
        // ClientInfo receives the parsed key segment, not the raw key, and is then installed as
        // the common-parameter source for query parameters.
        ClientInfo.init(appContext, "", "", ServiceConfig.getVersion(), key, channel);
        AbstractQueryParams.setConmmonParamsGetter(ClientInfo.getInstance());

        ServiceConfig.getInstance();

        // Posted with no delay argument, unlike the InitRunner post, so SDK core initialisation
        // through ServiceStarter runs on LocationThread rather than on the calling thread.
        LocationThread.post(new ServiceStarter(this));

        // network
        if (!receiverRegistered) {
            connectivityReceiver = new ConnectivityReceiver();
            // Registered on appContext so destroy can unregister it through the same context.
            appContext.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            receiverRegistered = true;
        }

        ContextCache.getInstance().release();

        SdkFlags.setEnabled(false);

        // Runs last, and its failures are only printed, so init still completes if reading network
        // info or adding the listener throws.
        setupNetwork();
    }

    /**
     * 设置网络类型并注册网络变化监听
     */
    private void setupNetwork() {
        try {
            // 设置网络类型
            String apn = NetworkUtils.getExtraInfo();
            DataManager.setApn(apn);
            NetworkUtils.setExtraInfo(apn);

            // 添加监听器
            NetworkMonitor.getInstance().addListener(networkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the key with DataDecodeUtils, reads the bytes as UTF-8 and expects three
     * underscore-separated parts: start and end times compared with System.currentTimeMillis(),
     * then the key proper. For example, decoded text 1000_5000_abc returns abc when the current
     * time is from 1000 to 5000 inclusive, and throws not-time-yet below 1000 or out-of-date above
     * 5000.
     */
    private String parseKey(String vKey) {
        if (vKey == null) {
            throw new SGRuntimeException("key is null");
        }
        byte[] b = DataDecodeUtils.decodeToBytes(vKey);
        if (b == null) {
            throw new SGRuntimeException("invalid key");
        }
        String key = null;
        try {
            key = new String(b, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new SGRuntimeException("invalid key format error");
        }
        if (StringUtils.isEmpty(key))
            throw new SGRuntimeException("invalid key");
        String[] tems = key.split("_");
        // Exactly three parts are required; an empty first or second part passes this check but
        // then fails in Long.parseLong.
        if (tems.length != 3 || StringUtils.isEmpty(tems[2])) {
            throw new SGRuntimeException("invalid key format error");
        }

        // Non-numeric time parts throw NumberFormatException rather than SGRuntimeException.
        long start = Long.parseLong(tems[0]);
        long end = Long.parseLong(tems[1]);
        if (System.currentTimeMillis() < start) {
            throw new SGRuntimeException("invalid key not time yet");
        } else if (System.currentTimeMillis() > end) {
            throw new SGRuntimeException("invalid key out of date");
        }


        return tems[2];
    }

    /**
     * 释放地图
     * 
     */
    public void destroy() {

        MapServices.releaseAll();
        MapServices.reset();

        if (receiverRegistered) {
            appContext.unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }

        ContextCache.getInstance().reset();

        // 释放location
        LocationController.getInstance().release();

        // 移除网络改变监听器
        NetworkMonitor.getInstance().removeListener(networkListener);

        // Dropping the singleton means the next getInstance builds a fresh, uninitialised object.
        instance = null;

    }

    /**
     * 运行推迟初始化操作
     */
    final void runDeferredInit() {
        // Called by InitRunner once its delayed post from init runs.
        MapStyleManager.syncStyleFiles();
    }

    /**
     * 取得Resources
     * 
     * @return
     */
    public Resources getResources() {
        if (resources == null) {
            throw new RuntimeException(
                    "init error, resource is null, please call SGService.getInstance().init() first");
        }

        return resources;
    }

    /**
     * 取得context
     * 
     * @return
     */
    public Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("init error, context is null, please call SGService.getInstance().init() first");
        }

        return appContext;
    }

    /**
     * Parses an animation resource into Animation objects; returns null if reading or parsing the
     * XML fails, but throws on an unknown tag name or when init has not run.
     */
    public Animation loadAnimation(int id) {
        XmlResourceParser parser = getResources().getAnimation(id);
        Animation animLis = null;
        try {
            // The attribute set wraps the same parser, so each Animation constructor reads the
            // attributes of the tag the parser is on at that moment.
            animLis = parseAnimation(appContext, parser, null, Xml.asAttributeSet(parser));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return animLis;
    }

    /**
     * Consumes events until the end tag closing the starting depth or the document end, building
     * one Animation per start tag; a set recurses so its children are added to it and consumed
     * before this loop resumes. The result is the last animation built at this level. For example,
     * a set holding alpha and scale returns the AnimationSet with both, since the recursive call
     * swallows the two children.
     */
    private static Animation parseAnimation(Context context, XmlPullParser parser, AnimationSet parent, AttributeSet attr) throws XmlPullParserException, IOException {
        Animation animation = null;
        int type;
        int depth = parser.getDepth();
        // Stopping on END_TAG only at the starting depth keeps end tags of nested elements from
        // ending the loop early.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Make sure we are on a start tag.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String animation_name = parser.getName();
            if (animation_name.equals("set")) {
                animation = new AnimationSet(context, attr);
                // The recursive return value is ignored because animation already refers to the
                // set.
                parseAnimation(context, parser, (AnimationSet) animation, attr);
            } else if (animation_name.equals("alpha")) {
                animation = new AlphaAnimation(context, attr);
            } else if (animation_name.equals("scale")) {
                animation = new ScaleAnimation(context, attr);
            } else if (animation_name.equals("rotate")) {
                animation = new RotateAnimation(context, attr);
            } else if (animation_name.equals("translate")) {
                animation = new TranslateAnimation(context, attr);
            } else {
                throw new RuntimeException("Unknown animation name: " + parser.getName());
            }
            // Top-level calls pass a null parent, so nothing is added there.
            if (parent != null) {
                parent.addAnimation(animation);
            }
        }

        return animation;
    }

    /**
     * 取得Drawable
     * 
     * @param id
     *            id
     * @return
     */
    public Drawable getDrawable2(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * 取得Bitmap
     * 
     * @param id
     * @return Bitmap
     */
    public Bitmap getBitmap(int id) {
        // Decoding goes through getResources, so it throws before init like the other loaders.
        return BitmapFactory.decodeResource(getResources(), id);
    }
}
