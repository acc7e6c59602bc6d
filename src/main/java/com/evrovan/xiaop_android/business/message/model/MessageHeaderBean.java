/*
 * Header of a message with ids, sender, text and time; it counts as revoked only when recalled is
 * exactly 1.
 */
package com.evrovan.xiaop_android.business.message.model;

public class MessageHeaderBean {
    public String id;
    public String sid;
    public String uid;
    public String msg;
    public long ts;
    public int recalled;//1:被撤回

    public boolean isRevoke() {
        return recalled == 1;
    }
}
