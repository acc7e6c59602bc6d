// Stand-in for the company server: calls, favourites, daily reports, smart devices, shake, location
// and the dwarf file service.
//  VoIP: /moa/xiaop/config (the new stack's SIP server and the old stack's VoIP server, both on this machine,
//   + the caller's number), /fsvoip/session/clean,
//   /open/v1/voip/kill, /moa/user/cdr (the caller's call records, rows start..end), /moa/cdr/delete (codes),
//   /moa/user/view (user by voip, ext or mobile number), /fsvoip/conf/start (new room "7xxxxx" owned by the
//   caller, who is its first member), /fsvoip/conf/meta (room by code), /fsvoip/conf/info (room by rid + pin);
//   when a leg joins or leaves a room on the SIP stand-in's bridge, the room's members are sent to the members
//   on s-<uid>-726 (member sync: m = the room's code, oz = {vmms}). Before a call rings a user on the new stack's
//   server, the user is told on s-<uid>-724 (oz = the caller's number and name, type "register"); a call on the
//   old stack's server to a user not registered there is passed through his vendor push channel as tp 15
//   (voipuuid, voipcallid, voipname, voipnumber, type "incoming"), and rings once he registers; each ended or
//   missed call between two users is recorded for both (voipCdrs).
//  Favourites (/xyn/sylla/misc/fav/): save, list (ftype list or -1 = all, newest first, paged), update, delete — the
//   caller's own only; a saved one is named after its conversation (from1: the group, or the other member of a chat).
//  Daily report (/moa/journal/): save (type, descs), detail (id), mylist (the caller's or userid's), list (the caller's
//   reports and those of the people whose reports the caller follows, or who report to the caller), team, state, fromremind, savefollower.
//  Smart devices (/shw/mydevice/): list (owned or shared with the caller; keyword on name/location), detail,
//   ctl (power, mode, mute, sleepMode, speed, temperature change the device's runtime), savecfg (adds or renames a
//   device the caller owns; one added is an air conditioner, type 2, the kind the app binds there), release, share, wifilist.
//  Air cleaners: the device service on MQTT — tp 140 commands published on xpcreq (LIST, OPEN, SPEED, NAME, DEL,
//   AUTH, FILTERRESET) are answered on s-<uid>-140 with the device list or the device's new state; a filter's
//   PRE is its hours left as a percentage of a new filter's (FILTERRESET).
//  Shake: /moa/guard/key (a fresh door key for the caller, Base64, kept in guardKeys for the door), /shw/category (seen BLE ids -> the known devices,
//   a page path in actioncontent made this stand-in's address), the printer's page /pub/share/printer?id= (its name, plain HTML),
//   the sign-in page /pub/share/events/?act=sign&scode=<Base64 of a beacon's 16-byte code> (the web container's auth headers
//   name the user; the seed's signEvents event with that code records the user's sign-in in eventSigns, once).
//  Location: /moa/udata/location (report), /mxpc/location/share (sid; status 1 start, 2 still, 3 moved, 4 stop): the sharers.
//  Magic voice: /happy/tones.
//  Dwarf file service (/mxpc/file/): new (name, size, digest; code 101 when that digest is already stored),
//   getinfo, write (the ranges already received), download; the bytes go over the dwarf socket (DwarfStandIn).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaEndpoints implements Endpoints {
    /** SIP registrar/proxy of the Linphone stand-in: a domain on this machine. */
    public static final String SIP_HOST = "127.0.0.1";
    public static final String SIP_PORT = "5060";
    /** the old stack's VoIP server (its own registrar on the same stand-in) */
    public static final String VOIP_PORT = "5070";

    private StandInServer server;
    private DwarfStandIn dwarf;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.mqtt.listen("xpcreq", this::deviceCommand);
        org.linphone.core.SipNetwork.roomWatcher = this::syncConfMembers;
        org.linphone.core.SipNetwork.callWatcher = new org.linphone.core.SipNetwork.CallWatcher() {
            @Override
            public boolean ringing(String caller, String callee, String domain) {
                return domain.endsWith(":" + SIP_PORT) && notifyCallee(caller, callee);
            }

            @Override
            public boolean woken(String caller, String callee, String domain) {
                return domain.endsWith(":" + VOIP_PORT) && wakeCallee(caller, callee);
            }

            @Override
            public void ended(String caller, String callee, long answeredAt) {
                recordCall(caller, callee, answeredAt);
            }
        };
        server.router
                .post("/moa/sylla/moa/xiaop/config", this::voipConfig)
                .post("/moa/sylla/fsvoip/session/clean", r -> null)
                .post("/moa/sylla/open/v1/voip/kill", r -> null)
                .post("/moa/sylla/moa/user/cdr", this::callRecords)
                .post("/moa/sylla/moa/cdr/delete", this::deleteCallRecords)
                .get("/moa/sylla/moa/user/view", this::userByNumber)
                .get("/moa/sylla/fsvoip/conf/start", this::startConf)
                .get("/moa/sylla/fsvoip/conf/meta", r -> confBy("code", r.param("code"), null))
                .get("/moa/sylla/fsvoip/conf/info", r -> confBy("rid", r.param("rid"), r.param("pin")))
                .post("/xyn/sylla/misc/fav/save", this::favorSave)
                .get("/xyn/sylla/misc/fav/list", this::favorList)
                .post("/xyn/sylla/misc/fav/update", this::favorUpdate)
                .get("/xyn/sylla/misc/fav/delete", r -> {
                    ownFavor(r);
                    server.store.remove("favors", "id", r.param("id"));
                    return null;
                })
                .post("/moa/sylla/moa/journal/save", this::journalSave)
                .get("/moa/sylla/moa/journal/mylist", r -> page(journalsOf(r.param("userid", r.uid())), r))
                .get("/moa/sylla/moa/journal/list", this::journalList)
                .get("/moa/sylla/moa/journal/detail", r -> server.store.find("journals", "id", r.param("id")))
                .get("/moa/sylla/moa/journal/team", this::journalTeam)
                .get("/moa/sylla/moa/journal/state", this::journalState)
                .get("/moa/sylla/moa/journal/fromremind", r -> server.store.findAll("journalReminds", "uid", r.uid()))
                .post("/moa/sylla/moa/journal/savefollower", this::saveFollower)
                .get("/moa/sylla/shw/mydevice/list", this::deviceList)
                .get("/moa/sylla/shw/mydevice/detail", r -> visibleDevice(r))
                .post("/moa/sylla/shw/mydevice/ctl", this::deviceControl)
                .post("/moa/sylla/shw/mydevice/savecfg", this::deviceSave)
                .post("/moa/sylla/shw/mydevice/release", r -> {
                    JsonObject device = ownDevice(r);
                    server.store.list("smartDevices").remove(device);
                    return null;
                })
                .post("/moa/sylla/shw/mydevice/share", this::deviceShare)
                .get("/moa/sylla/shw/mydevice/wifilist", r -> server.store.list("wifiNetworks"))
                .get("/moa/sylla/moa/guard/key", r -> Reply.envelope(0, "OK", guardKey(r.uid())))
                .post("/moa/sylla/shw/category", this::nearby)
                .get("/pub/share/events", this::signPage)
                .openGet("/pub/share/printer", this::printerPage)
                .post("/moa/sylla/moa/udata/location", this::reportLocation)
                .get("/moa/sylla/mxpc/location/share", this::shareLocation)
                .get("/moa/sylla/happy/tones", r -> server.store.list("mvTones"))
                .get("/moa/sylla/mxpc/file/new", this::dwarfNew)
                .get("/moa/sylla/mxpc/file/getinfo", r -> dwarfReply(100, dwarfInfo(dwarfFile(r.param("fileId")))))
                .get("/moa/sylla/mxpc/file/write", this::dwarfWrite)
                .get("/moa/sylla/mxpc/file/download", this::dwarfDownload);
    }

    // ---------------- VoIP ----------------

    private Object voipConfig(Request r) {
        JsonObject user = server.store.user(r.uid());
        Map<String, Object> voip = new LinkedHashMap<>();
        voip.put("voiphost", SIP_HOST);
        voip.put("voipport", VOIP_PORT);
        voip.put("voippwd", user.has("voippwd") ? user.get("voippwd").getAsString() : "");
        voip.put("voipno", str(user, "voipno"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("voip", voip);
        out.put("ffshost", SIP_HOST);
        out.put("ffsport", SIP_PORT);
        out.put("ffspwd", user.has("voippwd") ? user.get("voippwd").getAsString() : "");
        out.put("ffskey", "standin");
        return out;
    }

    /** The caller's records, newest first, rows start..end (both included, as the app pages). */
    private Object callRecords(Request r) {
        List<JsonObject> mine = new ArrayList<>(server.store.findAll("voipCdrs", "uid", r.uid()));
        mine.sort((a, b) -> Long.compare(b.get("ts").getAsLong(), a.get("ts").getAsLong()));
        int start = (int) Math.max(0, r.longParam("start", 0));
        int end = (int) Math.min(mine.size() - 1, r.longParam("end", mine.size() - 1));
        return start > end ? new ArrayList<>() : new ArrayList<>(mine.subList(start, end + 1));
    }

    /** Tells the callee's app of the call (its number and name) so that it refreshes its registration; false when it isn't online. */
    private boolean notifyCallee(String callerNumber, String calleeNumber) {
        JsonObject caller = server.store.find("users", "voipno", callerNumber);
        JsonObject callee = server.store.find("users", "voipno", calleeNumber);
        if (callee == null) {
            return false;
        }
        JsonObject oz = new JsonObject();
        oz.addProperty("type", "register");
        oz.addProperty("voipnumber", callerNumber);
        oz.addProperty("voipname", str(caller, "realName"));
        JsonObject message = new JsonObject();
        message.addProperty("tp", 724);
        message.addProperty("id", server.store.nextId());
        message.addProperty("fr", "system");
        message.addProperty("ts", System.currentTimeMillis());
        message.add("oz", oz);
        String uid = str(callee, "uid");
        return server.mqtt.push(uid, "s-" + uid + "-724", server.gson.toJson(message)) > 0;
    }

    /**
     * A call on the old stack to a user whose SIP phone isn't registered: tp 15 with the call's fields passed
     * through his phone's vendor push, on which the app starts its SIP phone.
     */
    private boolean wakeCallee(String callerNumber, String calleeNumber) {
        JsonObject caller = server.store.find("users", "voipno", callerNumber);
        JsonObject callee = server.store.find("users", "voipno", calleeNumber);
        if (callee == null) {
            return false;
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("tp", 15);
        extra.addProperty("voipuuid", java.util.UUID.randomUUID().toString());
        extra.addProperty("voipcallid", extra.get("voipuuid").getAsString());
        extra.addProperty("voipname", str(caller, "realName"));
        extra.addProperty("voipnumber", callerNumber);
        extra.addProperty("type", "incoming");
        JsonObject content = new JsonObject();
        content.add("extra", extra);
        return ShellEndpoints.vendorPush(server.store, str(callee, "uid"), null, server.gson.toJson(content), null);
    }

    /** One record for each party that is a user: direct 1 out / 0 in, status 1 answered / 0 missed. */
    private void recordCall(String callerNumber, String calleeNumber, long answeredAt) {
        long now = System.currentTimeMillis();
        String[][] sides = {{callerNumber, calleeNumber, "1"}, {calleeNumber, callerNumber, "0"}};
        for (String[] side : sides) {
            JsonObject user = server.store.find("users", "voipno", side[0]);
            if (user == null) {
                continue;
            }
            JsonObject other = server.store.find("users", "voipno", side[1]);
            JsonObject cdr = new JsonObject();
            cdr.addProperty("uid", str(user, "uid"));
            cdr.addProperty("code", "cdr" + server.store.nextId());
            cdr.addProperty("direct", Integer.parseInt(side[2]));
            cdr.addProperty("status", answeredAt > 0 ? 1 : 0);
            cdr.addProperty("ts", now);
            cdr.addProperty("name", str(other, "realName"));
            cdr.addProperty("number", side[1]);
            cdr.addProperty("contactName", "");
            cdr.addProperty("belong", "");
            cdr.addProperty("deptPath", str(other, "deptPath"));
            cdr.addProperty("duration", answeredAt > 0 ? (now - answeredAt) / 1000 : 0);
            server.store.add("voipCdrs", cdr);
        }
    }

    private Object deleteCallRecords(Request r) {
        int n = 0;
        for (String code : r.param("codes", "").split(",")) {
            for (JsonObject cdr : server.store.findAll("voipCdrs", "code", code.trim())) {
                if (r.uid().equals(str(cdr, "uid"))) {
                    server.store.list("voipCdrs").remove(cdr);
                    n++;
                }
            }
        }
        return String.valueOf(n);
    }

    private Object userByNumber(Request r) {
        String number = r.param("uuid", "");
        for (String field : new String[]{"voipno", "extno", "mobphone", "uid"}) {
            JsonObject user = server.store.find("users", field, number);
            if (user != null) {
                return Reply.envelope(0, "OK", server.store.publicUser(user));
            }
        }
        throw new Fail(404, "用户不存在");
    }

    private Object startConf(Request r) {
        long now = System.currentTimeMillis();
        JsonObject room = new JsonObject();
        long id = server.store.nextId();
        room.addProperty("id", id);
        room.addProperty("code", "conf" + id);
        room.addProperty("rid", String.valueOf(700000 + (int) (id % 100000)));
        room.addProperty("pin", String.valueOf(1000 + (int) (id % 9000)));
        room.addProperty("owner", r.uid());
        room.addProperty("title", r.param("title", ""));
        room.addProperty("stime", now);
        room.addProperty("etime", now + r.longParam("sec", 3600) * 1000);
        room.addProperty("maxmb", 20);
        room.addProperty("ts", now);
        room.addProperty("sid", r.param("sid", ""));
        room.addProperty("phonecall", "");
        JsonArray members = new JsonArray();
        members.add(confMember(room, server.store.user(r.uid()), now));
        room.add("members", members);
        return server.store.add("confRooms", room);
    }

    private JsonObject confMember(JsonObject room, JsonObject user, long now) {
        JsonObject m = new JsonObject();
        m.addProperty("id", room.get("id").getAsLong());
        m.addProperty("vid", server.store.nextId());
        m.addProperty("rid", str(room, "rid"));
        m.addProperty("uid", str(user, "uid"));
        m.addProperty("uname", str(user, "realName"));
        m.addProperty("voipno", str(user, "voipno"));
        m.addProperty("status", 1);
        m.addProperty("role", str(user, "uid").equals(str(room, "owner")) ? 1 : 0);
        m.addProperty("lts", now);
        m.addProperty("cts", now);
        return m;
    }

    /** The bridge's legs of room rid changed: they are the room's members now, and each of them is told. */
    private void syncConfMembers(String rid, List<String> numbers) {
        JsonObject room = server.store.find("confRooms", "rid", rid);
        if (room == null) {
            return;
        }
        long now = System.currentTimeMillis();
        JsonArray members = new JsonArray();
        for (String number : numbers) {
            JsonObject user = server.store.find("users", "voipno", number);
            if (user != null) {
                members.add(confMember(room, user, now));
            }
        }
        room.add("members", members);
        JsonObject oz = new JsonObject();
        oz.add("vmms", members);
        for (JsonElement e : members) {
            String uid = str(e.getAsJsonObject(), "uid");
            JsonObject message = new JsonObject();
            message.addProperty("tp", 726);
            message.addProperty("id", server.store.nextId());
            message.addProperty("fr", "system");
            message.addProperty("ts", now);
            message.addProperty("m", str(room, "code"));
            message.add("oz", oz);
            server.mqtt.push(uid, "s-" + uid + "-726", server.gson.toJson(message));
        }
    }

    private Object confBy(String field, String value, String pin) {
        JsonObject room = server.store.find("confRooms", field, value);
        if (room == null || pin != null && !pin.isEmpty() && !pin.equals(str(room, "pin"))) {
            throw new Fail(404, "会议不存在");
        }
        return room;
    }

    // ---------------- favourites ----------------

    private Object favorSave(Request r) {
        JsonObject user = server.store.user(r.uid());
        long now = System.currentTimeMillis();
        JsonObject favor = new JsonObject();
        favor.addProperty("id", String.valueOf(server.store.nextId()));
        favor.addProperty("uid", r.uid());
        favor.addProperty("ftype", r.intParam("ftype", 0));
        favor.addProperty("stype", r.intParam("stype", 0));
        favor.addProperty("sid", r.param("sid", ""));
        favor.addProperty("fr", r.param("fr", ""));
        JsonObject from = r.param("fr") == null ? null : server.store.user(r.param("fr"));
        favor.addProperty("from0", from == null ? str(user, "realName") : str(from, "realName"));
        favor.addProperty("from1", conversationName(r.param("sid", ""), r.uid()));
        favor.addProperty("content", r.param("content", ""));
        favor.addProperty("lcts", now);
        favor.addProperty("llts", now);
        return server.store.add("favors", favor);
    }

    /** The name of the conversation a favourite comes from: a group's, or in a one-to-one chat the other member's. */
    private String conversationName(String sid, String uid) {
        JsonObject group = server.store.find("groups", "sid", sid);
        if (group != null) {
            return str(group, "name");
        }
        JsonObject chat = server.store.find("chats", "sid", sid);
        for (JsonElement member : chat == null ? new JsonArray() : chat.getAsJsonArray("members")) {
            if (!uid.equals(member.getAsString())) {
                return str(server.store.user(member.getAsString()), "realName");
            }
        }
        return "";
    }

    /** ftype: one type or several comma-separated, "-1" for all; stype -1 for any conversation kind. */
    private Object favorList(Request r) {
        List<String> ftypes = java.util.Arrays.asList(r.param("ftype", "-1").split(","));
        int stype = r.intParam("stype", -1);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : server.store.findAll("favors", "uid", r.uid())) {
            if ((ftypes.contains("-1") || ftypes.contains(str(f, "ftype"))) && (stype == -1 || f.get("stype").getAsInt() == stype)) {
                mine.add(f);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("llts").getAsLong(), a.get("llts").getAsLong()));
        return page(mine, r);
    }

    private JsonObject ownFavor(Request r) {
        JsonObject favor = server.store.find("favors", "id", r.param("id"));
        if (favor == null || !r.uid().equals(str(favor, "uid"))) {
            throw new Fail(404, "收藏不存在");
        }
        return favor;
    }

    private Object favorUpdate(Request r) {
        JsonObject favor = ownFavor(r);
        favor.addProperty("content", r.param("content", ""));
        favor.addProperty("llts", System.currentTimeMillis());
        return null;
    }

    // ---------------- daily report ----------------

    private Object journalSave(Request r) {
        String descs = r.param("descs", "");
        if (descs.trim().isEmpty()) {
            throw new Fail(1, "日报内容为空");
        }
        JsonObject user = server.store.user(r.uid());
        long id = server.store.nextId();
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("code", "j" + id);
        j.addProperty("type", r.intParam("type", 1));
        j.addProperty("title", str(user, "realName") + "的" + (r.intParam("type", 1) == 2 ? "周报" : r.intParam("type", 1) == 3 ? "月报" : "日报"));
        j.addProperty("create_date", System.currentTimeMillis());
        // the app sends the editor's content {html, text, images} as JSON; the plain text is the summary
        String text = descs;
        try {
            JsonObject content = new JsonParser().parse(descs).getAsJsonObject();
            text = str(content, "text");
        } catch (RuntimeException notJson) {
            // plain text report
        }
        j.addProperty("descs", text);
        j.addProperty("moadescs", descs);
        j.addProperty("owner", r.uid());
        j.addProperty("owner_name", str(user, "realName"));
        j.addProperty("owner_dept", str(user, "deptPath"));
        j.addProperty("owner_deptid", str(user, "deptId"));
        return server.store.add("journals", j);
    }

    private List<JsonObject> journalsOf(String uid) {
        List<JsonObject> out = new ArrayList<>(server.store.findAll("journals", "owner", uid));
        out.sort((a, b) -> Long.compare(b.get("create_date").getAsLong(), a.get("create_date").getAsLong()));
        return out;
    }

    /** Whose reports the caller sees: people they follow and people whose manager they are. */
    private List<String> watched(String uid) {
        List<String> out = new ArrayList<>();
        for (JsonObject f : server.store.findAll("journalFollowers", "uid", uid)) {
            out.add(str(f, "tuid"));
        }
        for (JsonObject m : server.store.findAll("managers", "manager", uid)) {
            if (!out.contains(str(m, "uid"))) {
                out.add(str(m, "uid"));
            }
        }
        return out;
    }

    private Object journalList(Request r) {
        List<JsonObject> all = journalsOf(r.uid());
        for (String uid : watched(r.uid())) {
            all.addAll(journalsOf(uid));
        }
        all.sort((a, b) -> Long.compare(b.get("create_date").getAsLong(), a.get("create_date").getAsLong()));
        return page(all, r);
    }

    private JsonObject teamUser(String uid) {
        JsonObject user = server.store.user(uid);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("name", user == null ? uid : str(user, "realName"));
        return u;
    }

    private Object journalTeam(Request r) {
        Map<String, Object> team = new LinkedHashMap<>();
        List<JsonObject> fls = new ArrayList<>();
        for (JsonObject f : server.store.findAll("journalFollowers", "uid", r.uid())) {
            fls.add(teamUser(str(f, "tuid")));
        }
        List<JsonObject> junior = new ArrayList<>();
        for (JsonObject m : server.store.findAll("managers", "manager", r.uid())) {
            junior.add(teamUser(str(m, "uid")));
        }
        List<JsonObject> master = new ArrayList<>();
        for (JsonObject m : server.store.findAll("managers", "uid", r.uid())) {
            master.add(teamUser(str(m, "manager")));
        }
        team.put("fls", fls);
        team.put("junior", junior);
        team.put("level", new ArrayList<>());
        team.put("master", master);
        return team;
    }

    private Object journalState(Request r) {
        Calendar today = Calendar.getInstance();
        int day = 0, week = 0, month = 0;
        for (JsonObject j : server.store.findAll("journals", "owner", r.uid())) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(j.get("create_date").getAsLong());
            boolean sameYear = c.get(Calendar.YEAR) == today.get(Calendar.YEAR);
            int type = j.get("type").getAsInt();
            day |= type == 1 && sameYear && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ? 1 : 0;
            week |= type == 2 && sameYear && c.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR) ? 1 : 0;
            month |= type == 3 && sameYear && c.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? 1 : 0;
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("journal", server.store.findAll("journals", "owner", r.uid()).size());
        state.put("day", day);
        state.put("week", week);
        state.put("month", month);
        return state;
    }

    /** type 1 follows tuid, 0 stops following. */
    private Object saveFollower(Request r) {
        String tuid = r.param("tuid");
        if (tuid == null || server.store.user(tuid) == null) {
            throw new Fail(404, "用户不存在");
        }
        for (JsonObject f : server.store.findAll("journalFollowers", "uid", r.uid())) {
            if (tuid.equals(str(f, "tuid"))) {
                server.store.list("journalFollowers").remove(f);
            }
        }
        if (r.intParam("type", 1) == 1) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", r.uid());
            f.addProperty("tuid", tuid);
            server.store.add("journalFollowers", f);
        }
        return null;
    }

    // ---------------- smart devices ----------------

    private boolean canSee(JsonObject device, String uid) {
        if (uid.equals(str(device, "owner"))) {
            return true;
        }
        JsonArray shared = device.getAsJsonArray("shared");
        if (shared != null) {
            for (JsonElement e : shared) {
                if (uid.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object deviceList(Request r) {
        String keyword = r.param("keyword", "").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store.list("smartDevices")) {
            JsonObject d = e.getAsJsonObject();
            if (canSee(d, r.uid()) && (keyword.isEmpty() || str(d, "name").contains(keyword) || str(d, "location").contains(keyword))) {
                out.add(d);
            }
        }
        return out;
    }

    private JsonObject visibleDevice(Request r) {
        JsonObject d = server.store.find("smartDevices", "sn", r.param("sn"));
        if (d == null || !canSee(d, r.uid())) {
            throw new Fail(404, "设备不存在");
        }
        return d;
    }

    private JsonObject ownDevice(Request r) {
        JsonObject d = visibleDevice(r);
        if (!r.uid().equals(str(d, "owner"))) {
            throw new Fail(403, "无权操作该设备");
        }
        return d;
    }

    private static final String[] AC_MODES = {"Auto", "Cool", "Heat", "Dry", "Fan"};
    private static final String[] AC_SPEEDS = {"Auto", "Low", "Mid", "High"};

    private Object deviceControl(Request r) {
        JsonObject d = visibleDevice(r);
        JsonObject runtime = d.has("runtime") ? d.getAsJsonObject("runtime") : new JsonObject();
        d.add("runtime", runtime);
        if (!runtime.has("online") || !runtime.get("online").getAsBoolean()) {
            throw new Fail(2, "设备离线");
        }
        String[][] map = {{"power", "state"}, {"mode", "mode"}, {"mute", "mute"}, {"sleepMode", "sleep"},
                {"speed", "speed"}, {"temperature", "settingTemp"}};
        for (String[] m : map) {
            String v = r.param(m[0]);
            if (v != null) {
                if ("settingTemp".equals(m[1])) {
                    runtime.addProperty(m[1], Double.parseDouble(v));
                } else if ("state".equals(m[1])) {
                    // the app sends PowerOn / PowerOff; the state reads "1" for on
                    runtime.addProperty(m[1], "PowerOn".equals(v) || "1".equals(v) ? "1" : "0");
                } else if ("mute".equals(m[1]) || "sleep".equals(m[1])) {
                    // mute On / Off, sleepMode Open / Close; the state reads "1" for on
                    runtime.addProperty(m[1], "On".equals(v) || "Open".equals(v) || "1".equals(v) ? "1" : "0");
                } else {
                    // mode and speed come by name and are read back as their number in the app's lists (from 1)
                    int i = java.util.Arrays.asList("mode".equals(m[1]) ? AC_MODES : AC_SPEEDS).indexOf(v);
                    runtime.addProperty(m[1], i < 0 ? v : String.valueOf(i + 1));
                }
            }
        }
        return null;
    }

    private Object deviceSave(Request r) {
        String sn = r.param("sn");
        if (sn == null || sn.isEmpty()) {
            throw new Fail(1, "设备编号为空");
        }
        JsonObject d = server.store.find("smartDevices", "sn", sn);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("sn", sn);
            d.addProperty("owner", r.uid());
            d.addProperty("type", r.param("type", "2"));
            d.addProperty("status", "1");
            d.add("shared", new JsonArray());
            JsonObject runtime = new JsonObject();
            runtime.addProperty("state", "0");
            runtime.addProperty("online", true);
            d.add("runtime", runtime);
            server.store.add("smartDevices", d);
        } else if (!r.uid().equals(str(d, "owner"))) {
            throw new Fail(403, "设备已被他人绑定");
        }
        for (String f : new String[]{"mac", "name", "location", "remark"}) {
            if (r.param(f) != null) {
                d.addProperty(f, r.param(f));
            }
        }
        return d;
    }

    private Object deviceShare(Request r) {
        JsonObject d = ownDevice(r);
        String to = r.param("userid");
        if (to == null || server.store.user(to) == null) {
            throw new Fail(404, "用户不存在");
        }
        JsonArray shared = d.has("shared") ? d.getAsJsonArray("shared") : new JsonArray();
        d.add("shared", shared);
        for (JsonElement e : shared) {
            if (to.equals(e.getAsString())) {
                return null;
            }
        }
        shared.add(to);
        return null;
    }

    // ---------------- air cleaners: the device service on MQTT (tp 140 on xpcreq) ----------------

    private boolean mayUse(JsonObject cleaner, String uid) {
        if (uid.equals(str(cleaner, "owner"))) {
            return true;
        }
        for (JsonElement e : cleaner.getAsJsonArray("users")) {
            if (uid.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A new filter's hours (FILTERRESET); a filter's PRE is its hours left as a percentage of them. */
    private static final float FILTER_HOURS = 100;

    private JsonObject devInfo(JsonObject c) {
        JsonObject info = new JsonObject();
        info.addProperty("MAC", str(c, "mac"));
        info.addProperty("ONLINESTATUS", c.get("online").getAsInt());
        info.addProperty("SWITCHSTATUS", str(c, "switch"));
        info.addProperty("LCDSTATUS", str(c, "lcd"));
        info.addProperty("SPEED", c.get("speed").getAsInt());
        info.addProperty("HYPER", c.get("hyper").getAsFloat());
        info.addProperty("V5CELL", c.get("v5cell").getAsFloat());
        info.addProperty("PREMAX", c.get("premax").getAsFloat());
        info.addProperty("HYPERPRE", c.get("hyper").getAsFloat() * 100 / FILTER_HOURS);
        info.addProperty("V5CELLPRE", c.get("v5cell").getAsFloat() * 100 / FILTER_HOURS);
        info.addProperty("PREMAXPRE", c.get("premax").getAsFloat() * 100 / FILTER_HOURS);
        info.addProperty("AIRVOL", c.get("airvol").getAsInt());
        info.addProperty("DEVICEDATE", System.currentTimeMillis());
        return info;
    }

    private void deviceReply(String uid, JsonObject m) {
        JsonObject message = new JsonObject();
        message.addProperty("tp", 140);
        message.addProperty("id", server.store.nextId());
        message.addProperty("fr", "system");
        message.addProperty("ts", System.currentTimeMillis());
        message.addProperty("m", server.gson.toJson(m));
        server.mqtt.push(uid, "s-" + uid + "-140", server.gson.toJson(message));
    }

    private void deviceList(String uid) {
        JsonObject m = new JsonObject();
        m.addProperty("CMD", "LIST");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.store.list("airCleaners")) {
            JsonObject c = e.getAsJsonObject();
            if (mayUse(c, uid)) {
                JsonObject desc = new JsonObject();
                desc.addProperty("MAC", str(c, "mac"));
                desc.addProperty("MEMO", str(c, "memo"));
                desc.addProperty("DT", c.get("dt").getAsLong());
                desc.addProperty("ONLINESTATUS", c.get("online").getAsInt());
                desc.add("DEVINFO", devInfo(c));
                list.add(desc);
            }
        }
        m.add("DEVLIST", list);
        deviceReply(uid, m);
    }

    /** LIST answers the caller's cleaners; OPEN, SPEED, FILTERRESET answer the new STATE; NAME, DEL, AUTH the new LIST. */
    private void deviceCommand(String uid, String topic, byte[] payload) {
        JsonObject message = new JsonParser().parse(new String(payload, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        if (!message.has("tp") || message.get("tp").getAsInt() != 140 || !message.has("m")) {
            return;
        }
        JsonObject cmd = new JsonParser().parse(message.get("m").getAsString()).getAsJsonObject();
        String name = str(cmd, "CMD");
        if ("LIST".equals(name)) {
            deviceList(uid);
            return;
        }
        JsonObject c = server.store.find("airCleaners", "mac", str(cmd, "MAC"));
        if (c == null || !mayUse(c, uid)) {
            return;
        }
        boolean owner = uid.equals(str(c, "owner"));
        switch (name) {
            case "OPEN":
                c.addProperty("switch", str(cmd, "SWITCH"));
                break;
            case "SPEED":
                c.addProperty("speed", cmd.get("SPEED").getAsInt());
                break;
            case "FILTERRESET":
                int phase = cmd.has("PHASE") ? cmd.get("PHASE").getAsInt() : 1;
                c.addProperty(phase == 2 ? "v5cell" : phase == 3 ? "premax" : "hyper", FILTER_HOURS);
                break;
            case "NAME":
                c.addProperty("memo", str(cmd, "MEMO"));
                break;
            case "DEL":
                if (owner) {
                    server.store.list("airCleaners").remove(c);
                } else {
                    c.getAsJsonArray("users").remove(new com.google.gson.JsonPrimitive(uid));
                }
                break;
            case "AUTH":
                if (owner && cmd.has("USERS")) {
                    JsonArray users = new JsonArray();
                    users.add(uid);
                    for (JsonElement u : cmd.getAsJsonArray("USERS")) {
                        if (!uid.equals(u.getAsString())) {
                            users.add(u.getAsString());
                        }
                    }
                    c.add("users", users);
                }
                break;
            default:
                return;
        }
        if ("OPEN".equals(name) || "SPEED".equals(name) || "FILTERRESET".equals(name)) {
            JsonObject m = new JsonObject();
            m.addProperty("CMD", "STATE");
            m.add("DEVINFO", devInfo(c));
            deviceReply(uid, m);
        } else {
            deviceList(uid);
        }
    }

    // ---------------- shake ----------------

    private Object guardKey(String uid) {
        Map<String, Object> data = new LinkedHashMap<>();
        // the app Base64-decodes the key and puts it in its door-opening BLE advertisement
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        data.put("key", java.util.Base64.getEncoder().encodeToString(key));
        JsonObject issued = new JsonObject();
        issued.addProperty("uid", uid);
        issued.addProperty("key", (String) data.get("key"));
        issued.addProperty("ts", System.currentTimeMillis());
        server.store.add("guardKeys", issued);
        return data;
    }

    private Object nearby(Request r) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement seen = new JsonParser().parse(r.param("data", "[]"));
        if (seen.isJsonArray()) {
            for (JsonElement e : seen.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                JsonObject known = server.store.find("nearbyDevices", "uuid", str(s, "uuid"));
                if (known != null) {
                    JsonObject copy = known.deepCopy();
                    copy.addProperty("rssi", s.has("rssi") ? s.get("rssi").getAsInt() : 0);
                    if (str(copy, "actioncontent").startsWith("/")) {     // its page on this stand-in
                        copy.addProperty("actioncontent", server.baseUrl() + str(copy, "actioncontent"));
                    }
                    out.add(copy);
                }
            }
        }
        return out;
    }

    private Object signPage(Request r) {
        byte[] code = java.util.Base64.getMimeDecoder().decode(r.param("scode", ""));
        JsonObject event = null;
        for (JsonElement e : "sign".equals(r.param("act")) ? server.store.list("signEvents") : new JsonArray()) {
            if (java.util.Arrays.equals(code, java.util.Base64.getDecoder().decode(str(e.getAsJsonObject(), "scode")))) {
                event = e.getAsJsonObject();
            }
        }
        String text = "签到码无效";
        if (event != null) {
            String key = str(event, "id") + "/" + r.uid();
            if (server.store.find("eventSigns", "key", key) == null) {
                JsonObject sign = new JsonObject();
                sign.addProperty("key", key);
                sign.addProperty("eventId", str(event, "id"));
                sign.addProperty("uid", r.uid());
                sign.addProperty("ts", System.currentTimeMillis());
                server.store.add("eventSigns", sign);
            }
            text = str(event, "title") + "<br>" + str(server.store.user(r.uid()), "realName") + " 签到成功";
        }
        return Reply.raw("text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>签到</title></head><body><p>"
                + text + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private Object printerPage(Request r) {
        JsonObject printer = server.store.find("nearbyDevices", "id", r.param("id", ""));
        if (printer == null) {
            throw new Fail(1, "设备不存在");
        }
        return Reply.raw("text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(printer, "shwname")
                + "</title></head><body><h3>" + str(printer, "shwname") + "</h3></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------- location ----------------

    private Object reportLocation(Request r) {
        JsonObject loc = new JsonObject();
        loc.addProperty("uid", r.uid());
        loc.addProperty("cts", System.currentTimeMillis());
        loc.addProperty("longitude", r.param("longitude", ""));
        loc.addProperty("latitude", r.param("latitude", ""));
        loc.addProperty("location", r.param("descs", ""));
        server.store.add("locationReports", loc);
        return null;
    }

    private Object shareLocation(Request r) {
        String sid = r.param("sid");
        if (sid == null || sid.isEmpty()) {
            throw new Fail(1, "会话为空");
        }
        for (JsonObject s : server.store.findAll("locationShares", "sid", sid)) {
            if (r.uid().equals(str(s, "uid"))) {
                server.store.list("locationShares").remove(s);
            }
        }
        if (r.intParam("status", 1) != 4) {
            JsonObject s = new JsonObject();
            s.addProperty("sid", sid);
            s.addProperty("uid", r.uid());
            s.addProperty("cts", System.currentTimeMillis());
            s.addProperty("location", r.param("location", ""));
            s.addProperty("longitude", r.param("longitude", ""));
            s.addProperty("latitude", r.param("latitude", ""));
            server.store.add("locationShares", s);
        }
        return server.store.findAll("locationShares", "sid", sid);
    }

    // ---------------- dwarf file service ----------------

    private synchronized DwarfStandIn dwarf() {
        if (dwarf == null) {
            try {
                dwarf = DwarfStandIn.start();
            } catch (IOException e) {
                throw new Fail(300, "dwarf service down: " + e);
            }
        }
        return dwarf;
    }

    private static Reply dwarfReply(int code, Object data) {
        // the dwarf endpoints answer {code, msg, ts, data}, not the usual envelope
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", code < 200 ? "ok" : "error");
        out.put("ts", System.currentTimeMillis());
        out.put("data", data);
        return Reply.raw("application/json", new com.google.gson.Gson().toJson(out).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private DwarfStandIn.StoredFile dwarfFile(String fileId) {
        DwarfStandIn.StoredFile f = dwarf().file(fileId);
        if (f == null) {
            throw new Fail(205, "FILE_NOT_FOUND");
        }
        return f;
    }

    private Map<String, Object> endpoint(DwarfStandIn.StoredFile f) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileId", f.fileId);
        data.put("host", "127.0.0.1");
        data.put("port", dwarf().port());
        data.put("key", f.key);
        return data;
    }

    private Map<String, Object> dwarfInfo(DwarfStandIn.StoredFile f) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileId", f.fileId);
        data.put("fileName", f.name);
        data.put("digest", f.digest);
        data.put("createTs", f.createTs);
        data.put("modifyTs", f.createTs);
        data.put("status", f.isComplete() ? "complete" : "partial");
        data.put("sizeReal", f.received());
        data.put("sizeAllocate", f.size);
        return data;
    }

    private Object dwarfNew(Request r) {
        long size = r.longParam("size", -1);
        if (size < 0) {
            throw new Fail(204, "INVALID_REQUEST");
        }
        DwarfStandIn.StoredFile same = dwarf().completeByDigest(r.param("digest"));
        if (same != null) {
            return dwarfReply(101, endpoint(same));
        }
        DwarfStandIn.StoredFile f = dwarf().create(r.param("name", "file"), size, r.param("digest"), r.uid());
        return dwarfReply(100, endpoint(f));
    }

    private Object dwarfWrite(Request r) {
        DwarfStandIn.StoredFile f = dwarfFile(r.param("fileId"));
        Map<String, Object> data = endpoint(f);
        data.put("fragment", f.fragments());
        return dwarfReply(f.isComplete() ? 101 : 100, data);
    }

    private Object dwarfDownload(Request r) {
        DwarfStandIn.StoredFile f = dwarfFile(r.param("fileId"));
        if (!f.isComplete()) {
            return dwarfReply(208, null);
        }
        Map<String, Object> data = endpoint(f);
        data.put("fileName", f.name);
        data.put("size", f.size);
        return dwarfReply(100, data);
    }

    // ---------------- helpers ----------------

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> page(List<JsonObject> all, Request r) {
        int start = Math.max(0, r.intParam("start", 0));
        int size = r.intParam("size", 20);
        if (start >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + Math.max(0, size))));
    }
}
