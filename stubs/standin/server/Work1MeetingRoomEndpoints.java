// Stand-in for the company server: meeting rooms. Rooms, buildings and
// images come from the seed ("meetingRooms", "buildings"). A day (0 = today .. 6, GMT+8) has 52
// blocks of 15 minutes from 09:00 to 22:00; a room's "booking" string has one char per block,
// '1' = taken. Under /moa/sylla/meeting/room/: list/location (buildings and floors);
// list/available (condition = JSON {filter: [{field: day|location|floor|chairNum, type, value}]});
// item/available (day, code); list/booking (code, day: who booked what); book (day, code,
// serial = first block, length = blocks; at most "max-length" blocks, "remain" bookings a day
// per user, no taken or past block; also puts a type-1 item in the caller's schedule);
// my/available (the caller's bookings that have not ended); cancel (id: before it starts);
// terminal (id: ends a started booking now and frees the rest of its blocks).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Work1MeetingRoomEndpoints implements Endpoints {
    static final int BLOCKS = 52;
    static final long BLOCK = 15L * 60 * 1000;
    static final long FIRST_BLOCK = 9L * 3600 * 1000;
    static final int MAX_LENGTH = 16;
    static final int MAX_DAY = 6;
    static final int PER_DAY = 2;

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.router
                .get("/moa/sylla/meeting/room/list/location", r -> server.store.list("buildings"))
                .get("/moa/sylla/meeting/room/list/available", r -> available(r.uid(), r.param("condition", "{}")))
                .get("/moa/sylla/meeting/room/item/available", r -> {
                    int day = day(r.intParam("day", 0));
                    JsonObject room = room(r.param("code"));
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("scale", 15);
                    data.put("start", dayStart(day) + FIRST_BLOCK);
                    data.put("end", dayStart(day) + FIRST_BLOCK + BLOCKS * BLOCK);
                    data.put("booking", booking(room.get("code").getAsString(), day));
                    data.put("max-length", MAX_LENGTH);
                    data.put("room", room);
                    data.put("imgs", room.has("imgs") ? room.get("imgs") : new ArrayList<>());
                    return data;
                })
                .get("/moa/sylla/meeting/room/list/booking", r -> {
                    int day = day(r.intParam("day", 0));
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (JsonObject b : bookingsOf(r.param("code"), day)) {
                        JsonObject u = server.store.user(b.get("uid").getAsString());
                        Map<String, Object> info = new LinkedHashMap<>();
                        info.put("uid", b.get("uid").getAsString());
                        info.put("name", u == null ? "" : u.get("realName").getAsString());
                        info.put("domain", u == null || !u.has("deptPath") ? "" : u.get("deptPath").getAsString());
                        info.put("state", 0);
                        info.put("time", b.get("ctime").getAsLong());
                        info.put("start", b.get("start").getAsLong());
                        info.put("end", b.get("end").getAsLong());
                        list.add(info);
                    }
                    return list;
                })
                .post("/moa/sylla/meeting/room/book", this::book)
                .get("/moa/sylla/meeting/room/my/available", r -> {
                    List<Map<String, Object>> list = new ArrayList<>();
                    long now = System.currentTimeMillis();
                    for (JsonObject b : server.store.findAll("bookings", "uid", r.uid())) {
                        if (b.get("end").getAsLong() > now) {
                            Map<String, Object> info = new LinkedHashMap<>();
                            info.put("id", b.get("id").getAsInt());
                            info.put("start", b.get("start").getAsLong());
                            info.put("end", b.get("end").getAsLong());
                            info.put("room", room(b.get("code").getAsString()));
                            info.put("state", 0);
                            list.add(info);
                        }
                    }
                    return list;
                })
                .post("/moa/sylla/meeting/room/cancel", r -> {
                    JsonObject b = mine(r);
                    if (b.get("start").getAsLong() <= System.currentTimeMillis()) {
                        throw new Fail(1, "会议已开始，不能取消，请选择结束");
                    }
                    removeBooking(b);
                    return "ok";
                })
                .post("/moa/sylla/meeting/room/terminal", r -> {
                    JsonObject b = mine(r);
                    long now = System.currentTimeMillis();
                    if (b.get("start").getAsLong() > now) {
                        throw new Fail(1, "会议未开始，不能结束");
                    }
                    synchronized (server.store) {
                        b.addProperty("end", now);
                        b.addProperty("length", (int) Math.max(1, (now - b.get("start").getAsLong() + BLOCK - 1) / BLOCK));
                    }
                    return "ok";
                });
    }

    private Object available(String uid, String condition) {
        JsonObject cond = new JsonParser().parse(condition).getAsJsonObject();
        int day = 0;
        List<JsonObject> filters = new ArrayList<>();
        if (cond.has("filter")) {
            for (JsonElement e : cond.getAsJsonArray("filter")) {
                JsonObject f = e.getAsJsonObject();
                if ("day".equals(f.get("field").getAsString())) {
                    day = day(f.get("value").getAsInt());
                } else {
                    filters.add(f);
                }
            }
        }
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (JsonElement e : server.store.list("meetingRooms")) {
            JsonObject room = e.getAsJsonObject();
            if (matches(room, filters)) {
                Map<String, Object> info = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> field : room.entrySet()) {
                    info.put(field.getKey(), field.getValue());
                }
                info.put("booking", booking(room.get("code").getAsString(), day));
                rooms.add(info);
            }
        }
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("pageSize", rooms.size());
        pagination.put("totalPages", 1);
        pagination.put("page", 1);
        pagination.put("totalRecords", rooms.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", rooms);
        data.put("pagination", pagination);
        data.put("max-length", MAX_LENGTH);
        data.put("max-day", MAX_DAY);
        data.put("remain", PER_DAY - bookingsOn(uid, day));
        data.put("day", day);
        return data;
    }

    private static boolean matches(JsonObject room, List<JsonObject> filters) {
        for (JsonObject f : filters) {
            String field = f.get("field").getAsString();
            String value = f.get("value").getAsString();
            String type = f.get("type").getAsString();
            String key = "location".equals(field) ? "location-key" : field;
            if (!room.has(key)) {
                return false;
            }
            if ("=".equals(type) && !room.get(key).getAsString().equals(value)) {
                return false;
            }
            if (">=".equals(type) && room.get(key).getAsDouble() < Double.parseDouble(value)) {
                return false;
            }
            if ("<=".equals(type) && room.get(key).getAsDouble() > Double.parseDouble(value)) {
                return false;
            }
        }
        return true;
    }

    private Object book(Request r) {
        int day = day(r.intParam("day", -1));
        JsonObject room = room(r.param("code"));
        int serial = r.intParam("serial", -1);
        int length = r.intParam("length", 0);
        if (serial < 0 || length <= 0 || serial + length > BLOCKS) {
            throw new Fail(1, "预订时间不正确");
        }
        if (length > MAX_LENGTH) {
            throw new Fail(1, "单次最多预订" + MAX_LENGTH * 15 + "分钟");
        }
        long start = dayStart(day) + FIRST_BLOCK + serial * BLOCK;
        if (start + BLOCK <= System.currentTimeMillis()) {
            throw new Fail(1, "不能预订已过去的时间");
        }
        synchronized (server.store) {
            if (bookingsOn(r.uid(), day) >= PER_DAY) {
                throw new Fail(1, "每天最多预订" + PER_DAY + "次");
            }
            String booking = booking(room.get("code").getAsString(), day);
            for (int i = serial; i < serial + length; i++) {
                if (booking.charAt(i) == '1') {
                    throw new Fail(1, "该时间段已被预订");
                }
            }
            JsonObject b = new JsonObject();
            long id = server.store.nextId();
            b.addProperty("id", id);
            b.addProperty("uid", r.uid());
            b.addProperty("code", room.get("code").getAsString());
            b.addProperty("day", dayStart(day));
            b.addProperty("serial", serial);
            b.addProperty("length", length);
            b.addProperty("start", start);
            b.addProperty("end", start + length * BLOCK);
            b.addProperty("ctime", System.currentTimeMillis());
            server.store.add("bookings", b);
            JsonObject item = new JsonObject();
            long rid = server.store.nextId();
            item.addProperty("id", rid);
            item.addProperty("code", "r" + rid);
            item.addProperty("owner", r.uid());
            item.addProperty("creater", r.uid());
            item.addProperty("rname", room.get("name").getAsString());
            item.addProperty("descs", room.has("location") ? room.get("location").getAsString() + room.get("floor").getAsInt() + "层" : "");
            item.addProperty("remindts", start - BLOCK);
            item.addProperty("startts", start);
            item.addProperty("endts", start + length * BLOCK);
            item.addProperty("type", 1);
            item.addProperty("status", 0);
            item.addProperty("needNotice", 1);
            item.addProperty("bookingId", id);
            server.store.add("reminds", item);
            return String.valueOf(id);
        }
    }

    private void removeBooking(JsonObject b) {
        synchronized (server.store) {
            server.store.list("bookings").remove(b);
            server.store.remove("reminds", "bookingId", b.get("id").getAsString());
        }
    }

    private JsonObject mine(Request r) {
        for (JsonObject b : server.store.findAll("bookings", "id", r.param("id"))) {
            if (r.uid().equals(b.get("uid").getAsString())) {
                return b;
            }
        }
        throw new Fail(1, "预订不存在");
    }

    private JsonObject room(String code) {
        JsonObject room = server.store.find("meetingRooms", "code", code);
        if (room == null) {
            throw new Fail(1, "会议室不存在");
        }
        return room;
    }

    private List<JsonObject> bookingsOf(String code, int day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : server.store.findAll("bookings", "code", code)) {
            if (b.get("day").getAsLong() == dayStart(day)) {
                list.add(b);
            }
        }
        return list;
    }

    private int bookingsOn(String uid, int day) {
        int n = 0;
        for (JsonObject b : server.store.findAll("bookings", "uid", uid)) {
            if (b.get("day").getAsLong() == dayStart(day)) {
                n++;
            }
        }
        return n;
    }

    /** 52 chars, '1' for each block taken on that day (or already past). */
    private String booking(String code, int day) {
        char[] blocks = new char[BLOCKS];
        java.util.Arrays.fill(blocks, '0');
        long base = dayStart(day) + FIRST_BLOCK;
        long now = System.currentTimeMillis();
        for (int i = 0; i < BLOCKS; i++) {
            if (base + (i + 1) * BLOCK <= now) {
                blocks[i] = '1';
            }
        }
        for (JsonObject b : bookingsOf(code, day)) {
            int from = b.get("serial").getAsInt();
            for (int i = from; i < Math.min(BLOCKS, from + b.get("length").getAsInt()); i++) {
                blocks[i] = '1';
            }
        }
        return new String(blocks);
    }

    private static int day(int day) {
        if (day < 0 || day > MAX_DAY) {
            throw new Fail(1, "只能预订" + (MAX_DAY + 1) + "天内的会议室");
        }
        return day;
    }

    private static long dayStart(int day) {
        return Work1CalendarEndpoints.dayStart(System.currentTimeMillis()) + day * 24L * 3600 * 1000;
    }
}
