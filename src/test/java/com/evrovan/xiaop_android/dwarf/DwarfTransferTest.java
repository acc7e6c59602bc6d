package com.evrovan.xiaop_android.dwarf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfDownloadTask;
import com.evrovan.xiaop_android.dwarf.model.bean.QuestNote;
import com.evrovan.xiaop_android.dwarf.session.ChannelSession;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfUploadTask;
import com.evrovan.xiaop_android.dwarf.transport.TransportFuture;
import com.evrovan.xiaop_android.dwarf.transport.TransportState;
import com.evrovan.xiaop_android.dwarf.transport.handler.DwarfClientHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import standin.server.DwarfStandIn;

/**
 * Fast transfer: a local file goes up over the dwarf socket protocol to the stand-in on
 * loopback (file record, then the bytes, then "upload complete"), comes back down into another
 * file byte for byte, and a second upload of the same content is recognised by its digest and
 * sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DwarfTransferTest {

    @Test
    public void uploadThenDownloadTheSameBytes() throws Exception {
        AppTesting.logIn("zhangwei");
        byte[] content = new byte[70_000];
        new Random(7).nextBytes(content);
        FileUploadRecord record = upload("report.bin", content);
        DwarfStandIn.StoredFile stored = DwarfStandIn.current().file(record.getDwarfFileId());
        assertNotNull(stored);
        assertArrayEquals(content, stored.bytes());

        File copy = new File(AppEnvVars.appContext.getCacheDir(), "copy.bin");
        DwarfDownloadHelper.getInstance().addDownloadTask(
                new FileDwarfDownloadTask(record.getDwarfFileId(), content.length, "copy.bin", copy.getAbsolutePath()));
        AppTesting.await("downloaded", () -> {
            FileDownloadRecord r = FileDownloadRecord.getSingleRecordByDwarfFileId(record.getDwarfFileId());
            return r != null && !r.isLoading() && r.getLoadedSize() == content.length;
        });
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

        FileUploadRecord second = upload("same.bin", content);
        assertEquals("same content, same stored file", record.getDwarfFileId(), second.getDwarfFileId());
    }

    @Test
    public void lastPayloadAndTheResponseInOneReadAreTakenApart() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new DwarfClientHandler());
        File file = new File(AppEnvVars.appContext.getCacheDir(), "part.bin");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        QuestNote quest = new QuestNote();
        quest.setQuestType("GET");
        quest.setLength(4);
        ChannelSession.setQuest(channel, quest);
        ChannelSession.setFileChannel(channel, raf.getChannel());
        ChannelSession.setTransportFuture(channel, new TransportFuture());
        ChannelSession.setTransportState(channel, TransportState.DOWNLOADING);
        ChannelSession.setBytesTransported(channel, 0L);
        byte[] response = "{\"code\":103,\"msg\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
        channel.writeInbound(Unpooled.buffer().writeBytes(new byte[]{1, 2, 3, 4})
                .writeShort(response.length).writeBytes(response));
        raf.close();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(file.toPath()));
        assertEquals(103, ChannelSession.getCompleteResponse(channel).getCode());
    }

    /** Uploads a new local file with these bytes and waits until its record says done (state 4). */
    private static FileUploadRecord upload(String name, byte[] content) throws Exception {
        File file = new File(AppEnvVars.appContext.getCacheDir(), name);
        Files.write(file.toPath(), content);
        DwarfUploadHelper.getInstance().addUploadTask(new FileDwarfUploadTask(file.getAbsolutePath(), null));
        String path = Uri.decode(Uri.fromFile(file).toString());
        AppTesting.await(name + " uploaded", () -> {
            FileUploadRecord r = FileUploadRecord.getSingleRecordByPath(path);
            return r != null && r.getState() == 4;
        });
        return FileUploadRecord.getSingleRecordByPath(path);
    }
}
