/*
 * Video player view that overrides the standard player's state UI handler to record the state and
 * report state changes to an optional listener, and forwards seek bar progress to that listener.
 * Callers register the listener with setStateListener; with none set, states are only recorded and
 * progress is dropped.
 */
package com.evrovan.xiaop_android.ui_component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class JCVideoPlayerStandardScreen extends JCVideoPlayerStandard{

    public interface JCVideoPlayerScreenListener{
        void onVideoStart();
        void onVideoPause();
        void onVideoStop();
        void onVideoProgressChange(int progress);
    }

    private JCVideoPlayerScreenListener stateListener;

    public void setStateListener(JCVideoPlayerScreenListener stateListener) {
        this.stateListener = stateListener;
    }

    public JCVideoPlayerStandardScreen(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        // Only records the state and notifies the listener
        switch (currentState) {
            case 2:
                if (stateListener != null)
                    stateListener.onVideoStart();
                break;
            case 5:
                if (stateListener != null)
                    stateListener.onVideoPause();
                break;
            case 6:
                if (stateListener != null)
                    stateListener.onVideoStop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (stateListener != null)
            stateListener.onVideoProgressChange(progress);
    }

}
