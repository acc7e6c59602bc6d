// Stand-in for the company server: a reply that is not the plain "status 0 + data" envelope: an
// envelope with another status, or a raw body (downloads, pages, non-envelope endpoints).
package standin.server;

public final class Reply {
    final int status;
    final String statusText;
    final Object data;
    final String contentType;
    final byte[] raw;

    private Reply(int status, String statusText, Object data, String contentType, byte[] raw) {
        this.status = status;
        this.statusText = statusText;
        this.data = data;
        this.contentType = contentType;
        this.raw = raw;
    }

    /** Envelope {status, ts, statusText, data} with the given status. */
    public static Reply envelope(int status, String statusText, Object data) {
        return new Reply(status, statusText, data, null, null);
    }

    /** The body as it is, with HTTP 200. */
    public static Reply raw(String contentType, byte[] body) {
        return new Reply(0, null, null, contentType, body);
    }
}
