package com.evrovan.xiaop_android.business.ad.modules.beans;

import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.model.dao.entity.AdInfo;

/**
 * @Description 广告信息(统一返回data类型)
 */

public class AdInfoBean extends BaseBean<AdInfo>{
}
