/*
 * Wraps a lazily built full-screen dialog that shows recording feedback. Once the finger slides
 * away, it lets the user pick between a left cancel circle and a right text circle. show builds
 * the dialog once and hide dismisses it, while showRecording, showTooShortState, updateRemainTime
 * and updateVoiceLevel change which feedback views are visible. showCancelState moves a state
 * field through NORMAL, MOVING_UP, SCALING and MOVED_UP: the first call runs moveAnim to turn the
 * side labels into circles, the end of moveAnim forces a scaleAnim that enlarges the circle under
 * the finger, and later calls restart scaleAnim only when the side changes. changeToNormalState
 * undoes all of this, and isCancelState reads the result from curSelectFun.
 */
package sj.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.widget.VoiceLevelView;
import com.evrovan.util.ui.ViewUtils;

import sj.keyboard.widget.AudioManager;

/**
 * 录音对话框封装类
 * 
 */
public class AudioRecordDialogWrap {
	public static final String TAG = "AudioRecordDialogWrap";

	/* 是否为美化的新UI模式 */
	private static final boolean IS_NEW_MODE = true;

	/**
	 * Stays null until show builds it and is set back to null by hide, so the next show inflates a
	 * fresh view tree.
	 */
	private Dialog mDialog;
	private Context mContext;
	private View rootView;

	/* 录音时的波形 */
	private VoiceLevelView voiceLevelView;
	/* 录音大图标 */
	private ImageView voiceSpeakerImg;
	/* 录音时的音量 */
	private ImageView voiceLevelImg;
	/* 录音时的剩余时间 */
	private TextView voiceRemainTimeTxt;
	/* 左侧的语音标签 */
	private ImageView leftLableImg;
	/* 录音状态提示(将要取消录音，录音太短等) */
	private TextView audioRecordNoteTxt;
	/* 右侧的语音标签 */
	private ImageView rightLableImg;
	/* 圆形按钮的布局 */
	private RelativeLayout audioRecordCircleLayout;
	/* 语音标签布局 */
	private RelativeLayout audioRecordLabelLayout;
	/* 左侧圆(取消识别) */
	private RelativeLayout leftCircleLayout;
	private ImageView leftCircleImg;
	private TextView leftCircleTxt;
	/* 右侧圆(语音识别) */
	private RelativeLayout rightCircleLayout;
	private ImageView rightCircleImg;
	private TextView rightCircleTxt;

	/* 计算出的左右两侧圆模式到编辑模式之间的margin差值 */
	private int circleMarginOffset;
	/**
	 * Screen width in pixels, read when the view is built; it is used to turn the right label's
	 * right edge into a right margin.
	 */
	private int screenWidth;
	/* 动画的四个起始结束位置(左，右标签图标;左，右圆形按钮) */
	private Rect[] animRects;
	/**
	 * Raw screen x of the latest touch seen by showCancelState; it is compared against half the
	 * root width to choose left (0) or right (1).
	 */
	private int curX;
	/* 之前选择的功能，当前选择的功能（未选中为-1，左右按钮编号为0,1） */
	private int preSelectFun = -1, curSelectFun = -1;

	/**
	 * Labels are shown and circles are hidden; this is the only state from which showCancelState
	 * starts moveAnim.
	 */
	private static final int STATE_NORMAL = 0;
	/* 从普通模式到移动至编辑模式 */
	private static final int STATE_MOVING_UP = 1;
	/* 已移动至编辑模式 */
	private static final int STATE_MOVED_UP = 2;
	/* 编辑中，左右按钮大小变化 */
	private static final int STATE_SCALING = 3;
	/**
	 * Written by showCancelState, the animation end listeners, changeToNormalState and hide. The
	 * listeners check it so that an animation ended by a reset does not advance the state.
	 */
	private int state = STATE_NORMAL;
	/* 模式切换动画 */
	private ValueAnimator moveAnim = new ValueAnimator();
	/* 编辑模式左右按钮动画 */
	private ValueAnimator scaleAnim = new ValueAnimator();

	/**
	 * Only stores the context; views and animators are built on the first show.
	 */
	public AudioRecordDialogWrap(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示录音对话框
	 */
	public synchronized void show() {
		// The dialog and its views are built once and reused by later show calls until hide clears
		// mDialog.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.audio_record_dialog);
			mDialog.setContentView(createAndInitView());

			Window window = mDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Both dimensions are set to MATCH_PARENT so the dialog fills the screen rather than
			// wrapping its content.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		mDialog.show();
	}

	/**
	 * 生成并初始化录音布局
	 * 
	 * 展示3类
	 * 
	 * 1.处于录音活动状态，显示波形， 音量或则时间, 录音图标
	 * 
	 * 2.录音过短
	 * 
	 * 3.将要取消录音
	 */
	private View createAndInitView() {
		// Inflated without a parent; the returned view becomes the dialog content in show.
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_record, null);
		/* 默认语音标签 */
		audioRecordLabelLayout = (RelativeLayout) rootView.findViewById(R.id.audioRecordLabelLayout);
		/* 语音录音波形 */
		voiceLevelView = (VoiceLevelView) rootView.findViewById(R.id.voiceLevelView);
		voiceLevelView.setVisibility(View.VISIBLE);
		// The waveform takes its levels from the AudioManager singleton and starts animating as
		// soon as the view is built.
		voiceLevelView.setVoiceLevelListener(AudioManager.getInstance());
		voiceLevelView.startPlay();
		/* 语音大图标 */
		voiceSpeakerImg = (ImageView) rootView.findViewById(R.id.voiceSpeakerImg);
		voiceSpeakerImg.setVisibility(View.GONE);
		/* 录音时的音量 */
		voiceLevelImg = (ImageView) rootView.findViewById(R.id.voiceLevelImg);
		voiceLevelImg.setVisibility(View.GONE);
		/* 录音时的剩余时间 */
		voiceRemainTimeTxt = (TextView) rootView.findViewById(R.id.voiceRemainTimeTxt);
		voiceRemainTimeTxt.setVisibility(View.GONE);
		/* 左侧的语音标签 */
		leftLableImg = (ImageView) rootView.findViewById(R.id.leftLableImg);
		leftLableImg.setVisibility(View.VISIBLE);
		/* 录音状态提示(将要取消录音，录音太短等) */
		audioRecordNoteTxt = (TextView) rootView.findViewById(R.id.audioRecordNoteTxt);
		int padding = ViewUtils.dpToPxInt(3f);
		audioRecordNoteTxt.setPadding(padding, 0, padding, 0);
		/* 右侧的语音标签 */
		rightLableImg = (ImageView) rootView.findViewById(R.id.rightLableImg);
		rightLableImg.setVisibility(View.VISIBLE);
		/* 圆形按钮的布局，变化的是圆形的位置 */
		audioRecordCircleLayout = (RelativeLayout) rootView.findViewById(R.id.audioRecordCircleLayout);
		// INVISIBLE rather than GONE keeps the circles laid out, so initAnimRect can later measure
		// their positions while they are hidden.
		audioRecordCircleLayout.setVisibility(View.INVISIBLE);
		/* 左侧圆 */
		leftCircleLayout = (RelativeLayout) rootView.findViewById(R.id.leftCircleLayout);
		leftCircleImg = (ImageView) rootView.findViewById(R.id.leftCircleImg);
		leftCircleTxt = (TextView) rootView.findViewById(R.id.leftCircleTxt);
		/* 右侧圆 */
		rightCircleLayout = (RelativeLayout) rootView.findViewById(R.id.rightCircleLayout);
		rightCircleImg = (ImageView) rootView.findViewById(R.id.rightCircleImg);
		rightCircleTxt = (TextView) rootView.findViewById(R.id.rightCircleTxt);

		/* 计算出两圆到屏幕边缘的间距 */
		screenWidth = ViewUtils.getScreenWidth();
		// The margin is the space left after two 90dp circles, divided by 3.2. For example, a
		// 1080px-wide screen at density 3 gives (1080 - 540) / 3.2 = 168 after truncation.
		circleMarginOffset = (int) ((screenWidth - ViewUtils.dpToPxInt(90f) * 2) * 1f / 3.2f);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftCircleLayout.getLayoutParams();
		// The same offset becomes the left circle's left margin and the right circle's right
		// margin, which keeps the pair symmetric; moveAnim ends at these same margins.
		lp.leftMargin = circleMarginOffset;
		leftCircleLayout.setLayoutParams(lp);
		lp = (RelativeLayout.LayoutParams) rightCircleLayout.getLayoutParams();
		lp.rightMargin = circleMarginOffset;
		rightCircleLayout.setLayoutParams(lp);

		// The animators are rebuilt with each new view tree, so their listeners act on the current
		// views.
		initViewAnim();
		return rootView;
	}

	/**
	 * 初始化移动动画及编辑动画
	 */
	private void initViewAnim() {
		// Replaces the animator from the field initializer; it runs from 0 to 1 over 200 ms and
		// moves both circles from their label rectangles to their own.
		moveAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
		moveAnim.setInterpolator(new LinearInterpolator());
		moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				/* 左侧从标签位置变化到圆形按钮位置 */
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftCircleLayout.getLayoutParams();
				// Each size is interpolated linearly between the label rect and the circle rect.
				// With a label 100px wide, a circle 270px wide and value 0.5, the width is 100 +
				// 170 * 0.5 = 185.
				int originWidth = animRects[0].width();
				int originHeight = animRects[0].height();
				lp.width = (int) (originWidth + (animRects[2].width() - originWidth) * value);
				lp.height = (int) (originHeight + (animRects[2].height() - originHeight) * value);
				// The margin starts at the label's left edge and reaches circleMarginOffset at
				// value 1.
				lp.leftMargin = (int) (animRects[0].left - (animRects[0].left - circleMarginOffset) * value);
				leftCircleLayout.setLayoutParams(lp);
				// The translation starts at the vertical gap between label and circle and shrinks
				// to zero. With label top 800, circle top 500 and value 0.5, it is 0.5 * 300 =
				// 150.
				leftCircleLayout.setTranslationY((1f - value) * (animRects[0].top - animRects[2].top));
				/* 右侧从标签位置变化到圆形按钮位置 */
				lp = (RelativeLayout.LayoutParams) rightCircleLayout.getLayoutParams();
				originWidth = animRects[1].width();
				originHeight = animRects[1].height();
				lp.width = (int) (originWidth + (animRects[3].width() - originWidth) * value);
				lp.height = (int) (originHeight + (animRects[3].height() - originHeight) * value);
				// The right circle is positioned by rightMargin, so its start is screenWidth minus
				// the label's right coordinate.
				int originDiff = screenWidth - animRects[1].right;
				// For a 1080px screen and a label right edge of 900, the margin starts at 180 and
				// moves toward circleMarginOffset.
				lp.rightMargin = (int) (originDiff - (originDiff - circleMarginOffset) * value);
				rightCircleLayout.setLayoutParams(lp);
				rightCircleLayout.setTranslationY((1f - value) * (animRects[1].top - animRects[3].top));
			}
		});
		moveAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// On start the dialog switches to the dimmed look: the label images hide, the
				// circle layout shows, and both circles reset to unscaled white.
				if (IS_NEW_MODE) {
					rootView.setBackgroundColor(ResUtils.getColor(R.color.bg_voice_dialog_alpha));
					audioRecordLabelLayout.setBackground(null);
					leftLableImg.setVisibility(View.INVISIBLE);
					rightLableImg.setVisibility(View.INVISIBLE);
					audioRecordCircleLayout.setVisibility(View.VISIBLE);
					leftCircleLayout.setScaleX(1f);
					leftCircleLayout.setBackgroundResource(R.drawable.bg_white_oval);
					leftCircleImg.setImageResource(R.drawable.voice_text_revoke_black);
					leftCircleTxt.setTextColor(ResUtils.getColor(R.color.style_black));
					rightCircleLayout.setScaleX(1f);
					rightCircleLayout.setBackgroundResource(R.drawable.bg_white_oval);
					rightCircleImg.setImageResource(R.drawable.voice_text_black);
					rightCircleTxt.setTextColor(ResUtils.getColor(R.color.style_black));
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Only advances when the move was not interrupted. changeToNormalState sets state
				// to NORMAL before ending this animation, so an interrupted move does not start
				// scaling.
				if (state == STATE_MOVING_UP) {
					state = STATE_SCALING;
					// Selection is forced from the latest curX, which showCancelState kept
					// updating during the move, so the circle under the finger enlarges and
					// nothing shrinks.
					changeToSelectFun(curX > rootView.getWidth() / 2 ? 1 : 0, true);
				}
			}
		});

		// Runs from 0 to 1 over 300 ms and reads curSelectFun and preSelectFun on every frame, so
		// changeToSelectFun sets them before starting it.
		scaleAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
		scaleAnim.setInterpolator(new LinearInterpolator());
		scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				float scale;
				// With no selection, both circles are reset to white at their normal width.
				if (curSelectFun == -1) {
					leftCircleLayout.setScaleX(1);
					leftCircleLayout.setBackgroundResource(R.drawable.bg_white_oval);
					leftCircleImg.setImageResource(R.drawable.voice_text_revoke_black);
					leftCircleTxt.setTextColor(ResUtils.getColor(R.color.style_black));
					rightCircleLayout.setScaleX(1);
					rightCircleLayout.setBackgroundResource(R.drawable.bg_white_oval);
					rightCircleImg.setImageResource(R.drawable.voice_text_black);
					rightCircleTxt.setTextColor(ResUtils.getColor(R.color.style_black));
				} else if (curSelectFun == 0) {
					// The selected side grows to 1.14 and takes its coloured oval; at value 0.5
					// the scale is 1.07. The other side shrinks from 1.14 back to 1 only if
					// something was selected before; otherwise it stays at 1.
					scale = 1f + 0.14f * value;
					leftCircleLayout.setScaleX(scale);
					leftCircleLayout.setScaleY(scale);
					leftCircleLayout.setBackgroundResource(R.drawable.bg_red_oval);
					leftCircleImg.setImageResource(R.drawable.voice_text_revoke_white);
					leftCircleTxt.setTextColor(0xffffffff);
					scale = preSelectFun == -1 ? 1f : 1.14f - 0.14f * value;
					rightCircleLayout.setScaleX(scale);
					rightCircleLayout.setScaleY(scale);
					rightCircleLayout.setBackgroundResource(R.drawable.bg_white_oval);
					rightCircleImg.setImageResource(R.drawable.voice_text_black);
					rightCircleTxt.setTextColor(ResUtils.getColor(R.color.style_black));
				} else {
					scale = preSelectFun == -1 ? 1f : 1.14f - 0.14f * value;
					leftCircleLayout.setScaleX(scale);
					leftCircleLayout.setScaleY(scale);
					leftCircleLayout.setBackgroundResource(R.drawable.bg_white_oval);
					leftCircleImg.setImageResource(R.drawable.voice_text_revoke_black);
					leftCircleTxt.setTextColor(ResUtils.getColor(R.color.style_black));
					scale = 1f + 0.14f * value;
					rightCircleLayout.setScaleX(scale);
					rightCircleLayout.setScaleY(scale);
					// A right selection uses the blue oval with a white icon, where a left
					// selection uses red.
					rightCircleLayout.setBackgroundResource(R.drawable.bg_blue_oval);
					rightCircleImg.setImageResource(R.drawable.voice_text_white);
					rightCircleTxt.setTextColor(0xffffffff);
				}
			}
		});
		scaleAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				audioRecordNoteTxt.setBackground(null);
				// The note shows the text notice when the right circle is selected and the cancel
				// notice otherwise.
				audioRecordNoteTxt.setText(curSelectFun == 1 ? R.string.dialog_notice_text : R.string.dialog_notice_cancel);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Same guard as moveAnim: if state was reset to NORMAL during scaling, it is left
				// untouched.
				if (state == STATE_SCALING) {
					state = STATE_MOVED_UP;
				}
			}
		});
	}

	/**
	 * Clears the dialog so the next show rebuilds the views, and resets state and selection;
	 * animRects keeps its measured rects.
	 */
	public synchronized void hide() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		state = STATE_NORMAL;
		curSelectFun = -1;
	}

	public boolean isShowing() {
		// True only while a dialog exists and is on screen.
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * 进入录音中的状态
	 * <ul>
	 * <li>这次应该为第一次进入，或者返回到正常状态
	 * </ul>
	 */
	public void showRecording() {
		// Does nothing when no dialog is on screen, unlike showTooShortState, which opens one.
		if (isShowing() && rootView != null) {
			if (!changeToNormalState()) {
				return;
			}
			voiceLevelView.setVisibility(View.VISIBLE);
			voiceLevelView.startPlay();
			voiceSpeakerImg.setVisibility(View.GONE);
			voiceSpeakerImg.setImageResource(R.drawable.voice_recorder);
			voiceLevelImg.setVisibility(View.GONE);
			voiceRemainTimeTxt.setVisibility(View.GONE);
			leftLableImg.setVisibility(View.VISIBLE);
			audioRecordNoteTxt.setBackground(null);
			audioRecordNoteTxt.setText(R.string.dialog_notice_recording);
			rightLableImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 进入录音过短状态
	 * <ul>
	 * <li>这次应该为第一次进入，或者返回到正常状态
	 * </ul>
	 */
	public void showTooShortState() {
		if (!isShowing() || rootView == null) {
			// Opens the dialog first if needed, so the too-short notice can appear without a
			// preceding recording view.
			show();
		}
		if (!changeToNormalState()) {
			return;
		}
		// The waveform is hidden and stopped, and the speaker image shows the too-short icon while
		// the note gets a warning background.
		voiceLevelView.setVisibility(View.GONE);
		voiceLevelView.stopPlay();
		voiceSpeakerImg.setVisibility(View.VISIBLE);
		voiceSpeakerImg.setImageResource(R.drawable.voice_to_short);
		voiceLevelImg.setVisibility(View.GONE);
		voiceRemainTimeTxt.setVisibility(View.GONE);
		leftLableImg.setVisibility(View.INVISIBLE);
		audioRecordNoteTxt.setBackgroundResource(R.drawable.btn_voice_warn);
		audioRecordNoteTxt.setText(R.string.dialog_notice_too_short);
		rightLableImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns true in every case, so callers always go on to update their views.
	 */
	private boolean changeToNormalState() {
		if (state != STATE_NORMAL) {
			// State is set before ending the animations so their end listeners see NORMAL and do
			// not advance to scaling or moved-up.
			state = STATE_NORMAL;
			if (moveAnim.isRunning()) {
				moveAnim.end();
			}
			if (scaleAnim.isRunning()) {
				scaleAnim.end();
			}
			curSelectFun = -1;
			// Restores the transparent root and the label background that moveAnim's start
			// removed, and hides the circles again.
			rootView.setBackgroundColor(0x0);
			audioRecordLabelLayout.setBackgroundResource(R.drawable.dialog_loading_bg);
			audioRecordCircleLayout.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	/**
	 * 手指滑动到要取消的位置
	 */
	public void showCancelState(MotionEvent event) {
		if (!isShowing() || rootView == null) {
			return;
		}
		// curX is recorded even while moving, so the moveAnim end listener selects from the newest
		// position.
		curX = (int) event.getRawX();
		if (state == STATE_MOVING_UP) {
			return;
		}
		if (state == STATE_NORMAL) {
			state = STATE_MOVING_UP;
			preSelectFun = -1;
			// Selection is set before the move so isCancelState reflects the finger's side at
			// once. On a 1080px-wide root, x 600 gives 1 and x 540 gives 0, because the test is
			// strictly greater.
			curSelectFun = curX > rootView.getWidth() / 2 ? 1 : 0;
			initAnimRect();
			moveAnim.start();
			return;
		}
		// In SCALING or MOVED_UP, only a change of side restarts the scale animation.
		changeToSelectFun(curX > rootView.getWidth() / 2 ? 1 : 0, false);
	}

	/**
	 * @param selectFunIndex
	 *            选中的功能按钮,0为左侧按钮，1为右侧按钮
	 */
	private void changeToSelectFun(int selectFunIndex, boolean isForce) {
		// A forced call clears preSelectFun so the other circle is not shrunk from 1.14.
		if (selectFunIndex != curSelectFun || isForce) {
			preSelectFun = isForce ? -1 : curSelectFun;
			curSelectFun = selectFunIndex;
			// Ending first snaps the running animation to its final frame, drawn with the new
			// curSelectFun already set, before it restarts from 0.
			if (scaleAnim.isRunning()) {
				scaleAnim.end();
			}
			scaleAnim.start();
		}
	}

	private void initAnimRect() {
		// The rects are measured on the first move only and kept for every later move.
		if (animRects == null) {
			animRects = new Rect[4];
			animRects[0] = ViewUtils.getViewRect(leftLableImg, true);
			animRects[1] = ViewUtils.getViewRect(rightLableImg, true);
			animRects[2] = ViewUtils.getViewRect(leftCircleLayout, true);
			animRects[3] = ViewUtils.getViewRect(rightCircleLayout, true);
		}
	}

	/**
	 * 更新剩余时间
	 */
	public void updateRemainTime(int seconds) {
		if (!isShowing() || rootView == null) {
			return;
		}
		// Negative values are logged and ignored.
		if (seconds < 0) {
			Log.e(TAG, "updateRemainTime illegal seconds=" + seconds);
			return;
		}
		// The countdown replaces the waveform, which is stopped as well as hidden.
		voiceLevelView.setVisibility(View.GONE);
		voiceLevelView.stopPlay();
		voiceSpeakerImg.setVisibility(View.GONE);
		voiceLevelImg.setVisibility(View.GONE);
		voiceRemainTimeTxt.setVisibility(View.VISIBLE);
		voiceRemainTimeTxt.setText(String.valueOf(seconds));
	}

	/**
	 * 更新音量等级
	 */
	public void updateVoiceLevel(int level) {
		if (!isShowing() || rootView == null) {
			return;
		}
		// Only levels 1 to 7 are accepted; level 3, for example, loads the drawable named
		// voice_volume_3 from the app's package.
		if (level < 1 || level >= 8) {
			Log.e(TAG, "updateVoiceLevel illegal level=" + level);
			return;
		}
		voiceLevelImg.setImageResource(mContext.getResources()
				.getIdentifier("voice_volume_" + level, "drawable", mContext.getPackageName()));
	}

	public boolean isCancelState() {
		// True whenever the right circle is not selected, including when nothing is selected.
		return IS_NEW_MODE && curSelectFun != 1;
	}
}
