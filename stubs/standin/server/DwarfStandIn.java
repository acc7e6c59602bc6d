// Stand-in for the "dwarf" fast-transfer file server (socket protocol), on loopback, data in memory.
// A quest is the magic word D5 8A 2F, a 2-byte length and the JSON {recordId, fileId, start, length,
// questType PUT|GET, key}; every answer is a 2-byte length and the JSON {code, msg}: 100 ready to receive
// (PUT), then the bytes, then 103 upload complete; 101 ready to send (GET), followed by the bytes;
// 201 wrong magic word, 204 invalid request, 205 file not found, 207 index out of bound, 209 invalid key.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DwarfStandIn {

    /** One stored file: its bytes and which ranges have arrived. */
    public static final class StoredFile {
        public final String fileId;
        public final String name;
        public final long size;
        public final String digest;
        public final String owner;
        public final String key = UUID.randomUUID().toString().replace("-", "");
        public final long createTs = System.currentTimeMillis();
        final byte[] data;
        /** merged [start, end) ranges received */
        private final List<long[]> ranges = new ArrayList<>();

        StoredFile(String fileId, String name, long size, String digest, String owner) {
            this.fileId = fileId;
            this.name = name;
            this.size = size;
            this.digest = digest;
            this.owner = owner;
            this.data = new byte[(int) size];
        }

        synchronized void received(long start, long end) {
            List<long[]> merged = new ArrayList<>();
            long s = start, e = end;
            for (long[] r : ranges) {
                if (r[1] < s || r[0] > e) {
                    merged.add(r);
                } else {
                    s = Math.min(s, r[0]);
                    e = Math.max(e, r[1]);
                }
            }
            merged.add(new long[]{s, e});
            merged.sort((a, b) -> Long.compare(a[0], b[0]));
            ranges.clear();
            ranges.addAll(merged);
        }

        public synchronized long received() {
            long n = 0;
            for (long[] r : ranges) {
                n += r[1] - r[0];
            }
            return n;
        }

        public boolean isComplete() {
            return received() == size;
        }

        /** Received ranges as "start,end" with end inclusive, as the app reads them. */
        public synchronized List<String> fragments() {
            List<String> out = new ArrayList<>();
            for (long[] r : ranges) {
                out.add(r[0] + "," + (r[1] - 1));
            }
            return out;
        }

        public synchronized byte[] bytes() {
            return data.clone();
        }
    }

    private final ServerSocket serverSocket;
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private DwarfStandIn() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "dwarf-standin");
        t.setDaemon(true);
        t.start();
    }

    private static volatile DwarfStandIn current;

    public static DwarfStandIn start() throws IOException {
        current = new DwarfStandIn();
        return current;
    }

    /** The running one (started with the first dwarf request), or null. */
    public static DwarfStandIn current() {
        return current;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public StoredFile create(String name, long size, String digest, String owner) {
        StoredFile f = new StoredFile("dw" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), name, size, digest, owner);
        files.put(f.fileId, f);
        if (size == 0) {
            f.received(0, 0);
        }
        return f;
    }

    public StoredFile file(String fileId) {
        return fileId == null ? null : files.get(fileId);
    }

    public StoredFile completeByDigest(String digest) {
        if (digest == null || digest.isEmpty()) {
            return null;
        }
        for (StoredFile f : files.values()) {
            if (digest.equals(f.digest) && f.isComplete()) {
                return f;
            }
        }
        return null;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "dwarf-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(DataOutputStream out, int code, String msg) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        byte[] json = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        // one write for the whole answer: the client parses each read as a complete answer
        byte[] frame = new byte[2 + json.length];
        frame[0] = (byte) (json.length >> 8);
        frame[1] = (byte) json.length;
        System.arraycopy(json, 0, frame, 2, json.length);
        out.write(frame);
        out.flush();
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             DataInputStream in = new DataInputStream(s.getInputStream());
             DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
            byte[] magic = new byte[3];
            in.readFully(magic);
            if ((magic[0] & 0xff) != 0xd5 || (magic[1] & 0xff) != 0x8a || (magic[2] & 0xff) != 0x2f) {
                answer(out, 201, "WRONG_MAGIC_WORD");
                return;
            }
            byte[] json = new byte[in.readUnsignedShort()];
            in.readFully(json);
            JsonObject quest = gson.fromJson(new String(json, StandardCharsets.UTF_8), JsonObject.class);
            StoredFile f = quest.has("fileId") ? file(quest.get("fileId").getAsString()) : null;
            String type = quest.has("questType") ? quest.get("questType").getAsString() : "";
            long start = quest.has("start") ? quest.get("start").getAsLong() : -1;
            long length = quest.has("length") ? quest.get("length").getAsLong() : -1;
            if (f == null) {
                answer(out, 205, "FILE_NOT_FOUND");
            } else if (!quest.has("key") || !f.key.equals(quest.get("key").getAsString())) {
                answer(out, 209, "INVALID_KEY");
            } else if (start < 0 || length < 0 || start + length > f.size) {
                answer(out, 207, "INDEX_OUT_OF_BOUND");
            } else if ("PUT".equals(type)) {
                answer(out, 100, "READY_FOR_RECV");
                byte[] buf = new byte[(int) length];
                in.readFully(buf);
                synchronized (f) {
                    System.arraycopy(buf, 0, f.data, (int) start, buf.length);
                }
                f.received(start, start + length);
                answer(out, 103, "UPLOAD_COMPLETE");
            } else if ("GET".equals(type)) {
                answer(out, 101, "READY_FOR_SEND");
                out.write(f.bytes(), (int) start, (int) length);
                out.flush();
            } else {
                answer(out, 204, "INVALID_REQUEST");
            }
        } catch (IOException e) {
            // the client went away: the transfer just stops
        }
    }
}
