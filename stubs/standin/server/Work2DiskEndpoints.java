// Stand-in for the company server: the cloud disk, under /xyn/sylla/ndisk/.
// Volumes (vol/get): the caller's own disk (vtype 1, vid = uid), a disk per group the caller is in
// (vtype 2, vid = the group's sid) and the company disks of seed-work2.json (vtype 3; their admins
// may create, change and share, everyone reads). Files and folders live in "diskFiles" (a folder
// has size 0; parentId 0 = the volume's root).
// GET  folder/entry (vid, vtype, id, order)     a folder's files (folders first; by name or newest), and the path to it
// POST folder/create (vid, vtype, name, parentId)
// POST file/upload (multipart vid, vtype, parentId, files) / file/save (fileId: a file sent to DwarfStandIn)
//      / file/fromchat/save/v2 (code of a chat file)   a new file, and its volume's last operation
// POST file/rename (id, name), file/delete (ids), file/copy + file/move (ids -> tvid, tvtype, target)
// GET  file/search (vid, vtype, key), file/nsearch (vtypes, vid, key, start, size), file/info (id)
// GET  file/download (id, ttl) + video/url (id)  an address the file is served at (GET /moa/sylla/mapi/ndisk?id=)
// POST file/forward (id, sid)                    the file as a cloud-disk message (tp 24) in a conversation
// POST share/create (ids, ctype, vday) -> url + secret; GET share/list; POST share/cancel (code)
// GET  s/<code> (pwd = the secret, if any)      the shared file, to anyone, while shared (open)
// POST corp/admin/add + del (vid, tuid = uids); GET corp/user/search (vid, kw, scope: 1 admins,
//      -1 not admins, 0 all)
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Work2DiskEndpoints implements Endpoints {
    private static final String P = "/xyn/sylla/ndisk/";
    /** file contents by fileId */
    static final Map<String, byte[]> CONTENTS = new ConcurrentHashMap<>();

    private StandInServer server;
    private Store store;
    private final ChatEndpoints chat = new ChatEndpoints();

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store;
        chat.attach(server);
        for (JsonElement f : store.list("diskFiles")) {     // a seed file's text, kept as its content
            if (f.getAsJsonObject().has("text")) {
                CONTENTS.put(f.getAsJsonObject().get("fileId").getAsString(), f.getAsJsonObject().remove("text").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        server.router
                .get(P + "vol/get", r -> volumes(r.uid()))
                .get(P + "folder/entry", r -> {
                    JsonObject vol = volume(r.uid(), r.param("vid"), r.intParam("vtype", 0));
                    long id = r.longParam("id", 0);
                    List<JsonObject> path = new ArrayList<>();
                    for (long at = id; at != 0; ) {
                        JsonObject folder = file(at);
                        path.add(0, view(folder));
                        at = folder.get("parentId").getAsLong();
                    }
                    JsonObject answer = new JsonObject();
                    List<JsonObject> files = children(vol, id);
                    // folders first, then by name (order 0) or newest change first
                    boolean byName = r.intParam("order", 0) == 0;
                    files.sort((a, b) -> {
                        int folders = Boolean.compare(a.get("size").getAsLong() != 0, b.get("size").getAsLong() != 0);
                        return folders != 0 ? folders : byName ? a.get("name").getAsString().compareTo(b.get("name").getAsString())
                                : Long.compare(b.get("llts").getAsLong(), a.get("llts").getAsLong());
                    });
                    answer.add("files", server.gson.toJsonTree(files));
                    answer.add("hierarchy", server.gson.toJsonTree(path));
                    return answer;
                })
                .post(P + "folder/create", r -> {
                    JsonObject vol = writable(r.uid(), r.param("vid"), r.intParam("vtype", 0));
                    String name = r.param("name", "").trim();
                    if (name.isEmpty()) {
                        throw new Fail(1, "名称不能为空");
                    }
                    for (JsonObject f : children(vol, r.longParam("parentId", 0))) {
                        if (f.get("size").getAsLong() == 0 && f.get("name").getAsString().equals(name)) {
                            throw new Fail(1, "已有重名目录存在");
                        }
                    }
                    return wrap(add(r.uid(), vol, r.longParam("parentId", 0), name, 0, null, 2));
                })
                .post(P + "file/upload", r -> {
                    JsonObject vol = writable(r.uid(), r.param("vid"), r.intParam("vtype", 0));
                    JsonObject added = null;
                    for (Request.Part part : r.files()) {
                        if (part.filename == null) {
                            continue;
                        }
                        String fileId = "f" + store.nextId();
                        CONTENTS.put(fileId, part.data);
                        added = add(r.uid(), vol, r.longParam("parentId", 0), part.filename, part.data.length, fileId, 1);
                    }
                    if (added == null) {
                        throw new Fail(1, "没有文件");
                    }
                    return wrap(added);
                })
                .post(P + "file/save", r -> {
                    // a file the app has sent to the dwarf file server
                    JsonObject vol = writable(r.uid(), r.param("vid"), r.intParam("vtype", 0));
                    DwarfStandIn dwarf = DwarfStandIn.current();
                    DwarfStandIn.StoredFile sent = dwarf == null ? null : dwarf.file(r.param("fileId"));
                    if (sent == null || !sent.isComplete()) {
                        throw new Fail(1, "文件未上传完成");
                    }
                    CONTENTS.put(sent.fileId, sent.bytes());
                    return wrap(add(r.uid(), vol, r.longParam("parentId", 0), r.param("fileName", sent.name),
                            sent.size, sent.fileId, 1));
                })
                .post(P + "file/fromchat/save/v2", r -> {
                    JsonObject vol = writable(r.uid(), r.param("vid"), r.intParam("vtype", 0));
                    Request.Part chatFile = ChatEndpoints.FILES.get(r.param("code", ""));
                    if (chatFile == null) {
                        throw new Fail(1, "文件不存在");
                    }
                    String fileId = "f" + store.nextId();
                    CONTENTS.put(fileId, chatFile.data);
                    return wrap(add(r.uid(), vol, r.longParam("parentId", 0), r.param("filename", chatFile.filename),
                            chatFile.data.length, fileId, 1));
                })
                .post(P + "file/rename", r -> {
                    JsonObject f = modifiable(r.uid(), r.longParam("id", 0));
                    String name = r.param("name", "").trim();
                    if (name.isEmpty()) {
                        throw new Fail(1, "名称不能为空");
                    }
                    synchronized (store) {
                        f.addProperty("name", name);
                        f.addProperty("llts", System.currentTimeMillis());
                    }
                    return null;
                })
                .post(P + "file/delete", r -> {
                    for (long id : ids(r.param("ids", ""))) {
                        JsonObject f = modifiable(r.uid(), id);
                        delete(f);
                        lastOp(r.uid(), f, 3);
                    }
                    return null;
                })
                .post(P + "file/copy", r -> copyOrMove(r, false))
                .post(P + "file/move", r -> copyOrMove(r, true))
                .get(P + "file/search", r -> {
                    JsonObject vol = volume(r.uid(), r.param("vid"), r.intParam("vtype", 0));
                    return search(r.uid(), r.param("key", ""), vol);
                })
                .get(P + "file/nsearch", r -> {
                    // in one volume (vid), or in all of the caller's of the types vtypes
                    List<JsonObject> hits = new ArrayList<>();
                    String vid = r.param("vid", "");
                    for (JsonObject vol : volumes(r.uid())) {
                        if (vid.isEmpty() ? ("," + r.param("vtypes", "") + ",").contains("," + vol.get("vtype").getAsInt() + ",")
                                : vid.equals(vol.get("vid").getAsString())) {
                            hits.addAll(search(r.uid(), r.param("key", ""), vol));
                        }
                    }
                    int start = Math.min(r.intParam("start", 0), hits.size());
                    int end = Math.min(hits.size(), start + r.intParam("size", 20));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("total", hits.size());
                    answer.add("hits", server.gson.toJsonTree(hits.subList(start, end)));
                    return answer;
                })
                .get(P + "file/info", r -> view(readable(r.uid(), Long.parseLong(r.param("id", "0")))))
                .get(P + "file/download", r -> link(readable(r.uid(), r.longParam("id", 0))))
                .get(P + "video/url", r -> link(readable(r.uid(), Long.parseLong(r.param("id", "0")))))
                .get("/moa/sylla/mapi/ndisk", r -> Reply.raw("application/octet-stream", content(file(r.longParam("id", 0)))))
                .post(P + "file/forward", r -> {
                    JsonObject f = readable(r.uid(), r.longParam("id", 0));
                    JsonObject oz = new JsonObject();
                    oz.addProperty("fileName", f.get("name").getAsString());
                    oz.addProperty("size", f.get("size").getAsLong());
                    oz.addProperty("fileId", f.get("id").getAsLong());
                    oz.addProperty("dwarfId", f.has("fileId") ? f.get("fileId").getAsString() : "");
                    oz.addProperty("parentId", f.get("parentId").getAsLong());
                    JsonObject message = new JsonObject();
                    message.addProperty("fr", r.uid());
                    message.addProperty("fn", name(r.uid()));
                    message.addProperty("tp", 24);
                    message.addProperty("m", f.get("name").getAsString());
                    message.add("oz", oz);
                    chat.post(r.param("sid"), message);
                    return null;
                })
                .post(P + "share/create", r -> {
                    List<Long> ids = ids(r.param("ids", ""));
                    for (long id : ids) {
                        readable(r.uid(), id);
                    }
                    JsonObject share = new JsonObject();
                    String code = "s" + store.nextId();
                    share.addProperty("code", code);
                    share.addProperty("uid", r.uid());
                    share.add("ids", server.gson.toJsonTree(ids));
                    share.addProperty("ctype", r.intParam("ctype", 0));
                    share.addProperty("vday", r.intParam("vday", 0));
                    share.addProperty("url", server.baseUrl() + "/xyn/sylla/ndisk/s/" + code);
                    // a password when the share asks for one (ctype 1)
                    share.addProperty("secret", r.intParam("ctype", 0) == 1 ? String.format("%04d", store.nextId() % 10000) : "");
                    share.addProperty("ts", System.currentTimeMillis());
                    store.add("diskShares", share);
                    // the link serves the (first) shared file to whoever opens it, while shared, with its password
                    server.router.openGet(P + "s/" + code, o -> {
                        JsonObject open = store.find("diskShares", "code", code);
                        if (open == null || !open.get("secret").getAsString().equals(o.param("pwd", ""))) {
                            throw new Fail(1, "分享不存在");
                        }
                        return Reply.raw("application/octet-stream", content(file(ids.get(0))));
                    });
                    JsonObject answer = new JsonObject();
                    answer.add("url", share.get("url"));
                    answer.add("secret", share.get("secret"));
                    return answer;
                })
                .get(P + "share/list", r -> {
                    JsonObject answer = new JsonObject();
                    answer.add("shares", server.gson.toJsonTree(store.findAll("diskShares", "uid", r.uid())));
                    return answer;
                })
                .post(P + "share/cancel", r -> {
                    JsonObject share = store.find("diskShares", "code", r.param("code", ""));
                    if (share == null || !r.uid().equals(share.get("uid").getAsString())) {
                        throw new Fail(1, "分享不存在");
                    }
                    store.remove("diskShares", "code", r.param("code"));
                    return null;
                })
                .post(P + "corp/admin/add", r -> admins(r, true))
                .post(P + "corp/admin/del", r -> admins(r, false))
                .get(P + "corp/user/search", r -> {
                    JsonObject disk = company(r.param("vid"));
                    String kw = r.param("kw", "");
                    int scope = r.intParam("scope", 0);
                    List<JsonObject> users = new ArrayList<>();
                    for (JsonElement e : store.list("users")) {
                        JsonObject u = e.getAsJsonObject();
                        String uid = u.get("uid").getAsString();
                        boolean admin = disk.getAsJsonArray("admins").contains(new JsonPrimitive(uid));
                        if ((scope == 1 && !admin) || (scope == -1 && admin)) {
                            continue;
                        }
                        if (!kw.isEmpty() && !uid.contains(kw) && !u.get("realName").getAsString().contains(kw)) {
                            continue;
                        }
                        JsonObject hit = new JsonObject();
                        hit.addProperty("ircode", uid);
                        hit.addProperty("irname", u.get("realName").getAsString());
                        hit.addProperty("irpath", uid);
                        hit.addProperty("irdesc", u.has("department") ? u.get("department").getAsString() : "");
                        users.add(hit);
                    }
                    int start = Math.min(r.intParam("start", 0), users.size());
                    List<JsonObject> page = users.subList(start, Math.min(users.size(), start + r.intParam("size", 50)));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("lastPos", start + page.size());
                    answer.add("users", server.gson.toJsonTree(page));
                    return answer;
                });
    }

    // ---------------------------------------------------------------- volumes

    private List<JsonObject> volumes(String uid) {
        List<JsonObject> list = new ArrayList<>();
        list.add(volumeOf(uid, uid, 1, "我的网盘", true));
        for (JsonElement e : store.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.has("members") && g.getAsJsonArray("members").contains(new JsonPrimitive(uid))) {
                list.add(volumeOf(uid, g.get("sid").getAsString(), 2, g.get("name").getAsString(), false));
            }
        }
        for (JsonElement e : store.list("companyDisks")) {
            JsonObject d = e.getAsJsonObject();
            boolean admin = d.getAsJsonArray("admins").contains(new JsonPrimitive(uid));
            list.add(volumeOf(uid, d.get("vid").getAsString(), 3, d.get("name").getAsString(), admin));
        }
        return list;
    }

    private JsonObject volumeOf(String uid, String vid, int vtype, String name, boolean manage) {
        JsonObject v = new JsonObject();
        v.addProperty("vid", vid);
        v.addProperty("vtype", vtype);
        v.addProperty("name", name);
        v.addProperty("portrait", vid);
        v.addProperty("canRead", true);
        v.addProperty("canCreate", manage);
        v.addProperty("canModify", manage);
        v.addProperty("canShare", manage);
        JsonObject op = store.find("diskLastOps", "key", vtype + "/" + vid);
        if (op != null) {
            JsonObject lastOp = op.deepCopy();
            lastOp.remove("key");
            v.add("lastOp", lastOp);
        }
        return v;
    }

    /** The caller's volume (vid, vtype), or a failure when the caller has none such. */
    private JsonObject volume(String uid, String vid, int vtype) {
        for (JsonObject v : volumes(uid)) {
            if (v.get("vid").getAsString().equals(vid) && v.get("vtype").getAsInt() == vtype) {
                return v;
            }
        }
        throw new Fail(1, "没有该网盘的权限");
    }

    /** Own and group disks take new files from every member; company disks from their admins. */
    private JsonObject writable(String uid, String vid, int vtype) {
        JsonObject v = volume(uid, vid, vtype);
        if (vtype == 3 && !v.get("canCreate").getAsBoolean()) {
            throw new Fail(1, "没有该网盘的上传权限");
        }
        return v;
    }

    private JsonObject company(String vid) {
        JsonObject d = store.find("companyDisks", "vid", vid);
        if (d == null) {
            throw new Fail(1, "网盘不存在");
        }
        return d;
    }

    private Object admins(Request r, boolean add) {
        JsonObject d = company(r.param("vid"));
        JsonArray admins = d.getAsJsonArray("admins");
        if (!admins.contains(new JsonPrimitive(r.uid()))) {
            throw new Fail(1, "只有管理员可以设置管理员");
        }
        synchronized (store) {
            for (String uid : r.param("tuid", "").split(",")) {
                JsonPrimitive one = new JsonPrimitive(uid.trim());
                if (uid.trim().isEmpty() || store.user(uid.trim()) == null) {
                    continue;
                }
                if (add && !admins.contains(one)) {
                    admins.add(one);
                } else if (!add) {
                    admins.remove(one);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    private JsonObject file(long id) {
        JsonObject f = store.find("diskFiles", "id", String.valueOf(id));
        if (f == null) {
            throw new Fail(1, "文件不存在");
        }
        return f;
    }

    private static byte[] content(JsonObject f) {
        byte[] data = f.has("fileId") ? CONTENTS.get(f.get("fileId").getAsString()) : null;
        if (data == null) {
            throw new Fail(1, "文件不存在");
        }
        return data;
    }

    private JsonObject readable(String uid, long id) {
        JsonObject f = file(id);
        volume(uid, f.get("vid").getAsString(), f.get("vtype").getAsInt());
        return f;
    }

    /** A company file is changed by the disk's admins, any other by its creator or the group's owner. */
    private JsonObject modifiable(String uid, long id) {
        JsonObject f = readable(uid, id);
        JsonObject vol = volume(uid, f.get("vid").getAsString(), f.get("vtype").getAsInt());
        boolean allowed;
        if (f.get("vtype").getAsInt() == 3) {
            allowed = vol.get("canModify").getAsBoolean();
        } else {
            JsonObject g = store.find("groups", "sid", f.get("vid").getAsString());
            allowed = uid.equals(f.get("creator").getAsString())
                    || (g != null && g.has("owner") && uid.equals(g.get("owner").getAsString()));
        }
        if (!allowed) {
            throw new Fail(1, "没有修改该文件的权限");
        }
        return f;
    }

    private List<JsonObject> children(JsonObject vol, long parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.findAll("diskFiles", "vid", vol.get("vid").getAsString())) {
            if (f.get("vtype").getAsInt() == vol.get("vtype").getAsInt() && f.get("parentId").getAsLong() == parentId) {
                list.add(view(f));
            }
        }
        return list;
    }

    private JsonObject add(String uid, JsonObject vol, long parentId, String name, long size, String fileId, int op) {
        if (parentId != 0) {
            JsonObject parent = file(parentId);
            if (!parent.get("vid").getAsString().equals(vol.get("vid").getAsString()) || parent.get("size").getAsLong() != 0) {
                throw new Fail(1, "目标文件夹不存在");
            }
        }
        JsonObject f = new JsonObject();
        long now = System.currentTimeMillis();
        f.addProperty("id", store.nextId());
        f.addProperty("name", name);
        f.addProperty("parentId", parentId);
        f.addProperty("size", size);
        if (fileId != null) {
            f.addProperty("fileId", fileId);
        }
        f.addProperty("creator", uid);
        f.addProperty("creatorName", name(uid));
        f.addProperty("vid", vol.get("vid").getAsString());
        f.addProperty("vtype", vol.get("vtype").getAsInt());
        f.addProperty("lcts", now);
        f.addProperty("llts", now);
        store.add("diskFiles", f);
        lastOp(uid, f, op);
        return view(f);
    }

    private void delete(JsonObject f) {
        for (JsonObject child : store.findAll("diskFiles", "parentId", f.get("id").getAsString())) {
            if (child.get("vid").getAsString().equals(f.get("vid").getAsString())) {
                delete(child);
            }
        }
        store.remove("diskFiles", "id", f.get("id").getAsString());
    }

    private Object copyOrMove(Request r, boolean move) {
        JsonObject target = writable(r.uid(), r.param("tvid"), r.intParam("tvtype", 0));
        long targetId = r.longParam("target", 0);
        for (long id : ids(r.param("ids", ""))) {
            JsonObject f = move ? modifiable(r.uid(), id) : readable(r.uid(), id);
            if (move) {
                for (long at = targetId; at != 0; at = file(at).get("parentId").getAsLong()) {
                    if (at == id) {
                        throw new Fail(1, "不能移动到自身或其子文件夹中");
                    }
                }
                synchronized (store) {
                    f.addProperty("parentId", targetId);
                    f.addProperty("vid", target.get("vid").getAsString());
                    f.addProperty("vtype", target.get("vtype").getAsInt());
                }
            } else {
                copy(r.uid(), f, target, targetId);
            }
        }
        return null;
    }

    private void copy(String uid, JsonObject f, JsonObject target, long parentId) {
        JsonObject added = add(uid, target, parentId, f.get("name").getAsString(), f.get("size").getAsLong(),
                f.has("fileId") ? f.get("fileId").getAsString() : null, 6);
        if (f.get("size").getAsLong() == 0) {
            for (JsonObject child : store.findAll("diskFiles", "parentId", f.get("id").getAsString())) {
                copy(uid, child, target, added.get("id").getAsLong());
            }
        }
    }

    /** Files whose name holds key, in one volume or in all of the caller's. */
    private List<JsonObject> search(String uid, String key, JsonObject onlyVol) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject vol : onlyVol != null ? java.util.Collections.singletonList(onlyVol) : volumes(uid)) {
            for (JsonObject f : store.findAll("diskFiles", "vid", vol.get("vid").getAsString())) {
                if (f.get("vtype").getAsInt() == vol.get("vtype").getAsInt() && !key.isEmpty()
                        && f.get("name").getAsString().toLowerCase().contains(key.toLowerCase())) {
                    hits.add(view(f));
                }
            }
        }
        return hits;
    }

    private JsonObject link(JsonObject f) {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", server.baseUrl() + "/moa/sylla/mapi/ndisk?id=" + f.get("id").getAsString());
        return answer;
    }

    /** What the app reads of a file: the stored fields plus its folders' counts. */
    private JsonObject view(JsonObject f) {
        JsonObject v = f.deepCopy();
        int subCount = 0;
        boolean hasSubFolder = false;
        for (JsonObject child : store.findAll("diskFiles", "parentId", f.get("id").getAsString())) {
            if (child.get("vid").getAsString().equals(f.get("vid").getAsString())) {
                subCount++;
                hasSubFolder |= child.get("size").getAsLong() == 0;
            }
        }
        v.addProperty("subCount", subCount);
        v.addProperty("hasSubFolder", hasSubFolder);
        return v;
    }

    private JsonObject wrap(JsonObject file) {
        JsonObject answer = new JsonObject();
        answer.add("file", file);
        return answer;
    }

    /** The volume's last operation (1 upload, 2 new folder, 3 delete, 6 save from elsewhere). */
    private void lastOp(String uid, JsonObject f, int operation) {
        String key = f.get("vtype").getAsInt() + "/" + f.get("vid").getAsString();
        synchronized (store) {
            store.remove("diskLastOps", "key", key);
            JsonObject op = new JsonObject();
            op.addProperty("key", key);
            op.addProperty("ts", System.currentTimeMillis());
            op.addProperty("uname", name(uid));
            op.addProperty("operation", operation);
            op.addProperty("targetName", f.get("name").getAsString());
            store.add("diskLastOps", op);
        }
    }

    private List<Long> ids(String ids) {
        List<Long> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(Long.parseLong(id.trim()));
            }
        }
        return list;
    }

    private String name(String uid) {
        JsonObject u = store.user(uid);
        return u != null && u.has("realName") ? u.get("realName").getAsString() : uid;
    }
}
