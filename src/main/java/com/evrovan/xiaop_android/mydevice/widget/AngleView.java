/*
 * Draws a temperature dial as a large circle whose left part shows at the view's right edge, and
 * turns its inner drawable as the user drags along it. The touch listener set up in init records
 * the finger position and starts or pauses a background thread. That thread calls postInvalidate
 * every 25 ms, or every 10 ms during the entry animation, and onDraw does all the angle math on
 * each redraw. A drag's rotation is measured from where the drag began and added to lastAngle when
 * the finger lifts. Listener callbacks report drag start, change and end, and the end of the entry
 * animation.
 */
package com.evrovan.xiaop_android.mydevice.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.mydevice.MyDeviceConstants;

public class AngleView extends View {

    private static final String TAG = "AngleView";
    /**
     * Radius and visible strip width, in dp until init converts them to pixels; when
     * MyDeviceConstants.isCuanMob is set, init multiplies them by 2.87 instead.
     */
    private float r = 295.35f;
    private float leftOffset = 110;
    PointF top = new PointF();
    PointF bottom = new PointF();
    PointF lastPanPoint = new PointF();
    private float height = 0;
    private boolean isInited = false;
    private double lastAngle = 0;
    private boolean startChangeAngle = false;
    private double totalAngle = 0;
    private double curAngle = 0;
    /**
     * Zero means no drag has been measured yet. onDraw sets startAngle on the first drag frame and
     * resets it when the drag is committed.
     */
    private double startAngle = 0;
    /**
     * Redraw thread state. IDLE means no thread is running, START makes the thread redraw, PAUSE
     * keeps it alive without redrawing, and STOP makes it exit and return to IDLE.
     */
    private int state =STATE_IDLE;
    private static final int STATE_IDLE =0;
    private static final int STATE_START =1;
    private static final int STATE_PAUSE =2;
    private static final int STATE_STOP =3;
    private float touchX;
    private float touchY;
    private boolean isEnterAnim =false;



    public interface AngleChangeListener{
        void onAngleChangeStart(double startAngle,double curAngle,double totalAngle);
        void onAngleChange(double startAngle,double curAngle,double totalAngle);
        void onAngleChangeEnd(double startAngle,double curAngle,double totalAngle);

        void onAngleEnterEnd();
    }

    public AngleView(Context context) {
        super(context);
    }

    public AngleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AngleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AngleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AngleChangeListener getListener() {
        return listener;
    }

    public void setListener(AngleChangeListener listener) {
        this.listener = listener;
    }

    private AngleChangeListener listener =null;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Clears isInited so that the next onDraw converts the new values and recomputes the geometry.
     */
    public void setParams(float r,float offset){
        isInited =false;
        this.r = r;
        leftOffset = offset;
        invalidate();
    }
    /**
     * Runs lazily from onDraw because getHeight is known only after layout. top is the view's
     * top-right corner measured from the dial centre. totalAngle is twice its angle from the
     * horizontal: if r - leftOffset equals half the height, atan(1) gives 45 and totalAngle is 90
     * degrees.
     */
    private void init(){
        if(!isInited){
            isInited = true;
            if(MyDeviceConstants.isCuanMob){
                leftOffset*=2.87f;
                r*=2.87f;
            }else{
                r=dpToPx(r);
                leftOffset = dpToPx(leftOffset);
            }

            height = getHeight();
            top = new PointF(-(r -leftOffset),height/2);
            bottom = new PointF(-(r -leftOffset),-height/2);
            totalAngle = Math.atan(Math.abs(top.y/top.x))*(180/Math.PI)*2;
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches are ignored during the entry animation. ACTION_DOWN resets
                    // startAngle and lastPanPoint so the new drag is measured from its own first
                    // point, then starts redrawing. Lift or cancel pauses redrawing but forces one
                    // last draw, in which onDraw commits the drag.
                    if(!isEnterAnim) {
                        touchX = event.getX();
                        touchY = event.getY();
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            startAngle = 0;
                            startChangeAngle = true;
                            lastPanPoint = new PointF();
                            start();
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            startChangeAngle = false;
                            pause();
                            invalidate();
                        }
                    }
                    return true;
                }
            });

        }
    }
    /**
     * These field initialisers load the drawables when the view is constructed; onDraw sets their
     * bounds before each draw.
     */
    Drawable bgDrawable = getResources().getDrawable(R.drawable.air_conditioner_temputare_bg);
    Drawable panDrawable = getResources().getDrawable(R.drawable.air_conditioner_temputare_pan);
    Drawable contentDrawable = getResources().getDrawable(R.drawable.air_conditioner_temputare_content);

    private int enterAnimCount = 0;
    /**
     * Sets the flag before start so the thread uses the 10 ms period; onDraw ends the animation
     * after 21 frames.
     */
    public synchronized void startEnterAnim(){
        isEnterAnim =true;
        enterAnimCount = 0;
        start();
    }
    /**
     * If a thread is already running (any state other than IDLE), only the state changes, so
     * repeated calls never start a second thread. After stop, a start that comes before the thread
     * sees STOP keeps that same thread running.
     */
    public synchronized void start() {
        if (state != STATE_IDLE) {
            state = STATE_START;
            return;
        }
        state = STATE_START;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The thread checks for STOP and resets to IDLE under the view's lock, the
                    // same lock start holds, so a concurrent start cannot be lost between the two
                    // steps.
                    synchronized (AngleView.this) {
                        if (state == STATE_STOP) {
                            state = STATE_IDLE;
                            break;
                        }
                    }
                    if (state == STATE_START) {
                        //刷新界面

                        AngleView.this.postInvalidate();
                    }
                    try {
                        Thread.sleep(isEnterAnim?10: 25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public synchronized void stop() {
        state = STATE_STOP;
    }

    public synchronized void pause() {
        state = STATE_PAUSE;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        init();
        canvas.save();
        try {
            int w = getWidth();
            int h = getHeight();
            float transSize =r;
            // Moves the dial centre right so that the circle's left edge lands at w - leftOffset.
            // With w = 400, leftOffset = 300 and r = 800, the centre is at x = 900 and only the
            // leftmost 300 px of the circle show.
            if(w>leftOffset){
                transSize =r +(w - leftOffset);
            }

            canvas.translate(transSize, r);
            bgDrawable.setBounds((int)-r,(int)-r,(int)r,(int)r);
            bgDrawable.draw(canvas);
            // Without a drag or an animation, the dial keeps its committed angle.
            double angle = lastAngle;
            // Each animation frame adds one degree to lastAngle. Once enterAnimCount passes 20,
            // after 21 frames, the flag clears and onAngleEnterEnd fires; the redraw thread stays
            // in START afterwards.
            if(isEnterAnim){
                enterAnimCount++;
                lastAngle+=1;
                angle = lastAngle;
                if(enterAnimCount>20) {
                    enterAnimCount = 0;
                    isEnterAnim = false;
                    if(listener!=null){
                        listener.onAngleEnterEnd();
                    }
                }
            }else if(startChangeAngle){
                // Converts the touch into dial coordinates, with the centre at the origin and y
                // pointing up. A touch outside the circle reuses the last valid point, which is
                // (0,0) right after ACTION_DOWN, so nothing is drawn until the finger enters the
                // circle.
                PointF curPoint = new PointF(touchX -transSize,-(touchY - r));
                double curLen = Math.hypot(curPoint.x,curPoint.y);
                if(curLen>r ){
                    curPoint = lastPanPoint;
                }
                if(curPoint !=null && (curPoint.x!=0||curPoint.y!=0)){
                    lastPanPoint =  curPoint;
                    int l = (int) curPoint.x-panDrawable.getMinimumWidth()/2;
                    int t = (int) -curPoint.y-panDrawable.getMinimumHeight()/2;
                    panDrawable.setBounds(l,t,panDrawable.getMinimumWidth()+l,panDrawable.getMinimumHeight()+t);
                    panDrawable.draw(canvas);
                    // Maps the touch to a value from 0 at the bottom of the visible arc to
                    // totalAngle at the top. With totalAngle 90, a point 30 degrees above the
                    // horizontal gives 45 + 30 = 75, and a point 30 degrees below gives 45 - 30 =
                    // 15.
                    curAngle = Math.atan(Math.abs(curPoint.y / curPoint.x)) * (180 / Math.PI);
                    if(curPoint.y>0) {
                        curAngle += (totalAngle/2);
                    }else{
                        curAngle = (totalAngle/2)-curAngle;
                    }

                    // The first measured frame fixes startAngle, so the dial turns by how far the
                    // finger has moved since then instead of jumping to the finger.
                    if(startAngle ==0){
                        startAngle = curAngle;
                        if(listener!=null){
                            listener.onAngleChangeStart(startAngle,curAngle,totalAngle);
                        }
                    }
                    angle =lastAngle+curAngle-startAngle;
                    if(listener!=null){
                        listener.onAngleChange(startAngle,curAngle,totalAngle);
                    }
                    Log.d(TAG,"onAngleChange startAngle="+startAngle+"curAngle ="+curAngle+"totalAngle="+
                            totalAngle+"touchX="+touchX+"touchY="+touchY+",curx"+curPoint.x+",curPoint.y"+curPoint.y+"r="+r);
                }
            } else if(startAngle>0){
                if(listener!=null){
                    listener.onAngleChangeEnd(startAngle,curAngle,totalAngle);
                    lastAngle+=curAngle-startAngle;
                    angle =lastAngle;
                    startAngle =0;
                    Log.d(TAG,"onAngleChangeEnd startAngle="+startAngle+"curAngle ="+curAngle+"totalAngle="+totalAngle);
                }
            }
            // Only angles above 360 wrap, so 370 becomes 10; negative angles are kept as they are.
            if(angle>360){
                angle = angle%360;
            }
            if(lastAngle>360){
                lastAngle = lastAngle%360;
            }
            // Only the content drawable turns, inset by 13 dp on each side; the background was
            // drawn before the rotation.
            canvas.rotate((float) angle);
            int offset = (int) dpToPx(13);
            contentDrawable.setBounds((int)-r+offset,(int)-r+offset,(int)(r-offset),(int)(r-offset));
            contentDrawable.draw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // restore runs even when drawing throws, undoing the translate and rotate for the rest
            // of the view's drawing.
            canvas.restore();
        }
    }
    /**
     * Multiplies by the screen density, so at density 3, 10 dp becomes 30 px.
     */
    public float dpToPx(float dp) {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return dp * outMetrics.density;
    }
}
