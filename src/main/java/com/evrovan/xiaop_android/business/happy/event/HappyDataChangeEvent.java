/*
 * Wraps an optional HappyBean.Data and lets receivers test whether it matches a given id or code.
 * Both checks return false when no data is held.
 */
package com.evrovan.xiaop_android.business.happy.event;

import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

public class HappyDataChangeEvent {

    public HappyBean.Data happyData;

    /**
     * Leaves happyData null, so both isSameWithID and isSameWithCode return false.
     */
    public HappyDataChangeEvent(){

    }
    public HappyDataChangeEvent(HappyBean.Data data){
        happyData = data;
    }

    public boolean isSameWithID(int id){
        return happyData != null && happyData.id ==id;
    }

    public boolean isSameWithCode(String code){
        if(happyData == null){
            return false;
        }else{
            return Strings.equals(code, happyData.code);
        }
    }
}
