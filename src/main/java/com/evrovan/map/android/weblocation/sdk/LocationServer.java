/*
 * Runs a singleton local HTTP server on 127.0.0.1. A HandlerThread accepts connections and hands
 * each one to a ClientThread on a new thread. The constructor binds the socket, falling back to a
 * second port if the first is taken. startServer schedules a daily whitelist download and starts
 * the accept loop. close stops the timer, closes the sockets, quits the accept thread and destroys
 * the location controller; a later startServer rebuilds what close released.
 */
package com.evrovan.map.android.weblocation.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evrovan.map.android.weblocation.sdk.config.CompileConfig;
import com.evrovan.map.android.weblocation.sdk.config.MapConfig;
import com.evrovan.map.android.weblocation.sdk.location.LocationController;
import com.evrovan.map.android.weblocation.sdk.safe.SafeManager;
import com.evrovan.map.android.weblocation.sdk.utils.NullUtils;
import com.evrovan.map.android.weblocation.sdk.utils.SogouMapLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class LocationServer {

    /**
     * Static and reassigned by the fallback, so getCurrentPort reports the port actually bound.
     */
    private static int PORT = 8766;
    /**
     * Set only when the singleton is built, so later getInstance contexts are ignored.
     */
    private static Context mContext;
    private Socket client;
    private ServerSocket serverSocket;
    /**
     * Volatile because the accept thread writes it while other threads read it through
     * hasStarted().
     */
    private volatile boolean hasStarted = false;
    private HandlerThread serverThread;
    private static LocationServer mServer;
    private LocationController mLocationController;

    private boolean isGo = true;

    private Timer timer;
    private TimerTask task;
    Handler handler;

    private LocationServer(Context context) throws IOException {
        mContext = context;
        intiServer();
        intiServerScoket();
        SogouMapLog.i("webLocation" , "Server Listening Port " + PORT + "...");
    }

    /**
     * CompileConfig.init runs on every call. If construction throws, mServer stays null and the
     * next call tries again.
     */
    public static synchronized LocationServer getInstance(Context context) throws IOException {
        CompileConfig.init(context);
        if (mServer == null) {
            mServer = new LocationServer(context);
        }
        return mServer;
    }

    SafeManager mSafeManager;

    private void intiServer() {
        if (mSafeManager == null) {
            mSafeManager = new SafeManager();
        }
        if (mLocationController == null) {
            mLocationController = LocationController.getInstance();
        }
    }

    private void intiServerScoket() throws IOException
    {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        try {
            // Binding to loopback accepts connections only from the device itself; 50 is the
            // backlog of pending connections.
            serverSocket = new ServerSocket(PORT, 50, loopback);//端口范围1024~65535
        }
        catch (IOException e) {
            // If the fallback port also fails, the IOException leaves the constructor and no
            // instance is stored.
            PORT = 17532; // 8766被占用，换成17532
            serverSocket = new ServerSocket(PORT, 50, loopback);
            e.printStackTrace();
        }
    }

    public synchronized void startServer() {

        SogouMapLog.i("webLocation" , "startServer");

        if (hasStarted) {
            SogouMapLog.i("webLocation" , "fail-----the server has already been started");
            return;
        }
        hasStarted = true;
        // close() nulls the location controller, so this recreates it when the server is
        // restarted.
        intiServer();
        doDownloadWhiteListInfoTask();

        // A new thread is created on every start because the accept loop blocks it until the
        // socket closes.
        HandlerThread handlerThread = new HandlerThread("com.evrovan.map.android.weblocation.scoketserver");
        serverThread = handlerThread;
        handlerThread.start();
        final Looper looper = handlerThread.getLooper();
        // This local handler is separate from the handler field, which belongs to the whitelist
        // download thread.
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                doStartServer();
            }
        });

        SogouMapLog.i("webLocation" , "startServer over");

    }

    final void doStartServer(){
        SogouMapLog.i("webLocation" , "doStartServer , at port:" + PORT);
        try {
            // close() nulls serverSocket, so a restart rebinds here.
            if(serverSocket == null) {
                intiServerScoket();
            }
            isGo = true;
            SogouMapLog.i("webLocation" , "success to startServer , at port:" + PORT);
            while (isGo) {
                hasStarted = true;

                // accept blocks. Closing serverSocket from close() makes it throw SocketException,
                // which leaves the loop through the catch below.
                client = serverSocket.accept();
                SogouMapLog.i("webLocation" , "One Client Connected. " + client);
                ClientThread clientThread = new ClientThread(client,mContext);

                Thread thread = new Thread(clientThread); //开启新的线程处理浏览器的请求
                thread.start();
                SogouMapLog.i("webLocation" , "One Client Thread Already Started...");
            }
        } catch (IOException e) {
            SogouMapLog.i("webLocation" , "fail to startServer , at port:" + PORT);
            e.printStackTrace();
        }
    }

    private void doDownloadWhiteListInfoTask() {
        // The download thread is created once and reused across restarts.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("com.evrovan.map.android.weblocation.download");
            handlerThread.start();
            final Looper looper = handlerThread.getLooper();
            handler = new Handler(looper) {
                @Override
                public void dispatchMessage(Message msg) {
                    if (mSafeManager != null) {
                        mSafeManager.doDownloadWhiteListInfo(mContext, "");
                    }
                }
            };
        }
        if(timer == null) {
            timer = new Timer();
        }
        if(task == null) {
            task = new TimerTask() {

                @Override
                public void run() {
                    handler.sendMessage(new Message());
                }
            };
        }
        try {
            if((timer != null) && (task != null)) {
                // First run after 2 seconds, then every 86,400,000 ms (24 hours). Scheduling a
                // cancelled timer or an already-scheduled task throws IllegalStateException.
                timer.schedule(task, 2 * 1000, 24 * 60 * 60 * 1000); //每隔一天一次
            }
        }catch (IllegalArgumentException e1){
            e1.printStackTrace();
        }catch (IllegalStateException e2){
            e2.printStackTrace();
        }


    }

    private void stopTimer() {
        SogouMapLog.i("webLocation" , "stopTimer……");
        if(task != null) {
            // A cancelled TimerTask cannot be scheduled again, so it is nulled and the next start
            // builds a new one.
            task.cancel();
            task = null;
        }
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void close() throws IOException {
        SogouMapLog.i("webLocation" , "close location server……");

        // Clearing isGo alone would not unblock accept; closing serverSocket below does.
        isGo = false;
        hasStarted = false;

        stopTimer();
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
        // client holds only the most recently accepted socket.
        if (client != null) {
            client.close();
            client = null;
        }
        if (serverThread != null) {
            serverThread.quit();
            serverThread = null;
        }
        if (mLocationController != null) {
            mLocationController.destroy();
            mLocationController = null;
        }

    }

    public void setSgLocKey(String key) {
        // Keys that NullUtils reports as null are ignored and leave the stored key unchanged.
        if (!NullUtils.isNull(key)) {
            MapConfig.getConfig().getSgLocInfo().setKey(key);
            if (mLocationController != null) {
                mLocationController.setKey(key);
            }
        }
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    public boolean hasStarted() {
        return hasStarted;
    }

    public int getCurrentPort() {
        return PORT;
    }

    public String getVersion() {
        return "1.1";
    }

}
