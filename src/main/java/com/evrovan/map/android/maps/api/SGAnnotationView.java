package com.evrovan.map.android.maps.api;

import android.view.View;

import com.evrovan.map.mobile.engine.core.AnnotationView;

/**
 * 注视对象，用于在地图的二维图钉层增加<strong>一个气泡</strong>信息，一般配合{@link SGMapCtrl#addPopwin(SGAnnotationView)}使用<br>
 * 在地图中，气泡需要与某个坐标进行绑定，后续移动过程中，气泡重新渲染的时候 会根据坐标进行重新在屏幕中显示
 */
public class SGAnnotationView {
    
    /**
     * Engine-side object that every public method forwards to. It is set once in the constructor
     * and never reassigned in this class.
     */
    private AnnotationView annotationView;
    
    /**
     * Package-private, so code outside this package cannot build one directly.
     * SGMapCtrl.createPopWin is the public way to get one.
     */
    SGAnnotationView(AnnotationView annotationView) {
        this.annotationView = annotationView;
    }
    
    /**
     * Package-private accessor that gives classes in this package the engine object.
     */
    AnnotationView getAnnotationView() {
        return annotationView;
    }

    /**
     * 设置气泡的点击监听，为气泡添加一个点击事件的监听器，当气泡被点击的时候，会触发这个监听器
     * 
     * @param listener 气泡的点击事件监听器
     */
    public void setOnClickListener(View.OnClickListener listener) {
        annotationView.setOnClickListener(listener);
    }
    
    /**
     * 显示气泡，根据传递的参数初始化气泡对象
     * 
     * @param popWin 气泡对应的view,气泡完全根据此view进行展现
     * @param x 气泡指向的x坐标
     * @param y 气泡指向的y坐标
     * @param offsetX 气泡指向x坐标的像素偏移
     * @param offsetY 气泡指向y坐标的像素偏移
     * @param cx 气泡指向的图钉的x坐标偏移
     * @param cy 气泡指向的图钉的y坐标偏移
     */
    public void show(View popWin, int x, int y, float offsetX, float offsetY, int cx, int cy) {
        annotationView.show(popWin, x, y, offsetX, offsetY, cx, cy);
    }
    
    /**
     * 将气泡所在的图层标记为需要刷新，如果业务层数据发生变化，需要通知引擎，则需要需要调用此接口
     */
    public void refreshLayer() {
        annotationView.refreshLayer();
    }
    
    /**
     * 更新气泡对象，用于更新气泡根view的展现
     */
    public void updatePopWin() {
        annotationView.updatePopWin();
    }
    
    /**
     * 更新气泡的x和y坐标，同时设置气泡指向的图钉的坐标偏移
     * 
     * @param x 气泡的x坐标
     * @param y 气泡的y坐标
     * @param cx 气泡指向的图钉的x坐标偏移
     * @param cy 气泡指向的图钉的y坐标偏移
     */
    public void update(int x, int y, int cx, int cy) {
        annotationView.update(x, y, cx, cy);
    }
    
    /**
     * 得到气泡对应的view对象
     * 
     * @return 气泡对应的view对象,会根据此view绘制气泡
     */
    public View getPop() {
        return annotationView.getPop();
    }
    
    /**
     * 移动气泡指向的坐标
     * 
     * @param x 气泡的x坐标
     * @param y 气泡的y坐标
     * @param isAnim 是否显示动画
     */
    public void movePop(double x, double y, boolean isAnim) {
        // Takes double coordinates, while show and update take int coordinates.
        annotationView.movePop(x, y, isAnim);
    }

}
