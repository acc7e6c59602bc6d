package com.evrovan.map.loc;

/**
 * HTTP the network locator can be given (LocHelper.setHttpProvider): body of the reply or null.
 */
public interface IHttpProvider {
    String get(String url, int connTimeout, int soTimeout);

    String post(String url, String data, int connTimeout, int soTimeout);
}
