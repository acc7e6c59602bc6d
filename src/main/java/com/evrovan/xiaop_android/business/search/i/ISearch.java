/*
 * Single entry point for running a search on text from a given request origin.
 */
package com.evrovan.xiaop_android.business.search.i;

public interface ISearch {
    void search(String text, int searchReqFrom);
}
