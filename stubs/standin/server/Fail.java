// Stand-in for the company server (tests and the start runner only): an error reply. The router
// sends it as the envelope {status, ts, statusText, data: null} with HTTP 200, as the server does.
package standin.server;

public class Fail extends RuntimeException {
    public final int status;

    public Fail(int status, String statusText) {
        super(statusText);
        this.status = status;
    }
}
