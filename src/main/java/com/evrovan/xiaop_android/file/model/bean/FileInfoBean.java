/*
 * Wraps a File together with a selection flag. equals and hashCode depend only on the file, so two
 * beans for the same path are equal whatever their isSelected values.
 */
package com.evrovan.xiaop_android.file.model.bean;

import java.io.File;

/**
 * 文件或者是文件夹的Bean对象
 */
public final class FileInfoBean {
    public File file = null;
    public boolean isSelected = false;

    public FileInfoBean() {
    }

    public FileInfoBean(File file) {
        this.file = file;
    }

    public FileInfoBean(String path) {
        this.file = new File(path);
    }

    @Override
    public int hashCode() {
        if (file == null) return 0;
        return file.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileInfoBean) {
            FileInfoBean o = (FileInfoBean) obj;
            // Two beans with null files are equal; otherwise File.equals compares the two paths.
            return file == o.file || (file != null && file.equals(o.file));
        }
        return false;
    }
}
