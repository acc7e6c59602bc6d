// Stand-in for the company server: team tasks. Under /moa/sylla/teamtask/:
// list (start, size: top-level tasks the caller created or owns, each with its subtasks; start
// counts rows including subtasks, as the app pages), add (type, refcode, pid = parent or 0, name,
// deadtime, owner) → id, update (id, descs, name, deadtime, owner), finish / unfinish (id),
// detail (id) → {task (with subtasks), finishCount, dynamic}, addComment (id, comment, at); the
// older forms getmytasks, addtask, updatetask, finishTask, unfinishTask, addtaskmsg do the same.
// Every change adds an activity entry (mtype 0 comment, 1 added, 2 updated, 3 finished, 4 reopened).
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Work1TaskEndpoints implements Endpoints {
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.router
                .get("/moa/sylla/teamtask/list", r -> list(r.uid(), r.intParam("start", 0), r.intParam("size", 20)))
                .get("/moa/sylla/teamtask/getmytasks", r -> list(r.uid(), 0, Integer.MAX_VALUE))
                .post("/moa/sylla/teamtask/add", this::add)
                .post("/moa/sylla/teamtask/addtask", this::add)
                .post("/moa/sylla/teamtask/update", this::update)
                .post("/moa/sylla/teamtask/updatetask", this::update)
                .post("/moa/sylla/teamtask/finish", r -> status(r, 1))
                .post("/moa/sylla/teamtask/finishTask", r -> status(r, 1))
                .post("/moa/sylla/teamtask/unfinish", r -> status(r, 0))
                .post("/moa/sylla/teamtask/unfinishTask", r -> status(r, 0))
                .post("/moa/sylla/teamtask/addComment", r -> comment(r, r.param("comment", "")))
                .post("/moa/sylla/teamtask/addtaskmsg", r -> comment(r, r.param("msg", "")))
                .get("/moa/sylla/teamtask/detail", r -> {
                    JsonObject task = visible(r);
                    int done = 0;
                    List<JsonObject> subs = server.store.findAll("tasks", "pid", task.get("id").getAsString());
                    for (JsonObject sub : subs) {
                        done += sub.get("status").getAsInt() == 1 ? 1 : 0;
                    }
                    List<JsonObject> dynamic = server.store.findAll("taskDynamics", "tkid", task.get("id").getAsString());
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("task", withSubtasks(task));
                    out.put("finishCount", done + "/" + subs.size());
                    out.put("dynamic", dynamic);
                    return out;
                });
    }

    private List<JsonObject> list(String uid, int start, int size) {
        List<JsonObject> rows = new ArrayList<>();
        int row = 0;
        for (JsonObject task : server.store.findAll("tasks", "pid", "0")) {
            if (!involves(task, uid)) {
                continue;
            }
            JsonObject full = withSubtasks(task);
            int rowsOfTask = 1 + full.getAsJsonArray("subtasks").size();
            if (row >= start && rows.size() < size) {
                rows.add(full);
            }
            row += rowsOfTask;
        }
        return rows;
    }

    private JsonObject withSubtasks(JsonObject task) {
        JsonObject copy = task.deepCopy();
        com.google.gson.JsonArray subs = new com.google.gson.JsonArray();
        for (JsonObject sub : server.store.findAll("tasks", "pid", task.get("id").getAsString())) {
            subs.add(sub);
        }
        copy.add("subtasks", subs);
        return copy;
    }

    private Object add(Request r) {
        String name = r.param("name", "").trim();
        if (name.isEmpty()) {
            throw new Fail(1, "任务名称不能为空");
        }
        int pid = r.intParam("pid", 0);
        if (pid != 0 && server.store.find("tasks", "id", String.valueOf(pid)) == null) {
            throw new Fail(1, "父任务不存在");
        }
        String owner = r.param("owner", r.uid());
        if (owner.isEmpty()) {
            owner = r.uid();
        }
        JsonObject ownerUser = server.store.user(owner);
        if (ownerUser == null) {
            throw new Fail(1, "负责人不存在");
        }
        JsonObject task = new JsonObject();
        long id = server.store.nextId();
        task.addProperty("id", id);
        task.addProperty("pid", pid);
        task.addProperty("name", name);
        task.addProperty("descs", "");
        task.addProperty("owner", owner);
        task.addProperty("ownername", ownerUser.get("realName").getAsString());
        task.addProperty("creater", r.uid());
        task.addProperty("deadtime", r.longParam("deadtime", 0));
        task.addProperty("status", 0);
        task.addProperty("type", r.intParam("type", 0));
        task.addProperty("refcode", r.param("refcode", ""));
        task.addProperty("ctime", System.currentTimeMillis());
        server.store.add("tasks", task);
        dynamic(r.uid(), task, 1, "添加了任务 " + name, null);
        return id;
    }

    private Object update(Request r) {
        JsonObject task = visible(r);
        synchronized (server.store) {
            if (r.param("name") != null && !r.param("name").trim().isEmpty()) {
                task.addProperty("name", r.param("name").trim());
            }
            if (r.param("descs") != null) {
                task.addProperty("descs", r.param("descs"));
            }
            if (r.longParam("deadtime", 0) > 0) {
                task.addProperty("deadtime", r.longParam("deadtime", 0));
            }
            String owner = r.param("owner");
            if (owner != null && !owner.isEmpty()) {
                JsonObject ownerUser = server.store.user(owner);
                if (ownerUser == null) {
                    throw new Fail(1, "负责人不存在");
                }
                task.addProperty("owner", owner);
                task.addProperty("ownername", ownerUser.get("realName").getAsString());
            }
        }
        dynamic(r.uid(), task, 2, "修改了任务 " + task.get("name").getAsString(), null);
        return null;
    }

    private Object status(Request r, int status) {
        JsonObject task = visible(r);
        if (task.get("status").getAsInt() == status) {
            throw new Fail(1, status == 1 ? "任务已完成" : "任务未完成");
        }
        synchronized (server.store) {
            task.addProperty("status", status);
        }
        dynamic(r.uid(), task, status == 1 ? 3 : 4, (status == 1 ? "完成了任务 " : "重新打开了任务 ") + task.get("name").getAsString(), null);
        return null;
    }

    private Object comment(Request r, String text) {
        JsonObject task = visible(r);
        if (text.trim().isEmpty()) {
            throw new Fail(1, "留言不能为空");
        }
        dynamic(r.uid(), task, 0, text, r.param("at"));
        return null;
    }

    private void dynamic(String uid, JsonObject task, int mtype, String descs, String at) {
        JsonObject user = server.store.user(uid);
        JsonObject d = new JsonObject();
        d.addProperty("id", server.store.nextId());
        d.addProperty("tkid", task.get("id").getAsLong());
        d.addProperty("pid", task.get("pid").getAsLong());
        d.addProperty("title", task.get("name").getAsString());
        d.addProperty("descs", descs);
        d.addProperty("at", at == null ? "" : at);
        d.addProperty("creater", uid);
        d.addProperty("creatername", user == null ? uid : user.get("realName").getAsString());
        d.addProperty("taskname", task.get("name").getAsString());
        d.addProperty("tcode", task.get("id").getAsString());
        d.addProperty("reciver", task.get("owner").getAsString());
        d.addProperty("mtype", mtype);
        d.addProperty("ts", System.currentTimeMillis());
        server.store.add("taskDynamics", d);
    }

    /** The task named by "id" if the caller created or owns it or its parent. */
    private JsonObject visible(Request r) {
        JsonObject task = server.store.find("tasks", "id", r.param("id"));
        if (task == null) {
            throw new Fail(1, "任务不存在");
        }
        JsonObject top = task.get("pid").getAsLong() == 0 ? task : server.store.find("tasks", "id", task.get("pid").getAsString());
        if (!involves(task, r.uid()) && (top == null || !involves(top, r.uid()))) {
            throw new Fail(1, "无权查看该任务");
        }
        return task;
    }

    private static boolean involves(JsonObject task, String uid) {
        return uid.equals(task.get("creater").getAsString()) || uid.equals(task.get("owner").getAsString());
    }
}
