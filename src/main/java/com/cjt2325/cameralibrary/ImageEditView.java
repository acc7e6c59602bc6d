/*
 * A FrameLayout that inflates an image editing panel around an IMGView canvas and routes its
 * buttons to doodle, mosaic, text, sticker and clip operations on that canvas. A caller hands in a
 * bitmap through show and gets the result back through IImgEditListener on done or cancel. It asks
 * for sticker images through ISelectImageListener, and the chosen image comes back through
 * onEmotionSelect. Sticker events from the canvas go through doCallback into one Handler message
 * delayed by 50 ms, and lastMsgArg keeps the latest event so repeats are skipped or pending ones
 * replaced before the top menu is shown, hidden or swapped to its delete view.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cjt2325.cameralibrary.lisenter.IImgEditListener;
import com.cjt2325.cameralibrary.lisenter.ISelectImageListener;
import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.IMGStickerSimpleDraweeView;

import me.alnerix.imaging.IMGTextEditDialog;
import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.file.IMGAssetFileDecoder;
import me.alnerix.imaging.core.file.IMGContentDecoder;
import me.alnerix.imaging.core.file.IMGDecoder;
import me.alnerix.imaging.core.file.IMGFileDecoder;
import me.alnerix.imaging.core.util.IMGUtils;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGStickerView;
import me.alnerix.imaging.view.IMGView;

public class ImageEditView extends FrameLayout implements View.OnClickListener, IMGTextEditDialog.Callback, RadioGroup.OnCheckedChangeListener,
        IMGTextEditDialog.DialogListener, IMGView.IViewCallBack {
    private static final String TAG = ImageEditView.class.getSimpleName();

    //一级菜单显示
    public static final int OP_FIRST_NORMAL = 0;
    /**
     * Child indexes of mFirstSwitcher; setFirstOpDisplay treats any negative value, such as
     * OP_HIDE, as hiding the switcher.
     */
    public static final int OP_FIRST_DELETE = 1;
    //补充页面显示
    public static final int OP_SEC_NORMAL = 0;
    /**
     * Child indexes of mSecSwitcher for setOpDisplay; OP_SEC_CLIP swaps in the clip controls.
     */
    public static final int OP_SEC_CLIP = 1;
    //补充页面的展示子菜单
    public static final int OP_SUB_DOODLE = 0;
    /**
     * Child indexes of mOpSubSwitcher, chosen by updateModeUI from the canvas mode.
     */
    public static final int OP_SUB_MOSAIC = 1;
    //隐藏子页面
    public static final int OP_HIDE = -1;

    private ISelectImageListener selectImageListener;
    private IImgEditListener editListener;
    private ViewSwitcher mFirstSwitcher;
    private ViewSwitcher mSecSwitcher;
    private IMGTextEditDialog mTextDialog;
    private IMGColorGroup mColorGroup;
    private ViewSwitcher mOpSubSwitcher;
    private View mLayoutOpSub;
    protected IMGView mImgView;
    /**
     * The bitmap last given to show; when it is non-null, show resets the canvas before loading
     * the next one.
     */
    Bitmap bitmap;
    private TextView deleteView;
    /**
     * Size limits getBitmap uses to pick a sample size when decoding.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;
    /**
     * The what code of every message callbackHandle handles; the event kind travels in arg1, so
     * removing messages with this code cancels any pending event.
     */
    private static final int MSG_CALLBACK = 0x100;
    private static final int MSG_ARG_DISMISS = 0x101;//dismiss
    private static final int MSG_ARG_MOVING = 0x102;//moving
    private static final int MSG_ARG_REMOVE = 0x103;//remove
    private static final int MSG_ARG_SHOWING = 0x104;//showing
    private static final int MSG_ARG_OPERATE_START = 0x105;//operate start
    private static final int MSG_ARG_OPERATE_END = 0x106;//operate end
    private static final int MSG_ARG_OPERATE_TOUCH = 0x107;//touch

    public void setSelectImageListener(ISelectImageListener selectImageListener) {
        this.selectImageListener = selectImageListener;
    }

    public void setEditListener(IImgEditListener ontouchListener) {
        this.editListener = ontouchListener;
    }

    /**
     * Every constructor ends in init, so the layout and listeners are wired however the view is
     * created.
     */
    public ImageEditView(Context context) {
        super(context);
        init(context);
    }

    public ImageEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as parent and attach set to true makes the layout children of this
        // FrameLayout, which must happen before initViews can find the views.
        LayoutInflater.from(context).inflate(R.layout.base_img_edit, this, true);
        initViews();
    }

    private void initViews() {
        mImgView = findViewById(R.id.image_canvas);
        // Registers this view as the canvas callback, the source of the sticker and touch events
        // handled at the end of this class.
        mImgView.setiViewCallBack(this);
        deleteView = findViewById(R.id.deleteIcon);
        mFirstSwitcher = findViewById(R.id.first_op);
        mSecSwitcher = findViewById(R.id.sec_op);
        mOpSubSwitcher = findViewById(R.id.vs_op_sub);
        mColorGroup = findViewById(R.id.cg_colors);
        // Color selection feeds onCheckedChanged, which passes the color on to the canvas pen.
        mColorGroup.setOnCheckedChangeListener(this);

        mLayoutOpSub = findViewById(R.id.layout_op_sub);

        // All buttons share onClick, which dispatches on the view id.
        findViewById(R.id.rb_doodle).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.rb_mosaic).setOnClickListener(this);
        findViewById(R.id.btn_emoji).setOnClickListener(this);
        findViewById(R.id.btn_clip).setOnClickListener(this);
        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.ib_clip_cancel).setOnClickListener(this);
        findViewById(R.id.ib_clip_done).setOnClickListener(this);
        findViewById(R.id.ib_clip_rotate).setOnClickListener(this);
        findViewById(R.id.tv_clip_reset).setOnClickListener(this);
    }

    public void hide() {
        // Drops pending menu updates so a queued message cannot change the menus of a hidden view;
        // handleMessage also ignores messages while the view is not visible.
        callbackHandle.removeMessages(MSG_CALLBACK);
        setVisibility(INVISIBLE);
    }

    public void show(Bitmap bitmap) {
        //先重置
        if (this.bitmap != null) {
            mImgView.reset();
        }
        this.bitmap = Bitmap.createBitmap(bitmap);
        mImgView.setImageBitmap(this.bitmap);
        // A canvas with no height yet has not been laid out, so the resize is tried once after 100
        // ms; the Runnable reads this.bitmap when it runs, so a second show within that time
        // resizes for the newer bitmap.
        if (mImgView.getHeight() <= 0) {
            callbackHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetImageView(ImageEditView.this.bitmap);
                }
            }, 100);
        } else {
            resetImageView(this.bitmap);
        }
    }

    /**
     * Only landscape bitmaps change the layout: the canvas keeps its width and takes the height
     * that keeps the aspect ratio, e.g. a 2000 by 1000 bitmap on a 1080 px wide canvas gives 1080
     * by 540. Square or portrait bitmaps, a recycled bitmap or a canvas of zero width leave the
     * layout params untouched.
     */
    public void resetImageView(Bitmap bitmapT){
        if (!bitmapT.isRecycled()) {
            float screenWidth = mImgView.getWidth();
            if(screenWidth<=0){
                return;
            }
            float screenHeight = mImgView.getHeight();
            float bitmapWidth = bitmapT.getWidth();
            float bitmapHeight =  bitmapT.getHeight();
            if (bitmapWidth > bitmapHeight) {
                ViewGroup.LayoutParams lp = mImgView.getLayoutParams();
                lp.width = (int) screenWidth;
                lp.height = (int) (screenWidth * bitmapHeight / bitmapWidth);
                mImgView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Adds a sticker for the given image url, scaled to fit the canvas: the side that overflows by
     * the larger ratio is clamped and the other scaled by the same factor. For a 2000 by 500 image
     * on a 1000 by 800 canvas, 2000/1000 = 2 beats 500/800, giving 1000 by 250. Any exception is
     * printed and no sticker is added.
     */
    public void onEmotionSelect(String url, float width, float height) {
        try {
            int maxWidth = mImgView.getWidth();
            int maxHeight = mImgView.getHeight();
            float imgWidth = width;
            float imgHeight = height;
            // Scale down proportionally to fit inside the canvas
            if (imgWidth > maxWidth || imgHeight > maxHeight) {
                if (imgWidth / maxWidth >= imgHeight / maxHeight) {
                    imgHeight *= maxWidth / imgWidth;
                    imgWidth = maxWidth;
                } else {
                    imgWidth *= maxHeight / imgHeight;
                    imgHeight = maxHeight;
                }
            }
            IMGStickerSimpleDraweeView imgStickerSimpleDraweeView = new IMGStickerSimpleDraweeView(getContext());
            imgStickerSimpleDraweeView.setImageParams(url, (int) imgWidth, (int) imgHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) imgWidth, (int) imgHeight);
            params.gravity = Gravity.CENTER;
            // Offsets the sticker by the canvas scroll position before it is added.
            imgStickerSimpleDraweeView.setX(mImgView.getScrollX());
            imgStickerSimpleDraweeView.setY(mImgView.getScrollY());
            mImgView.addStickerView(imgStickerSimpleDraweeView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.rb_doodle){
            onModeClick(IMGMode.DOODLE);
        } else if (vid == R.id.btn_text) {//添加文本
            onTextModeClick();
        } else if (vid == R.id.rb_mosaic) {
            onModeClick(IMGMode.MOSAIC);
        } else if (vid == R.id.btn_emoji) {
            onEmotionModeClick();
        } else if (vid == R.id.btn_clip) {
            onModeClick(IMGMode.CLIP);
        } else if (vid == R.id.btn_undo) {
            onUndoClick();
        } else if (vid == R.id.tv_done) {
            onDoneClick();
        } else if (vid == R.id.tv_cancel) {
            onCancelClick();
        } else if (vid == R.id.ib_clip_cancel) {
            onCancelClipClick();
        } else if (vid == R.id.ib_clip_done) {
            onDoneClipClick();
        } else if (vid == R.id.tv_clip_reset) {
            onResetClipClick();
        } else if (vid == R.id.ib_clip_rotate) {
            onRotateClipClick();
        }
    }

    /**
     * Only DOODLE, MOSAIC and NONE are handled; in CLIP mode the sub-menu keeps whatever state it
     * had.
     */
    public void updateModeUI() {
        IMGMode mode = mImgView.getMode();
        switch (mode) {
            case DOODLE: {
                setOpSubDisplay(OP_SUB_DOODLE);
                break;
            }
            case MOSAIC: {
                setOpSubDisplay(OP_SUB_MOSAIC);
                break;
            }
            case NONE: {
                setOpSubDisplay(OP_HIDE);
                break;
            }
        }
    }

    public void onEmotionModeClick() {
        // Does nothing when no listener is set.
        if (selectImageListener != null) {
            selectImageListener.selectImage();
        }
    }


    public void onTextModeClick() {
        // The dialog is built once and reused; onDismiss calls its reset after each use.
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(getContext(), this, new IMGText());
            mTextDialog.setDialogListener(this);
        }
        mTextDialog.show();
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.onColorChanged(mColorGroup.getCheckColor());
    }


    /**
     * A negative op hides the switcher; the displayed child is only changed when it differs from
     * the one already shown.
     */
    public void setFirstOpDisplay(int op) {
        if (op >= 0) {
            if (mFirstSwitcher.getDisplayedChild() != op) {
                mFirstSwitcher.setDisplayedChild(op);
            }
            mFirstSwitcher.setVisibility(VISIBLE);
        } else {
            mFirstSwitcher.setVisibility(GONE);
        }
    }

    public void setOpDisplay(int op) {
        // Same rule as setFirstOpDisplay, for the second-level menu, except the child is always
        // set.
        if (op >= 0) {
            mSecSwitcher.setDisplayedChild(op);
            mSecSwitcher.setVisibility(VISIBLE);
        } else {
            mSecSwitcher.setVisibility(GONE);
        }
    }

    public void setOpSubDisplay(int opSub) {
        if (opSub < 0) {
            mLayoutOpSub.setVisibility(View.GONE);
        } else {
            mOpSubSwitcher.setDisplayedChild(opSub);
            mLayoutOpSub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Hides the second-level menu while the text dialog is up; onDismiss shows it again.
        mSecSwitcher.setVisibility(GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mSecSwitcher.setVisibility(VISIBLE);
        if (mTextDialog != null) {
            mTextDialog.reset();
        }
    }

    /**
     * Returns null for a null uri, an empty path, a missing or unknown scheme, or a failed decode.
     * The first decode reads only the size; each side over 1024 gives a rounded ratio that
     * IMGUtils.inSampleSize maps to a sample size, and the larger one wins, so a 4000 by 3000
     * image gives ratios 4 and 3 before mapping.
     */
    public Bitmap getBitmap(Uri uri) {
        if (uri == null)
            return null;

        IMGDecoder decoder = null;

        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && uri.getScheme() != null) {
            switch (uri.getScheme()) {
                case "file":
                    decoder = new IMGFileDecoder(uri);
                    break;
                case "content":
                    decoder = new IMGContentDecoder(getContext(), uri);
                    break;
                case "asset":
                    decoder = new IMGAssetFileDecoder(getContext(), uri);
                    break;
                default:
                    break;
            }
        }
        if (decoder == null)
            return null;

        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inSampleSize = 1;
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight without loading
        // pixels.
        opts.inJustDecodeBounds = true;
        decoder.decode(opts);

        if (opts.outWidth > MAX_WIDTH) {
            opts.inSampleSize = IMGUtils.inSampleSize(Math.round(1.0f * opts.outWidth / MAX_WIDTH));
        }

        if (opts.outHeight > MAX_HEIGHT) {
            opts.inSampleSize = Math.max(opts.inSampleSize,
                    IMGUtils.inSampleSize(Math.round(1.0f * opts.outHeight / MAX_HEIGHT)));
        }
        opts.inJustDecodeBounds = false;

        Bitmap bitmap = decoder.decode(opts);
        if (bitmap == null)
            return null;
        return bitmap;
    }

    @Override
    public void onText(IMGText text) {
        // Called by the text dialog with the entered text, which becomes a text sticker on the
        // canvas.
        mImgView.addStickerText(text);
    }



    /**
     * Clicking the active mode toggles it back to NONE. Only entering CLIP swaps the second menu
     * to the clip controls; the clip done and cancel buttons switch it back.
     */
    public void onModeClick(IMGMode mode) {
        IMGMode curMode = mImgView.getMode();
        if (curMode == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
        if (mode == IMGMode.CLIP) {
            setOpDisplay(OP_SEC_CLIP);
        }
    }

    /**
     * Undo applies only to doodle and mosaic; in other modes it does nothing.
     */
    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    public void onCancelClick() {
        if (editListener != null) {
            editListener.onCancel();
        }
    }

    /**
     * saveBitmap runs only when a listener is set; an exception from saving or from the listener
     * is printed and a toast is shown instead.
     */
    public void onDoneClick() {
        try {
            if (editListener != null) {
                editListener.onComplete(mImgView.saveBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast("图片保存失败");
        }
    }

    public void onCancelClipClick() {
        mImgView.cancelClip();
        // After the canvas handles the clip action, the second menu follows the mode it reports:
        // clip controls if still in CLIP, otherwise the normal menu.
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? OP_SEC_CLIP : OP_SEC_NORMAL);
    }

    public void onDoneClipClick() {
        mImgView.doClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? OP_SEC_CLIP : OP_SEC_NORMAL);
    }

    public void onResetClipClick() {
        mImgView.resetClip();
    }

    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    public void onColorChanged(int checkedColor) {
        mImgView.setPenColor(checkedColor);
    }

    /**
     * The event kind last passed to doCallback, -1 before any; the sticker callbacks compare
     * against it to skip repeats.
     */
    private int lastMsgArg = -1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. SHOWING and
     * TOUCH toggle the top menu, showing it when hidden and hiding it when shown.
     */
    private Handler callbackHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getVisibility() != VISIBLE) {
                return;
            }
            switch (msg.arg1) {
                case MSG_ARG_DISMISS:
                    setFirstOpDisplay(OP_HIDE);
                    break;
                case MSG_ARG_MOVING:
                    setFirstOpDisplay(OP_FIRST_DELETE);
                    break;
                case MSG_ARG_REMOVE:
                    setFirstOpDisplay(OP_FIRST_NORMAL);
                    break;
                case MSG_ARG_SHOWING:
                    if (mFirstSwitcher.getVisibility() != VISIBLE) {
                        setFirstOpDisplay(OP_FIRST_NORMAL);
                    } else {
                        setFirstOpDisplay(OP_HIDE);
                    }
                    break;
                case MSG_ARG_OPERATE_START:
                    setFirstOpDisplay(OP_HIDE);
                    break;
                case MSG_ARG_OPERATE_END:
                    setFirstOpDisplay(OP_FIRST_NORMAL);
                    break;
                case MSG_ARG_OPERATE_TOUCH:
                    if (mFirstSwitcher.getVisibility() != VISIBLE) {
                        setFirstOpDisplay(OP_FIRST_NORMAL);
                    } else {
                        setFirstOpDisplay(OP_HIDE);
                    }
                    break;
            }
        }
    };

    /**
     * A new kind of event cancels any pending message, while a repeat of the same kind adds
     * another behind it; each fires 50 ms later. For example, onOperateStart followed within 50 ms
     * by onOperateEnd means only OPERATE_END reaches the handler.
     */
    private void doCallback(int msgArg) {
        if (msgArg != lastMsgArg) {
            callbackHandle.removeMessages(MSG_CALLBACK);
        }
        lastMsgArg = msgArg;
        Message msg = callbackHandle.obtainMessage(MSG_CALLBACK, msgArg, 0);
        callbackHandle.sendMessageDelayed(msg, 50);
    }

    @Override
    public void onDismiss(IMGStickerView stickerView) {
        Log.d(TAG, "onDismiss");
        // A dismiss only counts right after moving, taking the menu from its delete view to
        // hidden.
        if (lastMsgArg == MSG_ARG_MOVING) {
            doCallback(MSG_ARG_DISMISS);
        }
    }

    @Override
    public void onMoving(IMGStickerView stickerView, boolean onDelete) {
        Log.d(TAG, "onMoving,isOnDelete=" + onDelete);
        // Red marks the sticker as being over the delete area.
        deleteView.setTextColor(onDelete ? Color.RED : Color.WHITE);
        // Only the first move event schedules a message, so a drag does not flood the queue.
        if (lastMsgArg != MSG_ARG_MOVING) {
            doCallback(MSG_ARG_MOVING);
        }
    }

    @Override
    public void onRemove(IMGStickerView stickerView) {
        Log.d(TAG, "onRemove");
        doCallback(MSG_ARG_REMOVE);
    }

    @Override
    public void onShowing(IMGStickerView stickerView) {
        Log.d(TAG, "onShowing");
        deleteView.setTextColor(Color.WHITE);
        // A shown sticker gets the shared delete view, and the canvas leaves any drawing mode so
        // the sub-menu hides.
        stickerView.setDeleteView(deleteView);
        mImgView.setMode(IMGMode.NONE);
        updateModeUI();
        doCallback(MSG_ARG_SHOWING);
    }

    @Override
    public void onOperateStart() {
        Log.d(TAG, "onOperateStart");
        // Only the first start in a row schedules a message.
        if (lastMsgArg != MSG_ARG_OPERATE_START) {
            doCallback(MSG_ARG_OPERATE_START);
        }
    }

    @Override
    public void onOperateEnd() {
        Log.d(TAG, "onOperateEnd");
        // Always sent, so it replaces a start message still pending within 50 ms.
        doCallback(MSG_ARG_OPERATE_END);
    }

    @Override
    public void onTouch() {
        Log.d(TAG, "onTouch");
        doCallback(MSG_ARG_OPERATE_TOUCH);
    }
}
