/*
 * Exposes two RxJava Observables for voice files whose paths come from FilePathUtils. getWavFile
 * emits an existing WAV path for a code, or first decodes the matching Speex file into that WAV
 * path; getSpxFile encodes a raw recording into a new Speex file. Each emits at most one path and
 * then completes, and emits nothing when its source file is absent. The file work runs inside the
 * emitter callback, on whichever thread subscribes.
 */
package com.evrovan.xiaop_android.utilities;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.xiaop_android.utilities.speex.AudioFileUtils;

import java.util.UUID;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class AudioDownload {
    public static Observable<String> getWavFile(String code) {
        return Observable.fromEmitter(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                String WavPath = FilePathUtils.getVoiceWavPath(code);
                String SpxPath = FilePathUtils.getVoiceSpxPath(code);
                // An existing WAV short-circuits decoding, so repeated calls for the same code
                // convert only once.
                if (FileUtils.isFileExist(WavPath, true)) {
                    emitter.onNext(WavPath);
                    emitter.onCompleted();
                    return;
                } else {
                    if (FileUtils.isFileExist(SpxPath, true)) {
                        // The platform minimum buffer size for 8000 Hz mono 16-bit PCM input is
                        // handed to spx2Wav.
                        int sizeInBytes = AudioRecord.getMinBufferSize(8000,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) ;
                        AudioFileUtils.spx2Wav(SpxPath, WavPath, sizeInBytes);
                        emitter.onNext(WavPath);
                    }
                    // Reached with no onNext when neither file exists, so subscribers see an empty
                    // stream rather than an error.
                    emitter.onCompleted();
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    public static Observable<String> getSpxFile(String RawPath) {
        return Observable.fromEmitter(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                // A random UUID name gives every call its own Speex file; the path is computed
                // even when RawPath is missing.
                String outPath  = FilePathUtils.getVoiceSpxPath(UUID.randomUUID().toString());
                if (FileUtils.isFileExist(RawPath, true)) {
                    AudioFileUtils.raw2spx(RawPath, outPath);
                    emitter.onNext(outPath);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
