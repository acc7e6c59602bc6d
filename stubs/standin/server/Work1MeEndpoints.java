// Stand-in for the company server: "me" and settings.
// Under /moa/sylla/: moa/user/edit/descs (descs: the caller's signature); moa/user/portrait/upload
// (multipart "imgs": the new avatar, kept like chat files and served by mapi/img?id=code; the
// user's realPath becomes its code); moa/xiaop/invoice (the company's invoice details, seed
// "invoice"); qrcode/seat/relieve (clears the caller's seat); moa/feedback2 (multipart descs) and
// moa/crashlog (descs, eventid) are kept in "feedback"; mapi/version/descs (the seed's "version");
// moa/user/idcard/status and idcard/apply (code) for the work card; moa/pubno/getuauths (start, size):
// the service accounts the caller authorised. The module list of the
// discover and me tabs is the shell's endpoint; seed-work1.json adds this part's modules to it.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Work1MeEndpoints implements Endpoints {
    @Override
    public void register(StandInServer server) {
        server.router
                .post("/moa/sylla/moa/user/edit/descs", r -> {
                    String descs = r.param("descs", "");
                    if (descs.length() > 100) {
                        throw new Fail(1, "签名太长");
                    }
                    JsonObject me = server.store.user(r.uid());
                    synchronized (server.store) {
                        me.addProperty("descs", descs);
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("id", 1);
                    data.put("descs", descs);
                    data.put("uid", r.uid());
                    data.put("lts", System.currentTimeMillis());
                    return data;
                })
                .post("/moa/sylla/moa/user/portrait/upload", r -> {
                    Request.Part img = r.file("imgs");
                    if (img == null || img.data.length == 0) {
                        throw new Fail(1, "没有图片");
                    }
                    String code = "p" + server.store.nextId();
                    ChatEndpoints.FILES.put(code, img);
                    JsonObject me = server.store.user(r.uid());
                    synchronized (server.store) {
                        me.addProperty("realPath", code);
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("code", code);
                    data.put("ltime", System.currentTimeMillis());
                    data.put("url", server.baseUrl() + "/moa/sylla/mapi/img?id=" + code);
                    data.put("userid", r.uid());
                    data.put("name", img.filename);
                    data.put("flag", true);
                    return data;
                })
                .get("/moa/sylla/moa/xiaop/invoice", r -> server.store.object("invoice"))
                .get("/moa/sylla/qrcode/seat/relieve", r -> {
                    JsonObject me = server.store.user(r.uid());
                    String seat = Work1SearchEndpoints.str(me, "seatno");
                    if (seat.isEmpty()) {
                        throw new Fail(1, "没有绑定座位号");
                    }
                    synchronized (server.store) {
                        me.remove("seatno");
                        me.remove("seatdesc");
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("title", "已解除座位号" + seat);
                    return data;
                })
                .post("/moa/sylla/moa/feedback2", r -> {
                    String descs = r.param("descs");
                    if (descs == null && r.file("descs") != null) {
                        descs = new String(r.file("descs").data, StandardCharsets.UTF_8);
                    }
                    if (descs == null || descs.trim().isEmpty()) {
                        throw new Fail(1, "反馈内容不能为空");
                    }
                    feedback(server, r.uid(), descs, "feedback");
                    return "ok";
                })
                .post("/moa/sylla/moa/crashlog", r -> {
                    feedback(server, r.uid(), r.param("descs", ""), r.param("eventid", "crash"));
                    return null;
                })
                .get("/moa/sylla/mapi/version/descs", r -> server.store.object("version"))
                .get("/moa/sylla/moa/pubno/getuauths", r -> {
                    // the service accounts the caller let see his mobile number (the shell's
                    // pubno/saveuauth keeps them as "uid/pubid/cols"); act 2 there revokes one
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (JsonElement e : server.store.list("pubnoAuths")) {
                        String[] key = e.getAsJsonObject().get("key").getAsString().split("/");
                        if (key.length == 3 && key[0].equals(r.uid())) {
                            JsonObject pubno = server.store.find("pubnos", "pubid", key[1]);
                            Map<String, Object> item = new LinkedHashMap<>();
                            item.put("pubid", key[1]);
                            item.put("pubname", pubno == null ? key[1] : pubno.get("name").getAsString());
                            item.put("cols", Integer.parseInt(key[2]));
                            item.put("colstext", "手机号");
                            list.add(item);
                        }
                    }
                    int start = r.intParam("start", 0), size = r.intParam("size", 100);
                    return list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()));
                })
                .get("/moa/sylla/moa/user/idcard/status", r -> {
                    JsonElement status = server.store.object("idcards").get(r.uid());
                    return status == null ? 0 : status.getAsInt();
                })
                .post("/moa/sylla/moa/user/idcard/apply", r -> {
                    if (r.param("code", "").isEmpty()) {
                        throw new Fail(1, "缺少照片");
                    }
                    synchronized (server.store) {
                        server.store.object("idcards").addProperty(r.uid(), 1);
                    }
                    return 1;
                });
    }

    private static void feedback(StandInServer server, String uid, String descs, String kind) {
        JsonObject item = new JsonObject();
        item.addProperty("uid", uid);
        item.addProperty("kind", kind);
        item.addProperty("descs", descs);
        item.addProperty("ts", System.currentTimeMillis());
        server.store.add("feedback", item);
    }
}
