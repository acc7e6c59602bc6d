/*
 * A dial pad: each of the twelve key layouts appends the character CallUtils maps from its view
 * ID, reformats the text and plays a feedback tone. Delete removes the last character, and a long
 * press clears everything. Dialing passes the space-stripped text to CallUtils.callOut, and the
 * add button opens the system add-contact screen with the typed text filled in. The system
 * keyboard is suppressed, and an input filter strips characters outside a fixed phone-number set.
 * Tone feedback is paused and resumed with page visibility.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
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

import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.DialingFeedback;
import com.evrovan.xiaop_android.ui_component.PasteEditText;

import java.lang.reflect.Method;

@Init(id = R.layout.fragment_dialer)
public class DialerFragment extends ToolbarFragment {

    @BindView(R.id.inputNumTxt)
    PasteEditText inputNumTxt;

    @BindView(R.id.delNumBtn)
    ImageView delNumBtn;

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
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    /**
     * Created in onCreate; onSupportVisible resumes it and onSupportInvisible pauses it.
     */
    private DialingFeedback dialFeedback;

    /**
     * Set by the paste callback and cleared by the next afterTextChanged.
     */
    private boolean isClickPaste;

    public static DialerFragment newInstance() {
        return new DialerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        dialFeedback = new DialingFeedback(getActivity(), false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
    }

    private void initListener() {
        // All twelve keys share numClick, which tells them apart only by view ID.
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
        // Returning true consumes the long press, so the single-character delete click does not
        // also run.
        delNumBtn.setOnLongClickListener((v) -> {
            inputNumTxt.setText("");
            addNumBtn.setVisibility(View.GONE);
            return true;
        });
        // Either path stops the system keyboard opening on focus while keeping the field focusable
        // with a cursor; if reflection fails, the error is only logged and the keyboard may
        // appear.
        if (Build.VERSION.SDK_INT <= 10) {
            inputNumTxt.setInputType(InputType.TYPE_NULL);
        } else {
            // 禁止弹出系统软键盘
            try {
                final Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(inputNumTxt, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inputNumTxt.setOnPasteCallback(() -> {
            isClickPaste = true;
        });
        inputNumTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textBeforeChange = s;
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
        // Filters also apply to text set through setText, including the formatted key input. For
        // example, pasting "Tel: 138-0000" keeps " 138-0000", since letters and the colon are
        // removed and the space is kept. Empty sources, such as deletions, return null and pass
        // unchanged.
        inputNumTxt.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    if (source == null || source.length() == 0) {
                        return null;
                    }
                    String dest_string = source.toString().replaceAll("[^0-9,\\./;()#\\*\\+\\- ]","");
                    return dest_string;
                }
        });

    }

    private CharSequence textBeforeChange;

    /**
     * The new character is appended to the displayed, already formatted text, and the whole string
     * is then reformatted.
     */
    private void numClick(View view) {
        int resID = view.getId();
        char inputChar = CallUtils.getInputCharByID(resID);
        StringBuilder builder = new StringBuilder(inputNumTxt.getText().toString());
        builder.append(inputChar);
        String num = builder.toString();
        inputNumTxt.setText(PhoneFormatUtil.formatPhoneNum(num));
        // Moves the cursor to the end, because setText would otherwise leave it at the start.
        inputNumTxt.setSelection(inputNumTxt.length());
        // num always contains the appended character, so this always makes the add button visible.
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
    }

    @OnClick(R.id.addNumBtn)
    public void onAddNumBtnClick() {
        Intent addIntent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        addIntent.setType("vnd.android.cursor.dir/person");
        addIntent.setType("vnd.android.cursor.dir/contact");
        addIntent.setType("vnd.android.cursor.dir/raw_contact");
        // The typed text is passed as is, including any formatting spaces.
        addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, inputNumTxt.getText().toString());
        startActivity(addIntent);
    }

    @OnClick(R.id.dialUpBtn)
    public void onDialUpBtnClick() {
        // Trimmed and stripped of inner spaces; empty input places no call.
        String num = inputNumTxt.getText().toString().trim();
        if (!TextUtils.isEmpty(num)) {
            CallUtils.callOut(getActivity(), num.replaceAll(" ", ""), true);
        }
    }

    @OnClick(R.id.delNumBtn)
    public void onDelNumBtnClick() {
        // The removed character may be a formatting space. The rest is trimmed and reformatted,
        // and if the text was already empty, num stays empty and the add button is hidden.
        String num = inputNumTxt.getText().toString();
        if (!TextUtils.isEmpty(num)) {
            StringBuilder builder = new StringBuilder(num);
            builder.deleteCharAt(builder.length() - 1);
            num = builder.toString().trim();
            inputNumTxt.setText(PhoneFormatUtil.formatPhoneNum(num));
            inputNumTxt.setSelection(inputNumTxt.length());
        }
        addNumBtn.setVisibility(TextUtils.isEmpty(num) ? View.GONE : View.VISIBLE);
    }
}
