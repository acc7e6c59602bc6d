/*
 * Carries an integer id as the payload of an event.
 */
package com.evrovan.xiaop_android.business.happy.event;

public class CommentAnimEvent {
    public int id;
    public CommentAnimEvent(int id){
        this.id = id;
    }
}
