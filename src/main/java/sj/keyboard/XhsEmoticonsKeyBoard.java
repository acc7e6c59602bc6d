/*
 * Builds a chat input bar on top of AutoHeightLayout: a text field that can be swapped for a
 * hold-to-talk button, face and multimedia buttons that open panels inside a FuncLayout, a send
 * button, a quote banner and a horizontal strip of searched images. The constructor inflates the
 * bar, finds its views, then wires the emoticon panel and the edit-text listeners, in that order
 * because each step uses views found by the one before. Soft-keyboard callbacks from the parent
 * layout and panel switches reported by FuncLayout both end in onFuncChange, which keeps the face
 * and multimedia icons in step with the open panel. A Handler message hides the image strip eight
 * seconds after it is shown or stops scrolling. Binding a quote hides the strip, and the strip is
 * only shown while no quote is visible.
 */
package sj.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.bigimageview.frescoimageloader.FrescoImageLoader;
import com.evrovan.eid.ui.bigimageview.loader.ImageLoaderCallbackAdapter;
import com.evrovan.util.ui.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.IViewClickListener;
import sj.keyboard.interfaces.IVoiceToTextListener;
import sj.keyboard.interfaces.OnAudioRecordSuccessListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AudioRecordButton;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;
import sj.keyboard.widget.FuncLayout;

/**
 * Registers itself for clicks, emoticon page changes, toolbar picks, the edit text's back key and
 * FuncLayout panel switches, so all those events arrive at the overrides below.
 */
public class XhsEmoticonsKeyBoard extends AutoHeightLayout implements View.OnClickListener,
        EmoticonsFuncView.OnEmoticonsPageViewListener, EmoticonsToolBarView.OnToolBarItemClickListener, EmoticonsEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener {

    /**
     * The what code of the only Handler message used here; sendSearchImgAutoHideMsg posts it
     * delayed, and dragging the strip or hiding it removes it.
     */
    private static final int MSG_SEARCH_IMG_AUTO_HIDE = 17;
    // 表情内容布局
    protected EmoticonsFuncView mEmoticonsFuncView;

    // 表情栏显示
    protected EmoticonsIndicatorView mEmoticonsIndicatorView;

    // 表情栏底部tab
    protected EmoticonsToolBarView mEmoticonsToolBarView;

    // 底部栏布局
    protected RelativeLayout mKeyboardMenuLayout;
    /**
     * Has no branch of its own in onClick, so a click on it only reaches the external
     * clickListener.
     */
    protected RelativeLayout keyboardHideLayout;
    /**
     * Its icon shows the mode: keyboard_txt while the voice button is shown, keyboard_voice while
     * the text field is shown, and keyboard_voice_notable while it is disabled.
     */
    protected ImageView voiceTextBtn;
    protected ImageView newFlagImg;
    /**
     * Hidden while the search image strip is shown and made visible again by hideSearchImg.
     */
    protected View topShade;
    //按住说话
    protected AudioRecordButton mBtnVoice;
    //编辑框
    protected EmoticonsEditText mEtChat;
    //表情
    protected ImageView mBtnFace;
    //添加按钮
    protected ImageView mBtnMultimedia;
    //发送按钮
    protected Button mBtnSend;
    //功能布局(表情キーボード｜更多キーボード的父布局)
    protected FuncLayout mLyKvml;

//    文字消息引用
    protected LinearLayout quoteContainer;
    protected TextView quoteTxt;
    /**
     * Opaque object set by bindQuoteObj and handed back by getQuoteObj; whether a quote counts as
     * shown is decided by quoteContainer's visibility, not by this field.
     */
    protected Object quoteObj;

    /**
     * Can be replaced through setSearchImgLayout, so the methods that use it check it for null
     * first.
     */
    protected RelativeLayout searchImgLayout;
    /**
     * showSearchImg refills this adapter's mData list in place instead of creating a new adapter.
     */
    protected CommonAdapter<String> searchImgAdapter;
    protected RecyclerView searchImgRecyclerView;

    protected LayoutInflater mInflater;
    /**
     * Downloads each searched image to a local file, which is then shown and cached in
     * searchImgMap.
     */
    protected FrescoImageLoader frescoImageLoader;

    /**
     * Inflate, find views, then wire panels: initView needs the inflated bar and initFuncView
     * needs mLyKvml and mEtChat found by initView.
     */
    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        frescoImageLoader = FrescoImageLoader.with();

        inflateKeyboardBar();
        initView();
        initFuncView();
    }

    /**
     * Inflates with this as parent, so the bar is attached and initView can find its children by
     * id; an override must supply the same ids.
     */
    protected void inflateKeyboardBar() {
        mInflater.inflate(R.layout.view_keyboard_new, this);
    }

    /**
     * Inflated without a parent; the detached view is handed to mLyKvml.addFuncView in
     * initEmoticonFuncView.
     */
    protected View inflateFunc() {
        return mInflater.inflate(R.layout.view_func_emoticon, null);
    }


    /**
     * Looks up every bar view, routes clicks and the back key to this class, assigns the edit text
     * to the inherited inputView field and builds the search image list.
     */
    protected void initView() {
        topShade = findViewById(R.id.topShade);
        mKeyboardMenuLayout = findViewById(R.id.keyboard_menu_layout);
        keyboardHideLayout = findViewById(R.id.keyboardHideLayout);
        voiceTextBtn = findViewById(R.id.voiceTextBtn);
        newFlagImg = findViewById(R.id.newFlagImg);
        mBtnVoice = findViewById(R.id.btn_voice);
        mEtChat = findViewById(R.id.et_chat);
        inputView = mEtChat;
        mBtnFace = findViewById(R.id.btn_face);
        mBtnMultimedia = findViewById(R.id.btn_multimedia);
        mBtnSend = findViewById(R.id.btn_send);
        mLyKvml = findViewById(R.id.ly_kvml);
        // Gives the function layout a back reference to this keyboard.
        mLyKvml.keyBoard = this;
        //底部布局
        keyboardHideLayout.setOnClickListener(this);
        voiceTextBtn.setOnClickListener(this);
        mBtnFace.setOnClickListener(this);
        mBtnMultimedia.setOnClickListener(this);
        mEtChat.setOnClickListener(this);
        mEtChat.setOnBackKeyClickListener(this);

        //文字消息引用
        quoteContainer = findViewById(R.id.quoteContainer);
        quoteTxt = findViewById(R.id.quoteTxt);
        // The close icon on the quote banner drops the bound quote and re-enables the voice and
        // multimedia buttons.
        findViewById(R.id.quoteClose).setOnClickListener(v -> unBindQuoteObj());

        searchImgLayout = findViewById(R.id.searchImgLayout);
        searchImgAdapter = new CommonAdapter<String>(new ArrayList<>()) {

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_keyboard_search_img;
            }

            @Override
            protected void bindView(CommonViewHolder<String> holder, String data, int position) {
                SimpleDraweeView searchImg = (SimpleDraweeView) holder.getView(R.id.searchImg);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) searchImg.getLayoutParams();
                // Outer items get 20dp and inner gaps 10dp; with three items, position 0 gets
                // 20/10, position 1 gets 10/10 and position 2 gets 10/20, and a single item gets
                // 20 on both sides.
                rl.leftMargin = ViewUtils.dpToPxInt(position == 0 ? 20 : 10);
                rl.rightMargin = ViewUtils.dpToPxInt(position == mData.size() - 1 ? 20 : 10);
                searchImg.setLayoutParams(rl);
                // Tags the view with its URL so the asynchronous callback can tell whether a
                // recycled view still shows the same image.
                searchImg.setTag(R.id.searchImg, data);
                frescoImageLoader.loadImage(Uri.parse(data), new ImageLoaderCallbackAdapter() {

                    @Override
                    public void onSuccess(File image) {
                        // The file is cached even when the view has moved on, so
                        // getSearchImgLocalFile can still return it.
                        searchImgMap.put(data, image);
                        // Only sets the controller when the view's tag still equals this item's
                        // URL; otherwise a late download would paint over another row.
                        if (searchImg != null && data.equals(searchImg.getTag(R.id.searchImg))) {
                            searchImg.setController(Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.fromFile(image)).setAutoPlayAnimations(true).build());
                        }
                    }

                    @Override
                    public void onFail(Exception error) {

                    }
                }, null);
            }

        };
        searchImgRecyclerView = findViewById(R.id.searchImgRecyclerView);
        searchImgRecyclerView.setAdapter(searchImgAdapter);
        searchImgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Dragging cancels the pending auto-hide and going idle restarts the eight-second
        // countdown, so the strip never hides while the user scrolls it.
        searchImgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mHandler.removeMessages(MSG_SEARCH_IMG_AUTO_HIDE);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendSearchImgAutoHideMsg();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Maps each remote image URL to its downloaded file; showSearchImg clears it before each new
     * result list.
     */
    protected Map<String, File> searchImgMap = new HashMap<>();

    /**
     * Built by a field initializer, which runs after the super constructor and before the
     * constructor body, so it exists when initView registers the scroll listener. Handles only the
     * auto-hide message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH_IMG_AUTO_HIDE) {
                hideSearchImg();
            }
        }
    };

    protected void initFuncView() {
        //表情
        initEmoticonFuncView();
        //编辑框
        //初始化Edittext
        initEditView();
    }

    /**
     * The panel from inflateFunc is added under mLyKvml first, so the following findViewById calls
     * on this layout can reach the emoticon views inside it.
     */
    protected void initEmoticonFuncView() {
        mLyKvml.addFuncView(KeyBoardConstants.FUNC_TYPE_EMOTION, inflateFunc());
        mEmoticonsFuncView = findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = findViewById(R.id.view_eiv);
        mEmoticonsToolBarView = findViewById(R.id.view_etv);
        mEmoticonsFuncView.setOnIndicatorListener(this);
        mEmoticonsToolBarView.setOnToolBarItemClickListener(this);
        mLyKvml.setOnFuncChangeListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initEditView() {
        // Returns false so the touch still reaches the edit text; it only makes the field
        // focusable again when it is not focused.
        mEtChat.setOnTouchListener((v, event) -> {
            if (!mEtChat.isFocused()) {
                mEtChat.setFocusable(true);
                mEtChat.setFocusableInTouchMode(true);
            }
            return false;
        });
        mEtChat.setOnFocusChangeListener((v, hasFocus) -> {
            // When the field gains focus while the soft keyboard is down, the current panel key is
            // toggled on the function layout.
            if (!isSoftKeyboardPop && hasFocus) {
                mLyKvml.toggleFuncView(mLyKvml.getCurrentFuncKey());
            }
        });
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text counts as empty: "  " keeps the multimedia
                // button, while "hi " shows the send button.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mBtnSend.setVisibility(VISIBLE);
                    mBtnMultimedia.setVisibility(GONE);
                    mBtnSend.setBackgroundResource(R.drawable.btn_send_bg);
                } else {
                    mBtnMultimedia.setVisibility(VISIBLE);
                    mBtnSend.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 设置表情内容布局
     */
    public void setAdapter(PageSetAdapter pageSetAdapter) {
        // Rebuilds the toolbar from the adapter's page sets only when both are non-null; the
        // adapter, null or not, is still passed to the function view.
        if (pageSetAdapter != null) {
            ArrayList<PageSetEntity> pageSetEntities = pageSetAdapter.getPageSetEntityList();
            if (pageSetEntities != null) {
                // The toolbar's layout and button list are both cleared so old buttons are neither
                // shown nor kept for selection.
                mEmoticonsToolBarView.ly_tool.removeAllViews();
                mEmoticonsToolBarView.mToolBtnList.clear();
                for (PageSetEntity pageSetEntity : pageSetEntities) {
                    mEmoticonsToolBarView.addToolItemView(pageSetEntity);
                }
            }
        }
        mEmoticonsFuncView.setAdapter(pageSetAdapter);
    }

    /**
     * 添加其他扩展功能的布局界面
     */
    public void addFuncView(int key, View view) {
        mLyKvml.addFuncView(key, view);
    }

    public void addFuncView(View view) {
        // Uses the same key that the multimedia button toggles in onClick.
        mLyKvml.addFuncView(KeyBoardConstants.FUNC_TYPE_APPPS, view);
    }

    /**
     * KeyboardHide
     */
    public void reset() {
        // Closes the soft keyboard unconditionally, then hides every panel.
        reset(true);
    }

    /**
     * With false, the soft keyboard is closed only if it is known to be up or the IMM height is
     * positive; panels are hidden and icons reset either way.
     */
    public void reset(boolean isForceHideKeyboard) {
        if (isForceHideKeyboard || isSoftKeyboardPop || ViewUtils.getImmHeight() > 0) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        }
        mLyKvml.hideAllFuncView();
        mBtnFace.setImageResource(R.drawable.keyboard_emoji);
        // While a quote is shown the multimedia button keeps its disabled icon set by
        // bindQuoteObj.
        if (!isShowQuote()) {
            mBtnMultimedia.setImageResource(R.drawable.keyboard_func);
        }
    }

    /**
     * 显示录音布局
     */
    protected void showVoice() {
        mEtChat.setVisibility(GONE);
        mBtnVoice.setVisibility(VISIBLE);
        // Hides the soft keyboard and all panels as the field switches to voice input.
        reset();
    }

    /**
     * Sets the voice/text icon from the button's enabled state and whether the voice button is on
     * screen; onFuncChange calls it after every panel switch.
     */
    protected void checkVoice() {
        if (!voiceTextBtn.isEnabled()){
            voiceTextBtn.setImageResource(R.drawable.keyboard_voice_notable);
        } else {
            if (mBtnVoice.isShown()) {
                voiceTextBtn.setImageResource(R.drawable.keyboard_txt);
            } else {
                voiceTextBtn.setImageResource(R.drawable.keyboard_voice);
            }
        }
    }

    /**
     * 显示编辑框
     */
    protected void showText() {
        mEtChat.setVisibility(VISIBLE);
        mBtnVoice.setVisibility(GONE);
    }

    /**
     * 显示表情功能扩展布局
     *
     * @param key -1（表情）或 -2（扩展功能）
     */
    public void toggleFuncView(int key) {
        // Switches back to the text field first, so a panel never opens while the voice button is
        // shown.
        showText();
        mLyKvml.toggleFuncView(key);
    }

    @Override
    public void onFuncChange(int key) {
        // The face icon becomes keyboard_txt only while the emoticon panel is open; the multimedia
        // icon becomes a close icon only while the apps panel is open, and otherwise shows normal
        // or disabled by its enabled state.
        if (KeyBoardConstants.FUNC_TYPE_EMOTION == key) {
            mBtnFace.setImageResource(R.drawable.keyboard_txt);
            mBtnMultimedia.setImageResource(mBtnMultimedia.isEnabled() ? R.drawable.keyboard_func : R.drawable.keyboard_func_notable);
        } else if (KeyBoardConstants.FUNC_TYPE_APPPS == key) {
            mBtnFace.setImageResource(R.drawable.keyboard_emoji);
            mBtnMultimedia.setImageResource(R.drawable.keyboard_func_close);

        } else {
            mBtnFace.setImageResource(R.drawable.keyboard_emoji);
            mBtnMultimedia.setImageResource(mBtnMultimedia.isEnabled() ? R.drawable.keyboard_func : R.drawable.keyboard_func_notable);
        }
        checkVoice();
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Keeps the panel height equal to the measured soft keyboard height.
        mLyKvml.updateHeight(height);
    }

    @Override
    public void OnSoftPop(int height, boolean isFirst) {
        // A soft-keyboard pop within 600 ms of mLyKvml.lastShowTime is ignored entirely, including
        // the parent's handling: if it was set at uptime 1000 ms, a pop at 1400 ms is dropped and
        // one at 1700 ms is handled.
        if (SystemClock.uptimeMillis() - mLyKvml.lastShowTime < 600L) {
            return;
        }
        super.OnSoftPop(height, isFirst);
        // A height of Integer.MIN_VALUE skips hiding the panels; any other height closes them and
        // resets the icons through the default key.
        if (height != Integer.MIN_VALUE) {
            mLyKvml.hideAllFuncView();
            onFuncChange(FuncLayout.DEF_KEY);
        }
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // Only when the function layout reports it shows just the soft keyboard; false avoids
        // forcing another close of a keyboard that is already down.
        if (mLyKvml.isOnlyShowSoftKeyboard()) {
            reset(false);
        }
    }

    /**
     * {@link FuncLayout#addOnKeyBoardListener(FuncLayout.OnFuncKeyBoardListener)}
     */
    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        mLyKvml.addOnKeyBoardListener(l);
    }

    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
        mEmoticonsToolBarView.setToolBtnSelect(pageSetEntity.uuid);
    }

    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playTo(position, pageSetEntity);
    }

    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
    }

    @Override
    public void onClick(View v) {
        // After the branch for the clicked view, the external listener is notified, except when
        // the edit text is tapped while the soft keyboard is up, which returns early.
        int i = v.getId();
        if (i == R.id.voiceTextBtn) {
            // Text mode switches to voice and hides the keyboard; voice mode switches back to text
            // and opens the soft keyboard on the field.
            if (mEtChat.isShown()) {
                voiceTextBtn.setImageResource(R.drawable.keyboard_txt);
                showVoice();
            } else {
                showText();
                voiceTextBtn.setImageResource(R.drawable.keyboard_voice);
                EmoticonsKeyboardUtils.openSoftKeyboard(mEtChat);
            }
        } else if (i == R.id.et_chat) {
            if (isSoftKeyboardPop) {
                return;
            }
            // Tapping the field while the keyboard is down toggles the current panel key, as the
            // focus listener does.
            mLyKvml.toggleFuncView(mLyKvml.getCurrentFuncKey());
        } else if (i == R.id.btn_face) {
            toggleFuncView(KeyBoardConstants.FUNC_TYPE_EMOTION);

        } else if (i == R.id.btn_multimedia) {
            toggleFuncView(KeyBoardConstants.FUNC_TYPE_APPPS);
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity) {
        // A toolbar pick jumps the pager to that page set.
        mEmoticonsFuncView.setCurrentPageSet(pageSetEntity);
    }

    @Override
    public void onBackKeyClick() {
        // Sets the lock so that dispatchKeyEvent swallows the same back key once, instead of
        // resetting a second time or passing it on.
        if (mLyKvml.isShown()) {
            mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    /**
     * 返回键已在输入框中处理时置为true，下一次分发的返回键事件将被忽略
     */
    protected boolean mDispatchKeyEventPreImeLock = false;

    /**
     * Back is consumed when the lock is set, which clears it, or when a panel is shown, which
     * resets it; otherwise, and for every other key, the parent handles the event. Each back
     * event, down or up, is checked.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (mDispatchKeyEventPreImeLock) {
                    mDispatchKeyEventPreImeLock = false;
                } else if (mLyKvml.isShown()) {
                    reset();
                } else {
                    handled = super.dispatchKeyEvent(event);
                }
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // In full screen the bar refuses focus; the cast needs the view's context to be an
        // Activity.
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // In full screen, child focus requests are not passed up to the parent.
        if (!EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * 全屏下处理返回键：功能布局显示时收起并返回true；
     * 按下事件在输入框可接收时转发给输入框
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Returns true only for back while in full screen with a panel shown; every other case
        // returns false after the down-key forwarding.
        if (null == event) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext()) && mLyKvml.isShown()) {
                    reset();
                    return true;
                }
                break;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isFocused;
            // From Lollipop the field's showSoftInputOnFocus flag is the test; older versions use
            // isFocused, so on newer systems a key can be forwarded to an unfocused field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isFocused = mEtChat.getShowSoftInputOnFocus();
            } else {
                isFocused = mEtChat.isFocused();
            }
            if (isFocused) {
                mEtChat.onKeyDown(event.getKeyCode(), event);
            }
        }
        return false;
    }

    /**
     * Voice and multimedia buttons stay disabled while a quote is shown, so enabling the keyboard
     * cannot re-enable them.
     */
    public void setKeyBoardEnable(boolean enabled) {
        mEtChat.setEnabled(enabled);
        mBtnFace.setEnabled(enabled);

        mBtnSend.setEnabled(enabled);
        mBtnVoice.setEnabled(enabled);

        if (!isShowQuote()) {
            voiceTextBtn.setEnabled(enabled);
            mBtnMultimedia.setEnabled(enabled);
        }

        keyboardHideLayout.setEnabled(enabled);
    }

    private IViewClickListener clickListener;

    /**
     * Re-enables and re-iconifies the voice and multimedia buttons only if the quote banner was
     * visible; the quote object is nulled in either case.
     */
    public void unBindQuoteObj() {
        if (isShowQuote()) {
            quoteObj = null;
            quoteContainer.setVisibility(GONE);
            voiceTextBtn.setEnabled(true);
            voiceTextBtn.setImageResource(R.drawable.keyboard_voice);
            mBtnMultimedia.setEnabled(true);
            mBtnMultimedia.setImageResource(R.drawable.keyboard_func);
        }
        quoteObj = null;
    }

    /**
     * The text and object are replaced on every call, but buttons are disabled only on the first
     * bind. In voice mode the text field is shown; otherwise an open apps panel is closed.
     */
    public void bindQuoteObj(CharSequence quoteDesc, Object obj) {
        quoteObj = obj;
        quoteTxt.setText(quoteDesc);
        if (!isShowQuote()) {
            quoteContainer.setVisibility(VISIBLE);
            voiceTextBtn.setEnabled(false);
            voiceTextBtn.setImageResource(R.drawable.keyboard_voice_notable);
            mBtnMultimedia.setEnabled(false);
            mBtnMultimedia.setImageResource(R.drawable.keyboard_func_notable);
            if (!mEtChat.isShown()) {
                showText();
            } else
            if(mLyKvml.getCurrentFuncKey() == KeyBoardConstants.FUNC_TYPE_APPPS) {
                mLyKvml.hideAllFuncView();
            }
        }
        hideSearchImg();
    }

    /**
     * Does nothing while a quote is shown or without a layout; a null or empty list hides the
     * strip.
     */
    public void showSearchImg(List<String> imgList, CommonAdapter.OnItemClickListener<String> onItemClickListener) {
        if (searchImgLayout != null && !isShowQuote()) {
            searchImgMap.clear();
            if (imgList != null && imgList.size() != 0) {
                // The slide-in runs only when the strip is not already visible, and the strip
                // becomes visible when the animation starts.
                if (searchImgLayout.getVisibility() != VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (searchImgLayout != null) {
                                searchImgLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    searchImgLayout.startAnimation(animation);
                }
                topShade.setVisibility(GONE);
                searchImgAdapter.mData.clear();
                searchImgAdapter.mData.addAll(imgList);
                searchImgAdapter.setOnItemClickListener(onItemClickListener);
                searchImgAdapter.notifyDataSetChanged();
                searchImgRecyclerView.scrollToPosition(0);
                // Each new result list restarts the eight-second countdown.
                sendSearchImgAutoHideMsg();
                // The strip is only reached while no quote is shown, so this call just clears any
                // leftover quote object.
                unBindQuoteObj();
            } else {
                hideSearchImg();
            }
        }
    }

    private void sendSearchImgAutoHideMsg() {
        // Removing first keeps at most one pending message, so the countdown restarts from 8000 ms
        // instead of a stale message firing early.
        mHandler.removeMessages(MSG_SEARCH_IMG_AUTO_HIDE);
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH_IMG_AUTO_HIDE, 8000);
    }

    public void hideSearchImg() {
        if (searchImgLayout != null) {
            topShade.setVisibility(VISIBLE);
            searchImgLayout.setVisibility(View.GONE);
            // Stops a slide-in still running, so its start callback cannot make the strip visible
            // again.
            searchImgLayout.clearAnimation();
            mHandler.removeMessages(MSG_SEARCH_IMG_AUTO_HIDE);
        }
    }

    /**
     * Restores the selected emoticon tab and page. A null pair shows page 0; a true second part
     * whose index equals index only selects that toolbar button; a true second part with another
     * index opens that set's start page plus indicatorIndex, so start page 12 and indicatorIndex 2
     * gives page 14.
     */
    public void resumeEmotionState(String iconUri, int index, int indicatorIndex) {
        if (mEmoticonsToolBarView == null || mEmoticonsFuncView == null) {
            return;
        }
        Pair<Integer, Boolean> toolBtnPair = mEmoticonsToolBarView.getIndexByIconUri(iconUri, index);
        if (toolBtnPair == null) {
            mEmoticonsFuncView.setCurrentItem(0);
        } else if (toolBtnPair.second) {
            if (toolBtnPair.first == index) {
                mEmoticonsToolBarView.setToolBtnSelect(index);
            } else {
                int newIndex = mEmoticonsFuncView.getmPageSetAdapter().getPageSetStartPosition(mEmoticonsToolBarView.getPageSetEntity(toolBtnPair.first));
                newIndex += indicatorIndex;
                mEmoticonsToolBarView.setToolBtnSelect(toolBtnPair.first);
                mEmoticonsFuncView.setCurrentItem(newIndex, false);
            }
        } else {
            // A false second part selects the returned toolbar button and opens the first page of
            // that set.
            mEmoticonsToolBarView.setToolBtnSelect(toolBtnPair.first);
            int newIndex = mEmoticonsFuncView.getmPageSetAdapter().getPageSetStartPosition(mEmoticonsToolBarView.getPageSetEntity(toolBtnPair.first));
            mEmoticonsFuncView.setCurrentItem(newIndex, false);
        }
    }

    public void resumeEmotionState() {
        if (mEmoticonsToolBarView == null || mEmoticonsFuncView == null) {
            return;
        }
        mEmoticonsToolBarView.resumeToolBtnState();
    }

    public void setViewClickListener(IViewClickListener listener) {
        clickListener = listener;
    }

    public void setAudioRecordListener(OnAudioRecordSuccessListener listener) {
        if (mBtnVoice != null)
            mBtnVoice.setAudioRecordListener(listener);
    }

    public void setVoiceTextListener(IVoiceToTextListener listener) {
        if (mBtnVoice != null) {
            mBtnVoice.setVoiceTextListener(listener);
        }
    }

    /**
     * A quote counts as shown only while the banner is visible, whatever quoteObj holds.
     */
    private boolean isShowQuote() {
        return quoteContainer != null && quoteContainer.getVisibility() == VISIBLE;
    }

    public boolean isFuntionShow() {
        return mLyKvml != null && mLyKvml.isShown();
    }

    public boolean isSearchImgShow() {
        return searchImgLayout != null && searchImgLayout.getVisibility() == VISIBLE;
    }

    public AudioRecordButton getBtnVoice() {
        return mBtnVoice;
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }

    public RelativeLayout getKeyboardHideLayout() {
        return keyboardHideLayout;
    }

    public EmoticonsFuncView getEmoticonsFuncView() {
        return mEmoticonsFuncView;
    }

    public EmoticonsIndicatorView getEmoticonsIndicatorView() {
        return mEmoticonsIndicatorView;
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return mEmoticonsToolBarView;
    }

    public ImageView getVoiceTextBtn() {
        return voiceTextBtn;
    }

    public ImageView getBtnFace() {
        return mBtnFace;
    }

    public ImageView getBtnMultimedia() {
        return mBtnMultimedia;
    }

    public FuncLayout getmLyKvml() {
        return mLyKvml;
    }

    public RelativeLayout getKeyboardMenuLayout() {
        return mKeyboardMenuLayout;
    }

    public Object getQuoteObj() {
        return quoteObj;
    }

    public TextView getQuoteTxt() {
        return quoteTxt;
    }

    /**
     * Replacing the layout does not move the recycler view or adapter, which stay bound to the
     * views found in initView.
     */
    public void setSearchImgLayout(RelativeLayout searchImgLayout) {
        this.searchImgLayout = searchImgLayout;
    }

    public RecyclerView getSearchImgRecyclerView() {
        return searchImgRecyclerView;
    }

    /**
     * Returns null until that URL has finished downloading, and again after the next showSearchImg
     * clears the map.
     */
    public File getSearchImgLocalFile(String remoteUrl) {
        return searchImgMap.get(remoteUrl);
    }

    public ImageView getNewFlagImg() {
        return newFlagImg;
    }
}
