/*
 * Feeds a mixed list of ContactListData rows to a RecyclerView, where each row's integer type
 * picks both its layout and how it is filled. getItemViewType returns that type. getLayoutId maps
 * 0 to the message-list header, 1 to 3 to the contact header, 4 to a contact row and 5 to a
 * separator, and bindView fills the matching views.
 */
package com.evrovan.xiaop_android.business.contacts;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

/**
 * <p>Description:通讯录适配器</p>
 */
public class ContactAdapter extends CommonAdapter<ContactListData> {
  public ContactAdapter(List<ContactListData> contactListDatas) {
    super(contactListDatas);
  }

  @Override
  protected void bindView(CommonViewHolder<ContactListData> holder, ContactListData item, int position) {
    switch (item.type) {
      case 0:
        // 消息列表头部，无需绑定
        break;
      case 4:
        // 联系人条目
        holder.setText(R.id.contact_name, item.buddy.getName());
        holder.setText(R.id.contact_department, XiaopUtils.getDepartmentDesc(item.buddy.getDept()));
        holder.setSimpleDrawee(R.id.contact_icon, XiaopUtils.getAvatarUrl(item.buddy.getBid()));
        break;
      case 5:
        // 分隔条
        holder.setText(R.id.contact_separator_text, item.text);
        break;
      // Types 1, 2 and 3 land here. For example, a type-2 row gets the contact_header layout and
      // shows item.text, with item.imageId as its icon.
      default:
        // 其余类型均按通讯录头部处理
        holder.setText(R.id.contact_header_text, item.text);
        holder.setImageResource(R.id.contact_header_icon, item.imageId);
        break;
    }
  }

  @Override
  protected int getLayoutId(int viewType) {
    int layoutId = 0;
    switch (viewType) {
      case 0:
        layoutId = R.layout.item_msglist_header;
        break;
      case 1:
      case 2:
      case 3:
        layoutId = R.layout.contact_header;
        break;
      case 4:
        layoutId = R.layout.contact_item;
        break;
      case 5:
        layoutId = R.layout.contact_separator;
        break;

    }
    return layoutId;
  }

  @Override
  public int getItemViewType(int position) {
    return mData.get(position).type;
  }

}
