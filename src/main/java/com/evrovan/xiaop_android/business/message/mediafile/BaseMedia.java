package com.evrovan.xiaop_android.business.message.mediafile;

import java.io.File;

public abstract class BaseMedia {
    public abstract void upload(File file);

    public abstract void download(String url);

    public abstract void openMedia(File localPath);
}
