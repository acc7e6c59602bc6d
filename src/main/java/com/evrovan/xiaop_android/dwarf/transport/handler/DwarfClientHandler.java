/*
 * Drives the client side of one transfer on a Netty channel. It reads the server's reply to a
 * quest, then stores a download in a buffer or file, or pushes an upload from a file in chunks,
 * and finally reads the closing response. All progress lives in ChannelSession, keyed by the
 * channel (state, quest status, bytes transported, responses, failure cause), where
 * TransportFuture reads it. The state moves from QUEST_SENT to DOWNLOADING or UPLOADING, then to
 * COMPLETED or FAILED. Upload chunks run on DwarfContants.CACHED_EXECUTOR, and each chunk
 * schedules the next one once its write has finished.
 */
package com.evrovan.xiaop_android.dwarf.transport.handler;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.dwarf.DwarfContants;
import com.evrovan.xiaop_android.dwarf.DwarfException;
import com.evrovan.xiaop_android.dwarf.model.bean.QuestNote;
import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;
import com.evrovan.xiaop_android.dwarf.session.ChannelSession;
import com.evrovan.xiaop_android.dwarf.transport.QuestStatus;
import com.evrovan.xiaop_android.dwarf.transport.TransportState;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.channel.DefaultFileRegion;
import io.netty.channel.FileRegion;
import io.netty.channel.SimpleChannelInboundHandler;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Dwarf客户端消息处理器
 */
public class DwarfClientHandler extends SimpleChannelInboundHandler<ByteBuf> {

    private static final String TAG = "DwarfClientHandler";

    /**
     * header buf
     */
    private ByteBuf headerBuf = Unpooled.buffer(2, 2);

    /**
     * body buf
     */
    private ByteBuf bodyBuf;

    /**
     * response header buf
     */
    private ByteBuf rHeaderBuf = Unpooled.buffer(2, 2);

    /**
     * response body buf
     */
    private ByteBuf rBodyBuf;

    /**
     * Each instance parses at most one quest response and one closing response, because each
     * header buffer is released after its length is read and is never reallocated.
     */
    public DwarfClientHandler() {

    }

    /**
     * Dispatches each inbound chunk by transport state. QUEST_SENT parses the quest response,
     * DOWNLOADING stores payload up to the quest length, and COMPLETED parses the response sent
     * after the transfer, also from the bytes left in the read that completed it.
     * Responses are framed as a 2-byte length plus a UTF-8 JSON body. The handler holds
     * per-connection buffers, so one instance serves one channel. Exceptions are swallowed and
     * leave the state unchanged.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf buf) {
        // The session's quest supplies the type, start and length, and every branch below reads
        // it.
        try {
            Log.d(TAG, "messageReceived len=" + buf.readableBytes() + ",channel=" + ctx.channel());
            QuestNote quest = ChannelSession.getQuest(ctx.channel());
            if (TransportState.QUEST_SENT.equals(ChannelSession.getTransportState(ctx.channel()))) {
                // 解析请求响应
                if (headerBuf.writableBytes() > 0
                        && buf.readableBytes() > 0) {
                    // The 2-byte length can be split across reads, so it is gathered into
                    // headerBuf until its fixed capacity of 2 is full.
                    headerBuf.writeBytes(buf, Math.min(headerBuf.writableBytes(), buf.readableBytes()));
                }
                if (headerBuf.writableBytes() <= 0) {
                    // Once the header has been read, bodyBuf stays non-null, so the released
                    // headerBuf is never read again while the body spans further reads.
                    if (bodyBuf == null) {
                        int len = headerBuf.readShort();
                        headerBuf.release();
                        bodyBuf = Unpooled.buffer(len, len);
                    }
                    // Takes only what the body still lacks; anything after it stays readable in
                    // buf for the payload or completion steps.
                    bodyBuf.writeBytes(buf, Math.min(buf.readableBytes(), bodyBuf.writableBytes()));
                    if (bodyBuf.writableBytes() > 0
                            && buf.readableBytes() > 0) {
                        bodyBuf.writeBytes(buf, Math.min(buf.readableBytes(), bodyBuf.writableBytes()));
                    }
                    if (bodyBuf.writableBytes() <= 0) {
                        // 解析body
                        ResponseNotice response = DwarfContants.GSON.fromJson(new String(bodyBuf.array(), "UTF-8"), ResponseNotice.class);
                        bodyBuf.release();
                        ChannelSession.setQuestResponse(ctx.channel(), response);
                        // The code must match the quest type, so a 100 on a GET goes to the
                        // rejection branch.
                        if (response.getCode() == 101 && "GET".equals(quest.getQuestType())) {
                            ChannelSession.setQuestStatus(ctx.channel(), QuestStatus.ACCEPTED);
                            ChannelSession.setTransportState(ctx.channel(), TransportState.DOWNLOADING);

                            // 下载数据开始
                            ChannelSession.setBytesTransported(ctx.channel(), 0L);

                            // Bytes after the response in the same read are already payload, so
                            // they are stored at once, up to the quest length. A session download
                            // buffer, when present, takes precedence over the file channel.
                            if (ChannelSession.getDownloadBuf(ctx.channel()) != null) {
                                ByteBuf downloadBuf = ChannelSession.getDownloadBuf(ctx.channel());
                                // Example: quest length 1000 and 300 bytes after the response in
                                // this read give r = 300, and the state stays DOWNLOADING; the cap
                                // matters only when the read also holds the closing response.
                                int r = (int) Math.min(buf.readableBytes(), quest.getLength());
                                // readBytes(ByteBuf) copies as many bytes as the destination has
                                // writable, so growing the capacity by r limits the copy to r when
                                // downloadBuf starts full.
                                downloadBuf.capacity(downloadBuf.capacity() + r);
                                buf.readBytes(downloadBuf);
                                ChannelSession.setBytesTransported(ctx.channel(),
                                        ChannelSession.getBytesTransported(ctx.channel()) + r);
                                if (ChannelSession.getBytesTransported(ctx.channel()) >= quest.getLength()) {
                                    ChannelSession.setTransportState(ctx.channel(), TransportState.COMPLETED);
                                }
                            } else {
                                FileChannel channel = ChannelSession.getFileChannel(ctx.channel());
                                // Writes at the file channel's current position and returns the
                                // count actually written, which is the amount added to the
                                // progress.
                                int r = buf.readBytes(channel, (int) Math.min(buf.readableBytes(), quest.getLength()));
                                ChannelSession.setBytesTransported(ctx.channel(),
                                        ChannelSession.getBytesTransported(ctx.channel()) + r);
                                if (ChannelSession.getBytesTransported(ctx.channel()) >= quest.getLength()) {
                                    ChannelSession.setTransportState(ctx.channel(), TransportState.COMPLETED);
                                    // Wakes any caller blocked in
                                    // TransportFuture.waitForTranportLock; only the file branch
                                    // signals, while the buffer branch just sets COMPLETED.
                                    Object transportLock = ChannelSession.getTransportFuture(ctx.channel()).getTranportLock();
                                    synchronized (transportLock){
                                        transportLock.notifyAll();
                                    }
                                }
                            }
                        } else if (response.getCode() == 100 && "PUT".equals(quest.getQuestType())) {
                            // 上传数据
                            bufferCopyUpload(ctx, quest);
                        } else {
                            // A rejection closes the connection and leaves the transport state at
                            // QUEST_SENT.
                            ChannelSession.setQuestStatus(ctx.channel(), QuestStatus.REJECTED);
                            // 关闭连接
                            ctx.close();
                        }
                    }
                }
            } else if (TransportState.DOWNLOADING.equals(ChannelSession.getTransportState(ctx.channel()))) {
                // 下载数据
                if (ChannelSession.getDownloadBuf(ctx.channel()) != null) {

                    ByteBuf downloadBuf = ChannelSession.getDownloadBuf(ctx.channel());
                    // Caps the copy at what the quest still lacks. Continuing the example: with
                    // 300 transported, a read of 800 gives r = min(800, 700) = 700, which reaches
                    // 1000 and sets COMPLETED, and the last 100 bytes stay in buf.
                    int r = (int) Math.min(buf.readableBytes(), quest.getLength() - ChannelSession.getBytesTransported(ctx.channel()));
                    downloadBuf.capacity(downloadBuf.capacity() + r);
                    buf.readBytes(downloadBuf);
                    ChannelSession.setBytesTransported(ctx.channel(),
                            ChannelSession.getBytesTransported(ctx.channel()) + r);
                    if (ChannelSession.getBytesTransported(ctx.channel()) >= quest.getLength()) {
                        ChannelSession.setTransportState(ctx.channel(), TransportState.COMPLETED);
                    }

                } else {
                    FileChannel channel = ChannelSession.getFileChannel(ctx.channel());
                    // The same cap keeps bytes of the closing response out of the file.
                    int r = buf.readBytes(channel, (int) Math.min(buf.readableBytes(),
                            quest.getLength() - ChannelSession.getBytesTransported(ctx.channel())));
                    ChannelSession.setBytesTransported(ctx.channel(),
                            ChannelSession.getBytesTransported(ctx.channel()) + r);
                    if (ChannelSession.getBytesTransported(ctx.channel()) >= quest.getLength()) {
                        ChannelSession.setTransportState(ctx.channel(), TransportState.COMPLETED);
                        Object transportLock = ChannelSession.getTransportFuture(ctx.channel()).getTranportLock();
                        synchronized (transportLock){
                            transportLock.notifyAll();
                        }
                    }
                }
            }
            // This is a plain if, not else-if, so the 100 leftover bytes from the example are
            // parsed in this same call; for uploads, legacyWrite sets the state and the response
            // comes in a later read.
            if (TransportState.COMPLETED.equals(ChannelSession.getTransportState(ctx.channel()))) {
                // 解析数据传输后的响应
                if (rHeaderBuf.writableBytes() > 0
                        && buf.readableBytes() > 0) {
                    // A separate rHeaderBuf is needed because headerBuf was released after the
                    // quest response.
                    rHeaderBuf.writeBytes(buf, Math.min(rHeaderBuf.writableBytes(), buf.readableBytes()));
                }
                if (rHeaderBuf.writableBytes() <= 0) {
                    if (rBodyBuf == null) {
                        int len = rHeaderBuf.readShort();
                        rHeaderBuf.release();
                        rBodyBuf = Unpooled.buffer(len, len);
                    }
                    rBodyBuf.writeBytes(buf, Math.min(buf.readableBytes(), rBodyBuf.writableBytes()));
                    if (rBodyBuf.writableBytes() > 0
                            && buf.readableBytes() > 0) {
                        rBodyBuf.writeBytes(buf, Math.min(buf.readableBytes(), rBodyBuf.writableBytes()));
                    }
                    if (rBodyBuf.writableBytes() <= 0) {
                        // 解析body
                        ResponseNotice response = DwarfContants.GSON.fromJson(new String(rBodyBuf.array(), "UTF-8"), ResponseNotice.class);
                        rBodyBuf.release();
                        // Stored for TransportFuture.getCompleteResponse; the channel is closed
                        // after a successful transfer as well.
                        ChannelSession.setCompleteResponse(ctx.channel(), response);
                        ctx.channel().close();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void zeroCopyUpload(final ChannelHandlerContext ctx, final QuestNote quest) {
        final Channel channel = ctx.channel();
        ChannelSession.setQuestStatus(channel, QuestStatus.ACCEPTED);
        ChannelSession.setTransportState(channel, TransportState.UPLOADING);
        ChannelSession.setBytesTransported(channel, 0L);
        FileChannel fileChannel = ChannelSession.getFileChannel(channel);
        final long length = quest.getLength();
        FileRegion fr = new DefaultFileRegion(fileChannel, quest.getStart(), length);
        ctx.writeAndFlush(fr, ctx.newProgressivePromise()).addListener(new ChannelProgressiveFutureListener() {
            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {
                try {
                    long preCount = ChannelSession.getBytesTransported(channel);
                    ChannelSession.setBytesTransported(channel, progress);
                    ChannelSession.getProgressListener(channel).onProgressChange(quest.getRecordId(), progress - preCount);
                } catch (Exception e) {
                }
            }

            @Override
            public void operationComplete(ChannelProgressiveFuture future) {
                try {
                    ChannelSession.setBytesTransported(channel, length);
                    boolean success = future.isSuccess();
                    if (success) {
                        ChannelSession.setTransportState(channel, TransportState.COMPLETED);
                    } else {
                        ChannelSession.setTransportState(channel, TransportState.FAILED);
                        if (future.cause() != null) {
                            ChannelSession.setFailedCause(channel, future.cause());
                        }
                        channel.close();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Marks the quest accepted and uploading and positions the file channel at the quest start. It
     * then hands the chunk loop to the cached executor, because legacyWrite blocks on sync() for
     * every chunk and must not hold the thread that delivers reads.
     */
    private void bufferCopyUpload(final ChannelHandlerContext ctx, final QuestNote quest) {
        final Channel channel = ctx.channel();
        ChannelSession.setQuestStatus(channel, QuestStatus.ACCEPTED);
        ChannelSession.setTransportState(channel, TransportState.UPLOADING);
        ChannelSession.setBytesTransported(channel, 0L);
        FileChannel fileChannel = ChannelSession.getFileChannel(channel);
        long start = quest.getStart();
        long length = quest.getLength();
        try {
            fileChannel.position(start);
            // One buffer is allocated here and reused for every chunk of this upload.
            ByteBuffer bb = ByteBuffer.allocate(IOUtils.getDynamicBufferLen(length, 20));
            DwarfContants.CACHED_EXECUTOR.execute(() -> {
                legacyWrite(ctx, quest, fileChannel, bb);
            });
        } catch (IOException e) {
            // A failed seek sets the progress to the full length before FAILED, so
            // getBytesTransported reports length even though nothing was sent.
            ThrowableExtension.printStackTrace(e);
            ChannelSession.setBytesTransported(channel, length);
            ChannelSession.setTransportState(channel, TransportState.FAILED);
            ChannelSession.setFailedCause(channel, e);
            channel.close();
        }
    }

    /**
     * Sends one chunk per call and reschedules itself on the executor until length bytes have gone
     * out; the shared ByteBuffer carries over between calls, and bytesTransported serves as the
     * loop counter.
     */
    private void legacyWrite(final ChannelHandlerContext ctx, final QuestNote quest, final FileChannel fileChannel, final ByteBuffer bb) {
        final Channel channel = ctx.channel();
        final long transported = ChannelSession.getBytesTransported(channel);
        final long length = quest.getLength();
        // Reaching length only sets COMPLETED; the channel stays open so channelRead0 can read the
        // server's closing response.
        if (transported >= length) {
            ChannelSession.setTransportState(channel, TransportState.COMPLETED);
        } else {
            long remain = length - transported;
            // Limits the last read to what remains. Example: a length of 10000 with a 4096-byte
            // buffer reads 4096, 4096, then 1808.
            if (remain < bb.capacity()) {
                ((Buffer) bb).limit((int) remain);
            }
            try {
                final int r = fileChannel.read(bb);
                Log.d("TEST", "legacyWrite r=" + r + ",transported=" + transported + ",length=" + length);
                ((Buffer) bb).flip();
                if (r > 0) {
                    // wrappedBuffer shares bb's memory, so the write must finish (sync) before bb
                    // is cleared and refilled for the next chunk.
                    ChannelFuture future = ctx.writeAndFlush(Unpooled.wrappedBuffer(bb)).sync();
                    Log.d("TEST", "operationComplete r=" + r + ",transported=" + transported + ",length=" + length + ",success=" + future.isSuccess());
                    if (future.isSuccess()) {
                        ChannelSession.setBytesTransported(ctx.channel(),
                                ChannelSession.getBytesTransported(ctx.channel()) + r);
                        // Reports the delta r, not the running total.
                        ChannelSession.getProgressListener(channel).onProgressChange(quest.getRecordId(), r);
                        ((Buffer) bb).clear();
                        DwarfContants.CACHED_EXECUTOR.execute(() -> legacyWrite(ctx, quest, fileChannel, bb));
                    } else {
                        ChannelSession.setTransportState(channel, TransportState.FAILED);
                        ChannelSession.setFailedCause(channel, future.cause());
                        channel.close();
                    }
                } else if (r == 0) {
                    IOUtils.sleep(100);
                    ((Buffer) bb).clear();
                    DwarfContants.CACHED_EXECUTOR.execute(() -> legacyWrite(ctx, quest, fileChannel, bb));
                } else {
                    // 如果读取数据不足,直接视为失败
                    ChannelSession.setTransportState(ctx.channel(), TransportState.FAILED);
                    // A negative read count means the file ended before length bytes were read.
                    ChannelSession.setFailedCause(ctx.channel(), new DwarfException("Unexpected EOF"));
                    ctx.close();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                ChannelSession.setTransportState(channel, TransportState.FAILED);
                ChannelSession.setFailedCause(channel, e);
                channel.close();
            }
        }
    }

    /**
     * Any pipeline error closes the context and leaves the transport state and failure cause in
     * the session as they were.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        try {
            Log.e(TAG, "exceptionCaught cause=" + cause);
            ThrowableExtension.printStackTrace(cause);
            ctx.close();
        } catch (Exception e) {
        }
    }

}
