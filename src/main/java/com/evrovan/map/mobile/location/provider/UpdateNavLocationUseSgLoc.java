/*
 * Writes navigation location messages to the debug or error log and to a text file, but only in
 * debug mode, by posting each message as a task to BackgroundExecutor. getInstance() creates the
 * single instance and sets the file name from the time of its first call, so every message of the
 * process goes to one file.
 */
package com.evrovan.map.mobile.location.provider;

import com.evrovan.map.mobile.filelog.FileLogger;
import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.common.task.BackgroundExecutor;
import com.evrovan.map.mobile.utils.DateFormats;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import java.util.Date;

public class UpdateNavLocationUseSgLoc{
    private static UpdateNavLocationUseSgLoc instance;

    static String filePath;

    public static synchronized UpdateNavLocationUseSgLoc getInstance(){
        if( instance == null ){
            instance = new UpdateNavLocationUseSgLoc();
            filePath = "UpdateNavLocationUseSgLoc-"+ DateFormats.formatFileName(new Date())+".txt";
        }
        return instance;
    }



    public synchronized void addNaviLocationLog(final String msg){
        if( Global.debugMode) {
            BackgroundExecutor.post(new Runnable() {
                public void run() {
                    try {
                        // Global.debugMode is checked again when the task runs, so tasks queued
                        // before debug mode was switched off write nothing.
                        if(Global.debugMode){
                            LogUtils2.debug("UpdateNavLocationUseSgLoc", msg);
                            FileLogger.logIfEnabled(filePath,msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same as addNaviLocationLog except that the console entry is written at error level.
     */
    public synchronized void addNaviLocationLogE(final String msg){
        if( Global.debugMode) {
            BackgroundExecutor.post(new Runnable() {
                public void run() {
                    try {
                        if(Global.debugMode){
                            LogUtils2.error("UpdateNavLocationUseSgLoc", msg);
                            FileLogger.logIfEnabled(filePath,msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
