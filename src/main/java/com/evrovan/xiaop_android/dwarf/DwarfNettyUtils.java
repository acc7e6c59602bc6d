/*
 * Uploads a byte range of a local file over a Netty channel and blocks the calling thread until
 * the transfer ends or the task timeout passes. The file handles, a TransportFuture, the transport
 * state, the byte count and the progress listener are stored as attributes of the channel through
 * ChannelSession, so the channel's handlers can reach them. After a PUT QuestNote is written, the
 * caller waits on the TransportFuture lock, and the channel's close listener releases the file
 * handles and wakes that wait. Success is read afterwards from the session: state COMPLETED
 * together with a stored complete response.
 */
package com.evrovan.xiaop_android.dwarf;

import android.content.Context;

import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.dwarf.listener.ILoadCompleteListener;
import com.evrovan.xiaop_android.dwarf.listener.IProgressChangeListener;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileBean;
import com.evrovan.xiaop_android.dwarf.model.bean.QuestNote;
import com.evrovan.xiaop_android.dwarf.session.ChannelSession;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfDownloadTask;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfUploadTask;
import com.evrovan.xiaop_android.dwarf.transport.DataClient;
import com.evrovan.xiaop_android.dwarf.transport.QuestStatus;
import com.evrovan.xiaop_android.dwarf.transport.TransportFuture;
import com.evrovan.xiaop_android.dwarf.transport.TransportState;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public final class DwarfNettyUtils {

    private static final String TAG = "DwarfNettyUtils";


    /**
     * Returns true only when the session ends in COMPLETED with a non-null complete response; a
     * timeout, an unexpected state or a caught exception gives false. The completion listener, if
     * given, is told the outcome on both paths. start and length go into the quest unchanged, with
     * no bound check here.
     */
    public static boolean startUploadFile(final Context context,
                                          final FileUploadRecord record,
                                          final FileDwarfUploadTask task,
                                          final DwarfFileBean dwarfFile,
                                          final long start,
                                          final long length,
                                          final IProgressChangeListener progressListener,
                                          final ILoadCompleteListener loadCompleteListener) {
        boolean isSucc = false;
        // On the normal path this becomes the text "null" when no failed cause was stored, because
        // the cause is concatenated to a string either way.
        String failMsg = "";

        Channel clientChannel = null;
        RandomAccessFile randomAccessFile = null;
        try {

            // Read-only mode throws if the path is missing or unreadable, which reaches the catch
            // below before any channel exists.
            randomAccessFile = new RandomAccessFile(record.getFilePath(), "r");

            FileChannel fileChannel = randomAccessFile.getChannel();

            clientChannel = DataClient.connect(dwarfFile.host, dwarfFile.port);

            // The lock of this TransportFuture is where this thread and the close listener meet.
            // It is stored on the channel so handlers can fetch it too.
            TransportFuture qf = new TransportFuture();
            qf.setChannel(clientChannel);
            ChannelSession.setFileChannel(clientChannel, fileChannel);
            ChannelSession.setRandomAccessFile(clientChannel, randomAccessFile);
            ChannelSession.setTransportFuture(clientChannel, qf);
            ChannelSession.setTransportState(clientChannel, TransportState.CONNECTED);
            ChannelSession.setQuestStatus(clientChannel, QuestStatus.PENDING);
            ChannelSession.setBytesTransported(clientChannel, 0L);
            ChannelSession.setProgressListener(clientChannel, progressListener);

            // Attached once the session attributes are stored, so every close path releases the
            // file handles and wakes the waiting thread, including closes after a failure below.
            clientChannel.closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    try {
                        Channel channel = future.channel();
                        IOUtils.close(ChannelSession.getFileChannel(channel));
                        IOUtils.close(ChannelSession.getRandomAccessFile(channel));
                        // Notifying comes last, so the waiting thread resumes only after the file
                        // handles have been closed.
                        ChannelSession.getTransportFuture(channel).notifyTranportLock();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });

            final QuestNote questNote = new QuestNote();
            questNote.setRecordId(record.getId());
            questNote.setFileId(dwarfFile.fileId);
            questNote.setStart(start);
            questNote.setLength(length);
            questNote.setQuestType("PUT");
            questNote.setKey(dwarfFile.key);
            // The quest is stored on the channel before it is written, so its record id, start and
            // length are there for whatever reads the server's reply.
            ChannelSession.setQuest(clientChannel, questNote);
            // The write is asynchronous. Its listener runs later on the channel's event loop, so
            // QUEST_SENT may be set after the wait below has begun.
            ChannelFuture channelFuture = clientChannel.writeAndFlush(questNote);
            channelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {

                    try {
                        // Set only when the write succeeded; a failed write closes the channel.
                        if (future.isSuccess()) {
                            ChannelSession.setTransportState(future.channel(), TransportState.QUEST_SENT);
                        } else {
                            future.channel().close();
                        }

                    } catch (Exception ex) {
                        // ignore
                    }
                }
            });
            // Returns when notified or after the timeout. The outcome is read from the session
            // afterwards, not from this call. A channel closed already is not waited on, as its
            // close listener may have notified before this wait began.
            synchronized (qf.getTranportLock()) {
                if (clientChannel.isOpen()) {
                    qf.waitForTranportLock(task.getTimeout());
                }
            }
            // Both conditions must hold. A COMPLETED state without a stored complete response
            // still counts as a failure.
            if (ChannelSession.getTransportState(clientChannel) == TransportState.COMPLETED &&
                    ChannelSession.getCompleteResponse(clientChannel) != null) {
                isSucc = true;
            } else {
                isSucc = false;
            }
            failMsg = "" + ChannelSession.getFailedCause(clientChannel);

        } catch (Exception e) {
            e.printStackTrace();
            // In this branch failMsg carries the exception text, not the session's failed cause.
            failMsg = "Failed to upload file," + e;
            try {
                // The file is closed here directly because the exception may come before the close
                // listener was attached.
                IOUtils.close(randomAccessFile);
            } catch (Exception ex) {
                // ignore
            }
            if (clientChannel != null) {
                // If the close listener was attached, closing the channel also fires it, which
                // closes the file handles again and notifies the lock.
                clientChannel.close();
            }
        }

        if (loadCompleteListener != null) {
            loadCompleteListener.onLoadCompelete(record.getId(), isSucc, failMsg);
        }

        return isSucc;
    }

    public static boolean startDownloadFile(final Context context,
                                            final FileDownloadRecord record,
                                            final FileDwarfDownloadTask task,
                                            final DwarfFileBean.DwarfLoadFileBean dwarfLoadFile,
                                            final long start,
                                            final long length,
                                            final IProgressChangeListener progressListener,
                                            final ILoadCompleteListener loadCompleteListener) {
        return false;
    }


}
