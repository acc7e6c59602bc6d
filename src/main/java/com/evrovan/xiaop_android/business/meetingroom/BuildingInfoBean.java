/*
 * Response model whose payload is a list of buildings, each carrying a key, a name and a list of
 * integer floors.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.List;

public class BuildingInfoBean extends BaseBean<List<BuildingInfoBean.Data>> {

    public static class Data {
        public String key;
        public String name;
        public List<Integer> floors;
    }
}
