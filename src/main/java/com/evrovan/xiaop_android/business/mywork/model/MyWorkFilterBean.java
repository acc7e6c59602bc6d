package com.evrovan.xiaop_android.business.mywork.model;

import android.text.TextUtils;

public class MyWorkFilterBean {

    /**
     * Any of the three filters may be null; every method checks for null before reading it.
     */
    public FilterItem flag;
    public FilterItem expire;
    public FilterItem undone;


    public FilterItem getFlag() {
        return flag;
    }

    public void setFlag(FilterItem flag) {
        this.flag = flag;
    }

    public FilterItem getExpire() {
        return expire;
    }

    public void setExpire(FilterItem expire) {
        this.expire = expire;
    }


    public FilterItem getUndone() {
        return undone;
    }

    public void setUndone(FilterItem undone) {
        this.undone = undone;
    }

    public boolean hasFlag(int workType) {
        boolean result = false;
        switch (workType) {
            case 0:
                if (flag != null && !TextUtils.isEmpty(flag.todo)) {
                    result = true;
                }
                break;
            case 1:
                if (flag != null && !TextUtils.isEmpty(flag.done)) {
                    result = true;
                }
                break;
            case 2:
                if (flag != null && !TextUtils.isEmpty(flag.draft)) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Same rule as hasFlag, applied to the expire filter.
     */
    public boolean hasExpire(int workType) {
        boolean result = false;
        switch (workType) {
            case 0:
                if (expire != null && !TextUtils.isEmpty(expire.todo)) {
                    result = true;
                }
                break;
            case 1:
                if (expire != null && !TextUtils.isEmpty(expire.done)) {
                    result = true;
                }
                break;
            case 2:
                if (expire != null && !TextUtils.isEmpty(expire.draft)) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Same rule as hasFlag, applied to the undone filter.
     */
    public boolean hasUndone(int workType) {
        boolean result = false;
        switch (workType) {
            case 0:
                if (undone != null && !TextUtils.isEmpty(undone.todo)) {
                    result = true;
                }
                break;
            case 1:
                if (undone != null && !TextUtils.isEmpty(undone.done)) {
                    result = true;
                }
                break;
            case 2:
                if (undone != null && !TextUtils.isEmpty(undone.draft)) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * True when at least one of the three filters has a non-empty string for the work type; it
     * gives the same answer as hasFlag, hasExpire and hasUndone combined with OR. The checks never
     * reset result, so one match is enough.
     */
    public boolean hasFilter(int workType) {
        boolean result = false;
        switch (workType) {
            case 0:
                if (flag != null && !TextUtils.isEmpty(flag.todo)) {
                    result = true;
                }
                if (expire != null && !TextUtils.isEmpty(expire.todo)) {
                    result = true;
                }
                if (undone != null && !TextUtils.isEmpty(undone.todo)) {
                    result = true;
                }
                break;
            case 1:
                if (flag != null && !TextUtils.isEmpty(flag.done)) {
                    result = true;
                }
                if (expire != null && !TextUtils.isEmpty(expire.done)) {
                    result = true;
                }
                if (undone != null && !TextUtils.isEmpty(undone.done)) {
                    result = true;
                }
                break;
            case 2:
                if (flag != null && !TextUtils.isEmpty(flag.draft)) {
                    result = true;
                }
                if (expire != null && !TextUtils.isEmpty(expire.draft)) {
                    result = true;
                }
                if (undone != null && !TextUtils.isEmpty(undone.draft)) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The built-in default is returned only when flag is null or workType is outside 0 to 2. If
     * flag exists but the selected field is null, the result is null, not the default, so callers
     * that need a label should check hasFlag first.
     */
    public String getFlagBtnTitle(int workType) {
        String title = "重要";
        switch (workType) {
            case 0:
                if (flag != null) {
                    title = flag.todo;
                }
                break;
            case 1:
                if (flag != null) {
                    title = flag.done;
                }
                break;
            case 2:
                if (flag != null) {
                    title = flag.draft;
                }
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Same fallback rule as getFlagBtnTitle, with its own default label and the expire filter.
     */
    public String getExpireBtnTitle(int workType) {
        String title = "超时";
        switch (workType) {
            case 0:
                if (expire != null) {
                    title = expire.todo;
                }
                break;
            case 1:
                if (expire != null) {
                    title = expire.done;
                }
                break;
            case 2:
                if (expire != null) {
                    title = expire.draft;
                }
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Same fallback rule as getFlagBtnTitle, with its own default label and the undone filter.
     */
    public String getUndoneBtnTitle(int workType) {
        String title = "未完成";
        switch (workType) {
            case 0:
                if (undone != null) {
                    title = undone.todo;
                }
                break;
            case 1:
                if (undone != null) {
                    title = undone.done;
                }
                break;
            case 2:
                if (undone != null) {
                    title = undone.draft;
                }
                break;
            default:
                break;
        }
        return title;
    }


    public class FilterItem {
        public String todo;
        public String draft;
        public String done;

        public String getTodo() {
            return todo;
        }

        public void setTodo(String todo) {
            this.todo = todo;
        }

        public String getDraft() {
            return draft;
        }

        public void setDraft(String draft) {
            this.draft = draft;
        }

        public String getDone() {
            return done;
        }

        public void setDone(String done) {
            this.done = done;
        }
    }
}
