package com.evrovan.xiaop_android.push;

import com.evrovan.push.sdk.third.sogou.SogouPushReceiveService;

/**
 * Push message receive service.
 */

public class PushReceiveService extends SogouPushReceiveService {

}
