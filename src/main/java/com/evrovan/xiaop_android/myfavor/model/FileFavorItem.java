/*
 * Shows a favorited file message. show() fills the shared header through the superclass, then
 * reads the file name and size from the message extras according to the message type. It shows an
 * icon, the name, a size description and whether a local copy exists. Clicking the content area
 * opens images in the media viewer and other files through the file opener, both driven by one
 * FileOperateParams built from the message.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.DwarfFileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

import java.util.ArrayList;
import java.util.List;

public class FileFavorItem extends CommonMessageFavorItem {

    @BindView(R.id.receiveItemImg)
    SimpleDraweeView receiveItemImg;
    @BindView(R.id.receiveItemTitle)
    TextView receiveItemTitle;
    @BindView(R.id.receiveItemDes)
    TextView receiveItemDes;
    @BindView(R.id.receiveItemDes2)
    TextView receiveItemDes2;

    /**
     * 文件操作类
     */
    private FileOperateParams fileOperateParams = new FileOperateParams(message);

    public FileFavorItem(MyFavorItemBean favorItemBean, ViewGroup parent, BaseFragment baseFragment) {
        super(favorItemBean, parent, baseFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.favor_detail_file;
    }

    @Override
    public void show() {
        super.show();
        String fileName = null;
        // Any message type other than the three cases matches nothing, leaving the file views as
        // the layout defines them.
        long fileSize = 0;
        // 消息类型: 5 普通文件, 20 Dwarf 文件, 24 云盘文件
        switch (message.getTp()) {
            case 5:
                // Each case parses the extras with its own bean type but fills the views the same
                // way. An empty name shows a generic file label.
                FileOzBean fileOzBean = FileOzBean.getFileOZ(message.getOz(), new FileOzBean());
                fileName = fileOzBean.getFilename();
                fileSize = fileOzBean.getFilesize();
                receiveItemImg.setImageURI(XiaopResources.getFileDrawable(baseFragment.getActivity(), fileName));
                receiveItemTitle.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
                receiveItemDes.setText(FileUtils.getFileSizeDesc(fileSize, false));
                receiveItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");
                break;
            case 20:
                DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(message.getOz(), new DwarfFileOzBean());
                fileName = dwarfFileOzBean.getFilename();
                fileSize = dwarfFileOzBean.getFilesize();
                receiveItemImg.setImageURI(XiaopResources.getFileDrawable(baseFragment.getActivity(), fileName));
                receiveItemTitle.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
                receiveItemDes.setText(FileUtils.getFileSizeDesc(fileSize, false));
                receiveItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");
                break;
            case 24:
                CloudDiskFileOzBean cloudDiskFileOzBean = CloudDiskFileOzBean.getFileOZ(message.getOz(), new CloudDiskFileOzBean());
                fileName = cloudDiskFileOzBean.fileName;
                fileSize = cloudDiskFileOzBean.size;
                receiveItemImg.setImageURI(XiaopResources.getFileDrawable(baseFragment.getActivity(), fileName));
                receiveItemTitle.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
                receiveItemDes.setText(FileUtils.getFileSizeDesc(fileSize, false));
                receiveItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");
                break;
        }

    }

    @OnClick(R.id.contentLayout)
    public void onContentClick() {
        // Images open the media viewer on a one-item list at index 0, tagged with this class name.
        // Anything else goes to FileOpenUtils with the fragment as host.
        if (fileOperateParams.isImage()) {
            List<MediaOperateParams> paramsList = new ArrayList<>();
            paramsList.add(new MediaMessageOperateParams(message));
            MediaUtils.enterMediaViewPage(paramsList, 0, false, 0, getClass().getName());
        } else {
            FileOpenUtils.openFile(baseFragment, fileOperateParams);
        }
    }
}
