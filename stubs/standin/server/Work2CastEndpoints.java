// Stand-in for the company server: casting to meeting-room screens.
// GET  /moa/sylla/shw/project/list                   the rooms' screens: Wi-Fi SSID, air code (PIN), room name
// GET  /moa/sylla/meeting/room/info/get/pddvid       a room by its screen's device id (pddvid)
// GET  /moa/sylla/meeting/room/project/start         the caller casts a file (name, url) to a room's screen:
//                                                    a projection is kept, the room's screen (if on line)
//                                                    loads the file signed in as the server's device, and the caller is told (tp 715)
// GET  /moa/sylla/meeting/room/project/ongoing/get   the caller's ongoing projections
// GET  /moa/sylla/meeting/room/project/info          one projection (code)
// POST /moa/sylla/meeting/room/project/cancel        ends a projection of the caller (code); the caller is told (tp 716)
// Data: "projectRooms" (seed-work2.json; ID, SSID, PIN, RNAME, pddvid), "projections".
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.screen.MeetingRoomScreen;

public class Work2CastEndpoints implements Endpoints {
    /** The rooms' screens on line, by their device id (pddvid): a projection started for one reaches it. */
    public static final Map<String, MeetingRoomScreen> SCREENS = new ConcurrentHashMap<>();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        Store store = server.store;
        server.router
                .get("/moa/sylla/shw/project/list", r -> store.list("projectRooms"))
                .get("/moa/sylla/meeting/room/info/get/pddvid", r -> room(r.param("pddvid")))
                .get("/moa/sylla/meeting/room/project/start", r -> {
                    JsonObject room = room(r.param("pddvid"));
                    JsonObject projection = new JsonObject();
                    projection.addProperty("code", "p" + store.nextId());
                    projection.addProperty("uid", r.uid());
                    projection.addProperty("pddvid", r.param("pddvid"));
                    projection.addProperty("file", r.param("name", ""));
                    projection.addProperty("url", r.param("url", ""));
                    projection.addProperty("room", room.get("RNAME").getAsString());
                    projection.addProperty("start", System.currentTimeMillis());
                    store.add("projections", projection);
                    MeetingRoomScreen screen = SCREENS.get(r.param("pddvid"));
                    if (screen != null) {          // it loads the file signed in as the server's device (uid = pddvid)
                        Sessions.Session device = server.sessions.open(r.param("pddvid"), r.param("pddvid"));
                        String ts = String.valueOf(System.currentTimeMillis());
                        screen.project(r.param("name", ""), r.param("url", ""), Map.of("uid", device.uid, "ts", ts,
                                "token", Sessions.md5(device.uid + ":" + device.ssn + ":" + device.token + ":" + ts)));
                        server.sessions.close(device.token);
                    }
                    tell(r.uid(), 715, projection);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("code", projection.get("code").getAsString());
                    return answer;
                })
                .get("/moa/sylla/meeting/room/project/ongoing/get", r -> {
                    List<JsonObject> mine = new ArrayList<>();
                    for (JsonObject p : store.findAll("projections", "uid", r.uid())) {
                        mine.add(view(p));
                    }
                    return mine;
                })
                .get("/moa/sylla/meeting/room/project/info", r -> view(projection(r, r.param("code"))))
                .post("/moa/sylla/meeting/room/project/cancel", r -> {
                    JsonObject p = projection(r, r.param("code"));
                    store.remove("projections", "code", p.get("code").getAsString());
                    tell(r.uid(), 716, p);
                    return null;
                });
    }

    private JsonObject room(String pddvid) {
        JsonObject room = server.store.find("projectRooms", "pddvid", pddvid);
        if (room == null) {
            throw new Fail(1, "会议室不存在");
        }
        return room;
    }

    private JsonObject projection(Request r, String code) {
        JsonObject p = server.store.find("projections", "code", code);
        if (p == null || !r.uid().equals(p.get("uid").getAsString())) {
            throw new Fail(1, "投屏不存在");
        }
        return p;
    }

    /** What the app reads of a projection. */
    private static JsonObject view(JsonObject p) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"code", "file", "room", "start"}) {
            JsonElement value = p.get(key);
            v.add(key, value);
        }
        return v;
    }

    /** A sync notice (no content) to the caller's clients on the sync topic of its type (s-<uid>-<tp>). */
    private void tell(String uid, int tp, JsonObject projection) {
        JsonObject message = new JsonObject();
        message.addProperty("tp", tp);
        message.addProperty("id", server.store.nextId());
        message.addProperty("fr", "system");
        message.addProperty("ts", System.currentTimeMillis());
        message.addProperty("m", projection.get("code").getAsString());
        server.mqtt.push(uid, "s-" + uid + "-" + tp, server.gson.toJson(message));
    }
}
