/*
 * Static get and set pairs that keep per-connection transfer state in a Netty Channel's attribute
 * map. Each value is stored under its own AttributeKey. A getter returns null until its setter has
 * run on that channel, and values last as long as the Channel object. No method here removes or
 * closes anything. Setting null drops a value, and the owner of the channel must close the file
 * handles and release the buffer.
 */
package com.evrovan.xiaop_android.dwarf.session;

import com.evrovan.xiaop_android.dwarf.listener.IProgressChangeListener;
import com.evrovan.xiaop_android.dwarf.model.bean.QuestNote;
import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;
import com.evrovan.xiaop_android.dwarf.transport.QuestStatus;
import com.evrovan.xiaop_android.dwarf.transport.TransportFuture;
import com.evrovan.xiaop_android.dwarf.transport.TransportState;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class ChannelSession {

    /**
     * AttributeKey.valueOf hands back the same pooled key for the same name anywhere in the
     * process. Another valueOf call with one of these names therefore reaches the same slot.
     */
    private static final AttributeKey<QuestNote> QUEST = AttributeKey.valueOf("QUEST");

    /**
     * Storing the file here does not close it. The RandomAccessFile and the FileChannel below must
     * be closed by whoever opened them.
     */
    private static final AttributeKey<RandomAccessFile> RANDOM_ACCESS_FILE = AttributeKey.valueOf("RANDOM_ACCESS_FILE");

    private static final AttributeKey<FileChannel> FILE_CHANNEL = AttributeKey.valueOf("FILE_CHANNEL");

    private static final AttributeKey<TransportFuture> TRANSPORT_FUTURE = AttributeKey.valueOf("TRANSPORT_FUTURE");

    private static final AttributeKey<TransportState> TRANSPORT_STATE = AttributeKey.valueOf("TRANSPORT_STATE");

    private static final AttributeKey<QuestStatus> QUEST_STATUS = AttributeKey.valueOf("QUEST_STATUS");

    /**
     * Held as a boxed Long. A channel where it was never set returns null, and unboxing that into
     * a long throws NullPointerException.
     */
    private static final AttributeKey<Long> BYTES_TRANSPORTED = AttributeKey.valueOf("BYTES_TRANSPORTED");

    /**
     * QUEST_RESPONSE and COMPLETE_RESPONSE hold separate ResponseNotice values, so setting one
     * leaves the other unchanged.
     */
    private static final AttributeKey<ResponseNotice> QUEST_RESPONSE = AttributeKey.valueOf("QUEST_RESPONSE");

    private static final AttributeKey<ResponseNotice> COMPLETE_RESPONSE = AttributeKey.valueOf("COMPLETE_RESPONSE");

    private static final AttributeKey<Throwable> FAILED_CAUSE = AttributeKey.valueOf("FAILED_CAUSE");

    /**
     * Netty ByteBufs are reference counted. Putting one into or taking one out of an attribute
     * neither retains nor releases it.
     */
    private static final AttributeKey<ByteBuf> DOWNLOAD_BUF = AttributeKey.valueOf("DOWNLOAD_BUF");

    private static final AttributeKey<IProgressChangeListener> PROGRESS_LISTENER = AttributeKey.valueOf("PROGRESS_LISTENER");

    public static QuestNote getQuest(Channel con) {
        return con.attr(QUEST).get();
    }

    public static void setQuest(Channel con, QuestNote quest) {
        con.attr(QUEST).set(quest);
    }

    public static RandomAccessFile getRandomAccessFile(Channel con) {
        return con.attr(RANDOM_ACCESS_FILE).get();
    }

    public static void setRandomAccessFile(Channel con, RandomAccessFile raf) {
        con.attr(RANDOM_ACCESS_FILE).set(raf);
    }

    public static FileChannel getFileChannel(Channel con) {
        return con.attr(FILE_CHANNEL).get();
    }

    public static void setFileChannel(Channel con, FileChannel fileChannel) {
        con.attr(FILE_CHANNEL).set(fileChannel);
    }

    public static TransportFuture getTransportFuture(Channel con) {
        return con.attr(TRANSPORT_FUTURE).get();
    }

    public static void setTransportFuture(Channel con, TransportFuture future) {
        con.attr(TRANSPORT_FUTURE).set(future);
    }

    public static TransportState getTransportState(Channel con) {
        return con.attr(TRANSPORT_STATE).get();
    }

    public static void setTransportState(Channel con, TransportState transportState) {
        con.attr(TRANSPORT_STATE).set(transportState);
    }

    public static QuestStatus getQuestStatus(Channel con) {
        return con.attr(QUEST_STATUS).get();
    }

    /**
     * Replaces any earlier status on the channel; the attribute keeps only the latest value.
     */
    public static void setQuestStatus(Channel con, QuestStatus result) {
        con.attr(QUEST_STATUS).set(result);
    }

    public static Long getBytesTransported(Channel con) {
        return con.attr(BYTES_TRANSPORTED).get();
    }

    /**
     * Stores the total as given rather than adding to it, so callers pass the running count.
     */
    public static void setBytesTransported(Channel con, Long bytesTransported) {
        con.attr(BYTES_TRANSPORTED).set(bytesTransported);
    }

    public static ResponseNotice getQuestResponse(Channel con) {
        return con.attr(QUEST_RESPONSE).get();
    }

    public static void setQuestResponse(Channel con, ResponseNotice noti) {
        con.attr(QUEST_RESPONSE).set(noti);

    }

    public static ResponseNotice getCompleteResponse(Channel con) {
        return con.attr(COMPLETE_RESPONSE).get();
    }

    public static void setCompleteResponse(Channel con, ResponseNotice noti) {
        con.attr(COMPLETE_RESPONSE).set(noti);
    }

    public static Throwable getFailedCause(Channel con) {
        return con.attr(FAILED_CAUSE).get();
    }

    public static void setFailedCause(Channel con, Throwable failedCause) {
        con.attr(FAILED_CAUSE).set(failedCause);
    }

    public static ByteBuf getDownloadBuf(Channel con) {
        return con.attr(DOWNLOAD_BUF).get();
    }

    public static void setDownloadBuf(Channel con, ByteBuf buf) {
        con.attr(DOWNLOAD_BUF).set(buf);
    }

    public static IProgressChangeListener getProgressListener(Channel con) {
        return con.attr(PROGRESS_LISTENER).get();
    }

    public static void setProgressListener(Channel con, IProgressChangeListener listener) {
        // The listener is reachable from the channel until it is set to null or the channel is
        // gone.
        con.attr(PROGRESS_LISTENER).set(listener);
    }

}
