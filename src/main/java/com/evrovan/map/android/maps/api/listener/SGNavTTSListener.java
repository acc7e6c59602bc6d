package com.evrovan.map.android.maps.api.listener;

//语音播报接口类，需要由客户端播报注册模拟导航回调接口
public interface SGNavTTSListener {
	//模拟导航播报内部消息
	public interface SGTTSPlayCallBack
	{
		//播放开始；
		public void onPlayStart(String strData);
		//播放结束
		public void onPlayEnd(String strData);
		
	}
	
	/**
	 * Per their comments, these two prefixes must be cleared from announcements that follow them.
	 */
	public final static String ARRAIL_TURN_PREFIX = "当~";  //后续播报需要清除
	public final static String REROUTE_PREFIX = "叮~";  //后续播报需要清除
	
	
	//客户端需要做的，
	//1，为SDK注册模拟播报回调
	//2，根据callback内容进行合成
	
	
	/**
	 * 播放合成的内容
	 * @param strData--播报内容
	 * @return 0--表示播放还未完成；1--表示播放结束
	 */
	public int Play(String strData );
	/**
	 * 停止播放合成的语音内容
	 * @return 0--表示播放还未完成；1--表示播放结束
	 */
	public int StopPlay();
	
	/**
	 * 打断播放合成的语音内容
	 * @return 0--表示播放还未完成；1--表示播放结束
	 */
	public int InterruptPlay();
	
	/**
	 * 是否播放模拟导航语音
	 * @return
	 */
	public boolean isPlaying();
	
	/**
	 * Hands the implementer the callback whose onPlayStart and onPlayEnd report playback of a
	 * given text.
	 */
	public void onCallback(SGTTSPlayCallBack cb);
	
	public void notifyArraiTxtPlayed();
}
