/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a raw file through one shared instance.
 * prepareAudio opens a new AudioRecord and starts a worker thread that reads sample blocks, writes
 * them low byte first and keeps an RMS amplitude. The worker's first successful read calls the
 * installed listener's wellPrepared. Callers poll the amplitude, then end a take with release,
 * which keeps the file, or cancel, which also deletes it.
 */
package sj.keyboard.widget;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrovan.eid.ui.widget.VoiceLevelView;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioManager implements VoiceLevelView.VoiceLevelListener{

    /**
     * The worker reads this on every loop; release sets it to null, which fails the worker's
     * identity check and ends its loop.
     */
    private volatile AudioRecord mAudioRecord;

    private File micRecordFile;
    private String mDir;
    private String mCurrentFilePath;
    private boolean isPrepared = false;
    private boolean isRecording = false;// 是否录音中

    /**
     * Latest RMS amplitude of one read block, written by the worker thread.
     */
    private double voiceLevel;

    static final int frequency = 16000;
    static final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    int recBufSize = 0; // minimum internal buffer size of the audio record
    private static AudioManager mInstance;


    private AudioManager() {
    }

    public AudioListener mListener;

    /**
     *  控制初始化音频录音单例
     */
    public static AudioManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Readiness is reset so the next first read fires wellPrepared again; if construction throws,
     * the error is only printed and no thread starts.
     */
    public void prepareAudio(String voicePath) {
        try {
            mDir = voicePath;
            isPrepared = false;

            micRecordFile = new File(mDir);
            // 得到文件的绝对路径
            mCurrentFilePath = micRecordFile.getAbsolutePath();
            recBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);

            // 创建AudioRecord
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                    channelConfiguration, audioEncoding, recBufSize * 10);

            isPrepared = false;
            isRecording = true;
            new Thread(new RecordThread()).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits each sample low byte first: 0x1234 becomes 0x34 then 0x12, so n samples give 2n
     * bytes.
     */
    public static byte[] toByteArray(short[] src) {

        int count = src.length;
        byte[] dest = new byte[count << 1];
        for (int i = 0; i < count; i++) {

            dest[i * 2] = (byte) (src[i] >> 0);
            dest[i * 2 + 1] = (byte) (src[i] >> 8);
        }

        return dest;
    }

    class RecordThread implements Runnable
    {
        // Taken when the thread is created, so a later prepareAudio cannot redirect this thread.
        private final AudioRecord record = mAudioRecord;
        private final File file = micRecordFile;

        public void run()
        {
            DataOutputStream dos = null;
            try {
                dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                record.startRecording();
                // 320 samples at 16000 per second is 20 ms of audio per read.
                short[] buffer = new short[10*32 ];
                int r = 0; // to store the number of samples in buffer.
                // A later prepareAudio replaces mAudioRecord and release nulls it, so either one
                // stops this loop.
                while(isRecording && record == mAudioRecord)
                {
                    r = record.read(buffer, 0, buffer.length);

                    // Readiness is reported only after a read returns samples, so the UI reacts
                    // once audio actually flows.
                    if( dos != null && r > 0 && ! isPrepared && mListener != null){
                        isPrepared = true;
                        mListener.wellPrepared();
                    }
                    // Mean of the squared samples over the r that were read, then its square root;
                    // when r is not positive the previous level stays.
                    double rms_v = 0;
                    for(int i=0; i<r; i++)  {
                        rms_v += buffer[i]*buffer[i] ;
                    }
                    if( r > 0)  {
                        rms_v /= r ; // average rms_v value
                        voiceLevel = Math.sqrt(rms_v);
                    }

                    short[] data = new short[r];
                    System.arraycopy(buffer, 0, data, 0, r);
                    dos.write(toByteArray(data));
                }
                dos.flush();
                record.release();
            } catch (Exception e) {

            } finally {
                // Closes the file on every exit, including an exception from the recorder.
                try {
                    if(dos != null) {
                        dos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps amplitude into 1..maxLevel in steps of 5000/maxLevel: with 7 the step is 714, so 2000
     * gives 2+1=3 and 6000 gives 9, clamped to 7. A maxLevel of zero or above 5000 divides by
     * zero, which is caught and yields 1.
     */
    public int getVoiceLv(int maxLevel) {
        int level = 1;
        if (isPrepared) {
            try{
                // 取值1~maxLevel
                level = (int) voiceLevel / (5000/maxLevel) + 1;
                if (level > maxLevel) {
                    level = maxLevel;
                }
            }catch (Exception e){

            }

        }

        return level;
    }

    @Override
    public double getVoiceLevel() {
        if (isPrepared) {
            return voiceLevel;
        }
        return 1.0;
    }

    public void release() {
        try {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file only after releasing the recorder, then clears the path so a second cancel
     * skips deletion.
     */
    public void cancel() {
        release();

        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    public void setOnAudioListener(AudioListener listener) {
        this.mListener = listener;
    }

}
