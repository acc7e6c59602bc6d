package com.evrovan.xiaop_android.business.mywork.model;

import java.util.List;

/**
 * Parsed from actionSheet JSON: a title message, the actions with their callbacks, and the
 * callback run on cancel.
 */
public class ActionSheetBean {
    private String message;
    private List<actionItem> actions;
    private String cancelCallback;

    public String getMessage() {
        return message;
    }

    public List<actionItem> getActions() {
        return actions;
    }

    public String getCancelCallback() {
        return cancelCallback;
    }

    public static class actionItem {
        private String text;
        private String color;
        private String callback;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public String getCallback() {
            return callback;
        }
    }
}
