// Stand-in for the company server: "my work" approvals. Work items are the
// seed's "workItems" {serialNum, owner, box todo|done|draft, title, processTypeName, typeCode,
// createTime, expire, flag, status, mobileStatus}. Under /moa/sylla/work/: todo/list, done/list,
// draft/list (POST maxsn = serial number of the last item already shown, size, key in the title,
// type = typeCode or all, expire, flag, status; sort CREATE_TIME with sorttype asc|desc, default
// newest first) → {data: items, each with mobileUrl = the form page below};
// todo/typelist, done/typelist, draft/typelist → [{typeName, typeCode, num}];
// all/count/condition → which filters each box offers, by the title of its button; all/expirecount; form (sn) → the detail
// page (HTML) that talks to xiaopTodoAPI; form/opinion (sn, opinion, at) → stores an opinion.
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Work1WorkEndpoints implements Endpoints {
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.router
                .post("/moa/sylla/work/todo/list", r -> list(r, "todo"))
                .post("/moa/sylla/work/done/list", r -> list(r, "done"))
                .post("/moa/sylla/work/draft/list", r -> list(r, "draft"))
                .get("/moa/sylla/work/todo/typelist", r -> types(r.uid(), "todo"))
                .get("/moa/sylla/work/done/typelist", r -> types(r.uid(), "done"))
                .get("/moa/sylla/work/draft/typelist", r -> types(r.uid(), "draft"))
                .get("/moa/sylla/work/all/count/condition", r -> {
                    Map<String, Object> filters = new LinkedHashMap<>();
                    filters.put("flag", boxes("重要", "重要", ""));
                    filters.put("expire", boxes("超时", "", ""));
                    filters.put("undone", boxes("", "未完成", ""));
                    return filters;
                })
                .get("/moa/sylla/work/all/expirecount", r -> {
                    int expired = 0, total = 0;
                    for (JsonObject item : items(r.uid(), "todo")) {
                        total++;
                        expired += bool(item, "expire") ? 1 : 0;
                    }
                    Map<String, Object> count = new LinkedHashMap<>();
                    count.put("expired", expired);
                    count.put("total", total);
                    return count;
                })
                .openGet("/moa/sylla/work/form", r -> Reply.raw("text/html", form(r.param("sn", ""))))
                .post("/moa/sylla/work/form/opinion", r -> {
                    JsonObject item = server.store.find("workItems", "serialNum", r.param("sn"));
                    if (item == null || !r.uid().equals(item.get("owner").getAsString())) {
                        throw new Fail(1, "工单不存在");
                    }
                    if (r.param("opinion", "").trim().isEmpty()) {
                        throw new Fail(1, "意见不能为空");
                    }
                    JsonObject opinion = new JsonObject();
                    opinion.addProperty("sn", r.param("sn"));
                    opinion.addProperty("uid", r.uid());
                    opinion.addProperty("opinion", r.param("opinion"));
                    opinion.addProperty("at", r.param("at", ""));
                    opinion.addProperty("ts", System.currentTimeMillis());
                    server.store.add("workOpinions", opinion);
                    return true;
                });
    }

    private List<JsonObject> items(String uid, String box) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : server.store.findAll("workItems", "owner", uid)) {
            if (box.equals(item.get("box").getAsString())) {
                list.add(item);
            }
        }
        return list;
    }

    private Object list(Request r, String box) {
        String key = r.param("key", "");
        String type = r.param("type", "");
        boolean expire = r.boolParam("expire", false);
        boolean flag = r.intParam("flag", 0) == 1;
        String status = r.param("status", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items(r.uid(), box)) {
            if ((key == null || key.isEmpty() || item.get("title").getAsString().contains(key))
                    && (type.isEmpty() || "all".equalsIgnoreCase(type) || type.equals(Work1SearchEndpoints.str(item, "typeCode")))
                    && (!expire || bool(item, "expire")) && (!flag || bool(item, "flag"))
                    && (status.isEmpty() || status.equals(Work1SearchEndpoints.str(item, "status")))) {
                list.add(item);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(o -> o.get("createTime").getAsLong());
        list.sort("asc".equalsIgnoreCase(r.param("sorttype", "desc")) ? byTime : byTime.reversed());
        int from = 0;
        int maxsn = r.intParam("maxsn", 0);
        if (maxsn != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("serialNum").getAsInt() == maxsn) {
                    from = i + 1;
                }
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : list.subList(Math.min(from, list.size()), Math.min(from + r.intParam("size", 20), list.size()))) {
            JsonObject copy = item.deepCopy();
            copy.addProperty("mobileUrl", server.baseUrl() + "/moa/sylla/work/form?sn=" + item.get("serialNum").getAsInt());
            page.add(copy);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", page);
        return out;
    }

    private List<Map<String, Object>> types(String uid, String box) {
        Map<String, Map<String, Object>> types = new LinkedHashMap<>();
        for (JsonObject item : items(uid, box)) {
            String code = Work1SearchEndpoints.str(item, "typeCode");
            Map<String, Object> t = types.computeIfAbsent(code, c -> {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("typeName", Work1SearchEndpoints.str(item, "processTypeName"));
                n.put("typeCode", c);
                n.put("num", 0);
                return n;
            });
            t.put("num", (Integer) t.get("num") + 1);
        }
        return new ArrayList<>(types.values());
    }

    private static Map<String, String> boxes(String todo, String done, String draft) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("todo", todo);
        m.put("done", done);
        m.put("draft", draft);
        return m;
    }

    private static boolean bool(JsonObject o, String field) {
        return o.has(field) && o.get(field).getAsBoolean();
    }

    /** The work item's form: shows it and offers the opinion/approve buttons through xiaopTodoAPI. */
    private byte[] form(String sn) {
        JsonObject item = server.store.find("workItems", "serialNum", sn);
        String title = item == null ? "" : item.get("title").getAsString();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3><script>"
                + "function xiaopTodoAPILoaded(){var a=window.xiaopTodoAPI;if(!a)return;"
                + "a.setButtons(JSON.stringify({decisions:[{text:'同意',color:'#2B90EC',callback:'approve'}],addOpinion:'addOpinion'}));"
                + "a.loaded();}"
                + "function addOpinion(){window.xiaopTodoAPI.opinion(JSON.stringify({title:'填写意见',atable:true,callback:'onOpinion'}));}"
                + "function onOpinion(r){}function approve(){window.xiaopTodoAPI.toast(JSON.stringify({message:'已同意'}));}"
                + "</script></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }
}
