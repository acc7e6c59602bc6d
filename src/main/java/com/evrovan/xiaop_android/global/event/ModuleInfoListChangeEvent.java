/*
 * Carries no data; its type alone signals that the module list changed.
 */
package com.evrovan.xiaop_android.global.event;

public class ModuleInfoListChangeEvent {

    public ModuleInfoListChangeEvent() {
    }
    
}
