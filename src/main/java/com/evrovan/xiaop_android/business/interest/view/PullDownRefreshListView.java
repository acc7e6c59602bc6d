/*
 * A ListView whose header grows as the user drags down from the top of the list, and which calls a
 * registered refresh listener when the header is pulled past its measured height and then
 * released. onTouchEvent drives a state machine that runs from DONE to PULL_TO_REFRESH, then to
 * RELEASE_TO_REFRESH, then to REFRESHING. changeHeaderViewByState updates the arrow, spinner and
 * title for each state. A Scroller, stepped in computeScroll, animates the header height back. The
 * view registers itself as the superclass scroll listener to track visible positions, and forwards
 * each event to the caller's listener. Callers must call onRefreshComplete after loading to return
 * to DONE and collapse the header.
 */
package com.evrovan.xiaop_android.business.interest.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.fetion.widget.AbsListView;
import cn.com.fetion.widget.ListView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullDownRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private static final String TAG = "PullDownRefreshListView";
	
	/**
	 * Holds the raw Y of the previous touch event, with -1 meaning none yet; it is reset on
	 * ACTION_UP so each gesture computes deltaY from its own start.
	 */
	private float mLastY = -1;
	private View.OnTouchListener mOnTouchListener;
	/**
	 * Caller's scroll listener, which receives every event that onScroll and onScrollStateChanged
	 * get from the superclass.
	 */
	private AbsListView.OnScrollListener onScrollListener;

	private final static int RATIO = 2;
	
	private Scroller mScroller;
	
	/**
	 * Also used as the delay before onRefresh runs, so the refresh starts once the header has
	 * settled.
	 */
	private final static int SCROLL_DURATION = 400; // scroll back duration
	
	/**
	 * Finger movement is divided by this value, so a 90-pixel drag grows the header by 50 pixels.
	 */
	private final static float OFFSET_RADIO = 1.8f; // support iOS like pull

	/**
	 * Pull states; state starts at DONE, and no shown code ever sets it to LOADING.
	 */
	private final static int PULL_TO_REFRESH = 1;
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	private int state;
	private boolean isBack;
    private OnRefreshListener refreshListener;

	/**
	 * Gates all pull handling; it stays false until setonRefreshListener or setisRefreshable(true)
	 * is called.
	 */
	private boolean isRefreshable;
	
	private LayoutInflater inflater;
	/**
	 * headView is the list header; only the layout height of headViewInner changes, which reveals
	 * its content.
	 */
	private LinearLayout headView;
	private LinearLayout headViewInner;
	/**
	 * Content container, held at mHeaderViewHeight so it keeps full size while headViewInner clips
	 * it.
	 */
	private RelativeLayout headViewInnner;

	
	private TextView title;
	private TextView lastUpdate;
	
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	
	private int                     firstItemIndex;
	/**
	 * True while tracking a pull that began with the first item visible; startY is the
	 * view-relative Y at that moment.
	 */
	private boolean                 isRecored;
	private int                     startY;
	/**
	 * Threshold past which releasing triggers a refresh, and the height the header settles at
	 * while refreshing.
	 */
	private int                     mHeaderViewHeight;
	
	private int                     mHeaderViewHeightWithDate;
    private int                     mHeaderViewHeightNoDate;
	private boolean                 isConversationPullDown = false;
	/**
	 * Stays true until the first refresh completes, and until then the threshold is the height
	 * without the date line.
	 */
	private boolean                 isSecondPullDown = true;
	private int  					mCount;
	/**
	 * Top of child 1, captured in onRefresh for conversation pull-down and added to the offset in
	 * restoreScroll.
	 */
	private int  					mTop;
	/**
	 * One past the last visible position, compared with the adapter count to detect the end of the
	 * list.
	 */
	private int                     lastVisibleItem;
	private boolean isConversationList = false;
	
	private boolean isPullUp = false;
	
	private Handler pullupHandler = null;

	
	public PullDownRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only stores the listener, because the superclass listener must remain this view for position
	 * tracking to work.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		onScrollListener = l;
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		
		mScroller = new Scroller(context, new DecelerateInterpolator());
		headView = (LinearLayout)inflater.inflate(R.layout.pull_down_refresh_head_view, null);
		
		headView.setBackgroundColor(0xdddddd);
		headViewInner = (LinearLayout)headView.findViewById(R.id.head_contentLayout_headView);
		headViewInnner = (RelativeLayout) headView
				.findViewById(R.id.head_contentLayout);
		arrowImageView = (ImageView) headView
				.findViewById(R.id.pull_listview_arrow);
		
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		title = (TextView) headView.findViewById(R.id.head_title);
		lastUpdate = (TextView) headView.findViewById(R.id.head_lastUpdate);
		
		// measure the header height with and without the update time
		measureView(headView);
		mHeaderViewHeightWithDate = headView.getMeasuredHeight();
		
		// Hiding the date line before measuring again gives the height without it; measureView
		// uses an unspecified height, so each pass reports the natural content height.
		lastUpdate.setVisibility(View.GONE);
		
		measureView(headView);
		mHeaderViewHeightNoDate = headView.getMeasuredHeight();    
		// isSecondPullDown is still true here, so the header starts with the height that has no
		// date line.
		mHeaderViewHeight = isSecondPullDown? mHeaderViewHeightNoDate:mHeaderViewHeightWithDate;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeaderViewHeight);
		headViewInnner.setLayoutParams(lp);
		// Collapses the visible part to zero, so the header stays hidden until the user pulls.
		setVisiableHeight(headViewInner, 0);
		headView.invalidate();	

		addHeaderView(headView);
		super.setOnScrollListener(this);
		
		// The arrow turns 180 degrees about its centre on crossing the threshold and turns back
		// when pushed below it; fillAfter keeps the final angle.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(300);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(260);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		isRefreshable =  false;
		
		sameHeightItem(false);	
		changeHeaderViewByState();
	}
	
	/**
	 * Forces a measure pass outside layout: the height spec is exact when the layout height is
	 * positive, and otherwise unspecified so the view reports its content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
		
		// getAdapter() must be non-null while pull-up is on; message 0 is sent only when scrolling
		// reports state 0 and the last visible position has reached the count.
		if(isPullUp)
		{
		    mCount  = getAdapter().getCount();
			// scrolled to the end and idle: ask for more data
			if (lastVisibleItem >= mCount
					&& scrollState == 0 && null != pullupHandler) {
				pullupHandler.sendEmptyMessage(0);
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		this.firstItemIndex = firstVisibleItem;
		// For example, if the first visible item is 5 and 10 items are visible, lastVisibleItem is
		// 15.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	public void setOnTouchListener(View.OnTouchListener l) {
		mOnTouchListener = l;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The listener's return value is ignored and its exceptions are swallowed, so the event
		// always reaches the superclass.
		try {
			if (mOnTouchListener != null) {
				mOnTouchListener.onTouch(this, event);
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(event);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Setting a listener also enables pulling.
		isRefreshable = true;
	}
	
	public void setisRefreshable(boolean flag)
	{
	    isRefreshable =  flag;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch-down reports state 0, so a tap while at the end of the list can also trigger
		// a pull-up load.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			onScrollStateChanged(this, 0);
		if (isRefreshable) {
		    // Pull handling is skipped while the scroll-back animation runs; the event always
		    // reaches super afterwards.
		    if(mScroller.isFinished())
		    {
    			// The first event of a gesture may not be ACTION_DOWN, so mLastY is seeded from
    			// whichever event arrives first.
    			if(mLastY == -1)
    			    mLastY = event.getRawY();
    			switch (event.getAction()) {
    			case MotionEvent.ACTION_DOWN:
    				mLastY = event.getRawY();
    				// start tracking the pull at the top of the list
    				if (firstItemIndex == 0&& !isRecored) {
    					isRecored = true;
    					startY = (int) event.getY();
    				}
    				// A new touch clears any leftover header height, unless a refresh is showing.
    				if(state !=REFRESHING && state != LOADING){
    					headView.setPadding(0,0,0,0);
    					setVisiableHeight(headViewInner, 0);
    				}
    				
    				break;
    
    			case MotionEvent.ACTION_UP:
    			    mLastY  =  -1;
    			    
    				switch (state) {
    				// Released past the threshold: the header settles at mHeaderViewHeight, and
    				// onRefresh runs after the scroll-back finishes.
    				case RELEASE_TO_REFRESH:  
    					
    					state = REFRESHING;
    					changeHeaderViewByState();
    					
    					resetHeaderHeight(true);

    					// refresh once the header has scrolled back
    					postDelayed(new Runnable() {
    						public void run() {
    							onRefresh();
    						}
						   }, SCROLL_DURATION);
    					break;
    				// Released before the threshold: the header collapses fully without
    				// refreshing.
    				case PULL_TO_REFRESH:
    					
    					state = DONE;
    					changeHeaderViewByState();
                        
                        resetHeaderHeight(false);
    					break;
    					
    				case REFRESHING:
    					// During a refresh, extra pull is scrolled back to the header height;
    					// otherwise the header is left in place.
    					if(getVisiableHeight(headViewInner) >  mHeaderViewHeight)
    					{
	    					resetHeaderHeight(true);
    					}
    					break;
    					
    				case DONE:
    					
    					resetHeaderHeight(false);
    					break;
    				default:
    					break;
    				}
    				isRecored = false;
    				isBack = false;
    				break;
    
    			case MotionEvent.ACTION_MOVE:
    				final int tempY = (int) event.getY();
    				// start tracking the pull at the top of the list
    				if (!isRecored && firstItemIndex == 0) {
    					isRecored = true;
    					startY = tempY;
    				}
    				
    				// deltaY uses raw screen coordinates, while startY uses view-relative Y.
    				final float deltaY = event.getRawY() - mLastY;
    				mLastY  =  event.getRawY();
    				
    				// The checks run in order: the first downward move turns DONE into
    				// PULL_TO_REFRESH, and a later move with height above the threshold turns it
    				// into RELEASE_TO_REFRESH.
    				if (isRecored && state != REFRESHING && state != LOADING) {
    					// pushed back below the header height
    					if (state == RELEASE_TO_REFRESH && getVisiableHeight(headViewInner) < mHeaderViewHeight) {
    						state = PULL_TO_REFRESH;
    						changeHeaderViewByState();
    					}
    					// pulled beyond the header height
    					if (state == PULL_TO_REFRESH && getVisiableHeight(headViewInner) > mHeaderViewHeight) {
    						state = RELEASE_TO_REFRESH;
    						changeHeaderViewByState();
    					}
    					// started pulling down
    					if (state == DONE && tempY - startY > 0) {
    						state = PULL_TO_REFRESH;
    						changeHeaderViewByState();
    					}
    				}
    				// Upward moves shrink a visible header and are clamped at zero; for example,
    				// height 40 with deltaY -90 gives 40 - 50 = -10, so the height becomes 0.
    				if(mScroller.isFinished() && (getFirstVisiblePosition()==0)  && (getVisiableHeight(headViewInner) > 0 || deltaY > 0))
    				{
    				   updateHeaderHeight(deltaY / OFFSET_RADIO);
    		        }
    				break;
    			}
			}
		}
		return super.onTouchEvent(event);
	}


	/**
	 * LOADING changes nothing; DONE resets the arrow image and shows the finished text.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			title.setText("\u677e\u5f00\u5373\u53ef\u5237\u65b0");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);			
			headView.invalidate();
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				title.setText("\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
			} else {
				title.setText("\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
			}
			break;

		case REFRESHING:

			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			title.setText("\u6b63\u5728\u5237\u65b0...");
			break;
		case LOADING:
			
			break;
		case DONE:

			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.pull_listview_arrow);
			title.setText(R.string.textview_pull_down_refresh_finished);
			break;
		}
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
		
		if(isConversationPullDown)
		{
			// Records where the first list row sits (0 if absent), so restoreScroll can return to
			// it.
			View v = getChildAt(1);
			mTop =  v == null ? 0 : v.getTop();
		}
		
	}

	public void onRefreshComplete() {
	    state = DONE;
        // The first completion on a list that is not a conversation list shows the date line, and
        // mHeaderViewHeight switches permanently to the height with the date.
        if(!isConversationList && isSecondPullDown){
            lastUpdate.setVisibility(View.VISIBLE);
            measureView(headView);
            
            isSecondPullDown  =  false;
            mHeaderViewHeight = isSecondPullDown? mHeaderViewHeightNoDate:mHeaderViewHeightWithDate;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeaderViewHeight);
            headViewInnner.setLayoutParams(lp);
            headView.invalidate();
        }
		lastUpdate.setText("\u6700\u540e\u66f4\u65b0\u65f6\u95f4 " + getLastUpdadeTime());
		changeHeaderViewByState();
		// In conversation pull-down mode the header is not animated closed here; restoreScroll
		// collapses it instead.
		if(!isConversationPullDown)
			resetHeaderHeight(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Sets the time text before the adapter is attached.
		lastUpdate.setText("\u6700\u540e\u66f4\u65b0\u65f6\u95f4 " + getLastUpdadeTime());
		
		super.setAdapter(adapter);
	}
	
	public void setTimeViewVisible(){
		headView.setBackgroundColor(0xffdddddd);
		// Marks a conversation list, so onRefreshComplete never shows the date line.
		isConversationList = true;
	}

	public void restoreScroll(int position, int y){
		// Collapses the header at once without animation, then places position at mTop + y from
		// the top.
		setVisiableHeight(headViewInner, 0);
		setSelectionFromTop(position, mTop+y);
	}
	
	/**
	 * Formats the current calibrated time as HH:mm.
	 */
	private String getLastUpdadeTime() {
	    
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        // calibrated time
        Date curDate = new Date(GlobalVars.getCalibrationTime());
        String str = formatter.format(curDate);

		return str;
	}
	
	/**
	 * Listener notified when the list is pulled down to refresh its data.
	 */
	public interface OnRefreshListener {

		public void onRefresh();
	}
	
	public void setPullUp(boolean isPullUp) {
		this.isPullUp = isPullUp;
	}

	public void setPullupHandler(Handler handler) {
		this.pullupHandler = handler;
	}
	
	@Override
	public void computeScroll() {
		// On each frame while the scroller runs, its current Y becomes the header height, and
		// another frame is requested.
		if (mScroller.computeScrollOffset()) {
			setVisiableHeight(headViewInner, mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates toward zero, so moves smaller than one pixel after division are
		// dropped.
		int newHeight = (int) delta + getVisiableHeight(headViewInner);
		setVisiableHeight(headViewInner, newHeight);
		setSelection(0); // keep the header in view
	}
	
	private int getVisiableHeight(View view) {
		// The view's parent must be a LinearLayout, or the cast throws.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		return lp.height;
	}

	private void setVisiableHeight(View view, int height) {
		// Negative heights are clamped to 0, so the header never collapses past zero.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
	
	/**
	 * A true argument animates to mHeaderViewHeight (from 150 to 100 is a dy of -50); a false
	 * argument animates to 0.
	 */
	public void resetHeaderHeight(boolean isPullDown) {
		int height = getVisiableHeight(headViewInner);
		
		if(isPullDown)
		{
			mScroller.startScroll(0, height, 0, -(height - mHeaderViewHeight), SCROLL_DURATION);
		}
		else
		{
			mScroller.startScroll(0, height, 0, height*-1, SCROLL_DURATION);
		}
				
		invalidate();
	}
	
	
	public boolean isConversationPullDown() {
		return isConversationPullDown;
	}

	public void setConversationPullDown(boolean isConversationPullDown) {
		this.isConversationPullDown = isConversationPullDown;
	}
	
}
