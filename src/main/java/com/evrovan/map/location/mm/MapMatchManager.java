/*
 * Wraps a native map-matching engine. updateLocation clones each incoming Location and filters it:
 * bypass, stale time, not started or halted points are reported at once. Accepted points are
 * queued, and a native match call is posted on a dedicated looper thread. reportModifyLocation
 * takes each result, moves it onto the head of the queue, flushes the rest of the queue and passes
 * points to the listener through innerReport on the listener's looper. mLock guards the queue,
 * halt flag and timestamps, which the caller thread, the timer handler and the reporting path
 * share. start must succeed and setTouchHandler must have been called before updateLocation can
 * submit points, since submission arms the match timer.
 */
package com.evrovan.map.location.mm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.evrovan.map.mobile.locate.InterpolationLocation;
import com.evrovan.map.mobile.locate.LocUtils;
import com.evrovan.map.mobile.location.IMapMatchManager;
import com.evrovan.map.mobile.location.LogImpListener;
import com.evrovan.map.mobile.location.Location;
import com.evrovan.map.mobile.location.NaviConfigure;
import com.evrovan.map.mobile.location.SGLocationManager;
import com.evrovan.map.mobile.location.putil;
import com.evrovan.map.mobile.locationnavidata.NaviData;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 地图匹配管理: 维护待匹配的Location队列, 提交给native层匹配并回报匹配结果.
 */
@SuppressWarnings("unused")
public class MapMatchManager implements IMapMatchManager {
	
	/**
	 * Return codes of start and stop; start can also return whatever native create returns.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILED  = -1;
	
	/**
	 * Match codes handed to innerReport: 0 maps to match status 2, -1 to 0, -3 to 1, and every
	 * other code (including -2 and the internal codes 84 to 88 used below) maps to 3.
	 */
	public static final int C_MM_SUCCESS       = 0;   //匹配成功                                      
	public static final int C_MM_FAILED        = -1;  //匹配失败      
    public static final int C_MM_TIMEOUT       = -2;  //匹配超时                             
	public static final int C_MM_ABNORMAL      = -3;  //匹配成功，但输入的点可能是一个异常值


	/** lock */
	final Object mLock = new Object();

	/** 上次report的时间戳 */
	private long mLastReportTime = -1;

	/** 上次提交MM线程的时间戳 */
	volatile long mLastSubmitTime = -1;

	/** 是否halt的状态. */
	boolean mIsHalt = false;

	/** Location队列 用于MM的管理队列 */
	Queue<Location> mLocQueue = new LinkedList<Location>();

	/** native匹配线程的Handler */
	private Handler mNativeHandler = null;

	/**
	 * 监听对象。
	 * 此处的监听对象用的mListener, 负责处理match后的Location
	 **/
	private IMapMatchListener    mListener       = null;
	/**
	 * Looper that listener callbacks are delivered on; setMMListener substitutes the main looper
	 * when given null.
	 */
	private Looper              mLisenterLooper = null;

	
	/** 超时任务对象 */
	putil.DelayTask mHaltCountDown;
	/**
	 * Match timer: armed for 1.2 s on each submission and cancelled by reportModifyLocation when a
	 * result arrives in time.
	 */
	private putil.DelayTask mMapMatchCountDown;
	
	/** 配置对象 */
	private final NaviConfigure    mConfigure       = new NaviConfigure();
	/**
	 * A per-instance subdirectory of homeDir, named by the construction time in milliseconds;
	 * start deletes every other entry under homeDir, so only this instance's cache is kept.
	 */
	private final File cacheDir;
	private final File homeDir;

	/** 最近一次更新的Location的时间. */
	private long mLastUpdateTime;
	
	/** 对象指针. 标识对应的包装的jni层的对象*/
	long ptrCObj = 0;
	

	/**
	 * Init.
	 *
	 * @param context the context
	 */
	public MapMatchManager(Context context){
		// 初始化配置
		mConfigure.mIsDebug = putil.LogUtil.enableSdcardLog;
		// Cache root shared by all instances built with this constructor.
		homeDir = new File(context.getFilesDir(), "go2mapnavcache");
		cacheDir = new File(homeDir, ""+System.currentTimeMillis());
		mConfigure.mCachePath = cacheDir.getPath();
		// Native log records are forwarded to the debug log with their record id and level.
		mConfigure.mLogImgListener = new LogImpListener() {
			@Override
			public void onLog(int recordId, int level, String log) {
				putil.LogUtil.log(Log.DEBUG, "MapMatch", "event=" + recordId + "&act=" + level + "&msg=" + log);
			}
		};
	}

	//模拟定位模式下的构造方法
	public MapMatchManager(Context context,int simulatorMode){
		// 初始化配置
		mConfigure.mIsDebug = putil.LogUtil.enableSdcardLog;
		// With simulatorMode 1 the cache root gets a "_simulator" suffix, so a simulator
		// instance's start only clears directories under that root and leaves the normal cache
		// alone.
		mSimulatorMode = simulatorMode;
		String subfix = "";
		if (mSimulatorMode == 1) {//模拟定位使用单独的缓存目录
			subfix = "_simulator";
		}
		homeDir = new File(context.getFilesDir(), "go2mapnavcache" + subfix);
		cacheDir = new File(homeDir, ""+System.currentTimeMillis());
		mConfigure.mCachePath = cacheDir.getPath();
		mConfigure.mLogImgListener = new LogImpListener() {
			@Override
			public void onLog(int recordId, int level, String log) {
				putil.LogUtil.log(Log.DEBUG, "MapMatch", "event=" + recordId + "&act=" + level + "&msg=" + log);
			}
		};
	}
    private int mSimulatorMode;
	
	/**
	 * 设置高精度模式.
	 * @param tHighAccuracy 表示是否启动高精度
	 */
	public void setHighAccuracy(boolean tHighAccuracy) {
		if (mConfigure != null) {
            putil.LogUtil.log("MapMatchManager.mHighAccuracy=" + tHighAccuracy);
			mConfigure.mHighAccuracy = tHighAccuracy;
		}
	}

	/** 设置Low mode 模式.
	 *
	 * @param tLowCPU 布尔值. 表示是否低cpu
	 */
	public void setLowCpu(boolean tLowCPU) {
		if (mConfigure != null) {
            putil.LogUtil.log("MapMatchManager.mLowCpu="+ tLowCPU);
			mConfigure.mLowCpu = tLowCPU;
		}
	}

	/**
	 * Sets the scene.
	 *
	 * @param scene the new scene
	 */
	public void setScene(int scene) {
		// Any scene other than 3 collapses to nav type 1: scene 2 gives 1, scene 3 gives 3.
		mConfigure.mNavType = scene!=3?1:3;
	}	

	/* (non-Javadoc)
	 * @see com.evrovan.map.mobile.location.IMapMatchManager#start()
	 */
	public int start(){
        // Calling start while already running returns FAILED without recreating anything.
        if(!isStart()){
            putil.LogUtil.log("navmm start");
		    try{
		     if(!cacheDir.exists()){
                 cacheDir.mkdirs();
                 putil.LogUtil.log("NaviMM.mkdir: " + cacheDir.getAbsolutePath());
		     }
		     // check cache dir
		     for(File d : homeDir.listFiles()){
		         if(!d.equals(cacheDir)){
                     putil.LogUtil.log("NaviMM.rmdir: " + d.getAbsolutePath());
		             deleteFiles(d);
		         }
		     }
		    }catch(Exception e){
		        return FAILED;
		    }
			
		    try{
                // Matching calls run on this looper thread; a creation failure is swallowed, so
                // mNativeHandler stays as it was and isStart stays false if it was null.
                mNativeHandler = putil.BaseUtil.newLoopHandler("NavMMNative", 0);
		    }catch(Throwable err){
			    // 创建失败时mNativeHandler保持原值
		    }
            putil.LogUtil.log("NaviMM.callCreate: " + mConfigure.mNavType);
            putil.LogUtil.log("NaviMM.callCreate---mLowCpu: " + mConfigure.mLowCpu);
            putil.LogUtil.log("NaviMM.callCreate---mHighAccuracy: " + mConfigure.mHighAccuracy);
            // The configuration flags logged above are the ones handed to native create, whose
            // return value becomes start's result.
            return create(mConfigure);
        }
        return FAILED;
	}

	/**
	 * Depth-first: children are deleted before their directory, because File.delete fails on a
	 * non-empty directory; the return value reflects only the deletion of f itself.
	 */
	private boolean deleteFiles(File f){
		if(f.isDirectory()){
			File[] fileAry = f.listFiles();
			if(fileAry != null){
				for(File child : fileAry){
					deleteFiles(child);
				}
			}
		}
		return f.delete();
	}
	/* (non-Javadoc)
	 * @see com.evrovan.map.mobile.location.IMapMatchManager#stop()
	 */
	public int stop(){
        putil.LogUtil.log("navmm stop");
		// Dropping the handler makes isStart false, so later updates are reported with 88; the
		// native object is released only in finalize.
		if(mNativeHandler != null){
            putil.BaseUtil.closeLoopHandler(mNativeHandler);
		}
		
		mNativeHandler = null;
		
		// 输出调用栈, 便于追踪stop的调用来源
		StackTraceElement[] s = new Throwable().getStackTrace();
		if(s != null){
			for(int i=0;i<s.length;i++){
	            putil.LogUtil.log(s[i].getClassName()+"/t");
	            putil.LogUtil.log(s[i].getFileName()+"/t");
	            putil.LogUtil.log(s[i].getLineNumber()+"/t");
	            putil.LogUtil.log(s[i].getMethodName());
	            putil.LogUtil.log("-----------------------------------");
			}
			return SUCCESS;
		}
        putil.LogUtil.log("Throwable is null");
		return SUCCESS;
	}
	
	protected void finalize() throws Throwable {
	    super.finalize();
	    release(ptrCObj);
	}

	/* (non-Javadoc)
	 * @see com.evrovan.map.mobile.location.IMapMatchManager#isStart()
	 */
	public boolean isStart(){
		// Both the native side and the Java handler must be up; either one missing counts as
		// stopped.
		return nativeIsRunning(ptrCObj) && mNativeHandler!=null;
	}


	public int setRoute(NaviData navData, boolean needRestart){
		int ret = navtiveSetRoute(ptrCObj,navData,needRestart);
		return ret;
	}
	
	//给选中路段索引给C层
	public void setUserSelLink(int userSelLinkIndex) {
        putil.LogUtil.log("MapMatchManager.java@setUserSelLink@" + String.valueOf(userSelLinkIndex));

		navtiveSetUserSelLink(ptrCObj,userSelLinkIndex);
	}

	public void setMSAlwaysOn(boolean on){
		navtiveSetMSAlwaysOn(ptrCObj,on);
	}

	/* (non-Javadoc)
	 * @see com.evrovan.map.mobile.location.IMapMatchManager#setMotionDirection(int)
	 */
	public void setMotionDirection(int dir) {
        putil.LogUtil.log("MapMatchManager.java@setMotionDirection@" + String.valueOf(dir));
		// Forwards dir to the generic native integer setter with selector 3.
		navtiveSetIntMethod(ptrCObj,dir,3);
	}

	/**
	 * 开始进行插值内插点
	 *
	 * @param n 表示插值次数，即每两个原始gps点之间执行插值算法得到新的插值点数
	 * @return int 表示插值的结果！
	 */
	public int openInterpolation(int n){
		// closeInterpolation ends interpolation by sending a frequency of 1 through this same
		// native call.
		return navtiveSetInterPosFreqency(ptrCObj,n);
	}
	/**
	 * 插值内插点结束
	 *
	 * @return int 表示插值结束状态！
	 */
	public int closeInterpolation(){
		return navtiveSetInterPosFreqency(ptrCObj,1);
	}

	public static native String getSDKVersion();
	
	//native region >>>>>>>>>>>>>>>>>>>>>>>
	private native int     create(NaviConfigure conf);
	private synchronized native int release(long cObj);
	/**
	 * Synchronized instance methods lock this object, so release, nativeMapMatch and
	 * navtiveSetRoute cannot run concurrently on one instance.
	 */
	final synchronized native int nativeMapMatch(long cObj,Location curLoc);
	private native boolean nativeIsRunning(long cObj);
	private synchronized native int  navtiveSetRoute(long cObj,NaviData routedata,boolean needRestart);	
	private native int  navtiveSetUserSelLink(long cObj,int userSelLinkIndex);
	private native int  navtiveSetMSAlwaysOn(long cObj,boolean on);
	private native int  navtiveSetIntMethod(long cObj,int method,int flag);
	private native int  navtiveSetInterPosFreqency(long cObj,int interPointFreqency);
	final native int nativeGetStepCode();
	//native region <<<<<<<<<<<<<<<<<<<<<<<<<<
	
	/** 监听到回调 */
	private void  innerReport(final int status, Location location){
		// Without a listener, reports are silently dropped, even though callers have already
		// dequeued the point.
		if(mListener==null || location == null) return;
		location.setmMapMatchCode(status);
		switch(status){
		case C_MM_SUCCESS:
			location.setMapMatchStatus(2);
			break;
		case C_MM_FAILED:
			location.setMapMatchStatus(0);
			break;
		case C_MM_ABNORMAL:
			location.setMapMatchStatus(1);
			break;
		default:
			location.setMapMatchStatus(3);
			break;
		}
		putil.LogUtil.log(Log.INFO, "NAVMM", String.format("s=%d|%d&msg=navmm.report: %s", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), location.dumpMMReport()));
		final IMapMatchListener listener = mListener;
		final Location reportLoc = location;
		Looper looper = mLisenterLooper;
		// The listener runs inline when already on its looper or when no looper is set; otherwise
		// the call is posted, which is why status and location are captured in final variables.
		if(looper == null || looper == Looper.myLooper()){
			listener.onMapMatchBack(status, reportLoc, null);
		}else{
			new Handler(looper).post(new Runnable(){
				public void run() {
					listener.onMapMatchBack(status, reportLoc, null);
				}
			});
		}
	}
	
	/**
	 * 设置halt超时和匹配超时任务所使用的Handler.
	 */
	@Override
	public void setTouchHandler(Handler handler) {
		
		// Halt timer: when it fires while halted, it clears mIsHalt so updateLocation accepts
		// points again.
		mHaltCountDown = new putil.DelayTask(handler, new Runnable() {
			@Override
			public void run() {
				synchronized (mLock) {
					if (mIsHalt) {
                        putil.LogUtil.log("navmm halt timeout");
						mIsHalt = false;
					}
				}
			}
		});
		
	    mMapMatchCountDown = new putil.DelayTask(handler, new Runnable() {
            
            @Override
            public void run() {
                synchronized (mLock) {
                    // Match-timeout path. With at most 2 queued points, halt is cleared and the
                    // head is reported with 84. With 3 or more, halt is set and the 30 s halt
                    // timer armed before the head is reported with 84. reportModifyLocation
                    // re-enters mLock, which Java monitors allow, and resets mIsHalt when it runs
                    // to its end.
                    if (mLocQueue.size() <= 2) {
                        mIsHalt = false;
                        putil.LogUtil.log(Log.DEBUG, "upload", String.format("mid=9&s=%d|%d&msg=navmm.halt.cancel: %d", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), nativeGetStepCode()));
                        if (mLocQueue.size() > 0) {
                            reportModifyLocation(84, mLocQueue.peek(), null, 0, 0);
                        }
                    }else {
                        putil.LogUtil.log(Log.DEBUG, "upload", String.format("mid=9&s=%d|%d&msg=navmm.halt: %d", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), nativeGetStepCode()));
                        mIsHalt = true;
                        mHaltCountDown.delayRun(30*1000);
                        reportModifyLocation(84, mLocQueue.peek(), null, 0, 0);
                    }
                }
            }
        });
	}
	
	/**
	 * Sets the mM listener.
	 *
	 * @param listener mmManager返回的matchlocation的观察者
	 * @param looper the looper
	 */
	public void setMMListener(IMapMatchListener listener, Looper looper){
		mListener = listener;
		// A null looper becomes the main looper, so callbacks from the native thread are posted
		// there.
		mLisenterLooper = looper==null?Looper.getMainLooper():looper;
	}
	
	public boolean updateLocation(final Location... location){
		// Exactly one location is accepted; an empty or longer argument list returns false without
		// any report.
		if(location == null || location.length != 1){
			return false;
		}
		// All later steps work on the object returned by clone, not on the caller's instance.
		final Location  subLoc = location[0].clone();
        putil.LogUtil.log(Log.INFO, "NAVMM", String.format("s=%d|%d&msg=navmm.update: %s,provider:%d", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), subLoc.dumpMMUpdate(), subLoc.getType()));
		synchronized(mLock){
			// Codes used here: 86 for bypass or stale points, 88 when not started, 87 while
			// halted. Only a submitted point makes this method return true.
			if(subLoc.getBypassMM() == 1){
                putil.LogUtil.log("navmm bypass MM");
				innerReport(86, subLoc);
				return false;
			}
			
			// 检查位置是否合法. 如果测量时间不晚于上次更新的时间则跳过
			if(subLoc.getElapsedTime() <= mLastUpdateTime){
                putil.LogUtil.log("navmm skip");
				// 传感器点不回报
				if(subLoc.getProvider() != 2){
					innerReport(86, subLoc);					
				}
				return false;
			}
			mLastUpdateTime = subLoc.getElapsedTime();

			// 检查是否已启动.
			if(!isStart()){
                putil.LogUtil.log("navmm not start");
				// 未启动时直接回报, 不做匹配.
				innerReport(88, subLoc);
				return false;
			}
			
			// 毫秒时间戳转换为秒
			long tCurTime = subLoc.getLocation().getTime();
			// Values above 10^10 are treated as milliseconds and divided: 12000000000 becomes
			// 12000000.
			if(tCurTime > 10000000000L){
				subLoc.getLocation().setTime(tCurTime/1000);
			}
			
			if(mIsHalt){
                putil.LogUtil.log("navmm halting");
				innerReport(87, subLoc);
				return false;
				
			}else if(mLocQueue.size() > 2){
				// 队列积压, 只入队不提交匹配
				mLocQueue.add(subLoc);
				return false;
				
			}else{
				mLocQueue.add(subLoc);
				mMapMatchCountDown.delayRun(1200);    //1.2秒内未回报则触发超时处理
				
				// Without a native handler the point stays queued and the timer stays armed, yet
				// the method still returns true.
				if(mNativeHandler != null){
					mNativeHandler.post(new Runnable(){
						public void run() {
							// Used only to log the submit-to-report latency.
							mLastSubmitTime = SystemClock.elapsedRealtime();
                            putil.LogUtil.log(Log.INFO, "upload", String.format("mid=9&s=%d|%d&msg=loc.before_nativeMapMatch: %s",SGLocationManager.SessionId, SystemClock.elapsedRealtime(), "u=" + subLoc.getElapsedTime() + "provider=" + subLoc.getType()));
                            putil.LogUtil.log("subLoc.getBypassMM()=" + subLoc.getBypassMM());
                            putil.LogUtil.log("subLoc.getSrc()=" + subLoc.getSrc());
							// Sensor information is read on the native thread just before
							// matching, so it reflects the moment of submission rather than the
							// moment of update.
							String strSensor = LocUtils.getSensorInfo();
                            putil.LogUtil.log("SensorInfo:"+strSensor);
							if(strSensor != null){
								// 附带传感器信息
								subLoc.mstrSensor = strSensor;
							}
							nativeMapMatch(ptrCObj,subLoc);
						}
					});
				}
				return true;
			}
		}
	}
	

	/**
	 * Report.
	 *
	 */
	final void reportModifyLocation(int status, Location matchPoint, InterpolationLocation[] interpolationPoints, int stepCode, int from){
		// A null matchPoint does nothing: the queue and the match timer are left as they are.
		if(matchPoint!=null){
            try{
                putil.LogUtil.log(Log.INFO, "upload", String.format("mid=9&s=%d|%d&msg=loc.rml: %s", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), "u=" + matchPoint.getElapsedTime() + "&logFrom=" + from));
                putil.LogUtil.log("matchPoint.getBypassMM()=" + matchPoint.getBypassMM());
                putil.LogUtil.log("matchPoint.getSrc()=" + matchPoint.getSrc());

            }catch(Exception e){
                putil.LogUtil.log("reportModifyLocation catch Exception");
                return;
            }

			synchronized(mLock) {
			    // Bypass points skip the staleness check. Other points are dropped if not newer
			    // than the last report: with last 8000, a point at 7500 is discarded and any halt
			    // is cancelled, but the queue stays as it is.
			    if(matchPoint.getBypassMM() == 1) {
                    putil.LogUtil.log("navmm.warning,get bypass MM point");
			    } else if(matchPoint.getElapsedTime() <= mLastReportTime){
                    putil.LogUtil.log("navmm.warning,ElapsedTime@pre:"+mLastReportTime+"vs curr:"+matchPoint.getElapsedTime());
                    if(mIsHalt) {
                        putil.LogUtil.log("navmm halt cancel");
                        mIsHalt = false;
                        mHaltCountDown.cancelRun();
                    }
                    return;
                }
				
				// The native result is copied onto the queued head, so the listener receives the
				// instance that was queued rather than the object passed in.
				Location locFromQueue = mLocQueue.peek();
				if(locFromQueue != null && locFromQueue != matchPoint)
				{
					locFromQueue.copyMMResult(matchPoint);
                    putil.LogUtil.log("mmManager-reportModifyLocation:matchPoint.getUnique:" + matchPoint.getmInsertLocUnique());

					matchPoint = locFromQueue;
				}
				
				// cancel timer
				mMapMatchCountDown.cancelRun();
                putil.LogUtil.log("navmm.report " + status + " (" + (SystemClock.elapsedRealtime() - mLastSubmitTime) + "ms, size: " + mLocQueue.size() + ")");

                // The head is removed before reporting, so the listener never sees it still
                // queued.
                mLocQueue.poll();
				innerReport(status,matchPoint);
				// mLastReportTime only grows, so results arriving out of order are rejected by the
				// check above.
				mLastReportTime = Math.max(mLastReportTime, matchPoint.getElapsedTime());
				
				// Every remaining queued point is flushed: non-sensor points are reported with 85
				// and sensor points are dropped. The queue is empty afterwards, and late results
				// for flushed points fail the staleness check.
				while(!mLocQueue.isEmpty()){
				    Location reportLoc = mLocQueue.poll();
					if(reportLoc.getProvider() != 2){
						// 队列中剩余的非传感器点直接回报
						innerReport(85, reportLoc);
					}
					mLastReportTime = Math.max(mLastReportTime, reportLoc.getElapsedTime());
				}
				// Any completed report ends halt mode, whichever path triggered it.
				mIsHalt = false;
			}
		}
	}
}
