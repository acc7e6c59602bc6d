/*
 * Hosts a single VideoPlayerFragment as the root fragment in fl_container and passes it the
 * address read from the intent's videoUrl extra.
 */
package com.evrovan.xiaop_android.media.activity;

import android.os.Bundle;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.media.fragment.VideoPlayerFragment;

public class VideoPlayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_media);
        loadRootFragment(R.id.fl_container, VideoPlayerFragment.newInstance(getIntent().getStringExtra("videoUrl")));
    }
}
