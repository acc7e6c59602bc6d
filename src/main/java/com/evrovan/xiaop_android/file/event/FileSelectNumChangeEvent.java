/*
 * Event carrying every currently selected file plus how many could be selected, from which it
 * derives the selected count and whether all are selected.
 */
package com.evrovan.xiaop_android.file.event;

import com.evrovan.xiaop_android.file.model.bean.FileInfoBean;

import java.util.List;

public class FileSelectNumChangeEvent {
    //消息内容：所有选中文件的信息，可由此得到全选还是部分选中的状态
    public List<FileInfoBean> fileInfos;
    //可选中的文件数，为0时不视为全选
    public int canSelectNum;

    public FileSelectNumChangeEvent() {
    }

    public FileSelectNumChangeEvent(int canSelectNum, List<FileInfoBean> fileInfos) {
        this.canSelectNum = canSelectNum;
        this.fileInfos = fileInfos;
    }

    public int getSize() {
        return fileInfos == null ? 0 : fileInfos.size();
    }

    public boolean isAllSelected() {
        if (canSelectNum == 0) {
            return false;
        }
        // With 5 selectable and 5 files in the list this returns true; with 4 in the list it
        // returns false.
        return getSize() == canSelectNum;
    }
}
