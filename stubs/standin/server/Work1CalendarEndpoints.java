// Stand-in for the company server: schedules and reminders. Under
// /moa/sylla/remind/: add (rname, remindts, type, descs, subtype) → new id; addremind (rname,
// remindts, descs); update (code, rname, remindts, descs); updateremind (id, ...); delete (code);
// deleteremind (id); deleteroom (id, also cancels the meeting-room booking it came from);
// finishremind / unfinishremind (id); daylist (rts = a day's start: the caller's items starting
// that day, GMT+8); list (rts, pageFlag 2 = from rts on, else before it; num) → {list, more};
// getmyremindsnew → {list: open items}; getmyfinishremindsnew (lts, size) → finished items;
// cal (startDate, endDate yyyy-MM-dd) → the seed's "holidays" in range plus a remind mark on days
// with items; notice (code) marks a reminder as notified. Items live in "reminds" {id, code, owner,
// rname, descs, remindts, startts, endts, type, status 0 open / 1 finished, needNotice, creater}.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Work1CalendarEndpoints implements Endpoints {
    private static final long DAY = 24L * 3600 * 1000;
    private static final long GMT8 = 8L * 3600 * 1000;

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.router
                .post("/moa/sylla/remind/add", r -> add(r).get("id").getAsLong())
                .post("/moa/sylla/remind/addremind", r -> add(r).get("id").getAsLong())
                .post("/moa/sylla/remind/update", r -> update(r, mine(r, "code", r.param("code"))))
                .post("/moa/sylla/remind/updateremind", r -> update(r, mine(r, "id", r.param("id"))))
                .post("/moa/sylla/remind/delete", r -> delete(mine(r, "code", r.param("code"))))
                .post("/moa/sylla/remind/deleteremind", r -> delete(mine(r, "id", r.param("id"))))
                .post("/moa/sylla/remind/deleteroom", r -> {
                    JsonObject item = mine(r, "id", r.param("id"));
                    if (item.has("bookingId")) {
                        server.store.remove("bookings", "id", item.get("bookingId").getAsString());
                    }
                    return delete(item);
                })
                .post("/moa/sylla/remind/finishremind", r -> status(mine(r, "id", r.param("id")), 1))
                .post("/moa/sylla/remind/unfinishremind", r -> status(mine(r, "id", r.param("id")), 0))
                .post("/moa/sylla/remind/notice", r -> {
                    JsonObject item = mine(r, "code", r.param("code"));
                    synchronized (server.store) {
                        item.addProperty("needNotice", 0);
                    }
                    return null;
                })
                .get("/moa/sylla/remind/daylist", r -> {
                    long start = dayStart(r.longParam("rts", System.currentTimeMillis()));
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject item : items(r.uid())) {
                        long ts = item.get("startts").getAsLong();
                        if (ts >= start && ts < start + DAY) {
                            list.add(item);
                        }
                    }
                    return page(list, false);
                })
                .get("/moa/sylla/remind/list", r -> {
                    long rts = r.longParam("rts", System.currentTimeMillis());
                    boolean after = r.intParam("pageFlag", 2) == 2;
                    int num = r.intParam("num", 20);
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject item : items(r.uid())) {
                        long ts = item.get("startts").getAsLong();
                        if (after ? ts >= rts : ts < rts) {
                            list.add(item);
                        }
                    }
                    if (!after) {
                        java.util.Collections.reverse(list);
                    }
                    boolean more = list.size() > num;
                    return page(list.subList(0, Math.min(num, list.size())), more);
                })
                .get("/moa/sylla/remind/getmyremindsnew", r -> {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (JsonObject item : items(r.uid())) {
                        if (item.get("status").getAsInt() == 0) {
                            list.add(info(item));
                        }
                    }
                    Map<String, Object> container = new LinkedHashMap<>();
                    container.put("list", list);
                    return container;
                })
                .get("/moa/sylla/remind/getmyfinishremindsnew", r -> {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (JsonObject item : items(r.uid())) {
                        if (item.get("status").getAsInt() == 1) {
                            list.add(info(item));
                        }
                    }
                    return list.subList(0, Math.min(r.intParam("size", 20), list.size()));
                })
                .get("/moa/sylla/remind/cal", r -> holidays(r.uid(), r.param("startDate"), r.param("endDate")));
    }

    private JsonObject add(Request r) {
        String rname = r.param("rname", "").trim();
        if (rname.isEmpty()) {
            throw new Fail(1, "日程标题不能为空");
        }
        long remindts = r.longParam("remindts", 0);
        if (remindts <= 0) {
            throw new Fail(1, "提醒时间不正确");
        }
        JsonObject item = new JsonObject();
        long id = server.store.nextId();
        item.addProperty("id", id);
        item.addProperty("code", "r" + id);
        item.addProperty("owner", r.uid());
        item.addProperty("creater", r.uid());
        item.addProperty("rname", rname);
        item.addProperty("descs", r.param("descs", ""));
        item.addProperty("remindts", remindts);
        item.addProperty("startts", remindts);
        item.addProperty("endts", remindts);
        item.addProperty("type", r.intParam("type", 0));
        item.addProperty("status", 0);
        item.addProperty("needNotice", 1);
        item.addProperty("ts", System.currentTimeMillis());
        return server.store.add("reminds", item);
    }

    private Object update(Request r, JsonObject item) {
        synchronized (server.store) {
            if (r.param("rname") != null) {
                item.addProperty("rname", r.param("rname"));
            }
            if (r.param("descs") != null) {
                item.addProperty("descs", r.param("descs"));
            }
            long remindts = r.longParam("remindts", 0);
            if (remindts > 0) {
                item.addProperty("remindts", remindts);
                item.addProperty("startts", remindts);
                item.addProperty("endts", remindts);
                item.addProperty("needNotice", 1);
            }
        }
        return item.get("id").getAsLong();
    }

    private Object delete(JsonObject item) {
        synchronized (server.store) {
            server.store.list("reminds").remove(item);
        }
        return null;
    }

    private Object status(JsonObject item, int status) {
        synchronized (server.store) {
            item.addProperty("status", status);
        }
        return null;
    }

    /** The caller's item with that field value, or Fail. */
    private JsonObject mine(Request r, String field, String value) {
        for (JsonObject item : server.store.findAll("reminds", field, value)) {
            if (r.uid().equals(item.get("owner").getAsString())) {
                return item;
            }
        }
        throw new Fail(1, "日程不存在");
    }

    /** The caller's items by start time. */
    List<JsonObject> items(String uid) {
        List<JsonObject> list = new ArrayList<>(server.store.findAll("reminds", "owner", uid));
        list.sort(Comparator.comparingLong(o -> o.get("startts").getAsLong()));
        return list;
    }

    private static Map<String, Object> page(List<JsonObject> list, boolean more) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", list);
        bean.put("more", more ? 1 : 0);
        return bean;
    }

    private static Map<String, Object> info(JsonObject item) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", item.get("id").getAsLong());
        info.put("type", item.get("type").getAsInt());
        info.put("status", item.get("status").getAsInt());
        info.put("remindts", item.get("remindts").getAsLong());
        info.put("descs", item.get("rname").getAsString());
        return info;
    }

    /** Midnight (GMT+8) of the day holding ts. */
    static long dayStart(long ts) {
        return Math.floorDiv(ts + GMT8, DAY) * DAY - GMT8;
    }

    private List<Map<String, Object>> holidays(String uid, String startDate, String endDate) throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long start = fmt.parse(startDate).getTime();
        long end = fmt.parse(endDate).getTime() + DAY;
        Map<Long, Map<String, Object>> days = new LinkedHashMap<>();
        for (JsonElement e : server.store.list("holidays")) {
            JsonObject h = e.getAsJsonObject();
            long date = fmt.parse(h.get("date").getAsString()).getTime();
            if (date >= start && date < end) {
                days.put(date, holiday(date, h.get("typeCode").getAsString(), Work1SearchEndpoints.str(h, "typeText")));
            }
        }
        for (JsonObject item : items(uid)) {
            long date = dayStart(item.get("startts").getAsLong());
            if (date >= start && date < end) {
                days.computeIfAbsent(date, d -> holiday(d, "", "")).put("remind", 1);
            }
        }
        return new ArrayList<>(days.values());
    }

    private static Map<String, Object> holiday(long date, String typeCode, String typeText) {
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(date);
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("id", String.valueOf(date));
        h.put("date", date);
        h.put("year", c.get(java.util.Calendar.YEAR));
        h.put("month", c.get(java.util.Calendar.MONTH) + 1);
        h.put("day", c.get(java.util.Calendar.DAY_OF_MONTH));
        h.put("typeCode", typeCode);
        h.put("typeText", typeText);
        h.put("remind", 0);
        return h;
    }
}
