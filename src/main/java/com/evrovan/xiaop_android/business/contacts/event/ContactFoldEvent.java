/*
 * Mutable event holding one fold flag; the no-argument constructor leaves it false.
 */
package com.evrovan.xiaop_android.business.contacts.event;

public final class ContactFoldEvent {
    private boolean isFold = false;

    public ContactFoldEvent() {
    }

    public ContactFoldEvent(boolean isFold) {
        this.isFold = isFold;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }
}
