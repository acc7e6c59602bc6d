/*
 * Row for a favorited file message. After the message binding it parses the message's oz payload
 * with the bean class matching the message type, takes the file name and size from it, and fills
 * the icon, name, suffix and size views. Types 5, 20 and 24 each use their own bean. Any other
 * type leaves the name null and the size 0.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.DwarfFileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class FavorFileHolder extends BaseMessageFavorHolder {

    @BindView(R.id.fileIconImg)
    public SimpleDraweeView fileIconImg;
    @BindView(R.id.fileNameTxt)
    public TextView fileNameTxt;
    @BindView(R.id.fileSuffixTxt)
    public TextView fileSuffixTxt;
    @BindView(R.id.fileSizeTxt)
    public TextView fileSizeTxt;

    public static FavorFileHolder getHolder(ViewGroup parent) {
        return new FavorFileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favor_list_file, parent, false));
    }

    public FavorFileHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);
        // These defaults apply when the type is not handled: size 0 and no name, which later shows
        // the unknown-name label.
        long fileSize = 0L;
        String fileName = null;
        // Each case passes the oz string and a fresh empty bean to getFileOZ. The case for 24
        // reads public fields instead of getters.
        switch (messageEntity.getTp()) {
            case 5: {
                FileOzBean fileOzBean = FileOzBean.getFileOZ(messageEntity.getOz(), new FileOzBean());
                fileSize = fileOzBean.getFilesize();
                fileName = fileOzBean.getFilename();
            }
            break;
            case 20: {
                DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(messageEntity.getOz(), new DwarfFileOzBean());
                fileSize = dwarfFileOzBean.getFilesize();
                fileName = dwarfFileOzBean.getFilename();
            }
            break;
            case 24: {
                CloudDiskFileOzBean diskFileOzBean = CloudDiskFileOzBean.getFileOZ(messageEntity.getOz(), new CloudDiskFileOzBean());
                fileSize = diskFileOzBean.size;
                fileName = diskFileOzBean.fileName;
            }
            break;
            default:
                fileIconImg.setImageURI((String) null);
                fileNameTxt.setText("未知名称文件");
                break;
        }
        // Runs after the switch for every type, choosing the icon from fileName even when fileName
        // is null.
        fileIconImg.setImageURI(XiaopResources.getFileDrawable(baseFragment.getActivity(), fileName));
        // A null or empty name shows the fixed unknown-name label and hides the suffix view.
        if (TextUtils.isEmpty(fileName)) {
            fileNameTxt.setText("未知名称文件");
            fileSuffixTxt.setVisibility(View.GONE);
        } else {
            fileNameTxt.setText(fileName);
            String suffix = FileUtils.getFileSuffix(fileName);
            // The suffix view is shown only when FileUtils.getFileSuffix returns text; a name for
            // which it returns nothing hides the view.
            if (TextUtils.isEmpty(suffix)) {
                fileSuffixTxt.setVisibility(View.GONE);
            } else {
                fileSuffixTxt.setVisibility(View.VISIBLE);
                fileSuffixTxt.setText(suffix);
            }
        }
        // Runs for every type, so unhandled types show the description for size 0.
        fileSizeTxt.setText(FileUtils.getFileSizeDesc("#.##", fileSize, true));
    }
}
