/*
 * One immutable row of the contacts screen; type picks one of the constants below, imageId and
 * text feed header and separator rows, and buddy is passed only for TYPE_CONTACT rows.
 */
package com.evrovan.xiaop_android.business.contacts;

import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;

public class ContactListData {
    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_PC = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_GROUP_CHAT = 3;
    public static final int TYPE_CONTACT = 4;
    public static final int TYPE_CONTACT_SEPARATOR = 5;

    public final int type;


    public final int imageId;
    /**
     * For separator rows this is the upper-case initial or "#"; contact rows carry an empty
     * string.
     */
    public final String text;

    public final Buddy buddy;//type == TYPE_CONTACT


    public ContactListData(int type, int imageId, String text, Buddy buddy) {
        this.type = type;
        this.imageId = imageId;
        this.text = text;


        this.buddy = buddy;

    }

}
