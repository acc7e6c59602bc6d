/*
 * Holds display details for how a poster is presented, such as alias, department, dummy name and
 * path, and location. It also keeps a list of labels, each with code, name, times and status.
 */
package com.evrovan.xiaop_android.business.happy.model.bean;

import java.util.List;

/**
 * 呈现方式
 */

public class PresenceSuff {


    public String jobAlias;
    public String deptName;
    public String dummyPath;
    public String dummyName;
    public String location;
    public List<PresenceLabel> presenceLabel;

    public class PresenceLabel {

        public String uid;
        public String labelCode;
        public String labelName;
        public long sts;
        public long ets;
        public int status;
        public long id;
    }
}
