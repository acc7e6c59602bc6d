package com.peltatra.plog.upload;

import java.io.File;
import java.util.List;

/**
 * 日志上传回调：收到打包好的待上传文件，由调用方负责传到服务端
 */
public interface UploadListener {
    void upload(List<File> files);
}
