/*
 * Feeds a RecyclerView with favorite items, optionally led by one category header row. The header
 * exists only while isShowCategory is set and the list holds at least one item, so every position
 * is shifted by one in that case and the add and remove methods send header-aware change
 * notifications. Each item's favorType picks its holder class, and holders that implement
 * IUnRegisterViewHolder are collected so that unRegisterAll can release them. The multi-select
 * mode lives on the adapter, is copied into each bean on bind, and selection changes go out as
 * FavorSelectChangeEvent.
 */
package com.evrovan.xiaop_android.myfavor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorSelectChangeEvent;
import com.evrovan.xiaop_android.myfavor.fragment.FavorCategoryListFragment;
import com.evrovan.xiaop_android.myfavor.fragment.FavorImgVideoFragment;
import com.evrovan.xiaop_android.myfavor.holder.BaseFavorHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorChatRecordHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorFileHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorHappyHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorHtmlLinkHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorImgHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorInterestHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorMemoHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorTxtHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorUnknowHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorVideoHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorVoiceHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavorListAdapter extends RecyclerView.Adapter {

	/**
	 * List order is the display order that follows the optional header row.
	 */
	public List<MyFavorItemBean> favorItemBeans = new ArrayList<>();
	private boolean isShowCategory;
	private static final int VIEW_TYPE_CATEGORY = -3;
	public boolean isMultiSelect;
	public static MyFavorItemBean longClickItem;
	protected BaseFragment fragment;
	/**
	 * Grows with each holder created, not each bind, and is emptied only by unRegisterAll.
	 */
	private List<IUnRegisterViewHolder> unRegisterViewHolders = new LinkedList<>();

	public FavorListAdapter(final BaseFragment fragment, boolean isShowCategory) {
		this.fragment = fragment;
		this.isShowCategory = isShowCategory;
	}

	/**
	 * Leaving multi-select clears every bean's selection, and an event is posted whether the mode
	 * is being turned on or off.
	 */
	public void changeMultiSelectState(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
		if (!isMultiSelect) {
			for (MyFavorItemBean favorItemBean : this.favorItemBeans) {
				favorItemBean.isSelected = false;
			}
		}
		EventBus.getDefault().post(new FavorSelectChangeEvent(isMultiSelect));
	}

	/**
	 * Appends, or on a refresh replaces, the items and returns the number added. On a refresh
	 * every bean is added, even one that repeats within favorBeanList. Otherwise any bean already
	 * present (by equals) is skipped. Example: the header is on with A and B present, so the count
	 * is 3. Appending [B, C] adds only C, returns 1 and notifies the range (3, 1).
	 */
	public int addUpdateFavorData(List<MyFavorItemBean> favorBeanList, boolean isRefreshLoad) {
		// Taken before the clear so that an append starts its notified range at the old end.
		int startInsertIndex = getItemCount();
		if (isRefreshLoad) {
			this.favorItemBeans.clear();
		}
		int insertItemSize = 0;
		if (favorBeanList != null) {
			for (MyFavorItemBean match : favorBeanList) {
				int index = this.favorItemBeans.indexOf(match);
				if (isRefreshLoad || index < 0) {
					this.favorItemBeans.add(match);
					insertItemSize++;
				}
			}
		}

		if (isRefreshLoad) {
			notifyDataSetChanged();
		} else {
			// Uses the count difference, not insertItemSize, so that when the list was empty the
			// new header row falls inside the range. Example: empty list, two beans appended,
			// range (0, 3).
			notifyItemRangeInserted(startInsertIndex, getItemCount() - startInsertIndex);
		}
		return insertItemSize;
	}

	public void removeFavorData(List<MyFavorItemBean> srcFavorItemBeans) {
		// A null or empty list does nothing. Beans that are not in the adapter are skipped.
		int selectCount = (srcFavorItemBeans == null ? 0 : srcFavorItemBeans.size());
		if (selectCount == 0) {
			return;
		}
		for (MyFavorItemBean favorItemBean : srcFavorItemBeans) {
			int index = this.favorItemBeans.indexOf(favorItemBean);
			if (index != -1) {
				this.favorItemBeans.remove(index);
				// Only a single removal is animated, shifted past the header, which goes with the
				// last row. With several removals, indexes move after each remove, so one full
				// refresh follows instead.
				if (selectCount == 1 && isShowCategory && this.favorItemBeans.isEmpty()) {
					notifyItemRangeRemoved(0, 2);
				} else if (selectCount == 1) {
					notifyItemRemoved(index + (isShowCategory ? 1 : 0));
				}
			}
		}
		// This full refresh also runs when none of the given beans was found.
		if (selectCount > 1) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Moves an existing bean to the top or inserts a new one there, and returns -1 for null, else
	 * 0. Example: with the header on and the bean at index 2, the removal is sent at position 3
	 * and the insertion at position 1, the first data row.
	 */
	public int addOrUpdateFavorData(MyFavorItemBean myFavorItemBean) {
		int errorCode = 0;
		if (myFavorItemBean == null) {
			errorCode = -1;
		} else {
			int index = this.favorItemBeans.indexOf(myFavorItemBean);
			if (index >= 0) {
				this.favorItemBeans.remove(myFavorItemBean);
				notifyItemRemoved(index + (isShowCategory ? 1 : 0));
			}
			this.favorItemBeans.add(0, myFavorItemBean);
			// A first row into an empty list brings the header in with it.
			if (isShowCategory && index < 0 && this.favorItemBeans.size() == 1) {
				notifyItemRangeInserted(0, 2);
			} else {
				notifyItemInserted(isShowCategory ? 1 : 0);
			}
		}
		return errorCode;
	}

	/**
	 * Each failure is swallowed so that one holder cannot stop the rest from being unregistered,
	 * and the list is then emptied.
	 */
	public void unRegisterAll() {
		for (IUnRegisterViewHolder viewHolder : unRegisterViewHolders) {
			try {
				viewHolder.unregisterEventBus();
			} catch (Exception e) {
			}
		}
		unRegisterViewHolders.clear();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// Maps favorType codes to holders. Any other value, 7 included, gets FavorUnknowHolder.
		if (VIEW_TYPE_CATEGORY == viewType) {
			viewHolder = new CategoryHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_favor_list_category, parent, false));
		} else if (1 == viewType) {
			viewHolder = FavorTxtHolder.getHolder(parent);
		} else if (2 == viewType) {
			viewHolder = FavorImgHolder.getHolder(parent);
		} else if (3 == viewType) {
			viewHolder = FavorVoiceHolder.getHolder(parent);
		} else if (4 == viewType) {
			viewHolder = FavorVideoHolder.getHolder(parent);
		} else if (6 == viewType) {
			viewHolder = FavorChatRecordHolder.getHolder(parent);
		} else if (5 == viewType) {
			viewHolder = FavorFileHolder.getHolder(parent);
		} else if (8 == viewType) {
			viewHolder = FavorInterestHolder.getHolder(parent);
		} else if (9 == viewType) {
			viewHolder = FavorHtmlLinkHolder.getHolder(parent);
		} else if (10 == viewType) {
			viewHolder = FavorHappyHolder.getHolder(parent);
		} else if (11 == viewType) {
			viewHolder = FavorMemoHolder.getHolder(parent);
		} else {
			viewHolder = FavorUnknowHolder.getHolder(parent);
		}
		if (viewHolder instanceof IUnRegisterViewHolder) {
			unRegisterViewHolders.add((IUnRegisterViewHolder) viewHolder);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Position 0 is the header, and the data index is one lower for the rows after it.
		if (isShowCategory) {
			if (position == 0) {
				((CategoryHolder) holder).bindView();
				return;
			} else {
				position--;
			}
		}
		MyFavorItemBean itemBean = favorItemBeans.get(position);
		// The bean receives the adapter's current mode before its holder draws it.
		itemBean.isMultiSelect = isMultiSelect;
		((BaseFavorHolder) holder).bindView(itemBean, fragment);
	}

	@Override
	public int getItemViewType(int position) {
		if (isShowCategory) {
			if (position == 0) {
				return VIEW_TYPE_CATEGORY;
			} else {
				position--;
			}
		}
		return favorItemBeans.get(position).favorType;
	}

	@Override
	public int getItemCount() {
		int count = favorItemBeans.size();
		// The header counts only when at least one item exists, so an empty list shows no rows at
		// all.
		count += count > 0 && isShowCategory ? 1 : 0;
		return count;
	}

	public class CategoryHolder extends RecyclerView.ViewHolder {

		public CategoryHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bindView() {

		}

		@OnClick(R.id.imgVideoTxt)
		public void onImgVideoTxtClick() {
			fragment.startFragment(FavorImgVideoFragment.newInstance());
		}

		@OnClick(R.id.fileTxt)
		public void onFileTxtClick() {
			// The codes passed here match the ones onCreateViewHolder maps: 5 file, 11 memo, 6
			// chat record, 9 link and 10 happy.
			fragment.startFragment(FavorCategoryListFragment.newInstance(5));
		}

		@OnClick(R.id.memoTxt)
		public void onMemoTxtClick() {
			fragment.startFragment(FavorCategoryListFragment.newInstance(11));
		}

		@OnClick(R.id.chatRecordTxt)
		public void onChatRecordTxtClick() {
			fragment.startFragment(FavorCategoryListFragment.newInstance(6));
		}

		@OnClick(R.id.linkTxt)
		public void onLinkTxtClick() {
			fragment.startFragment(FavorCategoryListFragment.newInstance(9));
		}

		@OnClick(R.id.happyTxt)
		public void onHappyTxtClick() {
			fragment.startFragment(FavorCategoryListFragment.newInstance(10));
		}
	}

	/**
	 * Takes an adapter position, ignores the header and any index out of range, toggles the bean
	 * and posts its id with the new state. No adapter notification is sent here. Example: with the
	 * header on, position 3 toggles bean index 2.
	 */
	public void onItemSelectChange(int pos) {
		if (isShowCategory) {
			if (pos == 0) {
				return;
			} else {
				pos--;
			}
		}
		if (pos < 0 || pos >= favorItemBeans.size()) {
			return;
		}
		MyFavorItemBean item = favorItemBeans.get(pos);
		item.isSelected = !item.isSelected;
		EventBus.getDefault().post(new FavorSelectChangeEvent(item.id, item.isSelected));
	}
}
