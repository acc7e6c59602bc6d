/*
 * Keeps the connection alive by sending a heartbeat command through the client's command service
 * every second and, every five seconds, checking that a reply was marked since the previous check.
 * One shared instance holds both timers, a running flag and a reply flag that other code sets
 * through markReplied. When a check finds no reply, the registered listener is told once and the
 * manager stops itself, clearing the listener so that a later start needs a fresh setListener.
 */
package com.evrebex.maxhub.mobile.protocol.heartbeat;

import android.util.Log;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.oldprotocol.command.Command;
import com.evrebex.maxhub.mobile.protocol.core.message.MessageFactory;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatManager {
    private Timer sendTimer;
    private Timer timeoutTimer;
    /**
     * Guards start and stop, so a second start does not create a second pair of timers and a stop
     * before any start never touches the unset timers.
     */
    private boolean running;
    private TimeoutListener listener;
    /**
     * Set by markReplied on whatever thread handles replies, and read and cleared by the timeout
     * task, so the atomic flag keeps the read and the reset as one step.
     */
    private AtomicBoolean replyReceived;
    private static volatile HeartbeatManager instance = null;

    public static HeartbeatManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the inner check stops two racing callers from each creating one.
        if (instance == null) {
            synchronized (HeartbeatManager.class) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    private HeartbeatManager() {
        replyReceived = new AtomicBoolean();
        running = false;
    }

    public void start() {
        Log.i("Heartbeat","heartbeat start");
        if (!running) {
            running = true;
            scheduleSend();
            scheduleTimeout();
        }
    }

    public void stop() {
        Log.i("Heartbeat","heartbeat stop");
        if (running) {
            // Timer.cancel lets a task that is already running finish, which is why the timeout
            // task can call stop on its own timer.
            sendTimer.cancel();
            timeoutTimer.cancel();
            // Clearing the listener is what lets setListener accept a new one after a restart,
            // because it assigns only while the field is null.
            listener = null;
            running = false;
        }
    }

    public void setListener(TimeoutListener listener) {
        if (this.listener == null) { // 只能设置一次
            this.listener = listener;
        }
    }

    public void markReplied() {
        replyReceived.set(true);
    }

    // sends a heartbeat (module 0, type 0) every second
    private void scheduleSend() {
        sendTimer = new Timer();
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Command cmd = MessageFactory.build((byte) 0, (byte) 0);
                ClientManager.getInstance().getCommandService().send(cmd);
            }
        }, 0L, 1000L);
    }

    // every 5 seconds checks whether a reply arrived since the last check
    private void scheduleTimeout() {
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // getAndSet(false) reads and resets in one step, so each five-second window needs
                // its own reply; for example, a reply at 3 s passes the 5 s check, but with no
                // further reply the 10 s check times out.
                if (!replyReceived.getAndSet(false)) {
                    Log.i("Heartbeat", "receive heartbeat time out");
                    // Copying to a local keeps a stop that nulls the field between the null check
                    // and the call from causing a NullPointerException.
                    TimeoutListener current = listener;
                    if (current != null) {
                        Log.i("Heartbeat", "receive heartbeat time out");
                        current.onTimeout();
                    }
                    // Stopping from inside the task cancels both timers, so no more heartbeats are
                    // sent after a timeout.
                    stop();
                }
            }
        }, 5000L, 5000L);
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
