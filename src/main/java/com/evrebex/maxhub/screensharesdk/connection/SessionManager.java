/*
 * Singleton that opens a command session to the screen-share server and turns its asynchronous
 * protocol callbacks into blocking calls. blockToConnectToServer resets state, starts the connect
 * through doConnect, then waits on a zero-permit semaphore. That semaphore is released by
 * onConnectSuccess, onConnectFail, onParseError or onSafemodeWaiting, and mErrorInfo together with
 * mIsSafemodeWaiting decide the result. When the server reports safe-mode waiting, the caller must
 * follow up with blockToSafemodeResponse, which waits on the same semaphore for a second release.
 * Failures surface as SessionException, rethrown unchecked through sneakyThrow.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.ConnectCallback2;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.config.Config;
import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import mobile.log.RLog;

/**
 * Implements CommandCallback so that doConnect can register this singleton to receive the server's
 * session replies.
 */
public class SessionManager implements CommandContract.CommandCallback, ISessionManager {

    /**
     * In seconds; used only by blockToSafemodeResponse.
     */
    private static final int SAFEMODE_WAITING_TIME = 60;

    /**
     * Counts retries after the first attempt, so doConnect makes at most 6 connect attempts in a
     * row.
     */
    private static final int MAX_RETRY_COUNT = 5;

    protected String TAG = getClass().getSimpleName();

    private static final SessionManager ourInstance = new SessionManager();

    /**
     * Shared by every recursive doConnect call. It is reset to 0 on success or once the limit is
     * reached, so the next connect starts with a fresh budget.
     */
    private AtomicInteger mHasReTryCount = new AtomicInteger(0);

    // 是否建立连接
    private AtomicBoolean mIsConnected = new AtomicBoolean();
    // 是否在等待安全模式
    private AtomicBoolean mIsSafemodeWaiting = new AtomicBoolean();
    // 信号量
    private Semaphore mSessionWaiter = new Semaphore(0);
    // Error 信息
    private volatile ErrorInfo mErrorInfo;

    /**
     * The info from the latest blockToConnectToServer call that was not skipped as already
     * connected. It is kept even if that attempt failed.
     */
    private ConnectionInfo mConnectionInfo;

    private SessionManager() {
    }

    public static ISessionManager getInstance() {
        return ourInstance;
    }

    //重置所有状态
    private void resetStatus() {
        mErrorInfo = null;
        // Drops permits left by late callbacks from an earlier attempt. Without this, the next
        // tryAcquire could return at once with a stale result.
        mSessionWaiter.drainPermits();
        mIsConnected.set(false);
        mIsSafemodeWaiting.set(false);
    }

    /**
     * Synchronized, so only one connect attempt runs at a time. The timeout is in milliseconds. If
     * already connected, the method returns without storing connectionInfo. Otherwise the first
     * callback release decides the outcome: an error throws, safe-mode returns with
     * isSafemodeWaiting true, and a plain success marks the session connected.
     */
    @Override
    public synchronized void blockToConnectToServer(ConnectionInfo connectionInfo, String clientName, int timeout) {
        try {
            if (mIsConnected.get()) {
                RLog.d(TAG, "Already connectted to Service");
            } else {
                this.mConnectionInfo = connectionInfo;
                //先复位所有状态，避免重连时出现错误
                resetStatus();
                // Only starts the connection. The result arrives later on a callback thread
                // through the CommandCallback methods below.
                doConnect(clientName, connectionInfo.getPort());
                //阻塞等待回调
                boolean hasAcquired = mSessionWaiter.tryAcquire(timeout, TimeUnit.MILLISECONDS);
                // No callback released a permit within the timeout, including the case where
                // doConnect ran out of retries, since onFailure never releases.
                if (!hasAcquired) {
                    RLog.i(TAG, "fail, throw error connect timeout");
                    //超时断链
                    ClientManager.getInstance().disconnect();
                    throw new SessionException(ErrorInfo.ERROR_CONNECT_TIMEOUT);
                } else if (mErrorInfo != null) {
                    RLog.i(TAG, "errorinfo not null");
                    //投屏的任何错误
                    ClientManager.getInstance().disconnect();
                    throw new SessionException(mErrorInfo);
                } else if (mIsSafemodeWaiting.get()) {
                    RLog.i(TAG, "block to connect to server is safemode waiting");
                    // 否则进行安全模式等待
                    // 连接完成并不表示服务已连接，服务通过安全模式后才能真正的连接成功
                } else {
                    // Reached only when onConnectSuccess released without an error and without
                    // safe-mode being flagged first.
                    mIsConnected.set(true);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the SessionException, or an InterruptedException from tryAcquire, without
            // declaring it. Callers therefore get checked exceptions that the compiler does not
            // force them to handle.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Meant to follow a blockToConnectToServer call that returned with isSafemodeWaiting true. It
     * waits for the server's next callback: onConnectSuccess marks the session connected, and
     * onConnectFail or onParseError throws their error. With no callback pending, it waits the
     * full 60 seconds and then throws the timeout error.
     */
    @Override
    public void blockToSafemodeResponse() {
        try {
            boolean hasAcquired = mSessionWaiter.tryAcquire(SAFEMODE_WAITING_TIME, TimeUnit.SECONDS);
            if (!hasAcquired) {
                RLog.i(TAG, "fail, throw error safemode waiting timeout");
                //超时断链
                ClientManager.getInstance().disconnect();
                throw new SessionException(ErrorInfo.ERROR_SAFEMODE_RESPONSE_TIMEOUT);
            } else if (mErrorInfo != null) {
                RLog.i(TAG, "errorinfo not null safemode waiting");
                //投屏的任何错误
                ClientManager.getInstance().disconnect();
                throw new SessionException(mErrorInfo);
            } else {
                mIsConnected.set(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isSafemodeWaiting() {
        return mIsSafemodeWaiting.get();
    }

    /**
     * Retries recursively on transport failure. Example: failures with the count at 0 through 4
     * each increment it and retry, and the sixth failure finds 5, resets it and gives up silently,
     * leaving the blocked caller to time out. On success, it registers this object as the command
     * callback and sends the device name and app version; the server's reply then drives the
     * semaphore.
     */
    private void doConnect(final String clientName, final int port) {
        RLog.i(TAG, "doConnect " + clientName + "/" + NetworkUtil.getWifiIpString() + "/" + port);
        ClientManager.getInstance().getCommandService().connect(clientName, port, new ConnectCallback2() {
            @Override
            public void onSuccess() {
                RLog.i(TAG, "connect success");
                // Must happen before sendClientInfo, so that the server's reply reaches
                // onConnectSuccess, onConnectFail or onSafemodeWaiting on this instance.
                ClientManager.getInstance().getCommandService().setCommandCallback(SessionManager.this);
                ClientManager.getInstance().getCommandService().sendClientInfo(
                    SystemUtil.getDeviceName(),
                    SystemUtil.getAppVersionName(ScreenShare.getInstance().getContext())
                );
                mHasReTryCount.set(0);
            }

            @Override
            public void onFailure() {
                RLog.i(TAG,"onConnect Fail: mHasReTryCount =" + mHasReTryCount);
                if (mHasReTryCount.get() < MAX_RETRY_COUNT) {
                    mHasReTryCount.incrementAndGet();
                    doConnect(clientName, port);
                } else {
                    mHasReTryCount.set(0);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        RLog.i(TAG, "disconnect");
        //检测是否连接到了Server
        if (!mIsConnected.get() && !mIsSafemodeWaiting.get()) {
            RLog.d(TAG, "Already Disconnect from server!");
        } else {//连着的才执行
            ClientManager.getInstance().disconnect();
            mIsConnected.set(false);
            mIsSafemodeWaiting.set(false);
        }
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return mConnectionInfo;
    }

    /**
     * Only clears the connected flag. It releases no permit, so a caller blocked in either wait
     * keeps waiting until its timeout.
     */
    @Override
    public void onDisconnectServer() {
        RLog.i(TAG, "onDisconnectServer");
        mIsConnected.set(false);
    }

    @Override
    public void onConnectSuccess(int platform, int maxWindowCount) {
        RLog.i(TAG, "onConnectSuccess");
        Config.setPlatform(platform);
        Config.setMaxWindowCount(maxWindowCount);
        mSessionWaiter.release();
    }

    @Override
    public void onConnectFail() {
        RLog.i(TAG, "onConnectFail");
        // Any rejection from the server is reported as a mirror-request rejection.
        mErrorInfo = ErrorInfo.ERROR_REQUEST_MIRROR_REJECTED;
        mSessionWaiter.release();
    }

    @Override
    public void onParseError() {
        RLog.i(TAG, "onError");
        //如果是由于协议解析发生错误
        mErrorInfo = ErrorInfo.ERROR_PROTOCOL_BUFFER_EXCEPTION;
        mSessionWaiter.release();
    }

    @Override
    public void onSafemodeWaiting() {
        // The flag is set before the release, so blockToConnectToServer reads it as true after
        // acquiring.
        mIsSafemodeWaiting.set(true);
        mSessionWaiter.release();
    }

    @Override
    public boolean isConnected() {
        return mIsConnected.get();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does not check anything and the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)"; the method never returns.
        throw (T) thrown;
    }

}
