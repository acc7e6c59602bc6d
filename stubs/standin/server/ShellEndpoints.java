// Stand-in for the company server: the app shell's endpoints (sign-in codes, password reset,
// version check, modules, splash ad, settings, push channel, client logins), data in seed-shell.json.
// GET  /moa/sylla/mapi/totpcode              login code step: a 6-digit code is "sent" (kept per user)
// GET  /moa/sylla/mapi/resetpwd/getsmscode   mail + last 6 of the id number -> a code is "sent"
// GET  /moa/sylla/mapi/resetpwd/validate     the code matches
// GET  /moa/sylla/mapi/resetpwd/confirm      the code matches -> the password is replaced
// GET  /moa/sylla/mapi/version/check         the newest version, when its buildno is newer than the caller's
//                                            (its package: GET /moa/sylla/mapi/version/apk)
// GET  /moa/sylla/moa/mbapp/modules          the module catalogue
// GET  /moa/sylla/mapi/ad/last               the splash ad running now (its images: /mapi/img?id=<img>)
// GET  /moa/sylla/moa/user/read/allcount     the caller's unread counts of the modules; applynoNew counts
//                                            the mobile-number requests to the caller (allct), those still
//                                            unread (newct) and names the latest (lastmsg)
// GET  /moa/sylla/moa/user/settings/detail   a setting of the caller (skey -> int, else the seed's default); POST .../edit sets it
// POST /moa/sylla/mxpc/push/registe, /nosupport   the caller's push channel (its vendor, token and the activity a
//                                            notification's tap starts), through which the server pushes (vendorPush)
// GET  /moa/sylla/moa/auth/uidseckey         the session's secret key
// POST /moa/sylla/moa/qrlogin/confirm|cancel a desktop client's QR login (code) is allowed or refused
// POST /moa/sylla/moa/auth3rd/confirm|cancel a third-party client's login (app, code)
// GET  /moa/sylla/moa/ccs/session/list       the caller's authorised clients (their ips)
// POST /moa/sylla/moa/ccs/session/disconnect ends one of them (ip); POST /moa/sylla/moa/forceout ends all
// GET  /moa/sylla/moa/logout                 ends the caller's session
// GET  /moa/sylla/moa/pubno/checkuauth      whether the caller let a service account see his data (cols);
//                                            POST .../saveuauth act 1 grants it, 2 refuses
// POST /moa/sylla/moa/vpn/status             the app's VPN state report
// A client that wants to log in (desktop or third party) is registered with pendingLogin(...): it
// stands for the other client showing its QR code / asking through the server.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShellEndpoints implements Endpoints {
    private static final Random random = new Random();

    /** A 1x1 picture (PNG) stands for the splash ad's image. */
    private static final String AD_IMAGE_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Override
    public void register(StandInServer server) {
        Store store = server.store;
        // the ads' images are downloaded by code like any stored file (ChatEndpoints' /mapi/img)
        for (JsonElement ad : store.list("ads")) {
            for (JsonElement img : ad.getAsJsonObject().getAsJsonArray("imgs")) {
                String code = img.getAsJsonObject().get("img").getAsString();
                ChatEndpoints.FILES.put(code, new Request.Part("file", code + ".png", "image/png",
                        java.util.Base64.getDecoder().decode(AD_IMAGE_PNG)));
            }
        }
        server.router
                .openGet("/moa/sylla/mapi/totpcode", r -> {
                    JsonObject user = LoginEndpoints.findUser(store, r.param("uid", ""));
                    if (user == null || !passwordMatches(server, user, r.param("pwd"))) {
                        throw new Fail(1, "用户名或密码错误");
                    }
                    sendCode(store, user.get("uid").getAsString(), "login");
                    return null;
                })
                .openGet("/moa/sylla/mapi/resetpwd/getsmscode", r -> {
                    JsonObject identity = identity(store, r);
                    sendCode(store, identity.get("uid").getAsString(), "reset");
                    return null;
                })
                .openGet("/moa/sylla/mapi/resetpwd/validate", r -> {
                    JsonObject identity = identity(store, r);
                    checkCode(store, identity.get("uid").getAsString(), "reset", r.param("code"));
                    return true;
                })
                .openGet("/moa/sylla/mapi/resetpwd/confirm", r -> {
                    JsonObject identity = identity(store, r);
                    String uid = identity.get("uid").getAsString();
                    checkCode(store, uid, "reset", r.param("code"));
                    String pwd = r.param("pwd", "");
                    if (pwd.length() < 6) {
                        throw new Fail(3, "密码至少6位");
                    }
                    synchronized (store) {
                        store.user(uid).addProperty("password", pwd);
                        store.list("smsCodes").remove(store.find("smsCodes", "key", uid + "/reset"));
                    }
                    return true;
                })
                .get("/moa/sylla/mapi/version/check", r -> {
                    JsonObject newest = store.object("appVersion");
                    JsonObject answer = newest.deepCopy();
                    if (newest.get("buildno").getAsString().compareTo(r.param("buildno", "")) <= 0) {
                        answer.addProperty("utype", 0);
                    }
                    answer.addProperty("url", server.baseUrl() + newest.get("url").getAsString());
                    return answer;
                })
                // the new version's package (an empty zip archive stands for the apk)
                .openGet("/moa/sylla/mapi/version/apk", r -> Reply.raw("application/vnd.android.package-archive",
                        new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}))
                .get("/moa/sylla/moa/mbapp/modules", r -> store.list("modules"))
                .get("/moa/sylla/mapi/ad/last", r -> {
                    long now = System.currentTimeMillis();
                    for (JsonElement item : store.list("ads")) {
                        JsonObject ad = item.getAsJsonObject();
                        if (ad.get("sts").getAsLong() <= now && now <= ad.get("ets").getAsLong()) {
                            return ad;
                        }
                    }
                    return null;
                })
                .get("/moa/sylla/moa/user/read/allcount", r -> {
                    JsonObject counts = store.find("unreadCounts", "uid", r.uid());
                    counts = counts != null ? counts.deepCopy() : new JsonObject();
                    List<JsonObject> requests = store.findAll("mobileRequests", "to", r.uid());
                    JsonObject apply = new JsonObject();
                    apply.addProperty("allct", requests.size());
                    apply.addProperty("newct", requests.stream().filter(q -> !q.get("read").getAsBoolean()).count());
                    if (!requests.isEmpty()) {
                        JsonObject from = store.user(requests.get(requests.size() - 1).get("from").getAsString());
                        JsonObject last = new JsonObject();
                        last.addProperty("name", from.get("realName").getAsString());
                        last.addProperty("descs", from.has("deptPath") ? from.get("deptPath").getAsString() : "");
                        last.addProperty("uid", from.get("uid").getAsString());
                        apply.add("lastmsg", last);
                    }
                    counts.add("applynoNew", apply);
                    return counts;
                })
                .get("/moa/sylla/moa/user/settings/detail", r -> {
                    JsonObject setting = store.find("settings", "key", r.uid() + "/" + r.param("skey"));
                    JsonObject defaults = store.object("settingDefaults");
                    return setting != null ? setting.get("sval").getAsInt()
                            : defaults.has(r.param("skey", "")) ? defaults.get(r.param("skey")).getAsInt() : 0;
                })
                .post("/moa/sylla/moa/user/settings/edit", r -> {
                    String key = r.uid() + "/" + r.param("skey");
                    synchronized (store) {
                        store.remove("settings", "key", key);
                        JsonObject setting = new JsonObject();
                        setting.addProperty("key", key);
                        setting.addProperty("sval", r.intParam("sval", 0));
                        store.add("settings", setting);
                    }
                    return null;
                })
                .post("/moa/sylla/mxpc/push/registe", r -> {
                    synchronized (store) {
                        store.remove("pushChannels", "uid", r.uid());
                        JsonObject channel = new JsonObject();
                        channel.addProperty("uid", r.uid());
                        channel.addProperty("channel", r.param("channel"));
                        channel.addProperty("ptype", r.param("ptype"));
                        channel.addProperty("token", r.param("token"));
                        channel.addProperty("packagePath", r.param("packagePath"));
                        channel.addProperty("className", r.param("className"));
                        store.add("pushChannels", channel);
                    }
                    return null;
                })
                .post("/moa/sylla/mxpc/push/nosupport", r -> {
                    store.remove("pushChannels", "uid", r.uid());
                    return null;
                })
                .get("/moa/sylla/moa/auth/uidseckey", r -> r.session().seckey)
                .post("/moa/sylla/moa/qrlogin/confirm", r -> answerLogin(server, r, "qrlogin", true))
                .post("/moa/sylla/moa/qrlogin/cancel", r -> answerLogin(server, r, "qrlogin", false))
                .post("/moa/sylla/moa/auth3rd/confirm", r -> answerLogin(server, r, "auth3rd", true))
                .post("/moa/sylla/moa/auth3rd/cancel", r -> answerLogin(server, r, "auth3rd", false))
                .get("/moa/sylla/moa/ccs/session/list", r -> {
                    List<String> ips = new ArrayList<>();
                    for (JsonObject client : store.findAll("authClients", "uid", r.uid())) {
                        ips.add(client.get("ip").getAsString());
                    }
                    JsonObject list = new JsonObject();
                    list.addProperty("count", ips.size());
                    list.add("iplist", server.gson.toJsonTree(ips));
                    return list;
                })
                .post("/moa/sylla/moa/ccs/session/disconnect", r -> {
                    synchronized (store) {
                        for (JsonObject client : store.findAll("authClients", "uid", r.uid())) {
                            if (client.get("ip").getAsString().equals(r.param("ip"))) {
                                store.list("authClients").remove(client);
                            }
                        }
                    }
                    return null;
                })
                .post("/moa/sylla/moa/forceout", r -> {
                    store.remove("authClients", "uid", r.uid());
                    return null;
                })
                .get("/moa/sylla/moa/logout", r -> {
                    server.sessions.close(r.session().token);
                    return null;
                })
                .get("/moa/sylla/moa/pubno/checkuauth", r -> {
                    JsonObject pubno = store.find("pubnos", "pubid", r.param("pubid"));
                    if (pubno == null) {
                        throw new Fail(1, "服务号不存在");
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("pubid", r.param("pubid"));
                    answer.addProperty("pnoname", pubno.get("name").getAsString());
                    answer.addProperty("mob", store.user(r.uid()).get("mobphone").getAsString());
                    answer.addProperty("authed", pubnoAuth(store, r) != null);
                    return answer;
                })
                .post("/moa/sylla/moa/pubno/saveuauth", r -> {
                    synchronized (store) {
                        store.list("pubnoAuths").remove(pubnoAuth(store, r));
                        if (r.intParam("act", 0) == 1) {
                            JsonObject auth = new JsonObject();
                            auth.addProperty("key", r.uid() + "/" + r.param("pubid") + "/" + r.param("cols"));
                            store.add("pubnoAuths", auth);
                        }
                    }
                    return null;
                })
                .post("/moa/sylla/moa/vpn/status", r -> {
                    JsonObject report = new JsonObject();
                    report.addProperty("uid", r.uid());
                    report.addProperty("status", r.intParam("status", 0));
                    report.addProperty("descs", r.param("descs"));
                    store.add("vpnReports", report);
                    return null;
                });
    }

    /**
     * Another client asks to be logged in as uid (kind "qrlogin" = desktop, "auth3rd" = third
     * party) from ip; the app answers it by its code.
     */
    public static void pendingLogin(StandInServer server, String kind, String code, String uid, String ip) {
        JsonObject pending = new JsonObject();
        pending.addProperty("code", code);
        pending.addProperty("kind", kind);
        pending.addProperty("uid", uid);
        pending.addProperty("ip", ip);
        pending.addProperty("state", "waiting");
        server.store.add("pendingLogins", pending);
    }

    /** "waiting", "confirmed" or "cancelled". */
    public static String pendingLoginState(StandInServer server, String code) {
        JsonObject pending = server.store.find("pendingLogins", "code", code);
        return pending == null ? null : pending.get("state").getAsString();
    }

    /** The last code "sent" to the user for a purpose ("login", "reset"). */
    public static String sentCode(StandInServer server, String uid, String purpose) {
        JsonObject code = server.store.find("smsCodes", "key", uid + "/" + purpose);
        return code == null ? null : code.get("code").getAsString();
    }

    /** An allowed client is recorded and the user's apps are told (tp 722, a connection state change). */
    private static Object answerLogin(StandInServer server, Request r, String kind, boolean allow) {
        Store store = server.store;
        JsonObject pending = store.find("pendingLogins", "code", r.param("code"));
        if (pending == null || !kind.equals(pending.get("kind").getAsString())
                || !r.uid().equals(pending.get("uid").getAsString())) {
            throw new Fail(1, "授权码已失效");
        }
        synchronized (store) {
            if (!"waiting".equals(pending.get("state").getAsString())) {
                throw new Fail(2, "授权码已使用");
            }
            pending.addProperty("state", allow ? "confirmed" : "cancelled");
            if (allow) {
                JsonObject client = new JsonObject();
                client.addProperty("uid", r.uid());
                client.addProperty("ip", pending.get("ip").getAsString());
                client.addProperty("kind", kind);
                store.add("authClients", client);
            }
        }
        if (allow) {
            JsonObject oz = new JsonObject();
            oz.addProperty("type", 1);
            oz.addProperty("code", pending.get("code").getAsString());
            JsonObject message = new JsonObject();
            message.addProperty("tp", 722);
            message.addProperty("id", store.nextId());
            message.addProperty("fr", "system");
            message.addProperty("ts", System.currentTimeMillis());
            message.add("oz", oz);
            server.mqtt.push(r.uid(), "s-" + r.uid() + "-722", server.gson.toJson(message));
        }
        return null;
    }

    /** The caller's grant of his data (cols) to a service account (pubid), or null. */
    private static JsonObject pubnoAuth(Store store, Request r) {
        return store.find("pubnoAuths", "key", r.uid() + "/" + r.param("pubid") + "/" + r.param("cols"));
    }

    private JsonObject identity(Store store, Request r) {
        for (JsonElement item : store.list("resetIdentities")) {
            JsonObject identity = item.getAsJsonObject();
            if (identity.get("mail").getAsString().equalsIgnoreCase(r.param("mailid", "").trim())
                    && identity.get("idsufix").getAsString().equalsIgnoreCase(r.param("idsufix", "").trim())) {
                return identity;
            }
        }
        throw new Fail(1, "邮箱与身份证号不匹配");
    }

    static void sendCode(Store store, String uid, String purpose) {
        String key = uid + "/" + purpose;
        JsonObject code = new JsonObject();
        code.addProperty("key", key);
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        synchronized (store) {
            store.remove("smsCodes", "key", key);
            store.add("smsCodes", code);
        }
    }

    static void checkCode(Store store, String uid, String purpose, String code) {
        JsonObject sent = store.find("smsCodes", "key", uid + "/" + purpose);
        if (sent == null || code == null || !sent.get("code").getAsString().equals(code)) {
            throw new Fail(2, "验证码错误");
        }
    }

    /** pwd is the password RSA-encrypted with the server's key (Base64). */
    private static boolean passwordMatches(StandInServer server, JsonObject user, String cipher) {
        try {
            String pwd = new String(server.sessions.decrypt(cipher), StandardCharsets.UTF_8);
            return user.get("password").getAsString().equals(pwd);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Pushes to uid through the vendor channel his app registered, as the vendor's server does: a
     * notification (title, text; its tap starts the app's packagePath/className with the custom values as extras),
     * or with title null text passed through to the app. False when uid has no channel.
     */
    static boolean vendorPush(Store store, String uid, String title, String text, Map<String, String> custom) {
        JsonObject channel = store.find("pushChannels", "uid", uid);
        if (channel == null) {
            return false;
        }
        String vendor = channel.get("channel").getAsString();
        String token = channel.get("token").getAsString();
        return title == null ? standin.push.VendorPush.passThrough(vendor, token, text) : standin.push.VendorPush.notify(vendor, token,
                title, text, custom, channel.get("packagePath").getAsString(), channel.get("className").getAsString());
    }
}
