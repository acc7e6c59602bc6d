/*
 * Builds a bottom input bar that combines an emoticon-capable text box, a function panel holding
 * an emoticon pager, and a draggable area that moves between the soft keyboard, the emoticon
 * panel, a button row and closing. The constructor inflates the layout, finds the views, then
 * wires the emoticon panel, the text box handlers and the drag listener, in that order, because
 * each later step uses views found earlier. The drag callbacks, the soft-keyboard callbacks and
 * the click handlers all read and change the same state: the inherited isSoftKeyboardPop and
 * window, funLayout's current key and height, and the one shared moveAnimator. Back-key handling
 * is split between onBackKeyClick and dispatchKeyEvent, which pass mDispatchKeyEventPreImeLock
 * between them.
 */
package sj.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.ui.ViewUtils;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.ICommonKeyBoard;
import sj.keyboard.interfaces.IViewClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.TouchVoiceTextLayout;

public class VoiceToTextKeyBoard extends AutoHeightLayout implements View.OnClickListener, 
		EmoticonsFuncView.OnEmoticonsPageViewListener, FuncLayout.OnFuncChangeListener
		, FuncLayout.OnFuncKeyBoardListener, ICommonKeyBoard, EmoticonsEditText.OnBackKeyClickListener{

	/**
	 * Set by onBackKeyClick after it has already reset the panels. The next KEYCODE_BACK that
	 * reaches dispatchKeyEvent is then consumed and the flag cleared, so a single back press is
	 * not handled a second time.
	 */
	protected boolean mDispatchKeyEventPreImeLock = false;
	/**
	 * 0 before any touch, 1 after ACTION_DOWN in the text box, 2 once the finger has moved down, 3
	 * once it has moved up. Only the first move that differs from rawY is judged, because the
	 * state leaves 1 after that.
	 */
	private int editState = 0;
	/**
	 * Drag distance in pixels. Once keyBoardLayout's translation reaches it during a drag, onMoved
	 * switches to emoticons or hides the input.
	 */
	private static final float MOVE_SHOW_HIDE_INPUT_BORDER = ViewUtils.dpToPx(40);
	/**
	 * Threshold checked when a drag ends. Beyond it the bar changes state or closes; at or below
	 * it the bar springs back.
	 */
	private static final float MOVE_BORDER = ViewUtils.dpToPx(100);
	
	protected LayoutInflater mInflater;
	protected ImageView closeImg;
	protected EmoticonsEditText editTxt;
	protected TextView noteTxt;
	protected TextView sendVoiceBtn;
	protected TextView sendTxtBtn;
	protected RelativeLayout faceLayout;
	protected ImageView faceImg;
	protected Button sendBtn;
	protected RelativeLayout funRootLayout;
	protected FuncLayout funLayout;
	protected LinearLayout buttonLayout;
	protected EmoticonsIndicatorView emoticonsIndicatorView;
	protected EmoticonsFuncView emoticonsFuncView;
	protected TouchVoiceTextLayout keyBoardLayout;
    /**
     * Shared by animHide, animResume and animChangeState. onMoveActionDown ends a running one so
     * that a new drag starts from a settled position.
     */
    private ValueAnimator moveAnimator;
	
	private IViewClickListener clickListener;
	/**
	 * Raw screen Y of the last ACTION_DOWN in the text box, compared with later moves to tell the
	 * direction.
	 */
	private float rawY;
	/**
	 * Becomes true once a drag passes MOVE_SHOW_HIDE_INPUT_BORDER. Moving back under the border
	 * then reopens the soft keyboard.
	 */
	private boolean isMoveOverInputBorder;
	/**
	 * True at the start of each drag and cleared after the first switch to emoticons. Because of
	 * this a drag switches panels only once, and later passes over the border hide the input
	 * instead.
	 */
	private boolean isShowEmotion;
	
	public VoiceToTextKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateKeyboardBar();
		initView();
		initFuncView();
	}

	protected void inflateKeyboardBar() {
		mInflater.inflate(R.layout.view_keyboard_voice_text, this);
	}

	protected void initView() {
		closeImg = (ImageView) findViewById(R.id.closeImg);
		editTxt = (EmoticonsEditText) findViewById(R.id.editTxt);
		// The text box height is fixed at 24% of the screen height, so a 2000px screen gives
		// 480px. The cast only holds while editTxt's parent is a RelativeLayout.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) editTxt.getLayoutParams();
		rl.height = (int) (ViewUtils.getScreenHeight() * 0.24F);
		editTxt.setLayoutParams(rl);
		// Hands the text box to the inherited inputView field used by AutoHeightLayout.
		inputView = editTxt;
		noteTxt = (TextView) findViewById(R.id.noteTxt);
		keyBoardLayout = (TouchVoiceTextLayout) findViewById(R.id.keyBoardLayout);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		sendVoiceBtn = (TextView) findViewById(R.id.sendVoiceBtn);
		sendTxtBtn = (TextView) findViewById(R.id.sendTxtBtn);
		faceLayout = (RelativeLayout) findViewById(R.id.faceLayout);
		faceImg = (ImageView) findViewById(R.id.faceImg);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		funRootLayout = (RelativeLayout) findViewById(R.id.funRootLayout);
		funLayout = (FuncLayout) findViewById(R.id.funLayout);
		// Gives FuncLayout a reference back to this keyboard.
		funLayout.keyBoard = this;

		keyBoardLayout.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		editTxt.setOnClickListener(this);
		editTxt.setOnBackKeyClickListener(this);
		noteTxt.setOnClickListener(this);
		sendVoiceBtn.setOnClickListener(this);
		sendTxtBtn.setOnClickListener(this);
		// Always makes the function root visible before toggling the emotion panel, because
		// onMoved may have left it INVISIBLE.
		faceImg.setOnClickListener((v) -> {
            funRootLayout.setVisibility(View.VISIBLE);
            funLayout.toggleFuncView(KeyBoardConstants.FUNC_TYPE_EMOTION);
        }
		);
		sendBtn.setOnClickListener(this);

	}

	protected void initFuncView() {
		initEmoticonFuncView();
		initEditView();
		initTouchView();
	}

	protected void initEmoticonFuncView() {
		// findViewById below searches this view's hierarchy. view_epv and view_eiv are found only
		// once the inflated emoticon page sits inside funLayout, so addFuncView must come first.
		funLayout.addFuncView(KeyBoardConstants.FUNC_TYPE_EMOTION, inflateFunc());
		funLayout.setOnFuncChangeListener(this);
		funLayout.addOnKeyBoardListener(this);
		//底部表情功能ViewPager
		emoticonsFuncView = (EmoticonsFuncView) findViewById(R.id.view_epv);
		emoticonsFuncView.setOnIndicatorListener(this);
		//指示器View
		emoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);
		//不需要显示表情组
		View view = findViewById(R.id.view_etv);
        // A height of 0 collapses the emoticon group tab row while it stays in the layout.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        rlp.height = 0;
        view.setLayoutParams(rlp);
    }

	protected View inflateFunc() {
		// Inflated with no parent; funLayout.addFuncView attaches it.
		return mInflater.inflate(R.layout.view_func_emoticon, null);
	}

	@SuppressLint("ClickableViewAccessibility")
	protected void initEditView() {
		//处理软件盘，表情布局与滑动冲突。
		editTxt.setOnTouchListener((v, event) -> {
            // 当输入框被点击时获取焦点
            if(!editTxt.isFocused()){
                editTxt.setFocusable(true);
                editTxt.setFocusableInTouchMode(true);
            }
            if (v == editTxt) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    rawY = event.getRawY();
                    editState = 1;
                    // If the text can scroll, the parent is told not to intercept, so the finger
                    // scrolls the text rather than dragging the bar.
                    if(ViewUtils.canVerticalScroll(editTxt)){
                        editTxt.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    if(editState == 1){
                        float nowY = event.getRawY();

                        // Example: a down press at Y 500 followed by a move to 520 gives state 2.
                        // If canVerticalScroll reports no scrolling for that direction flag, the
                        // parent may intercept again and drag the bar.
                        if(nowY != rawY){
                            editState = nowY > rawY ? 2 : 3;
                            if(!ViewUtils.canVerticalScroll(editTxt, editState == 2)){
                                editTxt.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }else{
                    //ACTION_UP 终止编辑
                    editTxt.getParent().requestDisallowInterceptTouchEvent(false);

                }
            }
            // Returning false leaves the event to EditText, so cursor placement and click handling
            // still work.
            return false;
        });

		editTxt.setOnFocusChangeListener((v, hasFocus) -> {
            // When focus arrives while the soft keyboard is not up, the current function key is
            // toggled, the same path that onClick takes.
            if (!isSoftKeyboardPop && hasFocus) {
                funLayout.toggleFuncView(funLayout.getCurrentFuncKey());
            }
        });

		//绑定编辑输入框
		editTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so whitespace-only input counts as empty and disables both
				// send controls.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					sendBtn.setBackgroundResource(R.drawable.btn_send_bg);
					sendBtn.setEnabled(true);
					sendTxtBtn.setEnabled(true);
					sendTxtBtn.setTextColor(ResUtils.getColor(R.color.style_blue));
				} else {
					sendBtn.setBackgroundResource(R.drawable.btn_send_bg_disable);
					sendBtn.setEnabled(false);
					sendTxtBtn.setEnabled(false);
					sendTxtBtn.setTextColor(ResUtils.getColor(R.color.style_common_gray));
				}
			}
		});
	}

	private void initTouchView(){
        keyBoardLayout.setMoveListener(new TouchVoiceTextLayout.IMoveListener(){

            @Override
            public void onMoveActionDown() {
                // end() jumps the animator to its final value and runs its end listeners. An
                // unfinished animHide therefore still reports the close click.
                if(moveAnimator != null && moveAnimator.isRunning()){
                    moveAnimator.end();
                }
                isMoveOverInputBorder = false;
                isShowEmotion = true;
                //设置最大移动距离
                keyBoardLayout.maxMoveValue = funLayout.calcHeight;
            }

            @Override
            public void onMoved() {
                // Drag switching only applies while ViewUtils does not report faceLayout as
                // hidden.
                if(!ViewUtils.isViewHide(faceLayout, true)){
                    //根据移动距离切换表情或软键盘
                    float moveValue = keyBoardLayout.getTranslationY();
                    if(moveValue >= MOVE_SHOW_HIDE_INPUT_BORDER){
                        isMoveOverInputBorder = true;
                        // On the first crossing while only the soft keyboard is up, the bar swaps
                        // to the emotion panel. INVISIBLE hides the function root but keeps its
                        // space.
                        if(isShowEmotion && funLayout.isOnlyShowSoftKeyboard()){
                            //切换到表情
                            funLayout.toggleFuncView(KeyBoardConstants.FUNC_TYPE_EMOTION);
                            faceImg.setImageResource(R.drawable.keyboard_emoji);
                            funRootLayout.setVisibility(View.INVISIBLE);
                            isShowEmotion = false;
                        }else{
                            //隐藏输入框
                            faceImg.setImageResource(R.drawable.keyboard_emoji);
                            funRootLayout.setVisibility(View.INVISIBLE);
                            EmoticonsKeyboardUtils.closeSoftKeyboard(editTxt);
                        }

                    }else if(isMoveOverInputBorder){
                        // Runs on every move event below the border after a crossing, reopening
                        // the keyboard.
                        EmoticonsKeyboardUtils.openSoftKeyboard(editTxt);
                    }
                }
            }

            @Override
            public void onMoveEnd(float flipValue, boolean hasMoved) {
                float moveValue = keyBoardLayout.getTranslationY();
                // With faceLayout hidden, a fling below -5 with no drag reopens the input. A drag
                // past MOVE_BORDER closes the bar and anything shorter springs back. Example: with
                // a 100dp border, a 150dp drag calls animHide.
                if (ViewUtils.isViewHide(faceLayout, true)) {
                    //判断是否软键盘
                    if(flipValue < -5 && !hasMoved){
                        if(!isSoftKeyboardPop){
                            funLayout.toggleFuncView(funLayout.getCurrentFuncKey());
                        }
                    }else if(moveValue > MOVE_BORDER){
                        animHide(moveValue);
                    }else{
                        animResume(moveValue);
                    }
                    return;
                }
                // A short drag restores translation, resets the key to DEF_KEY and reopens the
                // soft keyboard.
                if(moveValue <= MOVE_BORDER){
                    //移动没有达中间位置，弹回原来的状态
                    animResume(moveValue);
                    funLayout.mCurrentFuncKey = FuncLayout.DEF_KEY;
                    funLayout.openSoftKeyboard();
                }else{
                    //达到中间位置，切换布局
                    animChangeState(moveValue);
                }
            }
        });
    }

    //动画隐藏窗口
    private void animHide(float moveValue){
        // If the bar is already dragged past its full height, the close is reported at once.
        // Otherwise, for example, moveValue 300 and height 500 animate the translation from 300 to
        // 500 over 200ms and report the close at the end.
        int height = keyBoardLayout.getHeight();
        if(moveValue >= height){
            if(clickListener != null){
                clickListener.onClick(closeImg);
            }
        }else{
            moveAnimator = ValueAnimator.ofFloat(moveValue, height)
                    .setDuration(200);
            moveAnimator.setInterpolator(new LinearInterpolator());
            moveAnimator.addUpdateListener(animation -> {
                float animValue = (float)animation.getAnimatedValue();
                keyBoardLayout.setTranslationY(animValue);
            });
            moveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(clickListener != null){
                        clickListener.onClick(closeImg);
                    }
                }
            });
            moveAnimator.start();
        }
    }

    //动画回到初始位置
    private void animResume(float moveValue){
        // Nothing to undo when the bar is at or above its resting position.
        if(moveValue <= 0){
            return;
        }
        moveAnimator = ValueAnimator.ofFloat(moveValue, 0)
                .setDuration(200);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(animation -> {
            float animValue = (float)animation.getAnimatedValue();
            keyBoardLayout.setTranslationY(animValue);
        });
        moveAnimator.start();
    }

    //动画切换实际区域
    private void animChangeState(float moveValue){
        // The button row replaces faceLayout and the translation is cleared before funLayout
        // shrinks. The panel height runs from calcHeight minus the start value down to 0. With
        // calcHeight 800 and moveValue 300 that is 500 down to 0; a moveValue of 800 or more
        // starts at 799, giving a first height of 1.
        buttonLayout.setVisibility(View.VISIBLE);
        faceLayout.setVisibility(View.GONE);
        keyBoardLayout.setTranslationY(0);
        moveAnimator = ValueAnimator.ofFloat(moveValue >= funLayout.calcHeight ? funLayout.calcHeight -1 : moveValue, funLayout.calcHeight)
                .setDuration(200);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(animation -> {
            float animValue = (float)animation.getAnimatedValue();
            ViewGroup.LayoutParams params = funLayout.getLayoutParams();
            params.height = (int) (funLayout.calcHeight - animValue);
            funLayout.setLayoutParams(params);
            // Hides the panel as soon as an animation frame reaches height 0.
            if(params.height == 0){
                funLayout.setVisibility(View.GONE);
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Forces height 0 and GONE at the end, then sets the inherited window to
                // ADJUST_RESIZE with the keyboard state hidden.
                ViewGroup.LayoutParams params = funLayout.getLayoutParams();
                params.height = 0;
                funLayout.setLayoutParams(params);
                funLayout.setVisibility(GONE);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        moveAnimator.start();
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        // Ignored when the pager was not found.
        if (emoticonsFuncView != null) {
            emoticonsFuncView.setAdapter(pageSetAdapter);
        }
    }

    //外部接口

    //添加FuncView
    public void addFuncView(int key, View view) {
        if (funLayout != null) {
            funLayout.addFuncView(key, view);
        }
    }

    //重置状态
    public void reset() {
        // Hides the soft keyboard unconditionally.
        reset(true);
    }

    //重置状态
    public void reset(boolean isForceHideKeyboard) {
        // The keyboard is closed when forced, when it is known to be up, or when the IMM height is
        // positive. The function panels are always hidden and the icon reset.
        if (isForceHideKeyboard || isSoftKeyboardPop || ViewUtils.getImmHeight() > 0) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        }
        funLayout.hideAllFuncView();
        faceImg.setImageResource(R.drawable.keyboard_emoji);
    }
    
    @Override
    public void onFuncChange(int key) {
    	// The icon shows the text image while the emotion panel is selected and the emoji image
    	// otherwise.
    	faceImg.setImageResource(KeyBoardConstants.FUNC_TYPE_EMOTION == key ? R.drawable.keyboard_txt : R.drawable.keyboard_emoji);
    }

    @Override
    public void OnFuncPop(int height) {

    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        //设置显示位置
        funLayout.updateHeight(height);
    }
    
    @Override
    public void OnSoftPop(int height, boolean isFirst) {
    	//功能布局刚显示不久时忽略软键盘弹起
    	if(SystemClock.uptimeMillis() - funLayout.lastShowTime >= 600){
    		super.OnSoftPop(height, isFirst);
    		buttonLayout.setVisibility(View.GONE);
    		faceLayout.setVisibility(View.VISIBLE);
    		//隐藏没有使用到的fun
    		if(height != Integer.MIN_VALUE){
    			funLayout.hideAllFuncView();
    			onFuncChange(FuncLayout.DEF_KEY);
    		}
    	}
    }
    
    @Override
    public void OnSoftClose() {
    	super.OnSoftClose();
    	// If only the soft keyboard was active, closing it resets without forcing and brings back
    	// the button row. If a function panel is showing, the face row stays.
    	if(funLayout.isOnlyShowSoftKeyboard()){
    		reset(false);
            buttonLayout.setVisibility(View.VISIBLE);
            faceLayout.setVisibility(View.GONE);
    	}else{
    		buttonLayout.setVisibility(View.GONE);
	    	faceLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {

    }

    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        emoticonsIndicatorView.playTo(position, pageSetEntity);
    }

    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        emoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
    }

    @Override
    public void onClick(View v) {
    	// A tap on the text box toggles the current function only while the soft keyboard is down.
    	// Close and send reset without forcing. Every click, including those on keyBoardLayout,
    	// noteTxt and sendVoiceBtn, is then forwarded to clickListener.
    	int id = v.getId();
		if (id == R.id.editTxt) {
			if (isSoftKeyboardPop) {
				return;
			}
			funLayout.toggleFuncView(funLayout.getCurrentFuncKey());
		} else if (id == R.id.closeImg) {
			reset(false);
		} else if (id == R.id.sendBtn || id == R.id.sendTxtBtn) {
			reset(false);
		}
    	if(clickListener != null){
			clickListener.onClick(v);
		}
    }

    /**
     * 点击返回键时先隐藏表情布局
     */
    @Override
    public void onBackKeyClick() {
        // Resets only while the function panel is shown, and arms the lock so that
        // dispatchKeyEvent swallows the matching back event.
        if(funLayout.isShown()){
            mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    /**
     * 返回键时先隐藏功能布局
     * @param event 按键事件
     * @return 是否已处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        // For KEYCODE_BACK a pending lock is consumed first, then a visible function panel is
        // reset. Either way the event stops here; other back events and all other keys go to the
        // superclass.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (mDispatchKeyEventPreImeLock) {
                    mDispatchKeyEventPreImeLock = false;
                    flag = true;
                } else if (funLayout.isShown()) {
                    reset();
                    flag = true;
                } else {
                    flag = super.dispatchKeyEvent(event);
                }
                break;
            default:
                flag = super.dispatchKeyEvent(event);
                break;
        }
        return flag;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        //处于全屏模式下，直接返回false，避免EditText获取到焦点。
        return !EmoticonsKeyboardUtils.isFullScreen((Activity) getContext()) && super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Child focus requests are dropped in full screen, for the same reason as requestFocus.
        if (!EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * 全屏下拦截back按键事件
     * @param event 按键事件
     * @return 是否已处理
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event){
        // Back is consumed, with a reset, only in full screen with the panel visible. Down events
        // are otherwise replayed into editTxt when it shows input on focus (API 21+) or is
        // focused. The method returns false in every other case, so the caller still processes the
        // event.
        if(event == null) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if(EmoticonsKeyboardUtils.isFullScreen((Activity) getContext()) && funLayout.isShown()){
                    reset();
                    return true;
                }
                break;
        }
        //对于主动弹出软键盘的时候的弹框编辑处理
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            boolean isFocused;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isFocused = editTxt.getShowSoftInputOnFocus();
            } else {
                isFocused =editTxt.isFocused() ;
            }
            if(isFocused){
                editTxt.onKeyDown(event.getKeyCode(), event);
            }
        }
        return false;
    }

    /**
     * 根据功能布局是否显示设置软键盘模式
     * @param isVisible 是否显示表情页
     */
    @Override
    public void notifyFuncVisibleChange(boolean isVisible) {
        // A visible panel uses ADJUST_NOTHING so the window does not resize while the panel stands
        // in for the keyboard; a hidden panel uses ADJUST_RESIZE. Both keep the keyboard state
        // hidden, and nothing happens while window is null.
        if(window!=null) {
            window.setSoftInputMode(isVisible ? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

	public void setViewClickListener(IViewClickListener clickListener) {
		// This listener receives every click handled by onClick, plus the closeImg click that
		// animHide reports when a drag closes the bar.
		this.clickListener = clickListener;
	}

    public EmoticonsIndicatorView getEmoticonsIndicatorView() {
		return emoticonsIndicatorView;
	}
    
    public ImageView getCloseImg() {
		return closeImg;
	}
    
    public EmoticonsEditText getEditTxt() {
		return editTxt;
	}
    
    public TextView getNoteTxt() {
		return noteTxt;
	}
	
	public LinearLayout getButtonLayout() {
		return buttonLayout;
	}
	
	public TextView getSendVoiceBtn() {
		return sendVoiceBtn;
	}
	
	public TextView getSendTxtBtn() {
		return sendTxtBtn;
	}
	
	public RelativeLayout getFaceLayout() {
		return faceLayout;
	}
	
	public ImageView getFaceImg() {
		return faceImg;
	}
	
	public Button getSendBtn() {
		return sendBtn;
	}
	
	/**
	 * Exposes the panel so callers can add views or query its state; its height is changed by
	 * animChangeState and onSoftKeyboardHeightChanged.
	 */
	public FuncLayout getFunLayout() {
		return funLayout;
	}
	
	public EmoticonsFuncView getEmoticonsFuncView() {
		return emoticonsFuncView;
	}
}
