/*
 * Message bean for a robot reply: a reply type, an answer with its id, a comment URL, and a list
 * of options with a parallel list of per-option click flags. The flag list is never set directly.
 * Each read or write of a flag first calls checkOptions, which rebuilds the flag list to the
 * options' length whenever the two sizes differ.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ZRobotOzBean extends OzMessageBean {

    /**
     * 精准回答
     */
    public static final int TYPE_EXACT_ANSWER = 0;
    /**
     * 可替代问题
     */
    public static final int TYPE_ALTERNATIVE_QUESTION = 1;
    /**
     * 无法回答
     */
    public static final int TYPE_NO_ANSWER = 2;

    private int type;
    private String answer;
    private String answerId;
    /**
     * 备选
     */
    private List<String> options;
    /**
     * 备选是否已经点击
     */
    private List<Boolean> optionClickSigns;

    private String commenturl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * Null or empty options are dropped, and the list is created on the first add.
     */
    public void addOption(String option) {
        if (!TextUtils.isEmpty(option)) {
            if (options == null) {
                options = new ArrayList<>();
            }
            options.add(option);
        }
    }

    public int getOptionSize() {
        return options == null ? 0 : options.size();
    }

    /**
     * Out-of-range indices return null instead of throwing.
     */
    public String getOption(int index) {
        return index >= 0 && index < getOptionSize() ? options.get(index) : null;
    }

    /**
     * Out-of-range indices are ignored.
     */
    public void setOptionClickSign(int index, boolean isClick) {
        checkOptions();
        if (index >= 0 && index < getOptionSize()) {
            optionClickSigns.set(index, isClick);
        }
    }

    public boolean getOptionClickSign(int index) {
        checkOptions();
        return index >= 0 && index < getOptionSize() ? optionClickSigns.get(index) : false;
    }

    /**
     * A rebuild resets every flag to false, so adding an option after a click loses earlier
     * clicks. For example, with two options and flag 1 set, addOption followed by a read gives
     * three false flags. If setOptions swaps in a list of the same size, the old flags stay.
     */
    private void checkOptions() {
        final int size = getOptionSize();
        final int count = optionClickSigns == null ? 0 : optionClickSigns.size();
        if (count != size) {
            if (optionClickSigns == null) {
                optionClickSigns = new ArrayList<>();
            } else {
                optionClickSigns.clear();
            }
            for (int index = 0; index < size; ++index) {
                optionClickSigns.add(false);
            }
        }
    }

    public String getCommenturl() {
        return commenturl;
    }

    public void setCommenturl(String commenturl) {
        this.commenturl = commenturl;
    }
}
