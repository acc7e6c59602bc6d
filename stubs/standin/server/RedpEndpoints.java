// Stand-in for the company server: red packets, under /xyn/sylla/redp/: limits,
// new (the app's types: 2 = one person in a one-to-one chat, 0 = a group packet in "split" equal
// shares, 1 = a group packet of luck in "split" shares; the amount in fen),
// poll (paid?), info, grab, and the pages cashier.html and detail.html.
// Paying is the cashier's business, a payment service: this stand-in never takes a payment by
// itself; a packet stays unpaid (status 0) unless a test's own call pays it (pay()). A grab of the
// last share tells the sender with a notice (tp 22) in the packet's conversation.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RedpEndpoints implements Endpoints {
    /** fen: most an equal-share packet may hold, most a packet of luck may hold, most one share (or a one-person packet) may hold */
    static final int AMOUNT0 = 20000;
    static final int AMOUNT1 = 200000;
    static final int AMOUNT2 = 20000;
    /** a packet not taken within a day is over due */
    static final long TTL = 24L * 60 * 60 * 1000;

    private StandInServer server;
    private final ChatEndpoints chat = new ChatEndpoints();

    @Override
    public void register(StandInServer server) {
        this.server = server;
        chat.attach(server);
        server.router
                .get("/xyn/sylla/redp/limits", r -> {
                    Map<String, Object> limits = new LinkedHashMap<>();
                    limits.put("amount0", AMOUNT0);
                    limits.put("amount1", AMOUNT1);
                    limits.put("amount2", AMOUNT2);
                    return limits;
                })
                .post("/xyn/sylla/redp/new", this::create)
                .get("/xyn/sylla/redp/poll", r -> {
                    Map<String, Object> status = new LinkedHashMap<>();
                    status.put("status", packet(r.param("code")).get("paid").getAsBoolean() ? 1 : 0);
                    return status;
                })
                .get("/xyn/sylla/redp/info", r -> info(r.uid(), packet(r.param("code"))))
                .post("/xyn/sylla/redp/grab", this::grab)
                .openGet("/xyn/sylla/redp/cashier.html", r -> {
                    JsonObject p = packet(r.param("code"));
                    return html("收银台", "<p>红包金额 " + yuan(p.get("amount").getAsInt()) + " 元</p><p>"
                            + (p.get("paid").getAsBoolean() ? "已支付" : "未支付") + "</p>");
                })
                .openGet("/xyn/sylla/redp/detail.html", r -> {
                    JsonObject p = packet(r.param("code"));
                    StringBuilder body = new StringBuilder("<p>" + p.get("descs").getAsString() + "</p><ul>");
                    for (JsonElement g : p.getAsJsonArray("grabs")) {
                        body.append("<li>").append(g.getAsJsonObject().get("uname").getAsString()).append(' ')
                                .append(yuan(g.getAsJsonObject().get("amount").getAsInt())).append("元</li>");
                    }
                    return html("红包详情", body.append("</ul>").toString());
                });
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static Reply html(String title, String body) {
        return Reply.raw("text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject packet(String code) {
        JsonObject p = server.store.find("redpackets", "code", code);
        if (p == null) {
            throw new Fail(1, "红包不存在");
        }
        return p;
    }

    private Object create(Request r) {
        String uid = r.uid();
        int type = r.intParam("type", 1);
        int amount = r.intParam("amount", 0);
        int split = type == 2 ? 1 : r.intParam("split", 1);
        String sid = r.param("sid");
        if (!chat.members(sid).contains(uid)) {
            throw new Fail(1, "你不在该会话中");
        }
        if (amount <= 0 || split <= 0 || amount < split) {
            throw new Fail(1, "红包金额不正确");
        }
        if ((type == 0 && amount > AMOUNT0) || amount > AMOUNT1 || (amount + split - 1) / split > AMOUNT2) {
            throw new Fail(1, "红包金额超过限制");
        }
        String code = "rp" + server.store.nextId();
        JsonObject p = new JsonObject();
        p.addProperty("code", code);
        p.addProperty("uid", uid);
        JsonObject user = server.store.user(uid);
        p.addProperty("uname", user != null ? user.get("realName").getAsString() : uid);
        p.addProperty("descs", r.param("descs", "恭喜发财，大吉大利"));
        p.addProperty("type", type);
        p.addProperty("sid", sid);
        p.addProperty("amount", amount);
        p.addProperty("split", split);
        p.addProperty("paid", false);
        p.addProperty("pts", 0);
        p.add("grabs", new JsonArray());
        server.store.add("redpackets", p);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", code);
        bean.put("redirectUrl", server.baseUrl() + "/xyn/sylla/redp/cashier.html?code=" + code);
        return bean;
    }

    /** The payment service tells the server a packet was paid (only a test's own call does). */
    public static void pay(StandInServer server, String code) {
        JsonObject p = server.store.find("redpackets", "code", code);
        if (p == null) {
            throw new IllegalArgumentException("no red packet " + code);
        }
        synchronized (server.store) {
            p.addProperty("paid", true);
            p.addProperty("pts", System.currentTimeMillis());
        }
    }

    private int left(JsonObject p) {
        int taken = 0;
        for (JsonElement g : p.getAsJsonArray("grabs")) {
            taken += g.getAsJsonObject().get("amount").getAsInt();
        }
        return p.get("amount").getAsInt() - taken;
    }

    private int status(JsonObject p) {
        if (!p.get("paid").getAsBoolean()) {
            return 0;
        }
        if (p.getAsJsonArray("grabs").size() >= p.get("split").getAsInt()) {
            return 2;
        }
        return System.currentTimeMillis() - p.get("pts").getAsLong() > TTL ? 3 : 1;
    }

    private JsonObject grabOf(JsonObject p, String uid) {
        for (JsonElement g : p.getAsJsonArray("grabs")) {
            if (g.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** RedPackageInfoBean */
    private Map<String, Object> info(String uid, JsonObject p) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("code", p.get("code").getAsString());
        info.put("uid", p.get("uid").getAsString());
        info.put("uname", p.get("uname").getAsString());
        info.put("descs", p.get("descs").getAsString());
        info.put("type", p.get("type").getAsInt());
        info.put("status", status(p));
        info.put("pts", p.get("pts").getAsLong());
        JsonObject mine = grabOf(p, uid);
        info.put("fts", mine == null ? 0 : mine.get("ts").getAsLong());
        info.put("myamount", mine == null ? 0 : mine.get("amount").getAsInt());
        return info;
    }

    private Object grab(Request r) {
        String uid = r.uid();
        JsonObject p = packet(r.param("code"));
        if (!chat.members(p.get("sid").getAsString()).contains(uid)) {
            throw new Fail(1, "你不在该会话中");
        }
        int amount;
        synchronized (server.store) {
            int status = status(p);
            if (status == 0) {
                throw new Fail(1, "红包未支付");
            }
            if (grabOf(p, uid) != null) {
                throw new Fail(1, "你已领取过该红包");
            }
            if (status == 2) {
                throw new Fail(2, "红包已被领完");
            }
            if (status == 3) {
                throw new Fail(3, "红包已过期");
            }
            int sharesLeft = p.get("split").getAsInt() - p.getAsJsonArray("grabs").size();
            // equal shares; the last one takes what is left
            amount = sharesLeft == 1 ? left(p) : p.get("amount").getAsInt() / p.get("split").getAsInt();
            JsonObject g = new JsonObject();
            g.addProperty("uid", uid);
            JsonObject user = server.store.user(uid);
            g.addProperty("uname", user != null ? user.get("realName").getAsString() : uid);
            g.addProperty("amount", amount);
            g.addProperty("ts", System.currentTimeMillis());
            p.getAsJsonArray("grabs").add(g);
        }
        JsonObject user = server.store.user(uid);
        String name = user != null ? user.get("realName").getAsString() : uid;
        JsonObject notice = new JsonObject();
        notice.addProperty("fr", uid);
        notice.addProperty("fn", name);
        notice.addProperty("tp", 22);
        notice.addProperty("m", name + "领取了" + p.get("uname").getAsString() + "的红包");
        JsonObject oz = new JsonObject();
        oz.addProperty("code", p.get("code").getAsString());
        oz.addProperty("rpfrom", p.get("uid").getAsString());
        oz.addProperty("rpfromname", p.get("uname").getAsString());
        oz.addProperty("rpto", uid);
        oz.addProperty("rptoname", name);
        notice.add("oz", oz);
        chat.post(p.get("sid").getAsString(), notice);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("amount", amount);
        return result;
    }
}
