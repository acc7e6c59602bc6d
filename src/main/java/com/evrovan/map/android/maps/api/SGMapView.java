/*
 * Hosts the map as an engine MapView, built with a style path that MapStyleManager gives for the
 * context. It hands out one controller and one recorder per view, each created on first request.
 * Teardown runs the engine view's own destory first, then destroys the controller if one was made.
 */
package com.evrovan.map.android.maps.api;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.map.android.maps.style.MapStyleManager;
import com.evrovan.map.mobile.engine.core.MapView;

/**
 * 地图视图显示控件<br>
 * SGMapView是SGMapCtrl的载体，是地图显示的基础view控件<br>
 * SGMapView 实例化后，需要得到 SGMapCtrl 对象，得到对象后方可进行地图的相关初始化设置<br>
 */
public class SGMapView extends MapView {
    
    private Context context;
    
    private SGMapCtrl mapCtrl;
    
    private SGMapRecorder mapRecorder;

    public SGMapView(Context context) {
        super(context, MapStyleManager.getNativeStylePath(context));
        this.context = context;
    }
    
    public SGMapView(Context context, AttributeSet attrs) {
        super(context, attrs, MapStyleManager.getNativeStylePath(context));
        this.context = context;
    }
    
    /**
     * Synchronized so two threads asking at once cannot build two controllers. Later calls return
     * the cached instance.
     */
    public synchronized SGMapCtrl getMapCtrl(){
        if (mapCtrl == null) {
            mapCtrl = new SGMapCtrl(this,context);
        }
        return mapCtrl;
    }

    /**
     * Uses the same lazy, synchronized pattern as the controller. destory below does not touch the
     * recorder.
     */
    public synchronized SGMapRecorder getMapRecorder() {
        if (mapRecorder == null) {
            mapRecorder = new SGMapRecorder(this, context);
        }
        return mapRecorder;
    }
    
    @Override
    public void destory() {
        super.destory();
        // The null check skips teardown for a view whose controller was never requested.
        if (mapCtrl != null) {
            mapCtrl.destroy();
        }
    }
    
}
