// Stand-in for the company server: conversations and messages.
// MQTT: what a client publishes on a conversation's sid is a message (MessageBean JSON). Content
//   (tp 1..98, and 124/135/139) gets the conversation's next id and is pushed on the sid to every
//   member's clients (the sender's too: the echo acks its send, matched by oz.msgcode_android), to a
//   member with none connected through his phone's vendor push (worded as the app's notification, its tap opening
//   the chat: ShellEndpoints.vendorPush);
//   99 = received ("." + ids, or "-~" + id), 100 = read up to m ("-~" + id, no further than the newest;
//   it leaves received as 99 set it), 723 = typing (pushed to the others),
//   16 = revoke (m = id of the revoked message), 802/803 = send me up to m of my not received /
//   not read messages of this sid (pushed, then the request itself as the end mark).
//   On "xpcreq", {"tp":801} is answered (on "xpcreq") with the conversations holding such
//   messages: [{sid, unread, unrecv, firstUnread, lastUnrecv}].
// REST (under /moa/sylla/mxpc/): stanza/start (one-to-one sid by mb = uid, a sid's name, or to a
//   follower of k-<pubid> its sid k-<pubid>-<uid>),
//   stanza/recent, stanza/apns + updateapns, stanza/getvtop + updatevtop, stanza/friend,
//   msgs/history, msgs/drain, msgs/record/new + record/get (merged chat records), nfileup (upload,
//   answers the file's path ...?id=<code>), contestimg (checksum: the code of the animated image
//   uploaded with that checksum, or "" when none was, on which the app uploads it),
//   asr/transcript; and /moa/sylla/mapi/img and /file (download by code),
//   /moa/sylla/mapi/portrait (uid: the portrait the user uploaded, moa/user/portrait/upload).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatEndpoints implements Endpoints {
    /** uploaded files by code */
    static final Map<String, Request.Part> FILES = new ConcurrentHashMap<>();
    /** Animated images (stickers sent as images) by the checksum they were uploaded with: their code. */
    static final Map<String, String> ANIMATED = new ConcurrentHashMap<>();

    private StandInServer server;

    /** For other endpoint classes that post into conversations. */
    void attach(StandInServer server) {
        this.server = server;
    }

    @Override
    public void register(StandInServer server) {
        attach(server);
        server.mqtt.listen(null, this::published);
        server.router
                .post("/moa/sylla/mxpc/stanza/start", this::start)
                .get("/moa/sylla/mxpc/stanza/recent", this::recent)
                .get("/moa/sylla/mxpc/stanza/apns", r -> {
                    // one conversation's setting, or (no sid) every conversation with that setting
                    List<JsonObject> list = new ArrayList<>();
                    List<String> sids = new ArrayList<>();
                    if (r.param("sid") != null && !r.param("sid").isEmpty()) {
                        sids.add(r.param("sid"));
                    } else {
                        String prefix = r.uid() + "|";
                        for (String key : server.store.object("stanzaStates").keySet()) {
                            if (key.startsWith(prefix)) {
                                sids.add(key.substring(prefix.length()));
                            }
                        }
                    }
                    for (String sid : sids) {
                        JsonObject state = state(r.uid(), sid);
                        int apns = state.has("apns") ? state.get("apns").getAsInt() : 0;
                        if (r.param("sid") == null && apns != r.intParam("apns", 1)) {
                            continue;
                        }
                        JsonObject item = new JsonObject();
                        item.addProperty("sid", sid);
                        item.addProperty("apns", apns);
                        list.add(item);
                    }
                    return list;
                })
                .post("/moa/sylla/mxpc/stanza/updateapns", r -> {
                    state(r.uid(), r.param("sid")).addProperty("apns", r.intParam("apns", 0));
                    return null;
                })
                .get("/moa/sylla/mxpc/stanza/getvtop", r -> vtop(r.uid()))
                .post("/moa/sylla/mxpc/stanza/updatevtop", r -> {
                    JsonArray vtop = vtop(r.uid());
                    synchronized (server.store) {
                        vtop.remove(new com.google.gson.JsonPrimitive(r.param("sid")));
                        if (r.intParam("act", 0) == 1) {
                            vtop.add(r.param("sid"));
                        }
                    }
                    return vtop;
                })
                .get("/moa/sylla/mxpc/stanza/friend", r -> {
                    for (String member : members(r.param("sid"))) {
                        if (!member.equals(r.uid())) {
                            return member;
                        }
                    }
                    throw new Fail(1, "会话不存在");
                })
                .get("/moa/sylla/mxpc/msgs/history", this::history)
                .get("/moa/sylla/mxpc/msgs/drain", this::drain)
                .get("/moa/sylla/mxpc/msgs/record/new", this::newRecord)
                .get("/moa/sylla/mxpc/msgs/record/get", this::getRecord)
                .post("/moa/sylla/mxpc/nfileup", this::upload)
                .post("/moa/sylla/mxpc/contestimg", r -> ANIMATED.getOrDefault(r.param("checksum", ""), ""))
                .openGet("/moa/sylla/mapi/img", this::download)
                .openGet("/moa/sylla/mapi/file", this::download)
                .openGet("/moa/sylla/mapi/portrait", this::portrait)
                .get("/moa/sylla/mxpc/asr/transcript", this::transcript);
    }

    // ---------------------------------------------------------------- conversations

    /** The members of a conversation: a group's, a one-to-one chat's, or the user's own sids. */
    List<String> members(String sid) {
        List<String> members = new ArrayList<>();
        if (sid == null) {
            return members;
        }
        JsonObject conversation = server.store.find("groups", "sid", sid);
        if (conversation == null) {
            conversation = server.store.find("chats", "sid", sid);
        }
        if (conversation != null && conversation.has("members")) {
            for (JsonElement member : conversation.getAsJsonArray("members")) {
                members.add(member.getAsString());
            }
        } else if (sid.startsWith("d-")) {
            // my computer ("d-" + the MD5 of the uid): the user's own clients
            for (JsonElement user : server.store.list("users")) {
                String uid = user.getAsJsonObject().get("uid").getAsString();
                if (md5(uid).equals(sid.substring(2))) {
                    members.add(uid);
                }
            }
        } else if (sid.startsWith("s-")) {
            // sync: the user's own clients
            members.add(sid.split("-")[1]);
        } else if (sid.startsWith("k-") && sid.split("-").length >= 3) {
            // a public account's conversation with one user
            members.add(sid.split("-")[2]);
        }
        return members;
    }

    /** The one-to-one sid of two users: 32 hex digits, the same whoever asks. */
    static String chatSid(String a, String b) {
        return md5(a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a);
    }

    /** The MD5 of text as 32 lower-case hex digits. */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte d : digest) {
                sb.append(String.format("%02x", d & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object start(Request r) {
        String uid = r.uid();
        Map<String, Object> bean = new LinkedHashMap<>();
        String mb = r.param("mb");
        if (mb != null) {
            JsonObject other = server.store.user(mb);
            if (other == null) {
                throw new Fail(1, "用户不存在");
            }
            String sid = chatSid(uid, mb);
            synchronized (server.store) {
                if (server.store.find("chats", "sid", sid) == null) {
                    JsonObject chat = new JsonObject();
                    chat.addProperty("sid", sid);
                    JsonArray members = new JsonArray();
                    members.add(uid);
                    if (!mb.equals(uid)) {
                        members.add(mb);
                    }
                    chat.add("members", members);
                    chat.addProperty("ctime", System.currentTimeMillis());
                    server.store.add("chats", chat);
                }
            }
            bean.put("sid", sid);
            bean.put("name", other.has("realName") ? other.get("realName").getAsString() : mb);
            return bean;
        }
        String sid = r.param("sid");
        JsonObject pubno = sid != null && sid.matches("k-[^-]+") ? server.store.find("pubnos", "pubid", sid.substring(2)) : null;
        if (pubno != null && pubno.has("followers") && pubno.getAsJsonArray("followers").contains(new JsonPrimitive(uid))) {
            // a follower's conversation with a public account
            sid = sid + "-" + uid;
            bean.put("name", pubno.get("name").getAsString());
        }
        if (!members(sid).contains(uid)) {
            throw new Fail(1, "你不在该会话中");
        }
        JsonObject group = server.store.find("groups", "sid", sid);
        bean.put("sid", sid);
        if (group != null) {
            bean.put("name", group.get("name").getAsString());
            bean.put("owner", group.has("owner") ? group.get("owner").getAsString() : null);
            // the members sharing their location live in this conversation now
            bean.put("lsct", server.store.findAll("locationShares", "sid", sid).size());
        } else {
            for (String member : members(sid)) {
                JsonObject user = server.store.user(member);
                if (!member.equals(uid) && user != null) {
                    bean.put("name", user.get("realName").getAsString());
                }
            }
        }
        return bean;
    }

    /** Per user and conversation: recv (highest id received), read (highest id read), apns. */
    JsonObject state(String uid, String sid) {
        JsonObject states = server.store.object("stanzaStates");
        synchronized (server.store) {
            String key = uid + "|" + sid;
            if (!states.has(key)) {
                states.add(key, new JsonObject());
            }
            return states.getAsJsonObject(key);
        }
    }

    private JsonArray vtop(String uid) {
        JsonObject all = server.store.object("vtops");
        synchronized (server.store) {
            if (!all.has(uid)) {
                all.add(uid, new JsonArray());
            }
            return all.getAsJsonArray(uid);
        }
    }

    /** The sids uid belongs to. */
    private Set<String> conversationsOf(String uid) {
        Set<String> sids = new LinkedHashSet<>();
        for (String collection : new String[]{"groups", "chats"}) {
            for (JsonElement item : server.store.list(collection)) {
                JsonObject c = item.getAsJsonObject();
                if (c.has("members") && c.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(uid))) {
                    sids.add(c.get("sid").getAsString());
                }
            }
        }
        for (JsonElement item : server.store.list("messages")) {
            String sid = item.getAsJsonObject().get("sid").getAsString();
            if (members(sid).contains(uid)) {
                sids.add(sid);
            }
        }
        return sids;
    }

    private Object recent(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String sid : conversationsOf(r.uid())) {
            List<JsonObject> messages = messages(sid);
            if (!messages.isEmpty()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", sid);
                item.put("msg", server.gson.toJson(messages.get(messages.size() - 1)));
                list.add(item);
            }
        }
        int size = r.intParam("size", list.size());
        return list.size() > size ? list.subList(0, size) : list;
    }

    // ---------------------------------------------------------------- messages

    List<JsonObject> messages(String sid) {
        return server.store.findAll("messages", "sid", sid);
    }

    private long lastId(String sid) {
        long last = 0;
        for (JsonObject m : messages(sid)) {
            last = Math.max(last, m.get("id").getAsLong());
        }
        return last;
    }

    /** Stores a message as the server sends it on (a new id and ts) and pushes it to the members. */
    public JsonObject post(String sid, JsonObject message) {
        JsonObject stored = message.deepCopy();
        synchronized (server.store) {
            stored.addProperty("sid", sid);
            stored.addProperty("id", lastId(sid) + 1);
            stored.addProperty("ts", System.currentTimeMillis());
            stored.addProperty("s", 3);
            server.store.add("messages", stored);
        }
        String fr = stored.get("fr").getAsString();
        JsonObject sender = server.store.user(fr);
        String name = sender != null ? sender.get("realName").getAsString() : stored.has("fn") ? stored.get("fn").getAsString() : fr;
        JsonObject group = server.store.find("groups", "sid", sid);
        for (String member : members(sid)) {
            // the sender's read/recv stay: only this message is its own (pending() skips it), earlier ones may be undelivered;
            // a member with no client connected gets it through his phone's vendor push, worded as the app's own
            // notification (NotificationUtils.exeNotify), its tap opening the chat (MainActivity.parseIntent's sid, mid)
            if (push(member, sid, stored) == 0 && !member.equals(fr)) {
                ShellEndpoints.vendorPush(server.store, member, group != null ? group.get("name").getAsString() : name,
                        (group == null ? "" : (Work1SearchEndpoints.str(stored, "nn").isEmpty() ? name : stored.get("nn").getAsString()) + "：")
                                + desc(stored), Map.of("sid", sid, "mid", stored.get("id").getAsString()));
            }
        }
        return stored;
    }

    /** A message as the conversation list words it (the message types' getDescInTopic, without the group's sender). */
    private static String desc(JsonObject m) {
        int tp = m.get("tp").getAsInt();
        JsonElement oz = m.get("oz");
        if (tp == 2 && oz != null && oz.isJsonObject() && Work1SearchEndpoints.str(oz.getAsJsonObject(), "ftype").equals("4")) {
            return "[动画表情]";
        }
        if (tp == 8) {
            return new JsonParser().parse(new String(java.util.Base64.getMimeDecoder().decode(m.get("m").getAsString()),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("expdes").getAsString();
        }
        return Map.of(2, "[图片]", 3, "[语音]", 4, "[视频]", 5, "[文件]", 6, "[位置]", 7, "[名片]", 11, "[链接]", 20, "[文件]",
                23, "[聊天记录]", 24, "[文件]").getOrDefault(tp, Work1SearchEndpoints.str(m, "m"));
    }

    int push(String uid, String topic, JsonObject message) {
        JsonObject wire = message.deepCopy();
        wire.remove("sid");
        wire.remove("recalled");
        return server.mqtt.push(uid, topic, server.gson.toJson(wire));
    }

    private void published(String uid, String topic, byte[] payload) {
        JsonObject message = new JsonParser().parse(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        int tp = message.has("tp") ? message.get("tp").getAsInt() : 0;
        if ("xpcreq".equals(topic)) {
            if (tp == 801) {
                offlineTopics(uid);
            }
            return;
        }
        // clients publish as themselves
        message.addProperty("fr", uid);
        switch (tp) {
            case 99:
                received(uid, topic, message.has("m") ? message.get("m").getAsString() : "");
                break;
            case 100:
                read(uid, topic, message.get("m").getAsString());
                break;
            case 723:
                for (String member : members(topic)) {
                    if (!member.equals(uid)) {
                        push(member, topic, message);
                    }
                }
                break;
            case 16:
                revoke(uid, topic, message);
                break;
            case 802:
            case 803:
                pull(uid, topic, tp, message);
                break;
            default:
                if (!members(topic).contains(uid)) {
                    System.err.println("stand-in: " + uid + " is not in " + topic + ", message dropped");
                    return;
                }
                post(topic, message);
        }
    }

    private void received(String uid, String sid, String m) {
        long max = 0;
        for (String id : m.replace("-~", "").replace(".", "").split(",")) {
            // the receipt of one's own message (its echo) says nothing of the others' before it
            if (!id.trim().isEmpty() && (m.startsWith("-~") || !ownMessage(uid, sid, Long.parseLong(id.trim())))) {
                max = Math.max(max, Long.parseLong(id.trim()));
            }
        }
        JsonObject state = state(uid, sid);
        synchronized (server.store) {
            if (!state.has("recv") || state.get("recv").getAsLong() < max) {
                state.addProperty("recv", max);
            }
        }
    }

    private boolean ownMessage(String uid, String sid, long id) {
        for (JsonObject message : messages(sid)) {
            if (message.get("id").getAsLong() == id) {
                return uid.equals(message.get("fr").getAsString());
            }
        }
        return false;
    }

    /**
     * m = "-~" + the newest id the client has read (Long.MAX_VALUE: the newest). What it received is what its tp 99
     * said, and it reads no further: the id can be the guess the app gives its own reply still waiting to go out.
     */
    private void read(String uid, String sid, String m) {
        long last = Math.min(lastId(sid), Long.parseLong(m.replace("-~", "").trim()));
        JsonObject state = state(uid, sid);
        synchronized (server.store) {
            long recv = state.has("recv") ? state.get("recv").getAsLong() : 0;
            if (!state.has("read") || state.get("read").getAsLong() < Math.min(last, recv)) {
                state.addProperty("read", Math.min(last, recv));
            }
        }
        // the user's other clients mark the conversation read as well
        JsonObject notice = new JsonObject();
        notice.addProperty("fr", uid);
        notice.addProperty("tp", 100);
        notice.addProperty("m", String.valueOf(last));
        notice.addProperty("ts", System.currentTimeMillis());
        push(uid, sid, notice);
    }

    private void revoke(String uid, String sid, JsonObject message) {
        long id = Long.parseLong(message.get("m").getAsString().trim());
        JsonObject original = null;
        for (JsonObject m : messages(sid)) {
            if (m.get("id").getAsLong() == id) {
                original = m;
            }
        }
        if (original == null || !uid.equals(original.get("fr").getAsString())) {
            return;
        }
        synchronized (server.store) {
            original.addProperty("recalled", 1);
        }
        JsonObject notice = message.deepCopy();
        notice.addProperty("ts", System.currentTimeMillis());
        for (String member : members(sid)) {
            push(member, sid, notice);
        }
    }

    /** Messages of sid uid has not received (802) or not read (803), oldest first. */
    private List<JsonObject> pending(String uid, String sid, boolean unread) {
        JsonObject state = state(uid, sid);
        String field = unread ? "read" : "recv";
        long after = state.has(field) ? state.get(field).getAsLong() : 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages(sid)) {
            if (m.get("id").getAsLong() > after && !uid.equals(m.get("fr").getAsString())
                    && !m.has("recalled")) {
                list.add(m);
            }
        }
        return list;
    }

    private void offlineTopics(String uid) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String sid : conversationsOf(uid)) {
            List<JsonObject> unrecv = pending(uid, sid, false);
            List<JsonObject> unread = pending(uid, sid, true);
            if (unrecv.isEmpty() && unread.isEmpty()) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sid", sid);
            item.put("unrecv", unrecv.size());
            item.put("unread", unread.size());
            item.put("firstUnread", unread.isEmpty() ? 0 : unread.get(0).get("id").getAsLong());
            item.put("lastUnrecv", unrecv.isEmpty() ? 0 : unrecv.get(unrecv.size() - 1).get("id").getAsLong());
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("tp", 801);
        answer.addProperty("fr", "xpcreq");
        answer.addProperty("m", server.gson.toJson(items));
        answer.addProperty("ts", System.currentTimeMillis());
        push(uid, "xpcreq", answer);
    }

    private void pull(String uid, String sid, int tp, JsonObject request) {
        int count = request.has("m") ? Integer.parseInt(request.get("m").getAsString().trim()) : Integer.MAX_VALUE;
        List<JsonObject> list = pending(uid, sid, tp == 803);
        for (int i = 0; i < list.size() && i < count; i++) {
            push(uid, sid, list.get(i));
        }
        JsonObject end = request.deepCopy();
        end.addProperty("ts", System.currentTimeMillis());
        push(uid, sid, end);
    }

    /** MessageHeaderBean: {id, sid, uid, msg (the message's JSON), ts, recalled}. */
    private Map<String, Object> header(JsonObject m) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("id", m.get("id").getAsString());
        header.put("sid", m.get("sid").getAsString());
        header.put("uid", m.get("fr").getAsString());
        JsonObject wire = m.deepCopy();
        wire.remove("recalled");
        header.put("msg", server.gson.toJson(wire));
        header.put("ts", m.get("ts").getAsLong());
        header.put("recalled", m.has("recalled") ? 1 : 0);
        return header;
    }

    private void checkMember(Request r, String sid) {
        if (!members(sid).contains(r.uid())) {
            throw new Fail(1, "你不在该会话中");
        }
    }

    /** The newest size messages before id (or from start, counted from the newest). */
    private Object history(Request r) {
        String sid = r.param("sid");
        checkMember(r, sid);
        List<JsonObject> all = messages(sid);
        long before = r.longParam("id", Long.MAX_VALUE);
        int size = r.intParam("size", 20);
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject m : all) {
            if (m.get("id").getAsLong() < before) {
                older.add(m);
            }
        }
        int end = older.size() - r.intParam("start", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, end - size); i < end; i++) {
            list.add(header(older.get(i)));
        }
        return list;
    }

    private Object drain(Request r) {
        String sid = r.param("sid");
        checkMember(r, sid);
        long before = r.longParam("before", Long.MAX_VALUE);
        long count = r.longParam("count", 100);
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject m : messages(sid)) {
            if (m.get("ts").getAsLong() < before) {
                older.add(m);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (int) Math.max(0, older.size() - count); i < older.size(); i++) {
            list.add(header(older.get(i)));
        }
        return list;
    }

    // ---------------------------------------------------------------- merged chat records

    private Object newRecord(Request r) {
        String sid = r.param("sid");
        checkMember(r, sid);
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : r.param("mids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        JsonArray msgs = new JsonArray();
        for (JsonObject m : messages(sid)) {
            if (ids.contains(m.get("id").getAsLong())) {
                msgs.add(m.deepCopy());
            }
        }
        if (msgs.size() == 0) {
            throw new Fail(1, "消息不存在");
        }
        JsonObject record = new JsonObject();
        String code = "rec" + server.store.nextId();
        record.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("msgs", msgs);
        record.add("msgs", body);
        server.store.add("records", record);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        return answer;
    }

    private Object getRecord(Request r) {
        JsonObject record = server.store.find("records", "code", r.param("code"));
        if (record == null) {
            throw new Fail(1, "合并消息不存在");
        }
        return record;
    }

    // ---------------------------------------------------------------- files

    private Object upload(Request r) {
        List<Request.Part> files = r.files();
        if (files.isEmpty()) {
            throw new Fail(1, "没有文件");
        }
        String code = "f" + server.store.nextId();
        FILES.put(code, files.get(files.size() - 1));
        if (r.param("checksum") != null) {
            ANIMATED.put(r.param("checksum"), code);
        }
        return "/moa/sylla/mapi/img?id=" + code; // the app reads the code from the "id" parameter
    }

    private Object download(Request r) {
        Request.Part file = FILES.get(r.param("id", ""));
        if (file == null) {
            throw new Fail(404, "文件不存在");
        }
        return Reply.raw(file.contentType == null ? "application/octet-stream" : file.contentType, file.data);
    }

    /**
     * The portrait a user uploaded (its code is the user's realPath); a user or conversation with
     * none has no image (404): the app shows its placeholder, which it also sets as the failure image.
     */
    private Object portrait(Request r) {
        JsonObject user = server.store.user(r.param("uid", ""));
        Request.Part file = user == null || !user.has("realPath") ? null : FILES.get(user.get("realPath").getAsString());
        if (file == null) {
            throw new Fail(404, "没有头像");
        }
        return Reply.raw(file.contentType == null ? "image/jpeg" : file.contentType, file.data);
    }

    /**
     * Speech recognition is an engine: this stand-in does not recognise words, it answers with
     * what it can measure of the uploaded recording: its length, in whole seconds and at least 1 as
     * the app's AudioRecordButton counts them. The voice file (AudioFileUtils.raw2spx: an 8-byte
     * header, then frames of a 2-byte length and 16-bit PCM) holds what the chat keyboard's
     * recorder (sj.keyboard.widget.AudioManager) took at 16 kHz mono: 32000 bytes a second.
     */
    private Object transcript(Request r) {
        Request.Part file = FILES.get(r.param("code", ""));
        if (file == null) {
            throw new Fail(1, "语音不存在");
        }
        JsonObject alternative = new JsonObject();
        long pcm = 0;
        for (int at = 8; at + 2 <= file.data.length; at += 2 + ((file.data[at] & 0xff) << 8 | file.data[at + 1] & 0xff)) {
            pcm += (file.data[at] & 0xff) << 8 | file.data[at + 1] & 0xff;
        }
        long seconds = Math.max(1, pcm / 32000);
        alternative.addProperty("transcript", "语音" + seconds + "秒");
        alternative.addProperty("confidence", 0.5);
        JsonArray alternatives = new JsonArray();
        alternatives.add(alternative);
        JsonObject part = new JsonObject();
        part.add("alternatives", alternatives);
        JsonArray results = new JsonArray();
        results.add(part);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }
}
