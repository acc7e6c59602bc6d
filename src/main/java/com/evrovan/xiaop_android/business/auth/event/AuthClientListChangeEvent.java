/*
 * Carries no data; posting it makes ClientAuthFragment refresh its client list.
 */
package com.evrovan.xiaop_android.business.auth.event;

public class AuthClientListChangeEvent {

    public AuthClientListChangeEvent() {

    }

}
