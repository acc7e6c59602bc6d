/*
 * Compound input widget that wraps an EditText with a clear button, a password reveal toggle, a
 * colored divider line and a tip line below it. The two-argument constructor inflates the layout,
 * reads styled attributes by index and wires the listeners; the one-argument constructor skips all
 * of this setup. Each text change runs onEditTextChange, which updates the clear button and
 * divider and then resets the tip to the saved default tip. setErrorTip and setNormalTip share the
 * tip view and the divider color, so the next text change replaces an error tip with the default
 * one.
 */
package com.evrovan.xiaop_android.ui_component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;

/*
 * 功能：
 *      包含输入框、删除处理 、分割线动态效果、错误及正常提示
 */
public class ComposeEditText extends RelativeLayout {
    private EditText inputEdit;                 //输入编辑框
    private ImageView deleteImg;                //删除按钮
    private ImageView seeImg;                   //明文查看密码

    private View splitLine;                     //分割线
    /**
     * Divider colors for empty, error and non-empty input, each read once from attributes in the
     * constructor.
     */
    private int splitLineBgColor;
    private int splitLineBgErrColor;
    private int splitLineBgInputColor;

    private TextView tipTxt;                    //错误及正常提示
    /**
     * Tip text colors for normal and error tips.
     */
    private int tipNoteColor;
    private int tipErrColor;
    private String defaultTip;                  //保存默认的Tip信息，在输入框输入时显示
    private boolean isSupportSee = false;       //支持明文查看密码

    /**
     * Flags read from attributes that enable the divider line and the clear button.
     */
    private boolean isSupportLine = false;
    private boolean isSupportDelete = false;

    /**
     * Zero or less means no limit. The filter is installed only if this is positive at
     * construction; after that the filter reads the current field, so setMaxInputLength changes
     * the limit but cannot add or remove the filter.
     */
    private int maxInputLength = 0;

    public ComposeEditText(Context context) {
        super(context);
    }

    public ComposeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.compost_edit_text, this, true);
        inputEdit = (EditText) view.findViewById(R.id.inputEdit);
        deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
        seeImg = (ImageView) view.findViewById(R.id.seeImg);
        splitLine = view.findViewById(R.id.splitLine);
        tipTxt = (TextView) view.findViewById(R.id.tipTxt);

        // Attributes are read by numeric index into this styleable array, so each index must match
        // the order of its entries; the array is recycled only after the last read at the end of
        // the constructor.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComposeEditText);

        //属性
        isSupportDelete = ta.getBoolean(0, false);
        isSupportLine = ta.getBoolean(2, false);

        //输入处理
        int inputType = ta.getInteger(6, 0);
        // The password branch below overrides this input type.
        inputEdit.setInputType(inputType);
        // A resource ID given in attributes replaces the inner EditText's ID; -1 means none was
        // given.
        int edt_id = ta.getResourceId(5, -1);
        if (edt_id != -1)
            inputEdit.setId(edt_id);
        inputEdit.setTextColor(ta.getColor(12, Color.BLACK));   //输入文本色
        // Size is applied in pixels; the default converts 14sp to pixels.
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(13, ViewUtils.spToPx(14f)));
        //输入提示性文字以及字体
        inputEdit.setHint(ta.getString(3));
        inputEdit.setHintTextColor(ta.getColor(4, 0xffc7c7ce));//默认提示字体灰色

        maxInputLength = ta.getInteger(10, 0);

        if (maxInputLength > 0) {//有限定长度限定
            // Filter contract: null accepts the input as is, an empty string rejects it, and a
            // shorter sequence inserts only that.
            inputEdit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                // Empty input, as on deletion, is always accepted.
                if ((source == null) || (source.length() == 0))
                    return null;
                Editable eDes = inputEdit.getText();
                // The range being replaced does not count towards the current length.
                int destLen = eDes == null ? 0 : eDes.length() - (dend - dstart);
                // Example: limit 10, text of 8 characters with 2 selected and replaced gives
                // destLen 6, so a 5-character paste is cut to its first 4.
                return filterInput(source, start, end, dest, dstart, dend, destLen, maxInputLength);
            }});
        }

        //密码处理
        if (ta.getBoolean(11, false)) {
            inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            isSupportSee = ta.getBoolean(1, false);
            seeImg.setVisibility(isSupportSee ? VISIBLE : View.GONE);
            if (isSupportSee) { //支持密码查看
                // Any transformation other than plain text counts as masked, so the first click
                // reveals the text and the icon is swapped to match each state.
                seeImg.setOnClickListener(view1 -> {
                    TransformationMethod transformationMethod = inputEdit.getTransformationMethod();
                    if (transformationMethod instanceof HideReturnsTransformationMethod) {//明文状态
                        inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        seeImg.setImageResource(R.drawable.pwd_see_normal);
                    } else {
                        inputEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        seeImg.setImageResource(R.drawable.pwd_see_focus);
                    }
                    // Puts the cursor at the end of the text after the switch.
                    inputEdit.setSelection(inputEdit.getText().length());
                });
            }
        }

        //输入监听 动态状态渲染
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //动态效果处理
                onEditTextChange(s);
            }
        });

        //焦点变化 动态状态渲染
        inputEdit.setOnFocusChangeListener((view1, b) -> {
            if (isSupportDelete) {
                int visibility = inputEdit.getText().length() > 0 ? (b ? View.VISIBLE : View.GONE) : View.GONE;
                deleteImg.setVisibility(visibility == View.GONE ? View.GONE : View.VISIBLE);
            }
        });
        //删除所有输入
        deleteImg.setOnClickListener(view1 -> inputEdit.setText(""));

        //分割线
        splitLineBgColor = ta.getColor(7, 0xffd0d0d7);
        splitLineBgErrColor = ta.getColor(8, 0xffff6155);
        splitLineBgInputColor = ta.getColor(9, 0xff41a2fa);
        // Divider starts in the empty-input color and stays hidden unless the divider attribute is
        // set.
        splitLine.setBackgroundColor(splitLineBgColor);
        splitLine.setVisibility(isSupportLine ? View.VISIBLE : View.GONE);

        //错误信息
        tipNoteColor = ta.getColor(14, 0xffa5a5b2);
        tipErrColor = ta.getColor(15, 0xfff55448);
        // Tip starts hidden, in the normal color, at 12sp unless the attribute gives a size.
        tipTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(16, ViewUtils.spToPx(12f)));
        tipTxt.setTextColor(tipNoteColor);
        tipTxt.setVisibility(View.GONE);

        //释放xml解析内存
        ta.recycle();
    }

    //字符过滤限制处理
    public CharSequence filterInput(CharSequence source, int start, int end,
                                    Spanned dest, int dstart, int dend, int desLen, int maxLength) {
        if (desLen >= maxLength)
            return "";//已经达到阈值，直接返回空,达不到的在下面看下是否超阈值，是否返回全部
        else if ((desLen + end) > maxLength) {//新增长度超限，截取剩余可输入长度
            return source.subSequence(0, maxLength - desLen);
        } else return null;
    }

    public void exit() {

    }

    //输入框-文本变化 渲染动态状态
    private void onEditTextChange(Editable content) {
        if (isSupportDelete) {
            /*
             * 有焦点输入产生删除显示
             * 无焦点删除隐藏
             * */
            int visibility = inputEdit.isFocused() ? (content.length() > 0 ? View.VISIBLE : View.GONE) : View.GONE;//是否显示删除按钮
            deleteImg.setVisibility(visibility == View.GONE ? View.GONE : View.VISIBLE);
        }

        if (isSupportLine) {
            /*
             * 无输入，分割线无输入色，高度1
             * 有输入，分割线渲染输入色，高度2
             * */
            boolean isEmpty = content.length() == 0;
            splitLine.setBackgroundColor(isEmpty ? splitLineBgColor : splitLineBgInputColor);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) splitLine.getLayoutParams();
            if (params != null) {
                // These heights are layout params values, so they are pixels, not dp.
                params.height = (isEmpty ? 1 : 2);
                splitLine.setLayoutParams(params);
            }
        }

        // Runs on every change, so any error tip is replaced by the saved default; with no default
        // the tip is hidden.
        setNormalTip(defaultTip, true);     //正常错误提示状态
    }

    //设置当前输入框提示信息
    public void setHint(String hint) {
        inputEdit.setHint(hint);
    }

    //获取当前输入框内容
    public String getText() {
        // Leading and trailing whitespace is trimmed, so a field of only spaces reads as empty.
        return inputEdit.getText().toString().trim();
    }

    //设置当前输入框内容
    public void setText(String text) {
        inputEdit.setText(text);
    }

    //设置当前输入框内容
    public void setText(@StringRes int id) {
        inputEdit.setText(id);
    }

    //获取输入框控件
    public EditText getInputEdit() {
        return inputEdit;
    }

    //获取删除按钮控件
    public ImageView getDeleteImg() {
        return deleteImg;
    }

    //获取行密码查看控件
    public ImageView getSeeImg() {
        return seeImg;
    }

    //获取当前提示信息
    public String getTipText() {
        // Trimmed like getText.
        return tipTxt.getText().toString().trim();
    }

    /*
     * 设置错误内容
     * 为空--错误TIP消失，分割线按是否有输入恢复输入色或无输入色
     * 不为空--错误TIP可见，分割线错误色
     *
     *   @param hint 错误信息      */
    public void setErrorTip(String hint) {
        tipTxt.setText(hint);
        tipTxt.setTextColor(tipErrColor);
        if (TextUtils.isEmpty(hint)) {
            tipTxt.setVisibility(View.GONE);
            // Divider color is restored from the trimmed text, so whitespace-only input gets the
            // empty color.
            splitLine.setBackgroundColor(getText().length() > 0 ? splitLineBgInputColor : splitLineBgColor);
        } else {
            tipTxt.setVisibility(View.VISIBLE);
            splitLine.setBackgroundColor(splitLineBgErrColor);
        }
    }

    //设置错误内容
    public void setErrorTip(@StringRes int id) {
        setErrorTip(getContext().getString(id));
    }

    /*设置正常提示
     * 为空--TIP消失
     * 不为空--TIP可见
     *
     * @param hint      提示信息
     * @param isDefault true 此信息设置为默认Tip信息，输入变化时显示
     * false 不改变默认Tip信息        */
    public void setNormalTip(String hint, boolean isDefault) {
        // With isDefault true the hint becomes the default tip that each text change shows again;
        // with false the saved default is kept and this tip lasts until the next change.
        defaultTip = isDefault ? (hint) : defaultTip;
        tipTxt.setText(hint);
        tipTxt.setTextColor(tipNoteColor);
        tipTxt.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    //设置正常提示
    public void setNormalTip(@StringRes int id, boolean isDefault) {
        setNormalTip(getContext().getString(id), isDefault);
    }

    public int getMaxInputLength() {
        return maxInputLength;
    }

    public void setMaxInputLength(int maxInputLength) {
        this.maxInputLength = maxInputLength;
    }

    public View getSplitLine() {
        return splitLine;
    }

    public void setSplitLine(View splitLine) {
        // Only the field is replaced; the inflated divider stays in the layout, while later color
        // and height updates go to the new view.
        this.splitLine = splitLine;
    }
}
