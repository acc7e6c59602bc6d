/*
 * Wraps a stored message whose Oz field holds a public-account payload as JSON, either raw or
 * Base64-encoded. The constructor decodes that field into ozMessageBean for subclasses to read.
 * preDealNewMessage and checkAndEncode write the field back in Base64 form.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

public abstract class XMT_SYS_PUBNO_BASE extends MessageCountInUnRead {

    protected OzMessageBean ozMessageBean;

    public XMT_SYS_PUBNO_BASE() {
        super();
    }

    /**
     * Oz is Base64-decoded only when it has no '{', because the Base64 alphabet lacks that
     * character and a raw JSON object starts with it. Any failure leaves ozMessageBean null.
     */
    public XMT_SYS_PUBNO_BASE(Message message) {
        mMessage = message;
        String s = mMessage == null ? null : mMessage.getOz();
        try {
            if (!TextUtils.isEmpty(s) && !s.equalsIgnoreCase("null")) {
                if (!s.contains("{")) {
                    s = new String(Base64.decode(s, 0));
                }
                Gson gson = new Gson();
                ozMessageBean = gson.fromJson(s, OzMessageBean.class);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public String getDescInTopic() {
        return mMessage == null ? "" : mMessage.getM();
    }

    /**
     * Encodes Oz whatever its current form. A null Oz throws inside the try and is only reported.
     */
    @Override
    protected void preDealNewMessage() {
        super.preDealNewMessage();
        try {
            String s = mMessage.getOz();
            s = Base64.encodeToString(s.getBytes(), 0);
            mMessage.setOz(s);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Encodes only raw JSON, so calling it on a value that is already encoded changes nothing.
     */
    public void checkAndEncode() {
        String s = mMessage == null ? null : mMessage.getOz();
        if (!TextUtils.isEmpty(s) && !s.equalsIgnoreCase("null") && s.contains("{")){
            mMessage.setOz(Base64.encodeToString(s.getBytes(),0));
        }
    }
}
