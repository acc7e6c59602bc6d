/*
 * Keeps per-socket transfer state for the plain socket path in a set of parallel static HashMaps
 * keyed by the Socket. The getters and setters read and write single entries, and clear is the
 * only way to remove them. clear also drops the socket's network check data, closes the stored
 * file and reader, and then closes the socket. Every entry keeps its socket and values reachable
 * until clear runs for that socket.
 */
package com.evrovan.xiaop_android.dwarf.session;

import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.dwarf.DwarfUploadHelper;
import com.evrovan.xiaop_android.dwarf.ResourceReader;
import com.evrovan.xiaop_android.dwarf.check.model.BaseNetCheckData;
import com.evrovan.xiaop_android.dwarf.listener.IProgressChangeListener;
import com.evrovan.xiaop_android.dwarf.model.bean.QuestNote;
import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;
import com.evrovan.xiaop_android.dwarf.transport.QuestStatus;
import com.evrovan.xiaop_android.dwarf.transport.TransportState;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * java.net.Socket does not override equals or hashCode, so each map keys on the socket instance
 * itself. Only the same Socket object finds its entries again.
 */
public final class SocketSession {

    private static final Map<Socket, QuestNote> QUEST = new HashMap<>();
    /**
     * Only clear closes the stored RandomAccessFile and ResourceReader. A later set for the same
     * socket replaces the old value without closing it.
     */
    private static final Map<Socket, ResourceReader> RESOURCE_READER = new HashMap<>();
    private static final Map<Socket, RandomAccessFile> RANDOM_ACCESS_FILE = new HashMap<>();
    private static final Map<Socket, TransportState> TRANSPORT_STATE = new HashMap<>();
    private static final Map<Socket, QuestStatus> QUEST_STATUS = new HashMap<>();
    /**
     * A socket with no stored value returns null here, and unboxing that to a long throws
     * NullPointerException.
     */
    private static final Map<Socket, Long> BYTES_TRANSPORTED = new HashMap<>();
    private static final Map<Socket, ResponseNotice> QUEST_RESPONSE = new HashMap<>();
    private static final Map<Socket, ResponseNotice> COMPLETE_RESPONSE = new HashMap<>();
    private static final Map<Socket, Throwable> FAILED_CAUSE = new HashMap<>();
    private static final Map<Socket, IProgressChangeListener> PROGRESS_LISTENER = new HashMap<>();
    /**
     * CONNECT_CHECKER and RESPONSE_CHECKER hold BaseNetCheckData that must also be handed back to
     * the shared net checker. clear does this, and the remaining maps need no such step.
     */
    private static final Map<Socket, BaseNetCheckData> CONNECT_CHECKER = new HashMap<>();
    private static final Map<Socket, BaseNetCheckData> RESPONSE_CHECKER = new HashMap<>();

    public static QuestNote getQuest(Socket con) {
        return QUEST.get(con);
    }

    /**
     * HashMap accepts a null value, so setting null leaves an entry whose getter returns null, as
     * for a missing key.
     */
    public static void setQuest(Socket con, QuestNote quest) {
        QUEST.put(con, quest);
    }

    public static ResourceReader getResourceReader(Socket con) {
        return RESOURCE_READER.get(con);
    }

    public static void setRandomAccessFile(Socket con, RandomAccessFile raf) {
        RANDOM_ACCESS_FILE.put(con, raf);
    }

    public static RandomAccessFile getRandomAccessFile(Socket con) {
        return RANDOM_ACCESS_FILE.get(con);
    }

    public static void setResourceReader(Socket con, ResourceReader reader) {
        RESOURCE_READER.put(con, reader);
    }

    public static TransportState getTransportState(Socket con) {
        return TRANSPORT_STATE.get(con);
    }

    public static void setTransportState(Socket con, TransportState transportState) {
        TRANSPORT_STATE.put(con, transportState);
    }

    public static QuestStatus getQuestStatus(Socket con) {
        return QUEST_STATUS.get(con);
    }

    public static void setQuestStatus(Socket con, QuestStatus result) {
        QUEST_STATUS.put(con, result);
    }

    public static Long getBytesTransported(Socket con) {
        return BYTES_TRANSPORTED.get(con);
    }

    /**
     * Overwrites the stored total rather than adding to it.
     */
    public static void setBytesTransported(Socket con, Long bytesTransported) {
        BYTES_TRANSPORTED.put(con, bytesTransported);
    }

    public static ResponseNotice getQuestResponse(Socket con) {
        return QUEST_RESPONSE.get(con);
    }

    public static void setQuestResponse(Socket con, ResponseNotice noti) {
        QUEST_RESPONSE.put(con, noti);

    }

    public static ResponseNotice getCompleteResponse(Socket con) {
        return COMPLETE_RESPONSE.get(con);
    }

    public static void setCompleteResponse(Socket con, ResponseNotice noti) {
        COMPLETE_RESPONSE.put(con, noti);
    }

    public static Throwable getFailedCause(Socket con) {
        return FAILED_CAUSE.get(con);
    }

    public static void setFailedCause(Socket con, Throwable failedCause) {
        FAILED_CAUSE.put(con, failedCause);
    }

    public static IProgressChangeListener getProgressListener(Socket con) {
        return PROGRESS_LISTENER.get(con);
    }

    public static void setProgressListener(Socket con, IProgressChangeListener listener) {
        PROGRESS_LISTENER.put(con, listener);
    }

    public static BaseNetCheckData getConnectCheckData(Socket con) {
        return CONNECT_CHECKER.get(con);
    }

    /**
     * Replacing the data here does not remove the previous object from the net checker; clear only
     * hands over the current one.
     */
    public static void setConnectCheckData(Socket con, BaseNetCheckData listener) {
        CONNECT_CHECKER.put(con, listener);
    }
    public static BaseNetCheckData getResponseCheckData(Socket con) {
        return RESPONSE_CHECKER.get(con);
    }

    public static void setResponseCheckData(Socket con, BaseNetCheckData listener) {
        RESPONSE_CHECKER.put(con, listener);
    }

    /**
     * A null socket does nothing. Each call removes every per-socket entry and closes what the
     * socket owns, and it can run more than once because a removal that finds nothing returns
     * null.
     */
    public static void clear(Socket con) {
        if (con != null) {
            //清除网络检查数据
            DwarfUploadHelper.getInstance().netChecker.removeNetCheckData(CONNECT_CHECKER.remove(con));
            DwarfUploadHelper.getInstance().netChecker.removeNetCheckData(RESPONSE_CHECKER.remove(con));

            QUEST.remove(con);
            TRANSPORT_STATE.remove(con);
            QUEST_STATUS.remove(con);
            BYTES_TRANSPORTED.remove(con);
            QUEST_RESPONSE.remove(con);
            COMPLETE_RESPONSE.remove(con);
            FAILED_CAUSE.remove(con);
            PROGRESS_LISTENER.remove(con);
            // The file and the reader are taken out of their maps before they are closed, so a
            // later call does not close them again.
            IOUtils.close(RANDOM_ACCESS_FILE.remove(con));
            IOUtils.close(RESOURCE_READER.remove(con));

            // The socket is closed last, after its state is gone. An IOException is only printed,
            // so clear never throws it to the caller.
            try {
                con.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }
}
