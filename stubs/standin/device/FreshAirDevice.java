// Stand-in for the fresh-air purifier's set-up mode (a device, answering UDP text commands on its own Wi-Fi),
// on loopback. "sogou-iot" -> "<its address>,<mac>,IQAir"; "AT+WSTA=<ssid>,<pwd>\r" -> "+OK" (stores the
// network); "AT+WMODE=STA\r" -> "+OK" (joins it). Anything else -> "+ERR".
package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public final class FreshAirDevice implements AutoCloseable {
    public final String mac;
    private final DatagramSocket socket;
    private volatile String ssid;
    private volatile String password;
    private volatile boolean joined;

    public FreshAirDevice(String mac) throws IOException {
        this.mac = mac;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::loop, "freshair-device");
        t.setDaemon(true);
        t.start();
    }

    public String host() {
        return socket.getLocalAddress().getHostAddress();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    public boolean isJoined() {
        return joined;
    }

    private void loop() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String cmd = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
                String reply;
                if ("sogou-iot".equals(cmd)) {
                    reply = host() + "," + mac + ",IQAir";
                } else if (cmd.startsWith("AT+WSTA=") && cmd.indexOf(',') > 8) {
                    int comma = cmd.indexOf(',');
                    ssid = cmd.substring(8, comma);
                    password = cmd.substring(comma + 1);
                    reply = "+OK";
                } else if ("AT+WMODE=STA".equals(cmd) && ssid != null) {
                    joined = true;
                    reply = "+OK";
                } else {
                    reply = "+ERR";
                }
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
