/*
 * Holds a count and a list of client IP strings. It offers bounds-checked reads, removal that
 * tolerates a null list, and a copy that adopts another instance's values.
 */
package com.evrovan.xiaop_android.business.auth.bean;

import java.util.List;

public class AuthClientListBean {
    public int count;
    public List<String> iplist;

    /**
     * Shares the source's list instead of copying it, so a later removeIP on either bean changes
     * both; a null source leaves the fields unchanged.
     */
    public AuthClientListBean copy(AuthClientListBean source) {
        if (source != null) {
            count = source.count;
            iplist = source.iplist;
        }
        return this;
    }

    public String getIP(int position) {
        if (position >= 0 && position < getIPSize()) {
            return iplist.get(position);
        }

        return null;
    }

    public int getIPSize() {
        return iplist == null ? 0 : iplist.size();
    }

    public void removeIP(String ip) {
        if (null != iplist)
            iplist.remove(ip);
    }
}
