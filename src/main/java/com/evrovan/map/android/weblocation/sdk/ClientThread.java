/*
 * Serves one accepted socket connection on its own thread. It waits briefly for input, parses
 * header lines into a Request, and only for a GET writes a fixed 200 header block. It then passes
 * the request and socket to RequestDispacher and writes any response as the body. The finally
 * block in run closes the reader, stream and socket.
 */
package com.evrovan.map.android.weblocation.sdk;

import android.content.Context;
import android.os.Looper;

import com.evrovan.map.android.weblocation.sdk.request.Parse;
import com.evrovan.map.android.weblocation.sdk.request.Request;
import com.evrovan.map.android.weblocation.sdk.response.AbstractBaseResponse;
import com.evrovan.map.android.weblocation.sdk.response.RequestDispacher;
import com.evrovan.map.android.weblocation.sdk.utils.SogouMapLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

public class ClientThread implements Runnable {
    private Context mContext;
    private Socket scoket;
    private Request mRequest;
    private BufferedReader reader;
    private PrintStream outStream;
    /**
     * Waiting time in seconds before a silent client is dropped.
     */
    private float requestDelay = 0.5F;

    public ClientThread(Socket s, Context context) {
        this.mContext = context;
        this.scoket = s;
    }

    @Override
    public void run() {

        // Looper.prepare throws if the thread already has a Looper; each ClientThread gets a fresh
        // Thread, so it runs once per thread.
        Looper.prepare();

        try {
            // A read blocked for 20 seconds throws SocketTimeoutException, which is an
            // IOException.
            scoket.setSoTimeout(20 * 1000);
            reader = new BufferedReader(new InputStreamReader(
                    scoket.getInputStream()));
            outStream = new PrintStream(scoket.getOutputStream());

            mRequest = new Request();
            String request = getValidRequest();
            SogouMapLog.i("webLocation", "request: " + request);
            // An empty string covers timeout, read error and non-GET methods; nothing is written
            // and the connection is closed.
            if (!request.equals("")) {
                // 解析http请求和头部header keep-alive 默认处理格式
                outStream.println("HTTP/1.1 200 OK");// 头部返回200
                Date date = new Date();
                outStream.println("Data:" + date);
                outStream.println("Server: JHServer");
                // The wildcard lets browser pages from any origin read the response.
                outStream.println("Access-Control-Allow-Origin:*");
                outStream.println("Content-Type: text/html; charset=UTF-8");
                // The blank line ends the header block, so whatever dispatchRequest writes becomes
                // the body.
                outStream.println();
                dispatchRequest();
                outStream.flush();
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // This runs on success and after either caught exception, so the connection is closed
            // on every path that reaches it.
            close();
            Looper.myLooper().quit();
            Looper.loop();
        }

    }

    // Waits up to requestDelay seconds for input, then reads the header lines up to the
    // blank line; "" is returned on timeout, on a read error or for a method other than GET.
    private String getValidRequest() {
        String out;
        boolean isValid = true;
        String request = null;
        float delay = 0.0F;
        try {
            do {
                // Each pass adds 0.01 and sleeps 10 ms, so with requestDelay 0.5 the client is
                // dropped after about 50 passes, roughly half a second.
                if (reader.ready()) break;
                delay = (float) (delay + 0.01);
                if (delay > requestDelay) {
                    SogouMapLog.i("webLocation", "One Client Delayed "
                            + scoket);
                    isValid = false;
                    // request is still null here; the finally block turns it into "".
                    return request;
                }
                Thread.sleep(10L);
            }
            while (true);
            while ((out = reader.readLine()) != null) {

                SogouMapLog.i("webLocation", "readLine: " + out);

                // A blank line is still parsed and skipped while Host or Accept is empty. Reading
                // stops at the first blank line once both are set, or at end of stream. A request
                // without an Accept header keeps reading until the stream ends or the read times
                // out.
                if ((!out.trim().equals(""))
                        || ((mRequest.getHost().equals("")) || (mRequest
                                .getAccept().equals("")))) {
                    Parse.parser(out, mRequest);
                    continue;
                }
                break;

            }
            request = mRequest.getRequestURI();
            // Uppercasing makes "get" count as GET too.
            if (!mRequest.getMethod().toUpperCase().equals("GET")) {
                isValid = false;
            }
        } catch (InterruptedException e) {
            SogouMapLog.i("webLocation", "InterruptedException: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            SogouMapLog.i("webLocation", "IOException: " + e);
            e.printStackTrace();
        } finally {
            SogouMapLog.i("webLocation", "finaly: ");
            // A return inside finally discards any exception from the try, including unchecked
            // ones, so callers only ever see a string.
            if(!isValid || request == null) {
                request = "";
            }
            return request;
        }
    }

    /**
     * Each resource is nulled after closing, so a second call skips it. An IOException from one
     * close skips the rest.
     */
    private void close() {
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (outStream != null) {
                outStream.close();
                outStream = null;
            }
            if (scoket != null) {
                scoket.close();
                scoket = null;
            }
            SogouMapLog.i("webLocation", "One Client Disconnected...");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void dispatchRequest() {

        // The dispatcher also gets the socket; a null response leaves only the header block
        // written.
        AbstractBaseResponse response = RequestDispacher.dispacher(mRequest
                , scoket);
        if (response != null) {
            SogouMapLog.i("webLocation", "requestLoacation");
            // Closing this writer closes outStream and, through it, the socket's output stream,
            // which closes the socket before close() runs.
            PrintWriter writer = new PrintWriter(outStream, true);
            writer.println(response.getResponse());
            writer.close();
        }

    }

    private void makeTestHtmlStr() {
        PrintWriter writer = new PrintWriter(outStream, true);
        writer.println("HTTP/1.0 200 OK");
        writer.println("Content-Type:text/html;charset=gbk");
        writer.println();
        writer.println("<h1> Hello Http Server</h1>");
        writer.println("你好, 这是一个 Java HTTP 服务器 demo 应用.<br>");
        writer.println("您请求的路径是: <br>");
        writer.println(
                "你请求的页面含有图片:<img src='test.gif'><br><a href='test.gif'>手动点击打开test.gif图片文件.</a>");
        writer.println(
                "<br>服务器不支持jpg格式图片，所以显示XX:<img src='test.jpg'><br><a href='test.jpg'>手动点击打开test.jpg，会跳转另一页面，并且服务返回为404错误</a><br>");
        writer.println(
                "<form method=post action='/path?qryParm=POST URL查询参数' > POST 表单 <input name=username value='用户'> <input name=submit type=submit value=submit></form>");
        writer.println(
                "<form method=get action='/path?qryParm=GET URL查询参数' > GET 表单 <input name=username value='用户'> <input name=submit type=submit value=submit></form>");
        writer.println(
                "<form method=post action='/path?qryParm=POST URL查询参数' enctype='multipart/form-data' >文件上传  <input type='file' name=file1 ><br>" +
                        "          <input type='file' name=file2 ><br>" +
                        "          <input name=username value='用户'> <input name=submit type=submit value=submit></form>");
        writer.println(
                "<a href='/download'>点击此处模拟文件下载</a>");
        writer.close();
    }
}
