package com.evrovan.xiaop_android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.evrovan.xiaop_android.business.message.MessagingSupport;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.TranslateResultBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import okhttp3.MultipartBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Job 9, voice to text: a recording is uploaded the way the voice-to-text screen uploads it and
 * the transcript the server returns is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {

    @Test
    public void uploadedRecordingGetsATranscript() throws Exception {
        MessagingSupport.logIn("zhangwei");
        File spx = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.spx");
        try (FileOutputStream out = new FileOutputStream(spx)) {
            out.write(new byte[3000]);
        }
        FileUploadBean upload = FileUploadBean.getVoiceFileUploadBean(Uri.fromFile(spx).toString());
        List<MultipartBody.Part> parts = new LinkedList<>();
        parts.add(upload.getFileTypePart());
        parts.add(upload.getFileNamePart());
        parts.add(MultipartBody.Part.createFormData("refkey", "t-20001"));
        parts.add(upload.getFilePart(null));
        String path = XiaopServiceWrapper.getDefault().uploadFile(parts)
                .compose(XiaopServiceWrapper.<String>transform()).toBlocking().first();
        // the screen reads the upload's code from the answered path, as here
        String code = HttpUrlUtils.parseHttpParam(path, "id");
        assertTrue(code != null && !code.isEmpty());

        TranslateResultBean result = XiaopServiceWrapper.getDefault().translateVoiceToText(code)
                .compose(XiaopServiceWrapper.<TranslateResultBean>transform()).toBlocking().first();
        assertEquals("语音3秒", result.results.get(0).alternatives.get(0).transcript);
    }
}
