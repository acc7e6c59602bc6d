/*
 * Dial pad that builds a number in a PasteEditText from twelve key layouts and reformats the whole
 * text after every key or delete. The dial button sends the space-free number either to Linphone
 * (after a self-call check and camera/audio permission) or to CallUtils.callOut, chosen by
 * isNewPhone from the parent CallMainFragment. The soft keyboard is suppressed and an input filter
 * drops characters that are not dialing symbols. Key-press feedback is paused and resumed with
 * visibility, and the current user is reloaded on each visible event for the self-call check.
 */
package com.evrovan.xiaop_android.voip.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.util.cls.ClassUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.DialingFeedback;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.ui_component.PasteEditText;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import java.lang.reflect.Method;

@Init(id = R.layout.fragment_dialer)
public class DialerFragment extends ToolbarFragment {

  public static DialerFragment newInstance() {
    return new DialerFragment();
  }

  @BindView(R.id.inputNumTxt)
  PasteEditText inputNumTxt;
  @BindView(R.id.num1Layout)
  LinearLayout num1Layout;
  @BindView(R.id.num2Layout)
  LinearLayout num2Layout;
  @BindView(R.id.num3Layout)
  LinearLayout num3Layout;
  @BindView(R.id.num4Layout)
  LinearLayout num4Layout;
  @BindView(R.id.num5Layout)
  LinearLayout num5Layout;
  @BindView(R.id.num6Layout)
  LinearLayout num6Layout;
  @BindView(R.id.num7Layout)
  LinearLayout num7Layout;
  @BindView(R.id.num8Layout)
  LinearLayout num8Layout;
  @BindView(R.id.num9Layout)
  LinearLayout num9Layout;
  @BindView(R.id.numStarLayout)
  LinearLayout numStarLayout;
  @BindView(R.id.num0Layout)
  LinearLayout num0Layout;
  @BindView(R.id.numPoundLayout)
  LinearLayout numPoundLayout;
  @BindView(R.id.addNumBtn)
  TextView addNumBtn;
  @BindView(R.id.dialUpBtn)
  ImageView dialUpBtn;
  @BindView(R.id.delNumBtn)
  ImageView delNumBtn;
  @BindView(R.id.bottomLayout)
  RelativeLayout bottomLayout;

  /**
   * Holds the text as it was before each change; written by the watcher.
   */
  private CharSequence temp;
  private DialingFeedback dialFeedback;
  /**
   * Set by the paste callback and cleared on the next afterTextChanged.
   */
  private boolean isClickPaste;
  private boolean isNewPhone;
  /**
   * Reloaded in onSupportVisible. While it is null, the self-call check is skipped.
   */
  private User mineUser;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    isSupportSwipBack = false;
    Fragment fragment = getParentFragment();
    // Copied from a CallMainFragment parent and defaults to true otherwise. It picks the dial path
    // in onDialUpBtnClick.
    isNewPhone = fragment instanceof CallMainFragment ? ((CallMainFragment) fragment).isNewPhone : true;
    // Plays the tone for each key; paused and resumed with visibility below.
    dialFeedback = new DialingFeedback(getActivity(), false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initListener();
  }

  private void initListener() {
    num1Layout.setOnClickListener(this::numClick);
    num2Layout.setOnClickListener(this::numClick);
    num3Layout.setOnClickListener(this::numClick);
    num4Layout.setOnClickListener(this::numClick);
    num5Layout.setOnClickListener(this::numClick);
    num6Layout.setOnClickListener(this::numClick);
    num7Layout.setOnClickListener(this::numClick);
    num8Layout.setOnClickListener(this::numClick);
    num9Layout.setOnClickListener(this::numClick);
    numStarLayout.setOnClickListener(this::numClick);
    num0Layout.setOnClickListener(this::numClick);
    numPoundLayout.setOnClickListener(this::numClick);

    // A long press on delete clears the whole number and hides the add-contact button.
    delNumBtn.setOnLongClickListener(v -> {
      inputNumTxt.setText("");
      addNumBtn.setVisibility(View.GONE);
      return true;
    });

    // On SDK 10 and below, input is disabled entirely. Otherwise setShowSoftInputOnFocus(false) is
    // called by reflection, so the field keeps its cursor and paste support without opening the
    // soft keyboard.
    if (Build.VERSION.SDK_INT <= 10) {
      inputNumTxt.setInputType(InputType.TYPE_NULL);
    } else {
      Method setShowSoftInputOnFocus =
          ClassUtils.getMethod(EditText.class, "setShowSoftInputOnFocus", new Class[]{boolean.class});
      ClassUtils.callVoidMethod(inputNumTxt, setShowSoftInputOnFocus, false);
    }

    inputNumTxt.setOnPasteCallback(() -> {
      isClickPaste = true;
    });

    inputNumTxt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp = s;
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (isClickPaste) {
          isClickPaste = false;
        }
      }
    });

    inputNumTxt.setFilters(new InputFilter[]{
        (source, start, end, dest, dstart, dend) -> {
          if (source == null || source.length() == 0) {
            return null;
          }
          String s = source.toString().replaceAll("[^0-9,\\./;()#\\*\\+\\- ]", "");
          if (s == null) {
            s = null;
          }
          return s;
        }
    });
  }

  private void numClick(View view) {
    int resID = view.getId();
    // The key's view id maps to both the appended character and the feedback tone.
    char inputChar = CallUtils.getInputCharByID(resID);

    // The character is appended to the displayed text, the whole string is reformatted, and the
    // cursor moves to the end.
    StringBuilder builder = new StringBuilder(inputNumTxt.getText().toString());
    builder.append(inputChar);
    String num = builder.toString();
    inputNumTxt.setText(PhoneFormatUtil.formatPhoneNum(num));
    inputNumTxt.setSelection(inputNumTxt.length());
    // num always contains the appended character, so this shows the add-contact button.
    addNumBtn.setVisibility(TextUtils.isEmpty(num) ? View.GONE : View.VISIBLE);

    dialFeedback.giveFeedback(CallUtils.getToneByID(resID));
  }

  @Override
  public void onSupportInvisible() {
    dialFeedback.pause();
  }

  @Override
  public void onSupportVisible() {
    dialFeedback.resume();
    // Reloaded on each visible event so the self-call check uses the current account.
    mineUser = User.getSingleUserByUid(GlobalVars.uid());
  }

  @OnClick(R.id.addNumBtn)
  public void onAddNumBtnClick() {
    Intent addIntent = new Intent(Intent.ACTION_INSERT,
        Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
    addIntent.setType("vnd.android.cursor.dir/person");
    addIntent.setType("vnd.android.cursor.dir/contact");
    addIntent.setType("vnd.android.cursor.dir/raw_contact");
    // Pre-fills the editor with the number as displayed, formatting included.
    addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, inputNumTxt.getText().toString());
    startActivity(addIntent);
  }

  @OnClick(R.id.dialUpBtn)
  public void onDialUpBtnClick() {
    // Outer and inner spaces are removed here, so both dial paths and the self-call comparison
    // use the number without formatting spaces.
    String num = inputNumTxt.getText().toString().trim().replaceAll(" ", "");
    if (!TextUtils.isEmpty(num)) {
      if (isNewPhone) {
        // Dialing continues only if LinphoneContext.checkCall allows it.
        if (LinphoneContext.checkCall(false, true)) {
          // 拨号时防止自己给自己拨打小P电话
          if (mineUser != null && num.equalsIgnoreCase(mineUser.getVoipno())) {
            ToastUtils.toast("不能自己给自己拨打小P电话");
          } else {
            new XiaopAndPermissionUtils.Builder(getActivity())
                .setFailMsg("摄像头和音频录制权限没有授权")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .setSuccessCallback(() -> {
                  // The call parameter is set before the outgoing call starts, using the same
                  // space-free number.
                  VoipVars.setCallParam(num);
                  LinphoneManager.getCallManager().newOutgoingCall(num, "");
                  UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(11));
                })
                .setFailCallback(
                    () -> ToastUtils.toast("摄像头和音频录制权限申请失败"))
                .request();
          }
        }
      } else {
        // Non-Linphone path: CallUtils.callOut gets the space-free number.
        CallUtils.callOut(getActivity(), num.replaceAll(" ", ""), true);
      }
    }
  }

  @OnClick(R.id.delNumBtn)
  public void onDelNumBtnClick() {
    // Removes the last character, trims, and reformats. Example: "138 0" becomes "138 ", trimmed
    // to "138" before formatting.
    String num = inputNumTxt.getText().toString();
    if (!TextUtils.isEmpty(num)) {
      StringBuilder builder = new StringBuilder(num);
      builder.deleteCharAt(builder.length() - 1);
      num = builder.toString().trim();
      inputNumTxt.setText(PhoneFormatUtil.formatPhoneNum(num));
      inputNumTxt.setSelection(inputNumTxt.length());
    }
    // This also runs when the field was already empty, which hides the add-contact button.
    addNumBtn.setVisibility(TextUtils.isEmpty(num) ? View.GONE : View.VISIBLE);
  }
}
