/*
 * Defines the publish presenter and the view it reports success or failure to. The presenter
 * publishes text with images and optional sound, a video given by vcode, or an item given by
 * fwcode, title and type, and it holds the anonymous flag.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import com.evrovan.xiaop_android.base.IPresenter;
import com.evrovan.xiaop_android.base.IView;
import com.evrovan.xiaop_android.business.happy.model.HappySoundData;

import java.util.List;

public interface HappyPublishContract {

    interface Presenter extends IPresenter<View> {
        void publish(String content, List<String> images, final HappySoundData soundData);
        void publishVideo(String content, String vcode, List<String> images, final HappySoundData soundData);
        void fwPublish(String content, String fwcode, String fwTitle, String fwType);
        boolean isAnonymous();
        void setAnonymous(boolean anonymous);
    }
    interface View extends IView {
        void publishSuccess();
        void publishError();
    }
}
