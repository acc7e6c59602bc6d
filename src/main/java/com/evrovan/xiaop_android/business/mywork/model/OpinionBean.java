/*
 * Settings for an opinion input that the page requests: title, placeholder, whether users can be
 * mentioned, related users, a reply name and a callback name. XiaopTodoAPI.opinion fills it from
 * the page's JSON by matching field names and posts it as event code 6. It is Serializable, so it
 * can be put into a Bundle or Intent as a whole.
 */
package com.evrovan.xiaop_android.business.mywork.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OpinionBean implements Serializable {
    private String title;
    private String placeholder;
    /**
     * Both booleans default to false when the JSON leaves them out.
     */
    private boolean atable;
    private boolean defaultAt;
    /**
     * An opaque name from the page, carried through unchanged.
     */
    private String callback;
    /**
     * Each user is an untyped string-to-string map; the keys are whatever the page's JSON
     * supplies.
     */
    private List<HashMap<String, String>> relatedUsers;
    private String replyName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isAtable() {
        return atable;
    }

    public void setAtable(boolean atable) {
        this.atable = atable;
    }

    public boolean isDefaultAt() {
        return defaultAt;
    }

    public void setDefaultAt(boolean defaultAt) {
        this.defaultAt = defaultAt;
    }

    public List<HashMap<String, String>> getRelatedUsers() {
        return relatedUsers;
    }

    public void setRelatedUsers(List<HashMap<String, String>> relatedUsers) {
        this.relatedUsers = relatedUsers;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
