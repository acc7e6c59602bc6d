package com.evrovan.map.android.maps.api.control;

import android.content.Context;

import com.evrovan.map.android.maps.api.SGBound;
import com.evrovan.map.android.maps.api.SGException;
import com.evrovan.map.android.maps.api.listener.SGLocListener;
import com.evrovan.map.android.maps.api.listener.SGPoiTrafficListener;
import com.evrovan.map.android.maps.api.listener.SGReGeoListener;
import com.evrovan.map.android.maps.api.listener.SGSearchPoiListener;
import com.evrovan.map.android.maps.api.listener.SGSearchTipsListener;
import com.evrovan.map.android.maps.api.model.SGCityQueryResult;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGLocation;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGPoiResult;
import com.evrovan.map.android.maps.api.model.SGPoiSearchParam;
import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;
import com.evrovan.map.android.maps.api.model.SGReGeoResult;
import com.evrovan.map.android.maps.api.model.SGTipSearchParam;
import com.evrovan.map.android.maps.api.model.SGTipsResult;

/**
 * Asynchronous methods report through listeners. The Sync methods return the result directly and
 * report failure as SGException.
 */
public interface SGSearchApi {
	
	/**
	 * Sets the app key and the tips and search service URLs on a service shared by the whole
	 * process.
	 */
	public void init(Context context, String appkey, boolean enabled, String tipsUrls, String searchUrls);

	/**
	 * Affects the shared service, not only this caller.
	 */
	public void destroy();

	/**
	 * 按条件查询POI
	 * @param context
	 * @param params
	 * @param listener 查询返回结果接口
	 */
	public boolean searchPoi(Context context, SGPoiSearchParam params, SGSearchPoiListener listener);
	
	/**
	 * 按条件同步查询POI
	 * @param params
	 * @return SGPoiResult
	 */
	public SGPoiResult searchPoiOnlineSync(SGPoiSearchParam params) throws SGException;
	
	/**
	 * 按地理位置查询POI
	 * @param context
	 * @param coord 坐标
	 * @param pageno 页码
	 * @param range 查询半径
	 * @param listener 查询返回结果接口
	 * @return true: 调用查询成功；false: 参数不正确，调用失败，不能进行查询
	 */
	public boolean searchGeoAroundPoi(Context context, SGCoordinate coord, int pageno, int range, SGSearchPoiListener listener);
	
	/**
     * 查询联想词
     * @param context
     * @param params 请求参数
     * @param listener 查询返回结果接口
     */
	public void searchTips(Context context, SGTipSearchParam params, SGSearchTipsListener listener);
	
	/**
     * 同步查询联想词
     * @param params 请求参数
     * @return SGTipsResult 返回结果
     */
	public SGTipsResult searchTipsOnlineSync(SGTipSearchParam params) throws SGException;
	
	/**
     * 查询poi详情
     * @param context
     * @param poi 请求参数
     * @param listener 查询返回结果接口
	 */
	public void searchPoiTraffic(Context context, SGPoi poi,SGPoiTrafficListener listener);
	
	/**
     * 同步查询poi详情
     * @param context
     * @param sgPoiInfo 请求参数
	 */
	public SGPoiTrafficResult searchPoiTrafficSync(Context context, SGPoi sgPoiInfo) throws SGException;
	
	
	/**
	 * Blocking lookup of the city for a map bound; failures come back as SGException.
	 */
	public SGCityQueryResult getCityByBoundSync(SGBound bound) throws SGException;

	/**
	 * 开启定位
	 */
	public void startLocating(SGLocListener sgLocListener);

	/**
	 * 获取当前GPS坐标
	 */
	public SGLocation getCurrentLoc();

	/**
	 * 关闭定位
	 */
	public void stopLocating();

	/**
	 * 判断GPS是否打开
	 * @return true：GPS打开；false：GPS未打开
	 */
	public boolean isGpsEnable();

	/**
	 * This interface has no call that turns low-CPU mode back off.
	 */
	public void setLocateLowCpuMode();

	/**
	 * 根据坐标查询位置信息
	 * @param context
	 * @param coord 坐标
	 * @param listener 查询返回结果接口，不能为null
	 */
	public void searchReGeoAddress(Context context, SGCoordinate coord, SGReGeoListener listener);


	/**
	 * Blocking counterpart of searchReGeoAddress; failures come back as SGException.
	 */
	public SGReGeoResult searchReGeoAddressSync(Context context, SGCoordinate coord) throws SGException;
	

	/**
	 * Passed unchanged to LocationController.setNetNaviInterval.
	 */
	public void setNetNaviInterval(int intervalSecond);

}
