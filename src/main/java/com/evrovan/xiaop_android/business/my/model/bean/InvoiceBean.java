/*
 * Holds invoice details parsed from JSON. Each field starts as an empty string, so fields absent
 * from the JSON stay non-null.
 */
package com.evrovan.xiaop_android.business.my.model.bean;

import com.google.gson.Gson;

public class InvoiceBean {
    public String companytel = "";
    public String companyname = "";
    public String companyaddr = "";
    public String taxnum = "";
    public String openbank = "";
    public String bankaccount = "";

    /**
     * Returns defaultValue when parsing throws or yields null, as for null or malformed content,
     * and the parsed bean otherwise.
     */
    public static InvoiceBean getInvoiceInfo(String content, InvoiceBean defaultValue) {
        InvoiceBean result = defaultValue;
        try {
            Gson gson = new Gson();
            InvoiceBean temp = gson.fromJson(content, InvoiceBean.class);
            if (temp != null) {
                result = temp;
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

}
