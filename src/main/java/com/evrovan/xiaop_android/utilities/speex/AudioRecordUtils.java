/*
 * Records microphone audio as 8000 Hz mono 16-bit PCM into a raw file through a single shared
 * recorder instance. startRecordAndFile creates the AudioRecord if needed, starts it, sets the
 * isRecord flag and launches a writer thread. That thread copies samples to disk until
 * stopRecordAndFile clears the flag, and then converts the raw file to WAV and Speex, decodes the
 * Speex back to raw and writes a second WAV. The writer thread and close synchronise on the
 * instance, so a read never runs on a released recorder.
 */
package com.evrovan.xiaop_android.utilities.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordUtils {
	private static AudioRecordUtils mInstance;
	private AudioRecord audioRecord;
	private int bufferSizeInBytes = 0;// 缓冲区字节大小
	private volatile boolean isRecord = false;// 设置正在录制的状态
	private String mAudioRaw = "";// 存放录音文件路径
	private String mAudioWav = "";
	private String mAudioSpx = "";

	private AudioRecordUtils() {

	}

	/**
	 * Lazily creates the single instance; the method is synchronized, so concurrent first calls
	 * share one object.
	 */
	public synchronized static AudioRecordUtils getInstance() {

		if (mInstance == null) {
			mInstance = new AudioRecordUtils();
		}
		return mInstance;
	}

	/**
	 * 开始录音和保存为文件
	 * 
	 * @return 1000为开始录音成功, 1001为sd卡无效, 1002为正在录音状态
	 */
	public int startRecordAndFile() {
		// 判断是否有外部存储设备sdcard
		if (AudioFileUtils.isSdcardExit()) {
			// A second start while recording is refused, so only one writer thread runs at a time.
			if (isRecord) {
				return 1002;
			} else {
				// close nulls the recorder, so each new session builds a fresh one and takes new
				// file paths from AudioFileUtils.
				if (audioRecord == null)
					creatAudioRecord();
				audioRecord.startRecording();
				// 让录制状态为true
				isRecord = true;
				// 开启音频文件写入线程
				new Thread(new AudioRecordThread()).start();
				return 1000;
			}
		} else {
			return 1001;
		}
	}

	/**
	 * 停止录音和保存为文件
	 */
	public void stopRecordAndFile() {
		close();
	}

	/**
	 * 获取录音文件的大小
	 * 
	 * @return 文件长度
	 */
	public long getRecordFileSize() {
		// Measures the WAV path, which the writer thread fills only after recording has stopped.
		return AudioFileUtils.getFileSize(mAudioWav);
	}

	/**
	 * Clearing isRecord first, under the same lock as the writer's read, makes the writer loop
	 * exit before it could touch the released recorder.
	 */
	private synchronized void close() {
		if (audioRecord != null) {
			isRecord = false;// 停止文件写入
			audioRecord.stop();
			audioRecord.release();// 释放资源
			audioRecord = null;
		}
	}

	/**
	 * 创建录音对象
	 */
	private void creatAudioRecord() {
		// 获取音频文件路径
		mAudioRaw = AudioFileUtils.getRawFilePath();
		mAudioWav = AudioFileUtils.getWavFilePath();
		mAudioSpx = AudioFileUtils.getSpxFilePath();

		// 8000Hz、单声道、16位PCM
		bufferSizeInBytes = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
	}

	/**
	 * 这里将数据写入文件，但是并不能播放，因为AudioRecord获得的音频是原始的裸音频，
	 * 如果需要播放就必须加入一些格式或者编码的头信息。但是这样的好处就是你可以对音频的 裸数据进行处理，比如你要做一个爱说话的TOM
	 * 猫在这里就进行音频的处理，然后重新封装 所以说这样得到的音频比较容易做一些音频的处理。
	 */
	private void writeDateTOFile() {
		// new一个byte数组用来存一些字节数据，大小为缓冲区大小
		byte[] audiodata = new byte[bufferSizeInBytes];
		FileOutputStream fos = null;
		int readsize = 0;
		try {
			File file = new File(mAudioRaw);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);// 建立一个可存取字节的文件
		} catch (Exception e) {
			e.printStackTrace();
		}
		while (isRecord) {
			synchronized (this) {
				// Checked again inside the lock, because close may have run between the loop test
				// and acquiring the lock.
				if (!isRecord || audioRecord == null)
					break;
				readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
			}
			// A failed or negative read, or a file that could not be opened, skips the write but
			// keeps the loop running until recording stops.
			if (readsize > 0 && fos != null) {
				try {
					fos.write(audiodata, 0, readsize);// 将录音的内容放入到fos中
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			if (fos != null)
				fos.close();// 关闭写入流
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 这里开启一个线程用来写数据
	 */
	class AudioRecordThread implements Runnable {
		@Override
		public void run() {
			// Blocks until recording stops, so the conversions below always see the complete raw
			// file.
			writeDateTOFile();
			AudioFileUtils.raw2Wav(mAudioRaw, mAudioWav, bufferSizeInBytes);
			AudioFileUtils.raw2spx(mAudioRaw, mAudioSpx);
			AudioFileUtils.spx2raw(mAudioSpx, AudioFileUtils.getDecodeRawFilePath());
			AudioFileUtils.raw2Wav(AudioFileUtils.getDecodeRawFilePath(),
					AudioFileUtils.getDecodeWavFilePath(), bufferSizeInBytes);
		}
	}

}
