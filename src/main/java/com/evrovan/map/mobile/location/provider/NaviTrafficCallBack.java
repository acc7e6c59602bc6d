/*
 * Logs navigation traffic messages to the error log and to a text file, starting a new thread for
 * each message so callers do not wait on the write. getInstance() builds the single instance and
 * fixes the file name from the time of its first call.
 */
package com.evrovan.map.mobile.location.provider;

import com.evrovan.map.mobile.filelog.FileLogger;
import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.utils.DateFormats;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import java.util.Date;

public class NaviTrafficCallBack{
    private static NaviTrafficCallBack instance;

    static String filePath;

    public static synchronized NaviTrafficCallBack getInstance(){
        if( instance == null ){
            instance = new NaviTrafficCallBack();
            filePath = "NaviTrafficCallBack-"+ DateFormats.formatFileName(new Date())+".txt";
        }
        return instance;
    }



    public synchronized void addNaviTrafficCallBack(final String msg){
            new Thread() {
                public void run() {
                    try {
                        // The flag is read when the thread runs, so a message queued just before
                        // logging is switched off is dropped.
                        if(Global.naviTrafficLogEnabled){
                            LogUtils2.error("NaviTrafficCallBack", "msg....."+ ">>>" + msg);
                            FileLogger.logIfEnabled(filePath,msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
    }

}
