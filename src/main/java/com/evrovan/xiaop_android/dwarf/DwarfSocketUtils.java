/*
 * Moves a byte range of a file to or from a server over a plain Socket, blocking the caller until
 * the transfer ends or the task timeout passes. Per-transfer state lives in SocketSession, keyed
 * by the socket. The transport state goes from CONNECTED to QUEST_SENT, then UPLOADING or
 * DOWNLOADING, and ends in COMPLETED or FAILED; incoming data is routed by that state. The caller
 * writes a framed JSON quest, registers check data with the shared net checker and starts a reader
 * on the cached executor, then waits on the socket monitor. Transfers run as chains of executor
 * tasks, each moving one buffer and scheduling the next. Every failure path records FAILED with a
 * cause and calls notifyAll on the socket to end the wait.
 */
package com.evrovan.xiaop_android.dwarf;

import android.content.Context;

import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.dwarf.check.model.SocketResponseCheckData;
import com.evrovan.xiaop_android.dwarf.check.model.SocketTransportSizeCheckData;
import com.evrovan.xiaop_android.dwarf.listener.ILoadCompleteListener;
import com.evrovan.xiaop_android.dwarf.listener.IProgressChangeListener;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileBean;
import com.evrovan.xiaop_android.dwarf.model.bean.QuestNote;
import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;
import com.evrovan.xiaop_android.dwarf.session.SocketSession;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfDownloadTask;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfUploadTask;
import com.evrovan.xiaop_android.dwarf.transport.QuestStatus;
import com.evrovan.xiaop_android.dwarf.transport.TransportState;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.ByteBuffer;

public final class DwarfSocketUtils {

    private static final String TAG = "DwarfSocketUtils";


    /**
     * Upload succeeds only when the session reaches COMPLETED and a complete response from the
     * server has been stored. The completion listener, if given, is called once with the outcome,
     * including after a caught exception.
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
        String failMsg = "";
        Socket socket = null;
        try {
            ResourceReader resourceReader = ResourceReader.getReader(context, record.getFilePath());
            if (resourceReader == null) {
                // A null reader ends the upload here: the catch turns this exception into failMsg
                // and the method reports failure.
                throw new IllegalArgumentException("illegal params");
            }
            socket = new Socket(dwarfFile.host, dwarfFile.port);
            SocketSession.setResourceReader(socket, resourceReader);
            SocketSession.setTransportState(socket, TransportState.CONNECTED);
            SocketSession.setQuestStatus(socket, QuestStatus.PENDING);
            SocketSession.setBytesTransported(socket, 0L);
            SocketSession.setProgressListener(socket, progressListener);
            // A final copy of the socket, for use by the anonymous check classes and the lambdas
            // below.
            final Socket tempSocket = socket;
            // The connect check's callback calls notifyAll on the socket, so a change in its check
            // result ends the caller's wait early. It is registered with the net checker once the
            // quest has been sent.
            SocketSession.setConnectCheckData(socket, ((SocketTransportSizeCheckData) (new SocketTransportSizeCheckData(socket) {
                @Override
                public void onCheckResultChange() {
                    IOUtils.notifyAll(tempSocket);
                }
            }).setCheckInterval(20000)));
            // The response check is only registered with the net checker after the last upload
            // byte is written, so it covers the wait for the server's completion reply.
            SocketSession.setResponseCheckData(socket, ((SocketResponseCheckData) (new SocketResponseCheckData(socket) {
                @Override
                public void onCheckResultChange() {
                    IOUtils.notifyAll(tempSocket);
                }
            }).setTimeout(10000)
                    .setCheckInterval(200)));

            QuestNote questNote = new QuestNote();
            questNote.setRecordId(record.getId());
            questNote.setFileId(dwarfFile.fileId);
            questNote.setStart(start);
            questNote.setLength(length);
            questNote.setQuestType("PUT");
            questNote.setKey(dwarfFile.key);
            SocketSession.setQuest(socket, questNote);

            // The quest is sent and QUEST_SENT is set before the reader starts, so the reader
            // treats the first data it gets as the quest acknowledgement.
            sendQuestPack(socket);
            DwarfUploadHelper.getInstance().netChecker.addNetCheckData(SocketSession.getConnectCheckData(socket));
            DwarfContants.CACHED_EXECUTOR.execute(() -> {
                try {
                    readServerResponse(tempSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                    SocketSession.setTransportState(tempSocket, TransportState.FAILED);
                    SocketSession.setFailedCause(tempSocket, new DwarfException("上传失败", e));
                    IOUtils.notifyAll(tempSocket);
                }
            });

            // The wait is ended by the notifyAll calls from the check callbacks, the transfer
            // tasks and the completion handler, or by the task timeout.
            IOUtils.wait(socket, task.getTimeout());
            // For an upload, COMPLETED is set as soon as the last byte has been written, so the
            // server's complete response is also required to count as success.
            if (SocketSession.getTransportState(socket) == TransportState.COMPLETED &&
                    SocketSession.getCompleteResponse(socket) != null) {
                isSucc = true;
            } else {
                isSucc = false;
            }

            failMsg = "" + SocketSession.getFailedCause(socket);

        } catch (Exception e) {
            e.printStackTrace();
            // failMsg is still empty at this point unless the exception came after it was set, so
            // it usually holds just the exception text.
            failMsg += e;
        } finally {
            // Runs on every exit, so the session entries for this socket are dropped after
            // success, failure or timeout.
            SocketSession.clear(socket);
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
        boolean isSucc = false;
        String failMsg = "";
        Socket socket = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // Setting the length to the record's total size gives the file its full size first, so
            // a range written at start fits inside it. A longer existing file is cut to that size.
            randomAccessFile = new RandomAccessFile(record.getSavePath(), "rw");
            randomAccessFile.setLength(record.getTotalSize());
            socket = new Socket(dwarfLoadFile.host, dwarfLoadFile.port);
            SocketSession.setRandomAccessFile(socket, randomAccessFile);
            SocketSession.setTransportState(socket, TransportState.CONNECTED);
            SocketSession.setQuestStatus(socket, QuestStatus.PENDING);
            SocketSession.setBytesTransported(socket, 0L);
            SocketSession.setProgressListener(socket, progressListener);
            final Socket tempSocket = socket;
            SocketSession.setConnectCheckData(socket, (SocketTransportSizeCheckData) (new SocketTransportSizeCheckData(socket) {
                @Override
                public void onCheckResultChange() {
                    IOUtils.notifyAll(tempSocket);
                }
            }).setCheckInterval(20000));

            QuestNote questNote = new QuestNote();
            questNote.setRecordId(record.getId());
            questNote.setFileId(dwarfLoadFile.fileId);
            questNote.setStart(start);
            questNote.setLength(length);
            questNote.setQuestType("GET");
            questNote.setKey(dwarfLoadFile.key);
            SocketSession.setQuest(socket, questNote);

            sendQuestPack(socket);
            DwarfUploadHelper.getInstance().netChecker.addNetCheckData(SocketSession.getConnectCheckData(socket));
            DwarfContants.CACHED_EXECUTOR.execute(() -> {
                try {
                    readServerResponse(tempSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                    SocketSession.setTransportState(tempSocket, TransportState.FAILED);
                    SocketSession.setFailedCause(tempSocket, new DwarfException("下载失败", e));
                    IOUtils.notifyAll(tempSocket);
                }
            });

            IOUtils.wait(socket, task.getTimeout());
            // Unlike an upload, COMPLETED alone means success here, because the client sets it
            // only after the last requested byte has been written and synced.
            if (SocketSession.getTransportState(socket) == TransportState.COMPLETED) {
                isSucc = true;
            } else {
                isSucc = false;
            }

            failMsg = "" + SocketSession.getFailedCause(socket);

        } catch (Exception e) {
            e.printStackTrace();
            failMsg += e;
        } finally {
            SocketSession.clear(socket);
            // The file is closed after the session is cleared, and a failing close is only logged,
            // so the listener is still called.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
        }

        if (loadCompleteListener != null) {
            loadCompleteListener.onLoadCompelete(record.getId(), isSucc, failMsg);
        }

        return isSucc;
    }


    /**
     * Example: a 120-byte JSON quest gives a 125-byte packet with three magic bytes, then the
     * length 120 in two big-endian bytes (ByteBuffer's default order), then the JSON. The length
     * is stored as a signed short.
     */
    private static void sendQuestPack(Socket socket) throws Exception {
        QuestNote questNote = SocketSession.getQuest(socket);
        byte[] questBytes = DwarfContants.GSON.toJson(questNote).getBytes("UTF-8");
        ByteBuffer byteBuffer = ByteBuffer.allocate(5 + questBytes.length);
        // packet: magic D5 8A 2F, JSON length (2 bytes), JSON
        byteBuffer.put((byte) 0xd5).put((byte) 0x8a).put((byte) 0x2f);
        byteBuffer.putShort((short) questBytes.length);
        byteBuffer.put(questBytes);

        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(byteBuffer.array());
        outputStream.flush();
        // State changes to QUEST_SENT only after the flush succeeds. If the write throws, the
        // state stays CONNECTED.
        SocketSession.setTransportState(socket, TransportState.QUEST_SENT);
    }

    /**
     * Reads up to 1024 bytes at a time and passes each read to handleServerResponse as one frame.
     * It returns once a frame has been handled, and throws EOFException if the stream ends first;
     * the exception reaches the catch of whichever task called it.
     */
    private static void readServerResponse(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[1024];
        int count = -1;
        ByteBuffer byteBuffer = null;
        while (true) {
            count = in.read(buf);
            if (count == -1) {
                throw new EOFException("end of stream");
            } else {
                byteBuffer = ByteBuffer.wrap(buf, 0, count);
                if (handleServerResponse(socket, byteBuffer)) {
                    break;
                }
            }
        }
    }

    /**
     * Frames are routed by transport state. In any state other than QUEST_SENT or COMPLETED the
     * frame is ignored and the read loop keeps going.
     */
    private static boolean handleServerResponse(Socket socket, ByteBuffer byteBuffer) throws DwarfException {
        TransportState state = SocketSession.getTransportState(socket);
        if (TransportState.QUEST_SENT.equals(state)) {
            return handleQuestAck(socket, byteBuffer);
        } else if (TransportState.COMPLETED.equals(state)) {
            return handleCompleteResponse(socket, byteBuffer);
        }
        return false;
    }

    /**
     * An ack frame is a two-byte length followed by that much UTF-8 JSON. If it cannot be parsed,
     * false is returned, the state stays QUEST_SENT and the next read is tried as an ack. Code 100
     * is accepted only for PUT and 101 only for GET, so a 101 sent for a PUT quest is rejected and
     * the throw reaches the reader task's catch, which marks the transfer FAILED.
     */
    private static boolean handleQuestAck(final Socket socket, ByteBuffer byteBuffer) throws DwarfException {
        int questCode = -1;
        QuestNote quest = SocketSession.getQuest(socket);
        ResponseNotice questResponse = null;
        try {
            short jsonLen = byteBuffer.getShort();
            byte[] data = new byte[jsonLen];
            byteBuffer.get(data);
            questResponse = DwarfContants.GSON.fromJson(new String(data, "UTF-8"),
                    ResponseNotice.class);
            SocketSession.setQuestResponse(socket, questResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        questCode = questResponse == null ? -1 : questResponse.getCode();
        String questType = quest.getQuestType();
        if (questCode == 100 && "PUT".equals(questType)) {
            SocketSession.setQuestStatus(socket, QuestStatus.ACCEPTED);
            SocketSession.setTransportState(socket, TransportState.UPLOADING);
            // Returning true right after this ends the reader loop. For uploads, the server's
            // completion reply is read later by the task that writes the last chunk.
            DwarfContants.CACHED_EXECUTOR.execute(() -> {
                sendFileContent(socket);
            });
        } else if (questCode == 101 && "GET".equals(questType)) {
            SocketSession.setQuestStatus(socket, QuestStatus.ACCEPTED);
            SocketSession.setTransportState(socket, TransportState.DOWNLOADING);
            // bytes after the ack already belong to the file content
            final byte[] headData = byteBuffer.hasRemaining() ? new byte[byteBuffer.remaining()] : null;
            if (headData != null) {
                byteBuffer.get(headData);
            }
            DwarfContants.CACHED_EXECUTOR.execute(() -> {
                downloadFileContent(socket, headData);
            });
        } else {
            SocketSession.setQuestStatus(socket, QuestStatus.REJECTED);
            throw new DwarfException("非法的响应,code=" + questCode);
        }
        return true;
    }


    /**
     * The buffer size comes from the remaining length, and the reader skips to the quest's start
     * before the first chunk task is scheduled. A failure here marks the transfer FAILED and wakes
     * the waiter.
     */
    private static void sendFileContent(final Socket socket) {
        try {
            QuestNote quest = SocketSession.getQuest(socket);
            long remainLen = quest.getLength();
            byte[] buf = new byte[IOUtils.getDynamicBufferLen(remainLen, 20L)];
            ResourceReader resourceReader = SocketSession.getResourceReader(socket);
            resourceReader.skipBytes(quest.getStart());
            DwarfContants.CACHED_EXECUTOR.execute(() -> {
                excuteFileToSocket(resourceReader, socket, remainLen, buf, 0);
            });
        } catch (Exception e) {
            e.printStackTrace();
            SocketSession.setTransportState(socket, TransportState.FAILED);
            SocketSession.setFailedCause(socket, new DwarfException("上传失败", e));
            IOUtils.notifyAll(socket);
        }
    }

    /**
     * Each call moves one chunk and then schedules the next call on the executor with the reduced
     * remaining length, passing the same buffer along. A read of -1 gives a negative length, so
     * the write throws and the transfer is marked FAILED. Example: with 5000 bytes left and a
     * 4096-byte buffer, the first call sends 4096 and schedules 904; the second call trims its
     * read to 904 and ends the transfer.
     */
    private static void excuteFileToSocket(final ResourceReader resourceReader, final Socket socket,
                                           long remainLen, final byte[] buf, int excuteTimes) {
        try {
            int len = resourceReader.read(buf);
            boolean isEnd = false;
            // A read at least as long as what remains is trimmed to the remaining length, so bytes
            // beyond the requested range are never sent.
            if (len >= remainLen) {
                len = (int) remainLen;
                isEnd = true;
            }
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(buf, 0, len);
            int newExcuteTimes = (excuteTimes + 1);

            QuestNote quest = SocketSession.getQuest(socket);
            SocketSession.setBytesTransported(socket, SocketSession.getBytesTransported(socket) + len);
            SocketSession.getProgressListener(socket).onProgressChange(quest.getRecordId(), len);

            if (isEnd) {
                outputStream.flush();
                // Here COMPLETED only means every byte has been written. Success still depends on
                // the complete response read below.
                SocketSession.setTransportState(socket, TransportState.COMPLETED);
                // The connect check is swapped for the response check before this thread blocks
                // reading the server's completion reply.
                DwarfUploadHelper.getInstance().netChecker.removeNetCheckData(SocketSession.getConnectCheckData(socket));
                DwarfUploadHelper.getInstance().netChecker.addNetCheckData(SocketSession.getResponseCheckData(socket));
                readServerResponse(socket);
            } else {

                long finalRemain = remainLen - len;
                int finalExcuteTimes = newExcuteTimes;

                DwarfContants.CACHED_EXECUTOR.execute(() -> {
                    excuteFileToSocket(resourceReader, socket, finalRemain, buf, finalExcuteTimes);
                });


                // Flushes on the 9th, 19th, 29th and later chunks in that pattern; the last chunk
                // is always flushed above.
                if (newExcuteTimes % 10 == 9) {
                    outputStream.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SocketSession.setTransportState(socket, TransportState.FAILED);
            SocketSession.setFailedCause(socket, new DwarfException("上传失败", e));
            IOUtils.notifyAll(socket);
        }
    }

    /**
     * Writing starts at the quest's start offset. Any bytes that came with the ack are written
     * first, capped at the remaining length. If they already cover the whole range, the file is
     * synced, the download completes and the waiter is woken without any further reads.
     */
    private static void downloadFileContent(final Socket socket, final byte[] headData) {
        try {
            QuestNote quest = SocketSession.getQuest(socket);
            long remainLen = quest.getLength();
            byte[] buf = new byte[IOUtils.getDynamicBufferLen(remainLen, 20L)];
            RandomAccessFile randomAccessFile = SocketSession.getRandomAccessFile(socket);
            randomAccessFile.seek(quest.getStart());
            if (headData != null) {
                int headLen = (int) Math.min(headData.length, remainLen);
                randomAccessFile.write(headData, 0, headLen);
                remainLen = remainLen - headLen;
            }
            if (remainLen <= 0) {
                randomAccessFile.getFD().sync();
                SocketSession.setTransportState(socket, TransportState.COMPLETED);
                DwarfUploadHelper.getInstance().netChecker.removeNetCheckData(SocketSession.getConnectCheckData(socket));
                IOUtils.notifyAll(socket);
                return;
            }

            final long finalRemainLen = remainLen;
            DwarfContants.CACHED_EXECUTOR.execute(() -> {
                excuteSocketToFile(randomAccessFile, socket, finalRemainLen, buf, 0);
            });
        } catch (Exception e) {
            e.printStackTrace();
            SocketSession.setTransportState(socket, TransportState.FAILED);
            SocketSession.setFailedCause(socket, new DwarfException("下载失败", e));
            IOUtils.notifyAll(socket);
        }
    }

    /**
     * Each call reads one buffer from the socket into the file at its current position and
     * schedules the next call with the reduced remaining length. Reaching end of stream before the
     * range is full throws, and the transfer is marked FAILED.
     */
    private static void excuteSocketToFile(final RandomAccessFile randomAccessFile, final Socket socket,
                                           long remainLen, final byte[] buf, int excuteTimes) {
        try {
            int newExcuteTimes = (excuteTimes + 1);
            InputStream inputStream = socket.getInputStream();
            int len = inputStream.read(buf);
            boolean isEnd = false;
            if (len == -1) {
                throw new EOFException("end of stream");
            } else {

                // Example: with 300 bytes left, a 1024-byte read is trimmed to 300, and any bytes
                // after them are dropped.
                if (len >= remainLen) {
                    len = (int) remainLen;
                    isEnd = true;
                }
                randomAccessFile.write(buf, 0, len);


                QuestNote quest = SocketSession.getQuest(socket);
                SocketSession.setBytesTransported(socket, SocketSession.getBytesTransported(socket) + len);
                SocketSession.getProgressListener(socket).onProgressChange(quest.getRecordId(), len);

                if (isEnd) {
                    // The file is synced before COMPLETED is set and the waiter is woken, so its
                    // data is on disk before the caller closes the file.
                    randomAccessFile.getFD().sync();
                    SocketSession.setTransportState(socket, TransportState.COMPLETED);
                    DwarfUploadHelper.getInstance().netChecker.removeNetCheckData(SocketSession.getConnectCheckData(socket));
                    IOUtils.notifyAll(socket);
                } else {

                    long finalRemain = remainLen - len;
                    DwarfContants.CACHED_EXECUTOR.execute(() -> {
                        excuteSocketToFile(randomAccessFile, socket, finalRemain, buf, newExcuteTimes);
                    });

                    // Syncs on the 9th, 19th, 29th and later chunks in that pattern, which limits
                    // how much written data is unsynced at any time.
                    if (newExcuteTimes % 10 == 9) {
                        randomAccessFile.getFD().sync();
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            SocketSession.setTransportState(socket, TransportState.FAILED);
            SocketSession.setFailedCause(socket, new DwarfException("下载失败", e));
            IOUtils.notifyAll(socket);
        }
    }

    /**
     * Parses the server's completion frame (two-byte length, then JSON) and stores it as the
     * complete response. The finally block wakes the waiter even when parsing fails; in that case
     * the caller finds no complete response and reports failure.
     */
    private static boolean handleCompleteResponse(Socket socket, ByteBuffer byteBuffer) {
        try {
            short jsonLen = byteBuffer.getShort();
            byte[] data = new byte[jsonLen];
            byteBuffer.get(data);
            ResponseNotice completeResponse = DwarfContants.GSON.fromJson(new String(data, "UTF-8"),
                    ResponseNotice.class);
            SocketSession.setCompleteResponse(socket, completeResponse);
            DwarfUploadHelper.getInstance().netChecker.removeNetCheckData(SocketSession.getResponseCheckData(socket));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.notifyAll(socket);
        }

        return true;
    }


}
