/*
 * Decodes an H.264 ("video/avc") stream onto a Surface with MediaCodec in asynchronous callback
 * mode. The public start, stop and release methods only post messages to a Handler on the main
 * looper, and that Handler's callback configures, starts, stops and releases the codec while
 * advancing the volatile state field. Codec callbacks put free input buffer indices into a
 * blocking deque and send output buffers to the surface. addVideoFrame, run from the caller's
 * thread, takes an index from the deque and copies one frame into that buffer. Feed and output
 * times drive a timeout that reports end to the listener. setSurface must come before start, and
 * release is accepted only after a successful configure.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 基于 Android OS 的 {@link MediaCodec} 实现的视频解码器。<br/>
 * 异步模式。解码器的操作通过 Handler 在主线程 Looper 上执行。
 */
public class AsyncVideoHwDecoder extends VideoDecoder {

    private static final String TAG = "AsyncVideoHWDecoder";

    /** 无有效回调超时参数 */
    private static final int STATE_INVALID_TIMEOUT_MARK = 3000;
    /** 超时通知后下次检测的推迟时间 */
    private static final int STATE_INVALID_TIMEOUT_RESET = 20000;
    /** 解码器配置失败时候的尝试次数 */
    private static final int TRY_CREATE_TIME = 5;
    /** 解码输入的时候的等待时间，保证线程能及时检查停止状态而非一直阻塞。 */
    private static final int MAX_WAIT_BUFFER_TIME = 100;

    /** 标准状态 Uninitialized */
    private static final int STATE_UNINITIALIZED = 1;
    /** 标准状态 Configured */
    private static final int STATE_CONFIGURED = 2;
    /** 标准状态 Executing */
    private static final int STATE_EXECUTING = 3;
    /** 标准状态 Stopped */
    private static final int STATE_STOPPED = 4;
    /** 标准状态 Released */
    private static final int STATE_RELEASED = 5;

    /** Handler 消息类型 */
    private static final int MESSAGE_START = 2;
    private static final int MESSAGE_STOP = 3;
    private static final int MESSAGE_RELEASE = 4;
    private static final int MESSAGE_RENDER_OFF = 257;
    private static final int MESSAGE_RENDER_ON = 258;

    // 流类型 MIME
    private static final String VIDEO_MIME_TYPE = "video/avc";

    // 解码器原始宽高 Video size
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    /**
     * Passed to the codec as the input size hint, 1024 * 1024 = 1048576 bytes; a frame longer than
     * the buffer capacity the codec actually hands out is dropped in feedInputBuffer.
     */
    private static final int MAX_INPUT_SIZE = 1024 * 1024;

    /** MediaCodec 对象 */
    private MediaCodec codec;

    /** 解码目标 Surface */
    private Surface surface;

    /**
     * 解码器回调处理 Handler
     */
    private volatile Handler handler;

    /**
     * 解码器状态。状态由以下方法经 Handler 改变<br>
     * {@link #start(StartCallback)}<br>
     * {@link #stop()}<br/>
     * {@link #release()}
     */
    private volatile int state = STATE_UNINITIALIZED;

    /** 是否开启 Render */
    private boolean render = true;

    //---------------- 解码器计时用变量 Timer used for decoder ---------------------------------------------

    /** 上次送帧给解码器的时间点 */
    private long lastFeedTime = 0;
    /** 上次解码输出的时间点 */
    private long lastOutputTime = Long.MAX_VALUE;

    // ------------------------ -----------Codec 回调函数 Callback from Codec ------------------------------------------------

    /** Call Back */
    private MediaCodec.Callback codecCallback = new MediaCodec.Callback() {

        // Set only once and never cleared, so notifyStart fires only for the first output buffer
        // this decoder object ever produces.
        private boolean outputStarted = false;

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            if (isDebugEnabled()) {
                Log.i(TAG, tag + "-->onInputBufferAvailable: index=" + index);
            }
            // Indices that arrive in any state other than Executing are discarded. The timeout
            // check is piggybacked on input callbacks instead of running on a separate timer.
            if (state == STATE_EXECUTING) {
                checkOutputTimeout();
                availableInputs.add(index);
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            if (isDebugEnabled()) {
                Log.i(TAG, ">>" + Thread.currentThread().getName() + "<<" + tag + "-->onOutputBufferAvailable: index=" + index + ", BufferInfo="
                        + info.toString());
            }
            if (info != null) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // 流结束标志
                    Log.d(TAG, "Reach the end of stream");
                    // stop() only posts MESSAGE_STOP, so the codec is stopped later on the main
                    // looper and not inside this callback.
                    stop();
                } else if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    Log.d(TAG, "This is key frame");
                }
            }

            if (!outputStarted) {
                notifyStart();
                outputStarted = true;
            }

            // The codec field can be nulled by releaseDecoder on the main thread while this
            // callback runs on the codec's thread, hence the null check before use.
            if (AsyncVideoHwDecoder.this.codec != null) {
                try {
                    // Stamped before the buffer is released, so the timeout check sees any output
                    // that reached this point even if the release then fails.
                    lastOutputTime = SystemClock.elapsedRealtime();
                    // With render false the buffer is still returned to the codec, so decoding
                    // keeps draining but nothing is drawn.
                    AsyncVideoHwDecoder.this.codec.releaseOutputBuffer(index, render);
                } catch (IllegalStateException e) {
                    // The buffer release throws once the codec has left the Executing state;
                    // handleCodecError acts only while state still reads Executing, so a late
                    // callback after a stop does nothing more.
                    Log.i(TAG, "onInputBufferAvailable: IllegalStateException-->State=" + state + " when release output buffer");
                    handleCodecError();
                }
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            if (isDebugEnabled()) {
                Log.i(TAG, tag + "-->onOutputFormatChanged: format=" + format.toString());
            }

            onFormatChanged(format);
        }

        // Any codec error is routed to handleCodecError, which notifies end and posts a stop.
        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            // MediaCodec 的错误：通知结束并停止解码器
            handleCodecError();
        }

        //------------------------------以下是计时器功能 Backup Timer use For handle timeout state ---------------------------------

        private void checkOutputTimeout() {
            // Before any output, lastOutputTime is Long.MAX_VALUE, so 0 - MAX_VALUE stays negative
            // and never triggers. Example: a feed at 10000 ms with the last output at 6500 ms
            // gives 3500 > 3000, so end is notified.
            long diffOutput = lastFeedTime - lastOutputTime;
            if (diffOutput > STATE_INVALID_TIMEOUT_MARK) {
                // 送帧后很久没有解码输出，通知结束
                notifyEnd();
                // Pushes the output mark 20000 ms past the feed, so for the example lastOutputTime
                // becomes 30000. Another end notice then needs a feed after 33000 ms, unless a
                // real output resets the mark first.
                lastOutputTime = lastFeedTime + STATE_INVALID_TIMEOUT_RESET;
            }
        }

        //----------------------------------- error handle ---------------------------------------------------
        private void handleCodecError() {
            // 出错时通知结束并停止解码器
            if (state == STATE_EXECUTING) {
                // Notification comes before the stop request because stop() only queues a message.
                notifyEnd();
                stop();
            }
        }
    };

    /**
     * 由于异步模式涉及较多的资源共享，类中所有操作的逻辑都在 Handler 所在的线程处理，
     * 这里只负责调用逻辑的代理。
     *
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages are handled one at a time on the main looper, so start, stop and release
            // never overlap. Codec callbacks and addVideoFrame still read state from other
            // threads, which is why it is volatile.
            switch (msg.what) {
                // -------------------------------------------------- 公开方法处理 Methods called from outside ---------------------------------------------------
                case MESSAGE_START:
                    // Start is accepted only from Uninitialized. A failed configure leaves the
                    // state there, so start can be retried. After a release the state is Released
                    // and start is rejected.
                    if (state != STATE_UNINITIALIZED) {
                        reportIllegalOperation("Start");
                    } else {
                        prepareDecoder();
                    }
                    break;
                case MESSAGE_STOP:
                    // A second stop, for example from an end of stream followed by an error, finds
                    // the state already Stopped and is only logged.
                    if (state != STATE_EXECUTING) {
                        reportIllegalOperation("Stop");
                    } else {
                        stopDecoder();
                    }
                    break;
                case MESSAGE_RELEASE:
                    // Release is refused in Uninitialized, including after a failed configure, and
                    // also once the decoder is already Released.
                    if (state != STATE_CONFIGURED && state != STATE_EXECUTING && state != STATE_STOPPED) {
                        reportIllegalOperation("Release");
                    } else {
                        releaseDecoder();
                        releaseResource();
                        quitLooper();
                    }
                    break;
                // -------------------------------------------------- 渲染处理 Rendering ---------------------------------------------------
                case MESSAGE_RENDER_OFF:
                    // 仅关闭渲染，但还是会处理数据
                    setRenderEnabled(false);
                    break;
                case MESSAGE_RENDER_ON:
                    // 打开渲染
                    setRenderEnabled(true);
                    break;
                default:
                    break;
            }
            return true;
        }


        //----------------------------------- Decoder Actions ---------------------------------------------------

        /**
         * 载入配置 Configure Decoder，设置 Surface 等需要的参数
         *
         * 设置 MIME、宽高、优先级、最大支持输入数据大小等参数
         */
        private boolean configureDecoder(Surface surface, int width, int height) {
            boolean configSuccess = false;

            Log.i(TAG, tag + "-->configureDecoder: Config decoder manually:with=" + width + "height=" + height);

            // The surface must be valid and both sizes at least 1. Otherwise nothing is created,
            // false is returned and the state stays Uninitialized.
            if (state == STATE_UNINITIALIZED && surface != null && surface.isValid() && width >= 1 && height >= 1) {
                try {
                    codec = MediaCodec.createDecoderByType(VIDEO_MIME_TYPE);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_MIME, VIDEO_MIME_TYPE);
                format.setInteger(MediaFormat.KEY_WIDTH, width);
                format.setInteger(MediaFormat.KEY_HEIGHT, height);
                format.setInteger(MediaFormat.KEY_PRIORITY, 0);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
                format.setInteger("rk-immediate-out", 1);

                int tryCount = 0;
                // Up to 5 configure attempts, 20 ms apart. Because of the post-increment, the
                // logged count is 1 after a first-try success and 6 after five failures. An
                // interrupt during the sleep resets the counter, which grants a fresh set of
                // attempts.
                while (!configSuccess && tryCount++ < TRY_CREATE_TIME) {
                    try {
                        codec.configure(format, surface, null, 0);
                        configSuccess = true;
                    } catch (MediaCodec.CodecException e) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ex) {
                            tryCount = 0;
                        }
                        configSuccess = false;
                    }
                }
                Log.i(TAG, tag + "-->configureDecoder: cfg try count == " + tryCount);
                if (configSuccess) {
                    // The callback is installed before the state becomes Configured and before
                    // start, so the codec's first buffer events already reach codecCallback.
                    codec.setCallback(codecCallback);
                    state = STATE_CONFIGURED;
                    return true;
                }
                // On failure the codec is released and nulled, so a later releaseDecoder finds
                // nothing to free.
                codec.release();
                codec = null;
            }
            return false;
        }

        /**
         * 启动 Start decoder
         */
        private void startDecoder() {
            Log.i(TAG, tag + "-->startDecoder: ");

            // If start throws a CodecException, prepareDecoder catches it and the state stays
            // Configured, which still allows release.
            codec.start();
            state = STATE_EXECUTING;
        }

        /**
         * 准备解码器：配置后先回调就绪，再启动解码器。
         */
        private void prepareDecoder() {
            if (configureDecoder(surface, WIDTH, HEIGHT)) {
                try {
                    // onReady runs on the main thread after configure succeeds and before the
                    // codec starts, so no buffers have been produced yet at that point.
                    if (startCallback != null) {
                        startCallback.onReady();
                    }
                    startDecoder();
                } catch (MediaCodec.CodecException e) {
                    Log.e(TAG, tag + "-->configAndStart: ", e);
                }
            } else {
                Log.w(TAG, tag + "-->prepare: STATIC configure failed");
            }

        }

        private void stopDecoder() {
            Log.i(TAG, tag + "-->stopDecoder: ");
            // If stop throws, the state remains Executing, so another stop request will be
            // accepted.
            try {
                codec.stop();
                state = STATE_STOPPED;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        private void releaseDecoder() {
            Log.i(TAG, tag + "-->releaseDecoder()");

            if (codec != null) {
                codec.release();
                Log.i(TAG, tag + "-->releaseDecoder:  mH264Decoder now is released");
                codec = null;
            }

            // Set to Released even if no codec existed, so any later start or release is rejected.
            state = STATE_RELEASED;
        }

        private void releaseResource() {
            Log.i(TAG, tag + "-->releaseResource()");
        }

        private void quitLooper() {
            Log.i(TAG, tag + "-->quitLooper()");

            // The handler is built on the main looper, which is left running; a looper is quit
            // only when the handler runs on some other thread.
            if (!Looper.myLooper().equals(Looper.getMainLooper())) {
                handler.getLooper().quitSafely();
            }
        }

        //--------------------------- PART：Render field ---------------------------------------

        private void setRenderEnabled(boolean isRender) {
            // Takes effect from the next output buffer, since onOutputBufferAvailable reads the
            // field each time.
            render = isRender;
        }
    };

    /** 表示一个能够接收输入数据的等待用的缓冲索引队列 */
    private BlockingDeque<Integer> availableInputs;

    public AsyncVideoHwDecoder() {
        super();
        this.initHandler();
        // The deque exists before any codec callback can run, because callbacks start only after a
        // start message is processed on the handler.
        this.availableInputs = new LinkedBlockingDeque<>();
    }

    @Override
    public void setSurface(Surface surface) {
        // Read when the start message is handled, so it must be set before start() is called for
        // configure to succeed.
        this.surface = surface;
    }

    @Override
    public void start(StartCallback startCallback) {
        Log.i(TAG, tag + "-->start()");
        this.startCallback = startCallback;
        // Dropping a queued but unhandled start coalesces rapid repeated calls into one.
        handler.removeMessages(MESSAGE_START);
        handler.sendEmptyMessage(MESSAGE_START);
    }

    @Override
    public void stop() {
        Log.i(TAG, tag + "-->stop()");
        handler.removeMessages(MESSAGE_STOP);
        handler.sendEmptyMessage(MESSAGE_STOP);
    }

    @Override
    public void release() {
        Log.i(TAG, tag + "-->release()");
        handler.removeMessages(MESSAGE_RELEASE);
        handler.sendEmptyMessage(MESSAGE_RELEASE);
    }

    @Override
    public void addVideoFrame(ReceivedFrame videoFrame) {
        if (isDebugEnabled()) {
            Log.i(TAG, tag + "-->addVideoFrame: VideoFrame==" + (videoFrame == null ? "null" : videoFrame.toString()));
        }
        if (videoFrame != null) {
            try {

                // Polls in 100 ms slices and rechecks state between them, so a stop or release
                // ends the wait within about 100 ms. While the state is Configured the loop keeps
                // waiting because no index has arrived yet.
                Integer index;
                do {
                    // 不在可接受输入的状态了
                    if (state == STATE_STOPPED || state == STATE_RELEASED || state == STATE_UNINITIALIZED) {
                        return;
                    }
                    // 等待有效的输入缓冲区
                    index = availableInputs.poll(MAX_WAIT_BUFFER_TIME, TimeUnit.MILLISECONDS);
                } while (index == null || index < 0);
                // 找到了有效缓冲区索引
                if (!feedInputBuffer(index, videoFrame)) {
                    // 处理失败了，重新放回队列等待下次
                    availableInputs.add(index);
                }
            } catch (InterruptedException e) {
                Log.w(TAG, e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                // Thrown by getInputBuffer or queueInputBuffer when the codec was stopped between
                // the poll and the feed; the frame is lost.
                Log.w(TAG, tag + "-->addVideoFrame: codec not executing, state=" + stateName());
            }
        }
    }

    /**
     * 解码器的所有操作统一通过 Handler 在主线程 Looper 上串行执行。
     */
    private void initHandler() {
        this.handler = new Handler(Looper.getMainLooper(), handlerCallback);
    }

    private boolean isDebugEnabled() {
        return false;
    }

    private void reportIllegalOperation(String msg) {
        Log.w(TAG, tag + "-->" + msg + "<--Illegal Operation: status now is " + stateName());
    }

    private String stateName() {
        String result;
        switch (state) {
            case STATE_CONFIGURED:
                result = "Configured";
                break;
            case STATE_EXECUTING:
                result = "Executing";
                break;
            case STATE_STOPPED:
                result = "Stopped";
                break;
            case STATE_RELEASED:
                result = "Released";
                break;
            case STATE_UNINITIALIZED:
                result = "Uninitialized";
                break;
            default:
                result = "UnKnow";
                break;

        }
        return result;
    }

    /**
     * 从 InputBuffer 将帧数据复制进去
     *
     * @param inputBufferIndex 缓冲区索引
     * @param videoFrame VideoFrame
     * @return 是否复制成功
     */
    private boolean feedInputBuffer(int inputBufferIndex, ReceivedFrame videoFrame) {
        boolean result = false;
        if (isDebugEnabled()) {
            Log.i(TAG, tag + "-->feedInputBuffer: index=" + inputBufferIndex);
        }

        if (inputBufferIndex >= 0) {
            if (videoFrame == null) {
                if (isDebugEnabled()) {
                    Log.i(TAG, tag + "-->feedInputBuffer: videoFrame is null");
                }
            } else {
                // Reads the field once, so a concurrent release that nulls it cannot cause a null
                // dereference halfway through this method.
                final MediaCodec decoder = codec;
                if (decoder == null) {
                    return false;
                }
                ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferIndex);

                // 拷贝数据
                if (videoFrame.getLength() > inputBuffer.capacity()) {
                    Log.w(TAG, tag + "-->feedInputBuffer: Buffer is too small to copy a frame. buffer.capacity="
                            + inputBuffer.capacity() + ", videoFrame.getLength=" + videoFrame.getLength());
                } else {
                    final int len = copyFrame(videoFrame, inputBuffer);
                    long timeStamp = videoFrame.getTimestamp();
                    // The frame timestamp is passed unchanged as the presentation time, with no
                    // flags set.
                    decoder.queueInputBuffer(inputBufferIndex, 0, len, timeStamp, 0);
                    if (isDebugEnabled()) {
                        Log.i(TAG, tag + "-->feedInputBuffer: Feed decoder buffer(" + inputBufferIndex + ") width length-->" + videoFrame.getLength() + " ,Data-->"
                                + ByteUtils.bytesToString(videoFrame.getData(), 24));
                    }
                    result = true;
                    // Same elapsedRealtime clock in milliseconds as lastOutputTime, which the
                    // timeout subtraction depends on.
                    lastFeedTime = SystemClock.elapsedRealtime();
                }
            }
        }

        return result;
    }

    /**
     * 将视频帧数据转换为字节拷贝到缓冲区
     *
     * @param videoFrame 视频帧
     * @param buffer 缓冲区
     * @return 最终拷贝的长度
     */
    private int copyFrame(ReceivedFrame videoFrame, ByteBuffer buffer) {
        byte[] data;
        int len;

        // Copies at most the bytes remaining. For example, 1000 remaining with a 1200-byte frame
        // copies only the first 1000 and returns 1000.
        len = buffer.remaining();
        if (videoFrame.getLength() > len) {
            data = new byte[len];
            System.arraycopy(videoFrame.getData(), 0, data, 0, len);
        } else {
            // Otherwise the frame's array is handed to put unchanged and getLength() is returned
            // as the length to queue.
            data = videoFrame.getData();
            len = videoFrame.getLength();
        }
        buffer.put(data);
        return len;
    }
}
