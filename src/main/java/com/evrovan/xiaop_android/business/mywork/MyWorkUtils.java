/*
 * Builds and starts the intent that opens MyWorkActivity. A Launcher collects a delay-run UUID,
 * intent flags and an optional pair of enter and exit animations through chained setters. fire()
 * then starts the activity from the activity it was given, or else the app's current activity, or,
 * when neither exists, the application context.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.AnimRes;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.mywork.activity.MyWorkActivity;

public final class MyWorkUtils {

  public static class Launcher {
    @AnimRes private int hideAnim;
    private Activity activity;

    public Launcher() {
    }

    public Launcher(Activity activity) {
      this.activity = activity;
    }

    private String delayRunUUID;

    /**
     * The default keeps NEW_TASK plus CLEAR_TOP, so a launch that never calls a flag setter clears
     * any activities above an existing MyWorkActivity.
     */
    private int startFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    @AnimRes private int startAnim;

    public Launcher setDelayRunUUID(String delayRunUUID) {
      this.delayRunUUID = delayRunUUID;
      return this;
    }

    public Launcher setStartFlags(int flags) {
      startFlags = flags;
      return this;
    }

    /**
     * @param clear 是否清空Activity栈
     */
    public Launcher setStartFlags(boolean clear) {
      startFlags = clear ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
          : Intent.FLAG_ACTIVITY_NEW_TASK;
      return this;
    }

    public Launcher setAnim(@AnimRes int startAnim, @AnimRes int hideAnim) {
      this.startAnim = startAnim;
      this.hideAnim = hideAnim;
      return this;
    }

    public boolean hasAnim() {
      // A resource id of 0 means "not set", so the transition override applies only when both
      // animations were supplied.
      return startAnim != 0 && hideAnim != 0;
    }

    public void fire() {

      Intent intent = new Intent(AppEnvVars.appContext,
          MyWorkActivity.class);
      intent.putExtra("delayRunUUID", delayRunUUID);
      intent.setFlags(startFlags);
      Activity act = null;
      // An activity passed to the constructor takes priority over whatever activity the app
      // reports as current.
      if (activity == null) {
        act = XiaopApp.getInstance().getCurrentActivity();
      } else {
        act = activity;
      }
      if (act != null) {
        act.startActivity(intent);
        if (hasAnim()) {
          act.overridePendingTransition(startAnim, hideAnim);
        }
      } else {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, which both defaults
        // include; a flag value set through setStartFlags(int) without it makes Android reject
        // this call.
        AppEnvVars.appContext.startActivity(intent);
      }
    }
  }

}
