/*
 * Holds the URL of a clicked link so it can be posted as an event object.
 */
package com.evrovan.util.ui.event;

public class UrlClickEvent {
    public String url;

    public UrlClickEvent(){

    }

    public UrlClickEvent(String url){
        this.url = url;
    }
}
