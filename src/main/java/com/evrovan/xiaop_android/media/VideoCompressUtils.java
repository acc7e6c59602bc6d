/*
 * Builds an ffmpeg argument list from a Builder's options and runs it through the shared libffmpeg
 * FFmpeg instance. The FFmpeg start, progress, success and failure callbacks are forwarded to an
 * IVideoFFmepgListener. compress returns as soon as the command is handed to FFmpeg. compressSync
 * wraps it: it registers a CompressCache keyed by builder in a static list, then blocks on that
 * entry's monitor until a callback marks it done. cancelCompress removes the same entry and wakes
 * its waiter.
 */
package com.evrovan.xiaop_android.media;

import android.content.Context;
import android.support.annotation.NonNull;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.evrovan.eid.utils.android.DeviceUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.media.listener.IVideoFFmepgListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频压缩工具类
 */

public class VideoCompressUtils {
	
	/**
	 * Shared by compressSync and cancelCompress and touched only under its own lock. Entries match
	 * through CompressCache.equals, which compares builders.
	 */
	private static final List<CompressCache> CACHE_LIST = new ArrayList<>(); 

	/**
	 * A validation failure is reported through onFailure and returns without running ffmpeg. With
	 * a null listener, every outcome is dropped.
	 */
	public static void compress(Builder builder, final IVideoFFmepgListener listener){
		
		if(builder == null){
			if(listener != null) listener.onFailure("配置为空");
			return ;
		}
		if(builder.context == null){
			if(listener != null) listener.onFailure("上下文参数为空");
			return ;
		}
		if(Strings.isEmpty(builder.inputFilePath, true) || Strings.isEmpty(builder.outputFilePath, true)){
			if(listener != null) listener.onFailure("非法输入/输出参数");
			return ;
		}
		// Argument order matters to ffmpeg: options placed before -i apply to the input, and the
		// output path must come last. With defaultCompress on four cores the list is -threads 4 -y
		// -i in -vcodec libx264 -acodec copy -ac 2 -strict 2 -preset ultrafast -crf 24 out.
		List<String> commandList  = new ArrayList<>();
		if(!Strings.isEmpty(builder.threadNum, true)){
			commandList.add("-threads");
			commandList.add(builder.threadNum);
		}
		if(builder.isOverWriteOutputFile) commandList.add("-y");
		commandList.add("-i");
		commandList.add(builder.inputFilePath);
		if(!Strings.isEmpty(builder.videoCodec, true)){
			commandList.add("-vcodec");
			commandList.add(builder.videoCodec);
		}
		if(!Strings.isEmpty(builder.resolution, true)){
			commandList.add("-s");
			commandList.add(builder.resolution);
		}
		if(!Strings.isEmpty(builder.aspect, true)){
			commandList.add("-aspect");
			commandList.add(builder.aspect);
		}
		if(!Strings.isEmpty(builder.audioCodec, true)){
			commandList.add("-acodec");
			commandList.add(builder.audioCodec);
		}
		if(!Strings.isEmpty(builder.audioChannel, true)){
			commandList.add("-ac");
			commandList.add(builder.audioChannel);
		}
		if(!Strings.isEmpty(builder.strict, true)){
			commandList.add("-strict");
			commandList.add(builder.strict);
		}
		if(!Strings.isEmpty(builder.preset, true)){
			commandList.add("-preset");
			commandList.add(builder.preset);
		}
		if(!Strings.isEmpty(builder.outputQuality, true)){
			commandList.add("-crf");
			commandList.add(builder.outputQuality);
		}

		commandList.add(builder.outputFilePath);

		String[] commandArray = commandList.toArray(new String[commandList.size()]);

		FFmpeg ffmpeg = FFmpeg.getInstance(builder.context);

		try {
			
			ffmpeg.execute(commandArray, new ExecuteBinaryResponseHandler() {
				
				@Override
				public void onSuccess(String message) {
					// The success callback also hands back the builder's output path, so callers
					// need not keep it.
					if(listener != null) listener.onSuccess(message, builder.outputFilePath);
				}

				@Override
				public void onProgress(String message) {
					if(listener != null) listener.onProgress(message);
				}

				@Override
				public void onFailure(String message) {
					if(listener != null) listener.onFailure(message);
				}

				@Override
				public void onStart() {
					if(listener != null) listener.onStart();
				}
				
			});
			
		} catch (FFmpegCommandAlreadyRunningException e) {
			// If the shared FFmpeg instance is already running a command, this call fails at once
			// through onFailure and is not queued.
			e.printStackTrace();
			if(listener != null) listener.onFailure(e.toString());
		}

	}
	
	
	/**
	 * Returns false for a null builder. Otherwise it returns cache.isSuccess, which stays false
	 * unless onSuccess ran before the wait ended.
	 */
	public static boolean compressSync(Builder builder){
		if(builder == null) return false;

		// If another compressSync already registered an equal builder, both calls share this one
		// entry and its flags.
		final CompressCache cache = addCache(builder);

		IVideoFFmepgListener listener = new IVideoFFmepgListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(String message) {

			}

			@Override
			public void onFailure(String message) {
				// Taking the same lock as the waiting thread means this notify runs either on that
				// thread before it waits, or once it has released the monitor by waiting.
				synchronized (cache){
					cache.isSuccess = false;
					cache.isDone = true;
					IOUtils.notifyAll(cache);
				}
				
			}

			@Override
			public void onSuccess(String message, String outFilePath) {
				synchronized (cache){
					cache.isSuccess = true;
					cache.isDone = true;
					IOUtils.notifyAll(cache);
				}

			}
		};


		synchronized (cache){ // 使用critical section保证执行"createProcess";"wait"原子性
			compress(builder, listener);

			// The isDone check covers a compress that failed synchronously, for example on a
			// missing context. In that case onFailure already ran on this thread inside the lock,
			// and waiting would never end.
			if(!cache.isDone) IOUtils.wait(cache, 0);
		}

		// Keeps the list from growing. If cancelCompress already removed the entry, this simply
		// returns null.
		removeCache(builder);
		return cache.isSuccess;
	}
	
	/**
	 * Only removes the entry and wakes its waiter. The running ffmpeg command is left alone, and
	 * the woken compressSync returns whatever isSuccess holds.
	 */
	public static void cancelCompress(Builder builder){
		CompressCache pair = removeCache(builder);
		if(pair != null) {
			IOUtils.notifyAll(pair);
		}
	}
	
	/**
	 * Reuses an existing equal entry instead of adding a duplicate, so each builder has at most
	 * one entry.
	 */
	private static CompressCache addCache(@NonNull Builder builder){
		synchronized (CACHE_LIST) {
			CompressCache pair = new CompressCache(builder);
			int index = CACHE_LIST.indexOf(pair); 
			if(index != -1) {
				pair = CACHE_LIST.get(index);
			} else {
				CACHE_LIST.add(pair);
			}
			return pair; 
		}
	}
	
	/**
	 * Builds a probe entry just to find the stored one by equals. Returns null when no entry is
	 * stored.
	 */
	private static CompressCache removeCache(@NonNull Builder builder){
		synchronized (CACHE_LIST) {
			CompressCache pair = new CompressCache(builder);
			int index = CACHE_LIST.indexOf(pair);
			return index == -1 ? null : CACHE_LIST.remove(index); 
		}
	}
	

	/**
	 * Pairs a builder with completion flags. The listener callbacks write isDone and isSuccess
	 * while holding this entry's monitor, the same lock the waiting thread uses.
	 */
	private static class CompressCache{
		public Builder builder;
		public IVideoFFmepgListener listener;
		public boolean isSuccess;
		public boolean isDone;
		public CompressCache(Builder builder) {
			this.builder = builder;
		}

		@Override
		public int hashCode() {
			// Hash depends only on builder, consistent with equals, so lookups find the entry for
			// the same builder.
			final int prime = 31;
			int result = 1;
			if (builder != null) {
				result = prime * result + builder.hashCode();
			}
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			
			if(!(obj instanceof CompressCache)) return false;
			
			CompressCache cache = (CompressCache) obj;
			
			return Objects.equals(this.builder, cache.builder);
			
		}
	}
	
	
	/**
	 * Options are stored as strings and passed to ffmpeg as given. A null or blank value leaves
	 * that flag out, while context and both paths are required by compress.
	 */
	public static class Builder{
		private Context context;
		private String inputFilePath;
		private String outputFilePath;

		// 覆盖输出文件
		private boolean isOverWriteOutputFile = true;
		// 视频编码
		private String videoCodec;
		// 指定分辨率(启用缩放)
		private String resolution;
		// 指定画面比例
		private String aspect;
		// 音频编码
		private String audioCodec;
		// 指定频道数(1表示单声道 2表示立体声)
		private String audioChannel;
		// 处于测试阶段的ac3编码和aac编码
		private String strict;
		// 编码预设
		private String preset;
		// 视频质量
		private String outputQuality;
		// 多线程处理
		private String threadNum;

		public Builder(Context context, String inputFilePath, String outputFilePath) {
			this.context = context;
			this.inputFilePath = inputFilePath;
			this.outputFilePath = outputFilePath;
		}

		/**
		 * Fills a preset: libx264 video, copied audio, two channels, ultrafast preset and CRF 24.
		 * The final thread count comes from the setThreadNumByCpu call at the end.
		 */
		public Builder defaultCompress(){
			int cpuCount = DeviceUtils.getCpuCoreNum();

			if(cpuCount <= 1) cpuCount = 2;

			threadNum = String.valueOf(cpuCount);
			isOverWriteOutputFile = true;
			videoCodec = "libx264";
			audioCodec = "copy";
	        audioChannel = "2";
	        strict = "2";
	        preset = "ultrafast";
	        outputQuality = "24";

	        setThreadNumByCpu();

			return this;
		}
		
		/**
		 * Values of 1 or less are raised to 2. For example, 1 processor gives "2" and 8 gives "8".
		 */
		public Builder setThreadNumByCpu(){
			int threads = Runtime.getRuntime().availableProcessors();

			if(threads <= 1) threads = 2;

			threadNum = String.valueOf(threads);
			return this;
		}

		public Builder setThreadNum(int num){
			// No range check; the number goes to -threads unchanged.
			threadNum = String.valueOf(num);
			return this;
		}
		
		public Builder setOverWriteOutputFile(boolean isOverWriteOutputFile){
			this.isOverWriteOutputFile = isOverWriteOutputFile;
			return this;
		}

		public Builder setVideoCodec(String videocodec){
			this.videoCodec = videocodec;
			return this;
		}

		public Builder setResolution(String resolution){
			this.resolution = resolution;
			return this;
		}

		public Builder setAspect(String aspect){
			this.aspect = aspect;
			return this;
		}

		public Builder setAudioCodec(String audiocodec){
			this.audioCodec = audiocodec;
			return this;
		}

		public Builder setAudioChannel(String audiochannel){
			this.audioChannel = audiochannel;
			return this;
		}

		public Builder setStrict(String strict){
			this.strict = strict;
			return this;
		}

		public Builder setPreset(String preset){
			this.preset = preset;
			return this;
		}

		public Builder setOutputQuality(String outputquality){
			this.outputQuality = outputquality;
			return this;
		}
		
		public void compress( final IVideoFFmepgListener listener){
			VideoCompressUtils.compress(this, listener);
		}
		
		public boolean compressSync(){
			return VideoCompressUtils.compressSync(this);
		}


	}
	
	
}
