// Stand-in for the company server: sticker packages and favourite stickers.
// /moa/sylla/mapi/emoji/pkgs (the store), mypkgs (the user's packages), detail (id), addpkg +
// delpkg (code), pkgsreport (pkgs = the user's codes in order); emojizip (code: the package's
// images as a zip, its "file" address); /moa/sylla/mapi/emoji (id: a sticker by its path in its
// package's zip, code/img, as the app sends it: its image); /moa/sylla/moa/tgl/search (query: the
// typed word; the stickers whose name, items[].descs, or package name holds it or is held in it)
// and tgl/suggest (every sticker), as EmojiImgBean; /moa/sylla/mxpc/favorite/list, save, del.
// Packages come from the seed's "emojiPkgs" (seed-messaging.json); their images are plain
// coloured squares made here, one per item.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StickerEndpoints implements Endpoints {
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.router
                .get("/moa/sylla/mapi/emoji/pkgs", r -> page(all(), r))
                .get("/moa/sylla/mapi/emoji/mypkgs", r -> page(mine(r.uid()), r))
                .get("/moa/sylla/mapi/emoji/detail", r -> {
                    JsonObject pkg = server.store.find("emojiPkgs", "id", r.param("id"));
                    if (pkg == null) {
                        throw new Fail(1, "表情包不存在");
                    }
                    return withFile(pkg);
                })
                .post("/moa/sylla/mapi/emoji/addpkg", r -> {
                    JsonObject pkg = pkg(r.param("code"));
                    JsonArray codes = userCodes(r.uid());
                    synchronized (server.store) {
                        if (!codes.contains(pkg.get("code"))) {
                            codes.add(pkg.get("code"));
                        }
                    }
                    return null;
                })
                .post("/moa/sylla/mapi/emoji/delpkg", r -> {
                    JsonArray codes = userCodes(r.uid());
                    synchronized (server.store) {
                        codes.remove(pkg(r.param("code")).get("code"));
                    }
                    return null;
                })
                .post("/moa/sylla/mapi/emoji/pkgsreport", r -> {
                    JsonArray codes = userCodes(r.uid());
                    synchronized (server.store) {
                        while (codes.size() > 0) {
                            codes.remove(0);
                        }
                        for (String code : r.param("pkgs", "").split(",")) {
                            if (!code.trim().isEmpty() && server.store.find("emojiPkgs", "code", code.trim()) != null) {
                                codes.add(code.trim());
                            }
                        }
                    }
                    return null;
                })
                .openGet("/moa/sylla/mapi/emojizip", r -> Reply.raw("application/zip", zip(pkg(r.param("code")))))
                .openGet("/moa/sylla/mapi/emoji", r -> Reply.raw("image/png", sticker(r.param("id", ""))))
                .get("/moa/sylla/moa/tgl/search", r -> suggestions(r.param("query", "").trim()))
                .get("/moa/sylla/moa/tgl/suggest", r -> suggestions(""))
                .post("/moa/sylla/mxpc/favorite/list", r -> page(favorites(r.uid()), r))
                .post("/moa/sylla/mxpc/favorite/save", r -> {
                    JsonObject favor = new JsonObject();
                    favor.addProperty("checksum", r.param("checksum"));
                    favor.addProperty("code", r.param("code"));
                    favor.addProperty("width", r.intParam("width", 0));
                    favor.addProperty("height", r.intParam("height", 0));
                    synchronized (server.store) {
                        for (JsonObject old : favorites(r.uid())) {
                            if (old.get("code").getAsString().equals(r.param("code"))) {
                                throw new Fail(1, "表情已存在");
                            }
                        }
                        favoriteArray(r.uid()).add(favor);
                    }
                    return favor;
                })
                .post("/moa/sylla/mxpc/favorite/del", r -> {
                    synchronized (server.store) {
                        JsonArray list = favoriteArray(r.uid());
                        for (String code : r.param("code", "").split(",")) {
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (list.get(i).getAsJsonObject().get("code").getAsString().equals(code.trim())) {
                                    list.remove(i);
                                }
                            }
                        }
                    }
                    return null;
                });
    }

    private JsonObject pkg(String code) {
        JsonObject pkg = server.store.find("emojiPkgs", "code", code);
        if (pkg == null) {
            throw new Fail(1, "表情包不存在");
        }
        return pkg;
    }

    /** The package as the app reads it (EmojiPkgsBean), with its zip's address in "file". */
    private JsonObject withFile(JsonObject pkg) {
        JsonObject copy = pkg.deepCopy();
        copy.addProperty("file", server.baseUrl() + "/moa/sylla/mapi/emojizip?code=" + pkg.get("code").getAsString());
        return copy;
    }

    private List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement pkg : server.store.list("emojiPkgs")) {
            list.add(withFile(pkg.getAsJsonObject()));
        }
        return list;
    }

    private JsonArray userCodes(String uid) {
        JsonObject all = server.store.object("userEmojiPkgs");
        synchronized (server.store) {
            if (!all.has(uid)) {
                all.add(uid, new JsonArray());
            }
            return all.getAsJsonArray(uid);
        }
    }

    private List<JsonObject> mine(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement code : userCodes(uid)) {
            JsonObject pkg = server.store.find("emojiPkgs", "code", code.getAsString());
            if (pkg != null) {
                JsonObject item = withFile(pkg);
                item.addProperty("sortnum", list.size());
                list.add(item);
            }
        }
        return list;
    }

    private JsonArray favoriteArray(String uid) {
        JsonObject all = server.store.object("favoriteStickers");
        synchronized (server.store) {
            if (!all.has(uid)) {
                all.add(uid, new JsonArray());
            }
            return all.getAsJsonArray(uid);
        }
    }

    private List<JsonObject> favorites(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement favor : favoriteArray(uid)) {
            list.add(favor.getAsJsonObject());
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, Request r) {
        int start = Math.min(list.size(), Math.max(0, r.intParam("start", 0)));
        int size = r.intParam("size", list.size());
        return list.subList(start, Math.min(list.size(), start + Math.max(0, size)));
    }

    /** A sticker's image by its id, code/img: the square its package's zip holds for it. */
    private byte[] sticker(String id) throws IOException {
        int slash = id.indexOf('/');
        JsonObject pkg = slash < 0 ? null : server.store.find("emojiPkgs", "code", id.substring(0, slash));
        if (pkg != null && pkg.has("items")) {
            for (JsonElement item : pkg.getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("img").getAsString().equals(id.substring(slash + 1))) {
                    return png(color(pkg), 64);
                }
            }
        }
        throw new Fail(404, "表情不存在");
    }

    /** The stickers a typed word names (all for ""), each as EmojiImgBean: its image by its id. */
    private List<Map<String, Object>> suggestions(String word) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement element : server.store.list("emojiPkgs")) {
            JsonObject pkg = element.getAsJsonObject();
            for (JsonElement item : pkg.has("items") ? pkg.getAsJsonArray("items") : new JsonArray()) {
                String name = item.getAsJsonObject().get("descs").getAsString();
                if (names(name, word) || names(pkg.get("name").getAsString(), word)) {
                    String id = pkg.get("code").getAsString() + "/" + item.getAsJsonObject().get("img").getAsString();
                    Map<String, Object> img = new LinkedHashMap<>();
                    img.put("imageUrl", server.baseUrl() + "/moa/sylla/mapi/emoji?id=" + id);
                    img.put("imageId", id);
                    img.put("format", "png");
                    img.put("imageWidth", 64);
                    img.put("imageHeight", 64);
                    list.add(img);
                }
            }
        }
        return list;
    }

    private static boolean names(String name, String word) {
        return word.isEmpty() || !name.isEmpty() && (name.contains(word) || word.contains(name));
    }

    private static int color(JsonObject pkg) {
        return pkg.has("color") ? Integer.parseInt(pkg.get("color").getAsString().replace("#", ""), 16) : 0x88AAEE;
    }

    /** The package's images: items[].img, each a square in the package's colour. */
    private static byte[] zip(JsonObject pkg) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int rgb = color(pkg);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String dir = pkg.get("code").getAsString() + "/";
            zip.putNextEntry(new ZipEntry(dir));
            zip.closeEntry();
            if (pkg.has("items")) {
                for (JsonElement item : pkg.getAsJsonArray("items")) {
                    zip.putNextEntry(new ZipEntry(dir + item.getAsJsonObject().get("img").getAsString()));
                    zip.write(png(rgb, 64));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    /** A size x size PNG of one colour. */
    static byte[] png(int rgb, int size) throws IOException {
        byte[] row = new byte[1 + size * 3];
        for (int x = 0; x < size; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw, new Deflater(9))) {
            for (int y = 0; y < size; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
