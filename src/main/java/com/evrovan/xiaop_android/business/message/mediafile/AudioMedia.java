package com.evrovan.xiaop_android.business.message.mediafile;

import java.io.File;

public class AudioMedia extends BaseMedia {

    @Override
    public void upload(File file) {

    }

    @Override
    public void download(String url) {

    }

    @Override
    public void openMedia(File file) {

    }
}
