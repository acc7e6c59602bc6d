// Stand-in for the company server: the feed "happy", under /moa/sylla/happy/.
// Nicknames (花名): GET happy/alias (rs 0 = no nickname yet, joincount), getsomealias (sex: free ones),
//   happy/usealias + happy/usenewalias (aid: take one; result 1 = done), happy/aliasreset (changes
//   left), alias/verify + alias/update (a name of one's own), event, userstate, presencesuff, config.
// Posts: article/ncreate (multipart presence 1 = under the nickname, category, descs, imgs (part
//   headers w/h: the photo's size), vcode, sound, presencesuff, fwurl/fwtitle/fwicon),
//   article/dynamiclist (size, direction up|down, orderts cursor: down = a page older than it, up =
//   every post from it on), article/mylist (mid cursor),
//   article/detail (code: with its latest comments), comment/list (hid, id, include, precount,
//   sufcount), comment/multipost, praise/infinite, oppose/infinite (once each per user).
// Rewards are a payment: praise/rewardorder makes an order whose redirectUrl is a cashier page that
//   pays nothing; praise/rewardostate answers rstate 0 (unpaid) until the payment provider's notify
//   (POST /moa/sylla/happy/pay/notify?code=, open: a test calls it) marks it paid (rstate 1).
//   praise/rewardustate: the receiver's wallet state.
// Reminders (comments, praises, rewards to the post's owner): mpmsg/count, mpmsg/list, mpmsg/read.
// Data: "happyAliases" (seed-work2.json), "happyPosts", "happyComments", "happyPraises",
//   "happyOrders", "happyReminds".
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Work2HappyEndpoints implements Endpoints {
    private static final String P = "/moa/sylla/happy/";

    private StandInServer server;
    private Store store;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store;
        server.router
                .get(P + "happy/alias", r -> {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("rs", alias(r.uid()) == null ? 0 : 1);
                    int joined = 0;
                    for (JsonElement a : store.list("happyAliases")) {
                        joined += a.getAsJsonObject().has("uid") ? 1 : 0;
                    }
                    answer.addProperty("joincount", joined);
                    return answer;
                })
                .get(P + "getsomealias", r -> {
                    List<JsonObject> free = new ArrayList<>();
                    for (JsonObject a : store.findAll("happyAliases", "sex", r.param("sex", "1"))) {
                        if (!a.has("uid")) {
                            free.add(a);
                        }
                    }
                    return free;
                })
                .get(P + "happy/usealias", r -> useAlias(r.uid(), r.intParam("aid", 0), false))
                .get(P + "happy/usenewalias", r -> useAlias(r.uid(), r.intParam("aid", 0), true))
                .get(P + "happy/aliasreset", r -> Math.max(0, 3 - changes(r.uid())))
                .post(P + "alias/verify", r -> {
                    String name = r.param("aname", "").trim();
                    if (name.isEmpty() || store.find("happyAliases", "name", name) != null) {
                        throw new Fail(1, "该花名已被使用");
                    }
                    return null;
                })
                .post(P + "alias/update", r -> {
                    String name = r.param("aname", "").trim();
                    if (name.isEmpty() || store.find("happyAliases", "name", name) != null) {
                        throw new Fail(1, "该花名已被使用");
                    }
                    JsonObject a = new JsonObject();
                    a.addProperty("id", store.nextId());
                    a.addProperty("name", name);
                    a.addProperty("dnc", "");
                    a.addProperty("sex", r.intParam("sex", 1));
                    Request.Part image = r.files().isEmpty() ? null : r.files().get(0);
                    if (image != null) {
                        String code = "f" + store.nextId();
                        ChatEndpoints.FILES.put(code, image);
                        a.addProperty("path", code);
                    } else {
                        a.addProperty("path", "");
                    }
                    store.add("happyAliases", a);
                    take(r.uid(), a);
                    return null;
                })
                .get(P + "event", r -> new ArrayList<>())
                .get(P + "userstate", r -> {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("banstate", false);
                    answer.addProperty("bantime", 0);
                    return answer;
                })
                .get(P + "presencesuff", r -> {
                    JsonObject user = store.user(r.uid());
                    JsonObject answer = new JsonObject();
                    answer.addProperty("deptName", user != null && user.has("department") ? user.get("department").getAsString() : "");
                    answer.addProperty("jobAlias", "");
                    JsonObject alias = alias(r.uid());
                    answer.addProperty("dummyName", alias != null ? alias.get("name").getAsString() : "");
                    answer.addProperty("dummyPath", alias != null ? alias.get("path").getAsString() : "");
                    answer.addProperty("location", "");
                    answer.add("presenceLabel", new JsonArray());
                    return answer;
                })
                .get(P + "config", r -> {
                    JsonObject answer = new JsonObject();
                    // the longest voice of a post, in seconds (> 0: voice posts are on)
                    answer.addProperty("moa_happy_soundmix", 60);
                    return answer;
                })
                .get(P + "mpmsg/news", r -> {
                    int newer = 0;
                    for (JsonElement p : store.list("happyPosts")) {
                        newer += p.getAsJsonObject().get("id").getAsLong() > r.longParam("mid", 0) ? 1 : 0;
                    }
                    return newer;
                })
                .post(P + "article/ncreate", this::create)
                .get(P + "article/dynamiclist", r -> {
                    long cursor = r.longParam("orderts", 0);
                    boolean up = "up".equals(r.param("direction"));
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject p : posts(null)) {
                        long ts = p.get("orderts").getAsLong();
                        if (cursor == 0 || (up ? ts >= cursor : ts < cursor)) {
                            list.add(p);
                        }
                    }
                    // "up" is a refresh: the app replaces its list with every post from the cursor's on
                    return views(r.uid(), up ? list : list.subList(0, Math.min(list.size(), r.intParam("size", 10))));
                })
                .get(P + "article/mylist", r -> {
                    long mid = r.longParam("mid", 0);
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject p : posts(r.uid())) {
                        if (mid == 0 || p.get("id").getAsLong() < mid) {
                            list.add(p);
                        }
                    }
                    return views(r.uid(), list.subList(0, Math.min(list.size(), r.intParam("size", 20))));
                })
                .get(P + "article/detail", r -> {
                    JsonObject p = store.find("happyPosts", "code", r.param("code", ""));
                    if (p == null) {
                        return null;
                    }
                    synchronized (store) {
                        p.addProperty("viewcount", p.get("viewcount").getAsInt() + 1);
                    }
                    JsonObject v = view(r.uid(), p);
                    List<JsonObject> comments = comments(p.get("id").getAsLong());
                    int size = r.intParam("size", 30);
                    v.add("comments", server.gson.toJsonTree(comments.subList(Math.max(0, comments.size() - size), comments.size())));
                    return v;
                })
                .get(P + "comment/list", r -> {
                    List<JsonObject> all = comments(r.longParam("hid", 0));
                    long at = r.longParam("id", 0);
                    List<JsonObject> before = new ArrayList<>();
                    List<JsonObject> after = new ArrayList<>();
                    JsonObject self = null;
                    for (JsonObject c : all) {
                        long id = c.get("id").getAsLong();
                        if (id < at) {
                            before.add(c);
                        } else if (id > at) {
                            after.add(c);
                        } else {
                            self = c;
                        }
                    }
                    int pre = Math.min(before.size(), r.intParam("precount", 0));
                    List<JsonObject> list = new ArrayList<>(before.subList(before.size() - pre, before.size()));
                    if (self != null && r.intParam("include", 0) == 1) {
                        list.add(self);
                    }
                    list.addAll(after.subList(0, Math.min(after.size(), r.intParam("sufcount", 0))));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("preflag", before.size() > pre);
                    answer.add("cmtlist", server.gson.toJsonTree(list));
                    return answer;
                })
                .post(P + "comment/multipost", this::comment)
                .post(P + "praise/infinite", r -> praise(r, "praise"))
                .post(P + "oppose/infinite", r -> praise(r, "oppose"))
                .post(P + "praise/rewardorder", r -> {
                    JsonObject p = post(r.longParam("class_pk", 0));
                    double reward;
                    try {
                        reward = Double.parseDouble(r.param("reward", ""));
                    } catch (NumberFormatException e) {
                        throw new Fail(1, "金额不正确");
                    }
                    if (reward <= 0 || r.uid().equals(p.get("uid").getAsString())) {
                        throw new Fail(1, "不能打赏");
                    }
                    long id = store.nextId();
                    JsonObject order = new JsonObject();
                    order.addProperty("code", "ro" + id);
                    order.addProperty("orderNo", "NO" + id);
                    order.addProperty("requestNo", "RQ" + id);
                    order.addProperty("redirectUrl", server.baseUrl() + P + "pay/cashier?code=ro" + id);
                    order.addProperty("uid", r.uid());
                    order.addProperty("presence", r.intParam("presence", 0));
                    order.addProperty("hid", p.get("id").getAsLong());
                    order.addProperty("reward", reward);
                    order.addProperty("gcode", r.param("gcode", ""));
                    order.addProperty("rstate", 0);
                    store.add("happyOrders", order);
                    JsonObject answer = new JsonObject();
                    for (String key : new String[]{"code", "orderNo", "redirectUrl", "requestNo"}) {
                        answer.add(key, order.get(key));
                    }
                    return answer;
                })
                .openGet(P + "pay/cashier", r -> {
                    JsonObject order = order(r.param("code"));
                    String page = "<html><body><h3>小P钱包</h3><p>打赏 ¥" + String.format("%.2f", order.get("reward").getAsDouble())
                            + "</p><p>待支付</p><p><a href=\"xiaop://pay-reward\">完成</a></p></body></html>";
                    return Reply.raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                })
                .openPost(P + "pay/notify", r -> {
                    JsonObject order = order(r.param("code"));
                    synchronized (store) {
                        if (order.get("rstate").getAsInt() != 1) {
                            order.addProperty("rstate", 1);
                            JsonObject p = post(order.get("hid").getAsLong());
                            JsonObject praise = addPraise(order.get("uid").getAsString(), p, "praise", order.get("presence").getAsInt());
                            praise.addProperty("reward", order.get("reward").getAsDouble());
                            praise.addProperty("rewarded", true);
                            praise.addProperty("gcode", order.get("gcode").getAsString());
                            order.add("praise", praise);
                            JsonObject msg = new JsonObject();
                            msg.addProperty("type", 2);
                            msg.addProperty("msg", "打赏了你");
                            msg.addProperty("reward", 1);
                            msg.addProperty("amount", order.get("reward").getAsDouble());
                            msg.addProperty("gcode", order.get("gcode").getAsString());
                            remind(order.get("uid").getAsString(), order.get("presence").getAsInt(), p, msg);
                        }
                    }
                    return null;
                })
                .post(P + "praise/rewardostate", r -> {
                    JsonObject order = order(r.param("businessCode"));
                    if (order.get("rstate").getAsInt() != 1) {
                        JsonObject unpaid = new JsonObject();
                        unpaid.addProperty("rstate", 0);
                        return unpaid;
                    }
                    JsonObject paid = order.getAsJsonObject("praise").deepCopy();
                    paid.addProperty("rstate", 1);
                    return paid;
                })
                .post(P + "praise/rewardustate", r -> {
                    JsonObject wallet = new JsonObject();
                    wallet.addProperty("code", r.param("userid", r.uid()));
                    wallet.addProperty("status", "ACTIVATED");
                    return wallet;
                })
                .get(P + "mpmsg/count", r -> {
                    int unread = 0;
                    for (JsonObject m : store.findAll("happyReminds", "recipient", r.uid())) {
                        unread += m.get("status").getAsInt() == 0 ? 1 : 0;
                    }
                    return unread;
                })
                .get(P + "mpmsg/list", r -> {
                    List<JsonObject> mine = new ArrayList<>(store.findAll("happyReminds", "recipient", r.uid()));
                    Collections.reverse(mine);
                    int start = Math.min(Math.max(0, r.intParam("start", 0)), mine.size());
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject m : mine.subList(start, Math.min(mine.size(), start + r.intParam("size", 20)))) {
                        JsonObject v = m.deepCopy();
                        JsonObject p = store.find("happyPosts", "id", m.get("classPK").getAsString());
                        if (p != null) {
                            v.add("article", view(r.uid(), p));
                        }
                        list.add(v);
                    }
                    return list;
                })
                .post(P + "mpmsg/read", r -> {
                    synchronized (store) {
                        for (JsonObject m : store.findAll("happyReminds", "recipient", r.uid())) {
                            m.addProperty("status", 1);
                        }
                    }
                    return true;
                });
    }

    // ---------------------------------------------------------------- nicknames

    private JsonObject alias(String uid) {
        return store.find("happyAliases", "uid", uid);
    }

    private int changes(String uid) {
        JsonObject u = store.find("happyUsers", "uid", uid);
        return u == null ? 0 : u.get("changes").getAsInt();
    }

    private Object useAlias(String uid, int aid, boolean change) {
        JsonObject answer = new JsonObject();
        synchronized (store) {
            JsonObject a = store.find("happyAliases", "id", String.valueOf(aid));
            if (a == null || a.has("uid") || (change ? alias(uid) == null || changes(uid) >= 3 : alias(uid) != null)) {
                answer.addProperty("result", 0);
                // a taken one is answered with a free one of the same kind to pick instead
                for (JsonObject other : store.findAll("happyAliases", "sex", a == null ? "" : a.get("sex").getAsString())) {
                    if (!other.has("uid")) {
                        answer.add("newNickname", other);
                        break;
                    }
                }
                return answer;
            }
            take(uid, a);
            answer.addProperty("result", 1);
            answer.add("newNickname", a);
        }
        return answer;
    }

    /** uid takes nickname a, giving back the one it had (a change counts). */
    private void take(String uid, JsonObject a) {
        synchronized (store) {
            JsonObject old = alias(uid);
            if (old != null) {
                old.remove("uid");
                JsonObject u = store.find("happyUsers", "uid", uid);
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("uid", uid);
                    u.addProperty("changes", 0);
                    store.add("happyUsers", u);
                }
                u.addProperty("changes", u.get("changes").getAsInt() + 1);
            }
            a.addProperty("uid", uid);
            a.addProperty("ts", System.currentTimeMillis());
        }
    }

    // ---------------------------------------------------------------- posts

    private Object create(Request r) {
        int presence = r.intParam("presence", 0);
        if (presence == 1 && alias(r.uid()) == null) {
            throw new Fail(1, "请先选择花名");
        }
        JsonObject p = new JsonObject();
        long id = store.nextId();
        long now = System.currentTimeMillis();
        p.addProperty("id", id);
        p.addProperty("code", "h" + id);
        p.addProperty("uid", r.uid());
        p.addProperty("presence", presence);
        p.addProperty("presencesuff", r.param("presencesuff", ""));
        p.addProperty("category", r.intParam("category", 0));
        p.addProperty("descs", r.param("descs", ""));
        p.addProperty("vcode", r.param("vcode", ""));
        for (String key : new String[]{"fwurl", "fwicon", "fwtitle"}) {
            p.addProperty(key, r.param(key, ""));
        }
        JsonArray imgs = new JsonArray();
        JsonArray mpimgs = new JsonArray();
        for (Request.Part part : r.files()) {
            if (part.filename == null) {
                continue;
            }
            String code = "f" + store.nextId();
            ChatEndpoints.FILES.put(code, part);
            imgs.add(code);
            JsonObject img = new JsonObject();
            img.addProperty("id", store.nextId());
            img.addProperty("img", code);
            img.addProperty("hid", id);
            img.addProperty("size", part.data.length);
            img.addProperty("width", Integer.parseInt(part.headers.getOrDefault("w", "0")));
            img.addProperty("height", Integer.parseInt(part.headers.getOrDefault("h", "0")));
            mpimgs.add(img);
        }
        p.add("imgs", imgs);
        p.add("mpimgs", mpimgs);
        JsonObject sound = sound(r.param("sound", ""));
        if (sound != null) {
            p.add("sound", sound);
        }
        if (p.get("descs").getAsString().trim().isEmpty() && imgs.size() == 0 && sound == null
                && p.get("vcode").getAsString().isEmpty() && p.get("fwurl").getAsString().isEmpty()) {
            throw new Fail(1, "内容不能为空");
        }
        p.addProperty("ts", now);
        p.addProperty("lts", now);
        p.addProperty("orderts", now);
        p.addProperty("viewcount", 0);
        store.add("happyPosts", p);
        return view(r.uid(), p);
    }

    /** The voice as sent (id: its tone's, fcode, sduration in ms), with its tone's fields and duration. */
    private JsonObject sound(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(json);
            if (!e.isJsonObject() || !e.getAsJsonObject().has("fcode")) {
                return null;
            }
            JsonObject sound = e.getAsJsonObject();
            JsonObject tone = store.find("mvTones", "id", sound.has("id") ? sound.get("id").getAsString() : "");
            for (String key : new String[]{"tone", "name", "imgCode", "w", "h", "category"}) {
                if (tone != null) {
                    sound.add(key, tone.get(key));
                }
            }
            sound.add("duration", sound.get("sduration"));
            return sound;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A user's posts (or all), newest first. */
    private List<JsonObject> posts(String uid) {
        List<JsonObject> list = uid == null ? new ArrayList<>() : store.findAll("happyPosts", "uid", uid);
        if (uid == null) {
            for (JsonElement e : store.list("happyPosts")) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Long.compare(b.get("orderts").getAsLong(), a.get("orderts").getAsLong()));
        return list;
    }

    private JsonObject post(long id) {
        JsonObject p = store.find("happyPosts", "id", String.valueOf(id));
        if (p == null) {
            throw new Fail(256, "此贴已被删除");
        }
        return p;
    }

    private List<JsonObject> views(String uid, List<JsonObject> posts) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            list.add(view(uid, p));
        }
        return list;
    }

    /** A post as the caller sees it: who (the nickname when posted under it) and the counts. */
    private JsonObject view(String uid, JsonObject p) {
        JsonObject v = p.deepCopy();
        String owner = p.get("uid").getAsString();
        boolean anonymous = p.get("presence").getAsInt() == 1;
        JsonObject alias = anonymous ? alias(owner) : null;
        v.addProperty("name", alias != null ? alias.get("name").getAsString() : name(owner));
        v.addProperty("path", alias != null ? alias.get("path").getAsString() : owner);
        v.addProperty("ownmp", owner.equals(uid) ? 1 : 0);
        if (anonymous) {
            v.addProperty("uid", "");
        }
        int praises = 0;
        int opposes = 0;
        JsonArray rewards = new JsonArray();
        boolean praised = false;
        boolean opposed = false;
        boolean rewarded = false;
        for (JsonObject praise : store.findAll("happyPraises", "classPk", p.get("id").getAsString())) {
            boolean mine = uid.equals(praise.get("who").getAsString());
            if ("oppose".equals(praise.get("kind").getAsString())) {
                opposes++;
                opposed |= mine;
            } else {
                praises++;
                praised |= mine;
                if (praise.has("rewarded")) {
                    rewards.add(praise);
                    rewarded |= mine;
                }
            }
        }
        v.addProperty("praisecount", praises);
        v.addProperty("praised", praised);
        v.addProperty("opposecount", opposes);
        v.addProperty("oppose", opposed);
        v.addProperty("rewardcount", rewards.size());
        v.addProperty("reward", rewarded);
        v.add("rewards", rewards);
        v.addProperty("commentcount", comments(p.get("id").getAsLong()).size());
        return v;
    }

    // ---------------------------------------------------------------- comments, praises

    private List<JsonObject> comments(long hid) {
        List<JsonObject> list = store.findAll("happyComments", "classPk", String.valueOf(hid));
        list.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        return list;
    }

    private Object comment(Request r) {
        JsonObject p = post(r.longParam("class_pk", 0));
        int presence = r.intParam("presence", 0);
        String text = r.param("comment", "").trim();
        JsonObject sound = sound(r.param("sound", ""));
        JsonArray cimgs = new JsonArray();
        for (Request.Part part : r.files()) {
            if (part.filename != null) {
                String code = "f" + store.nextId();
                ChatEndpoints.FILES.put(code, part);
                JsonObject img = new JsonObject();
                img.addProperty("id", store.nextId());
                img.addProperty("img", code);
                img.addProperty("size", part.data.length);
                cimgs.add(img);
            }
        }
        if (text.isEmpty() && sound == null && cimgs.size() == 0) {
            throw new Fail(1, "评论不能为空");
        }
        JsonObject c = who(r.uid(), presence);
        long id = store.nextId();
        c.addProperty("id", id);
        c.addProperty("code", "hc" + id);
        c.addProperty("parentId", r.intParam("parent_id", 0));
        c.addProperty("type", 1);
        String refUid = r.param("ref_userid", "");
        c.addProperty("refUserId", refUid);
        c.addProperty("refUserName", refUid.isEmpty() ? "" : name(refUid));
        c.addProperty("refCode", r.param("ref_code", p.get("code").getAsString()));
        c.addProperty("className", "HAPPY");
        c.addProperty("classPk", p.get("id").getAsLong());
        c.addProperty("classCode", p.get("code").getAsString());
        c.addProperty("presencesuff", r.param("presencesuff", ""));
        c.addProperty("msg", text);
        c.add("cimgs", cimgs);
        if (sound != null) {
            c.add("sound", sound);
        }
        c.addProperty("sendTime", System.currentTimeMillis());
        store.add("happyComments", c);
        JsonObject msg = new JsonObject();
        boolean reply = r.intParam("parent_id", 0) != 0;
        msg.addProperty("type", reply ? 3 : 1);
        msg.addProperty("msg", text);
        msg.addProperty("cmtid", id);
        remind(r.uid(), presence, p, msg);
        return c;
    }

    /** One praise (or oppose) of a user per post; a repeat answers the first one. */
    private Object praise(Request r, String kind) {
        JsonObject p = post(r.longParam("class_pk", 0));
        synchronized (store) {
            for (JsonObject praise : store.findAll("happyPraises", "classPk", p.get("id").getAsString())) {
                if (kind.equals(praise.get("kind").getAsString()) && r.uid().equals(praise.get("who").getAsString())) {
                    return praise;
                }
            }
            JsonObject praise = addPraise(r.uid(), p, kind, r.intParam("presence", 0));
            if ("praise".equals(kind)) {
                JsonObject msg = new JsonObject();
                msg.addProperty("type", 2);
                msg.addProperty("msg", "赞了你");
                msg.addProperty("reward", 0);
                remind(r.uid(), r.intParam("presence", 0), p, msg);
            }
            return praise;
        }
    }

    private JsonObject addPraise(String uid, JsonObject p, String kind, int presence) {
        JsonObject praise = who(uid, presence);
        long id = store.nextId();
        praise.addProperty("id", id);
        praise.addProperty("code", "hp" + id);
        praise.addProperty("kind", kind);
        praise.addProperty("who", uid);
        praise.addProperty("type", 0);
        praise.addProperty("className", "HAPPY");
        praise.addProperty("classPk", p.get("id").getAsLong());
        praise.addProperty("classCode", p.get("code").getAsString());
        praise.addProperty("sendTime", System.currentTimeMillis());
        store.add("happyPraises", praise);
        return praise;
    }

    /** The sender fields: the nickname when acting under it (presence 1), else the user. */
    private JsonObject who(String uid, int presence) {
        JsonObject alias = presence == 1 ? alias(uid) : null;
        if (presence == 1 && alias == null) {
            throw new Fail(1, "请先选择花名");
        }
        JsonObject o = new JsonObject();
        o.addProperty("presence", presence);
        o.addProperty("sender", alias != null ? "" : uid);
        o.addProperty("senderName", alias != null ? alias.get("name").getAsString() : name(uid));
        o.addProperty("senderPath", alias != null ? alias.get("path").getAsString() : uid);
        return o;
    }

    private void remind(String from, int presence, JsonObject p, JsonObject msg) {
        String to = p.get("uid").getAsString();
        if (to.equals(from)) {
            return;
        }
        JsonObject m = who(from, presence);
        long id = store.nextId();
        m.addProperty("id", id);
        m.addProperty("code", "hr" + id);
        m.addProperty("recipient", to);
        m.addProperty("senderId", m.get("sender").getAsString());
        m.add("senderPath", m.get("senderPath"));
        m.addProperty("msg", server.gson.toJson(msg));
        m.addProperty("classPK", p.get("id").getAsLong());
        m.addProperty("className", "HAPPY");
        m.addProperty("sendTime", System.currentTimeMillis());
        m.addProperty("status", 0);
        store.add("happyReminds", m);
    }

    private JsonObject order(String code) {
        JsonObject order = code == null ? null : store.find("happyOrders", "code", code);
        if (order == null) {
            throw new Fail(1, "订单不存在");
        }
        return order;
    }

    private String name(String uid) {
        JsonObject u = store.user(uid);
        return u != null && u.has("realName") ? u.get("realName").getAsString() : uid;
    }
}
