/*
 * Compound input view that inflates a layout holding an EditText and a delete button, applies
 * styled XML attributes to the EditText, and shows the button only while the field has focus and
 * is non-empty. Text and focus listeners both recompute that visibility, and clicking the button
 * clears the text, which fires the text listener again and hides the button.
 */
package com.wellevio.hutils.ui.component_enhancement;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.eid.base.R;

public class DeleteableEditText extends LinearLayout {

    private ImageButton btn_delete;

    private EditText edt_input;

    public DeleteableEditText(Context context) {
        this(context, null);
    }

    public DeleteableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout's children to this LinearLayout, so
        // later findViewById calls on this search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_delete, this,true);
        edt_input = (EditText) view.findViewById(R.id.edt_input);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeleteableEditText);
        final int type = ta.getInt(R.styleable.DeleteableEditText_inputType, InputType.TYPE_CLASS_TEXT);
        edt_input.setInputType(type);
        //设置输入框id
        int inputId = ta.getResourceId(R.styleable.DeleteableEditText_id, -1);
        if (inputId != -1) {
            edt_input.setId(inputId);
        }
        //判断是否是password
        boolean isPassword = ta.getBoolean(R.styleable.DeleteableEditText_password, false);
        // Password mode overwrites the inputType set above, so the inputType attribute is ignored
        // when password is true.
        if (isPassword) {
            edt_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            edt_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //设置字体颜色
        int color = ta.getColor(R.styleable.DeleteableEditText_textColor, 0xFF000000);
        edt_input.setTextColor(color);
        //设置提示文字
        String hint = ta.getString(R.styleable.DeleteableEditText_hint);
        edt_input.setHint(hint);
        //设置提示文字颜色
        int hintColor = ta.getColor(R.styleable.DeleteableEditText_hintColor, 0xFFC7C7CE);
        edt_input.setHintTextColor(hintColor);
        btn_delete = (ImageButton) findViewById(R.id.btn_delete);

        //实时监听ET内文字变化，并在内容为空时或EditText失去焦点时，隐藏删除按钮
        edt_input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("text", "length " + s.length());
            }

            @Override public void afterTextChanged(Editable s) {
                // Hides the button whenever a change leaves the field empty or the field lacks
                // focus, so a setText on an unfocused field keeps the button hidden.
                btn_delete.setVisibility(edt_input.isFocused() && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        //用于获取焦点改变事件
        edt_input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the button, and gaining focus shows it only if text is
                // already present.
                int visiable = (edt_input.getText().length() > 0 && hasFocus) ? View.VISIBLE : View.GONE;
                if (visiable == View.GONE) {
                    btn_delete.setVisibility(View.GONE);
                } else {
                    btn_delete.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which sees length 0 and hides the button.
                edt_input.setText("");
            }
        });

    }

    public void setHint(String hint) {
        edt_input.setHint(hint);
    }

    public String getText() {
        // Leading and trailing whitespace is trimmed from the result even though the field still
        // shows it.
        return edt_input.getText().toString().trim();
    }

    public void setText(String text) {
        edt_input.setText(text);
    }

    public void setText(int resId) {
        edt_input.setText(resId);
    }

    public EditText getEdt_input() {
        return edt_input;
    }

    public ImageButton getBtn_delete() {
        return btn_delete;
    }
}
