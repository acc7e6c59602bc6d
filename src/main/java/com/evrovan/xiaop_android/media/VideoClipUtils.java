/*
 * Cuts a time range out of a video file by building an ffmpeg argument list and running it through
 * the libffmpeg FFmpeg wrapper. Callers fill a Builder with a context, input and output paths,
 * start and end times and optional encoder settings, then call clip, which forwards to the static
 * clip. That method checks the settings and reports any problem through the listener's onFailure
 * without starting ffmpeg. It then assembles the arguments and relays each ffmpeg callback to the
 * listener, passing the output path on success.
 */
package com.evrovan.xiaop_android.media;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.media.listener.IVideoFFmepgListener;

import java.util.ArrayList;
import java.util.List;

public class VideoClipUtils {

    public static class Builder {
        private Context context;
        private String inputFilePath;
        private String outputFilePath;
        /**
         * Stored as a string because it goes straight into the ffmpeg argument list; a null or
         * empty value leaves out -threads.
         */
        private String threadNum;
        /**
         * True by default, which adds -y so that an existing output file is replaced.
         */
        private boolean isOverWriteOutputFile = true;
        private String videoCodec;    //mpeg4
        private String videoBitrate;
        private String audioCodec;
        private String audioChannel;   //2
        private String audioFreq;

        /**
         * Both default to 0. Because clip needs the end second to be greater than the start
         * second, setEndMillis must be called for the clip to run.
         */
        private long startMillis;
        private long endMillis;
        private String audioBitrate;

        public Builder(Context context, String inputFilePath, String outputFilePath) {
            this.context = context;
            this.inputFilePath = inputFilePath;
            this.outputFilePath = outputFilePath;
        }

        public Builder setStartMillis(long startMillis) {
            this.startMillis = startMillis;
            return this;
        }

        public Builder setEndMillis(long endMillis) {
            this.endMillis = endMillis;
            return this;
        }

        /**
         * Fills in a preset of encoder arguments and overwrites any values set earlier, so call it
         * before custom setters. audioCodec is left unset, so -acodec appears only if
         * setAudioCodec is called.
         */
        public Builder defaultClip() {
            isOverWriteOutputFile = true;
            videoCodec = "mpeg4";
            videoBitrate = "2097152";
            audioBitrate = "48000";
            audioChannel = "2";
            audioFreq = "22050";
            setThreadNumByCpu();
            return this;
        }

        public Builder setThreadNumByCpu() {
            int cpuNum = Runtime.getRuntime().availableProcessors();
            // Single-core devices still get two threads; for example, 1 core gives "2" and 8 cores
            // give "8".
            int threadNum = cpuNum <= 1 ? 2 : cpuNum;
            this.threadNum = String.valueOf(threadNum);
            return this;
        }

        public Builder setThreadNum(int threadNum) {
            this.threadNum = String.valueOf(threadNum);
            return this;
        }

        public Builder setOverWriteOutputFile(boolean isOverWriteOutputFile) {
            this.isOverWriteOutputFile = isOverWriteOutputFile;
            return this;
        }

        public Builder setVideoCodec(String videoCodec) {
            this.videoCodec = videoCodec;
            return this;
        }

        public Builder setVideoBitrate(String videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setAudioCodec(String audioCodec) {
            this.audioCodec = audioCodec;
            return this;
        }

        public Builder setAudioChannel(String audioChannel) {
            this.audioChannel = audioChannel;
            return this;
        }

        public Builder setAudioFreq(String audioFreq) {
            this.audioFreq = audioFreq;
            return this;
        }

        public Builder setAudioBitrate(String audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public void clip(IVideoFFmepgListener listener) {
            VideoClipUtils.clip(this, listener);
        }
    }

    /**
     * Each failed check calls onFailure once and returns before ffmpeg is touched. A null listener
     * is allowed throughout and simply receives nothing.
     */
    public static void clip(Builder builder, final IVideoFFmepgListener listener) {
        if (builder == null) {
            if (listener != null) {
                listener.onFailure("配置为空");
            }
            return;
        }

        if (builder.context == null) {
            if (listener != null) {
                listener.onFailure("上下文参数为空");
            }
            return;
        }

        if (Strings.isEmpty(builder.inputFilePath, true) || Strings.isEmpty(builder.outputFilePath, true)) {
            if (listener != null) {
                listener.onFailure("非法输入/输出参数");
            }
            return;
        }

        // Times are cut to whole seconds and negatives become 0. For example, start 1500 ms and
        // end 4999 ms give seconds 1 and 4, a 3 second clip. Start 1200 ms and end 1800 ms both
        // become second 1, so the duration is 0 and the call is rejected.
        final int startSecond = builder.startMillis < 0 ? 0 : (int) (builder.startMillis / 1000);
        final int endSecond = builder.endMillis < 0 ? 0 : (int) (builder.endMillis / 1000);
        final int duration = endSecond - startSecond;
        if (duration <= 0) {
            if (listener != null) {
                listener.onFailure("非法开始/结束时间");
            }
            return;
        }


        List<String> cmdList = new ArrayList<>();
        if (!Strings.isEmpty(builder.threadNum, true)) {
            cmdList.add("-threads");
            cmdList.add(builder.threadNum);
        }
        // Placing -ss before -i makes ffmpeg seek in the input before decoding, and -t then limits
        // the output to the duration counted from that point.
        cmdList.add("-ss");
        cmdList.add(TimeFormatUtils.getHumanVideoTime(startSecond, true));

        if (builder.isOverWriteOutputFile) {
            cmdList.add("-y");
        }

        cmdList.add("-i");
        cmdList.add(builder.inputFilePath);
        cmdList.add("-t");
        cmdList.add(TimeFormatUtils.getHumanVideoTime(duration, true));

        if (!Strings.isEmpty(builder.videoCodec, true)) {
            cmdList.add("-vcodec");
            cmdList.add(builder.videoCodec);
        }

        if (!Strings.isEmpty(builder.videoBitrate, true)) {
            cmdList.add("-b:v");
            cmdList.add(builder.videoBitrate);
        }

        if (!Strings.isEmpty(builder.audioCodec, true)) {
            cmdList.add("-acodec");
            cmdList.add(builder.audioCodec);
        }

        if (!Strings.isEmpty(builder.audioChannel, true)) {
            cmdList.add("-ac");
            cmdList.add(builder.audioChannel);
        }

        if (!Strings.isEmpty(builder.audioFreq, true)) {
            cmdList.add("-ar");
            cmdList.add(builder.audioFreq);
        }

        if (!Strings.isEmpty(builder.audioBitrate, true)) {
            cmdList.add("-b:a");
            cmdList.add(builder.audioBitrate);
        }

        // ffmpeg applies output options only to a file named after them, so the output path must
        // come after all the encoder arguments.
        cmdList.add(builder.outputFilePath);

        String[] cmd = cmdList.toArray(new String[cmdList.size()]);
        try {
            // execute runs asynchronously and returns at once. The handler forwards start,
            // progress, success and failure to the listener, and success also passes the output
            // path.
            FFmpeg.getInstance(builder.context).execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    if (listener != null) {
                        listener.onSuccess(message, builder.outputFilePath);
                    }
                }

                @Override
                public void onProgress(String message) {
                    if (listener != null) {
                        listener.onProgress(message);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure(message);
                    }
                }

                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The wrapper throws this while another ffmpeg command is still running. The clip is
            // not started, and the listener gets the exception text as its failure message.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e.toString());
            }
        }
    }
}
