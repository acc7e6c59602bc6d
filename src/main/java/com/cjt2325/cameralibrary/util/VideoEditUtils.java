/*
 * Builds FFmpeg argument lists and runs them through the FFmpeg wrapper library, reporting back
 * through an IVideoFFmepgListener. The first edit overlays an image onto a whole video. The
 * Builder collects clip settings, and the static edit(Builder, listener) reads them field by field
 * to trim a time range, optionally overlay an image, and set codecs and bitrates. Both paths check
 * their inputs first; on a problem they report through onFailure tagged with the caller's sign and
 * return without running anything. Every listener call is skipped when the listener is null.
 */
package com.cjt2325.cameralibrary.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cjt2325.cameralibrary.lisenter.IVideoFFmepgListener;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.time.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoEditUtils {

    // 将图片叠加到视频上
    public static void edit(final Context context, final String sign, final String imgPath, final String inputFilePath, final String outputFilePath, final IVideoFFmepgListener listener) {
        // Validation failures go out synchronously through onFailure before any FFmpeg call, so
        // the caller gets a failure callback with no onStart before it.
        if (context == null) {
            if (listener != null) {
                listener.onFailure("上下文参数为空", sign);
            }
            return;
        }

        if (Strings.isEmpty(imgPath, true) || Strings.isEmpty(inputFilePath, true) || Strings.isEmpty(outputFilePath, true)) {
            if (listener != null) {
                listener.onFailure("非法输入/输出参数", sign);
            }
            return;
        }

        // Builds, in order: -y to overwrite, the video as input 0, the image as input 1, an
        // overlay filter, and a forced mp4 container, followed by the output path.
        List<String> commandList = new ArrayList<>();
        commandList.add("-y");
        commandList.add("-i");
        commandList.add(inputFilePath);
        commandList.add("-i");
        commandList.add(imgPath);
        commandList.add("-filter_complex");
        // Places input 1 (the image) over input 0 (the video) with its top-left corner at x 0, y
        // 0.
        commandList.add("overlay=0:0");
        commandList.add("-f");
        commandList.add("mp4");
        commandList.add(outputFilePath);
        String[] commandArray = commandList.toArray(new String[commandList.size()]);
        try {
            // Each of the handler's four callbacks is forwarded to the listener with this call's
            // sign. On success, the output path passed in is also returned.
            FFmpeg.getInstance(context).execute(commandArray, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    if (listener != null) {
                        listener.onSuccess(message, outputFilePath, sign);
                    }
                }

                @Override
                public void onProgress(String message) {
                    if (listener != null) {
                        listener.onProgress(message, sign);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure(message, sign);
                    }
                }

                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart(sign);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The wrapper throws this when a command is still running. That case is reported
            // through onFailure with the exception text.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e.toString(), sign);
            }
        }
    }

    /**
     * 视频编译Builder
     */
    public static class Builder {
        /**
         * Opaque tag handed back in every listener callback; it stays null unless setSign is
         * called.
         */
        private String sign;
        private Context context;
        private String inputFilePath;
        private String outputFilePath;
        /**
         * When empty, no image input or overlay filter is added.
         */
        public String imgPath;

        // -ss HH:MM:SS
        private long startMillis;

        // -t HH:MM:SS
        private long endMillis;

        // -threads num
        private String threadNum;

        // -y
        private boolean isOverWriteOutputFile = true;

        // -vcodec type
        private String videoCodec;

        // -b:v rate
        private String videoBitrate;

        // -acodec type
        private String audioCodec;

        // -ar freq
        private String audioFreq;

        // -ac channel
        private String audioChannel;

        // -b:a rate
        private String audioBitrate;

        /**
         * edit requires only the context and the input and output paths. Every other setting is
         * optional and left out of the command when empty, except the end time: left at 0, it
         * makes the run fail.
         */
        public Builder(Context context, String inputFilePath, String outputFilePath) {
            this.context = context;
            this.inputFilePath = inputFilePath;
            this.outputFilePath = outputFilePath;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setImagePath(String imgPath) {
            this.imgPath = imgPath;
            return this;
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
         * Fills a preset: mpeg4 video at 2 * 1024 * 1024 = 2097152 bits per second, stereo audio
         * at 22050 Hz and 48000 bits per second, overwrite on, and a thread count from the CPU
         * count. It leaves the audio codec unset, so no -acodec is passed.
         */
        public Builder defaultClip() {
            isOverWriteOutputFile = true;
            videoCodec = "mpeg4";
            videoBitrate = 2 * 1024 * 1024 + "";
            audioBitrate = 48000 + "";
            audioChannel = 2 + "";
            audioFreq = 22050 + "";

            setThreadNumByCpu();
            return this;
        }

        public Builder setThreadNumByCpu() {
            int cpuNums = Runtime.getRuntime().availableProcessors();
            // A single-core device still gets 2 threads, while 4 cores give 4.
            cpuNums = cpuNums <= 1 ? 2 : cpuNums;
            threadNum = String.valueOf(cpuNums);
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

        /**
         * Final step: passes this builder to the static edit, so nothing runs until this is
         * called.
         */
        public void edit(IVideoFFmepgListener listener) {
            VideoEditUtils.edit(this, listener);
        }
    }

    /**
     * Each check returns right after its failure callback. A null builder has no sign to report,
     * so null is passed.
     */
    public static void edit(final Builder builder, final IVideoFFmepgListener listener) {
        if (builder == null) {
            if (listener != null) {
                listener.onFailure("配置为空", null);
            }
            return;
        }

        if (builder.context == null) {
            if (listener != null) {
                listener.onFailure("上下文参数为空", builder.sign);
            }
            return;
        }

        if (Strings.isEmpty(builder.inputFilePath, true) || Strings.isEmpty(builder.outputFilePath, true)) {
            if (listener != null) {
                listener.onFailure("非法输入/输出参数", builder.sign);
            }
            return;
        }

        // Truncates to whole seconds and clamps negatives to 0. For example, 1500 and 4200 give 1
        // and 4, a 3 s clip. 1000 and 1999 both give 1 and are rejected below.
        int startSeconds = (int) (builder.startMillis < 0 ? 0 : (builder.startMillis / 1000));
        int endSeconds = (int) (builder.endMillis < 0 ? 0 : (builder.endMillis / 1000));
        int duration = endSeconds - startSeconds;

        // Rejects an unset end time (0 gives a duration of 0 or less) and any end that is not at
        // least one whole second past the start.
        if (duration <= 0) {
            if (listener != null) {
                listener.onFailure("非法开始/结束时间", builder.sign);
            }
            return;
        }

        // Argument order matters to FFmpeg. Placing -ss before the first -i makes it seek in the
        // video input, and -y sits before the inputs. -t, the codecs and the bitrates follow the
        // inputs and apply to the output path added last.
        List<String> commandList = new ArrayList<>();

        // 线程数
        if (!Strings.isEmpty(builder.threadNum, true)) {
            commandList.add("-threads");
            commandList.add(builder.threadNum);
        }

        // 时间位置
        commandList.add("-ss");
        // The start is passed as whole seconds formatted by getHumanVideoTime; sub-second parts
        // were dropped above.
        commandList.add(TimeFormatUtils.getHumanVideoTime(startSeconds, true));

        // 是否覆盖输出文件
        if (builder.isOverWriteOutputFile) {
            commandList.add("-y");
        }
        commandList.add("-i");
        commandList.add(builder.inputFilePath);


        // The image becomes input 1 and is laid over the video at its top-left corner, as in the
        // other edit.
        if (!TextUtils.isEmpty(builder.imgPath)) {
            commandList.add("-i");
            commandList.add(builder.imgPath);
            commandList.add("-filter_complex");
            commandList.add("overlay=0:0");
        }

        // 持续时间
        commandList.add("-t");
        // Passes the duration, not the end time: a start of 1 s and an end of 4 s give -t for 3
        // seconds.
        commandList.add(TimeFormatUtils.getHumanVideoTime(duration, true));

        // 视频相关
        if (!Strings.isEmpty(builder.videoCodec, true)) {
            commandList.add("-vcodec");
            commandList.add(builder.videoCodec);
        }
        if (!Strings.isEmpty(builder.videoBitrate, true)) {
            commandList.add("-b:v");
            commandList.add(builder.videoBitrate);
        }

        // 音频相关
        if (!Strings.isEmpty(builder.audioCodec, true)) {
            commandList.add("-acodec");
            commandList.add(builder.audioCodec);
        }
        if (!Strings.isEmpty(builder.audioChannel, true)) {
            commandList.add("-ac");
            commandList.add(builder.audioChannel);
        }
        if (!Strings.isEmpty(builder.audioFreq, true)) {
            commandList.add("-ar");
            commandList.add(builder.audioFreq);
        }
        if (!Strings.isEmpty(builder.audioBitrate, true)) {
            commandList.add("-b:a");
            commandList.add(builder.audioBitrate);
        }

        // 输出文件
        commandList.add(builder.outputFilePath);

        Log.d("testtest", "commandList=" + commandList);

        String[] commandArray = commandList.toArray(new String[commandList.size()]);
        try {
            // Forwards the four handler callbacks with the builder's sign, and on success also
            // returns the builder's output path.
            FFmpeg.getInstance(builder.context).execute(commandArray, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    if (listener != null) {
                        listener.onSuccess(message, builder.outputFilePath, builder.sign);
                    }
                }

                @Override
                public void onProgress(String message) {
                    if (listener != null) {
                        listener.onProgress(message, builder.sign);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure(message, builder.sign);
                    }
                }

                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart(builder.sign);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A command already running in the wrapper is reported as a failure with the exception
            // text; this request is not retried.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e.toString(), builder.sign);
            }
        }
    }

}
