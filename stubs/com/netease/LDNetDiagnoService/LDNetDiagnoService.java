// Stand-in for NetEase LDNetDiagnoService (network diagnosis library, not on Maven Central): a traceroute that
// really probes. It resolves the domain, then sends one ping per TTL (1..30) with the system "ping" program and
// reports each hop as "hop=N ip=A.B.C.D time=X ms" (or "time=timeout"), after a header line
// "正在跟踪 <domain> [<ip>]"; it stops at the target. Without a usable ping program it checks only whether the
// target answers (InetAddress.isReachable) and reports that as the single hop. Callbacks run on the main thread.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LDNetDiagnoService {
    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom (\\d+\\.\\d+\\.\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time[=<]([\\d.]+) ?ms");

    private final String domain;
    private final LDNetDiagnoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile Process current;

    public LDNetDiagnoService(Context context, String domain, LDNetDiagnoListener listener) {
        this.domain = domain;
        this.listener = listener;
    }

    public void setIfUseJNICTrace(boolean useJni) {
    }

    public void execute(String... params) {
        Thread thread = new Thread(this::run, "LDNetDiagno");
        thread.setDaemon(true);
        thread.start();
    }

    public void stopNetDialogsis() {
        stopped = true;
        Process p = current;
        if (p != null) p.destroy();
    }

    private void post(String line) {
        if (!stopped) mainHandler.post(() -> listener.OnNetDiagnoUpdated(line));
    }

    private void run() {
        try {
            InetAddress target = InetAddress.getByName(domain);
            String ip = target.getHostAddress();
            post("正在跟踪 " + domain + " [" + ip + "] 的路由:");
            boolean pingWorks = false;
            for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
                long start = SystemClock.elapsedRealtime();
                String out = ping(ip, ttl);
                if (out == null) break;
                pingWorks = true;
                long elapsed = SystemClock.elapsedRealtime() - start;
                Matcher time = TIME.matcher(out);
                Matcher from = FROM.matcher(out);
                if (time.find()) {
                    post("hop=" + ttl + " ip=" + ip + " time=" + time.group(1) + "ms");
                    break;
                } else if (from.find()) {
                    post("hop=" + ttl + " ip=" + from.group(1) + " time=" + elapsed + "ms");
                } else {
                    post("hop=" + ttl + " time=timeout");
                }
            }
            if (!pingWorks && !stopped) {
                long start = SystemClock.elapsedRealtime();
                boolean reachable = target.isReachable(3000);
                long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                post(reachable ? "hop=1 ip=" + ip + " time=" + elapsed + "ms" : "hop=1 time=timeout");
            }
        } catch (Exception e) {
            post("traceroute failed: " + e.getMessage());
        }
        mainHandler.post(() -> {
            if (!stopped) listener.OnNetDiagnoFinished();
        });
    }

    /**
     * Output of one ping with the given TTL, or null when no ping program can be run.
     */
    private String ping(String ip, int ttl) {
        try {
            Process p = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip)
                    .redirectErrorStream(true).start();
            current = p;
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) sb.append(line).append('\n');
            }
            int code = p.waitFor();
            String out = sb.toString();
            if (code != 0 && !FROM.matcher(out).find() && !out.contains("icmp_seq")) {
                return out.contains("not found") || out.contains("Operation not permitted") ? null : out;
            }
            return out;
        } catch (Exception e) {
            return null;
        } finally {
            current = null;
        }
    }
}
