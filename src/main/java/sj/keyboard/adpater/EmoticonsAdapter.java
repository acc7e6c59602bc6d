package sj.keyboard.adpater;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.eid.base.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Grid adapter of one emoticon page: its emoticons, plus a delete button in the last cell when
 * the page has one. Each cell's image view (R.id.emotionImgView) carries its item as tag.
 */
public class EmoticonsAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mData;
    protected final boolean mHasDelBtn;
    protected final int mItemHeight;
    protected EmoticonClickListener mOnEmoticonClickListener;

    public EmoticonsAdapter(Context context, List<T> data, boolean hasDelBtn, int itemHeight, EmoticonClickListener listener) {
        mContext = context;
        mData = data;
        mHasDelBtn = hasDelBtn;
        mItemHeight = itemHeight;
        mOnEmoticonClickListener = listener;
    }

    @Override
    public int getCount() {
        return (mData == null ? 0 : mData.size()) + (mHasDelBtn ? 1 : 0);
    }

    /**
     * The emoticon at position, or null for the delete button.
     */
    @Override
    public Object getItem(int position) {
        return isDelBtn(position) || mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isDelBtn(int position) {
        return mHasDelBtn && position == getCount() - 1;
    }

    /**
     * Position of the item a cell's tag holds, or -1.
     */
    public int getDataPosition(Object tag) {
        if (tag == null) {
            return -1;
        }
        if (tag instanceof DelTag) {
            return getCount() - 1;
        }
        return mData == null ? -1 : mData.indexOf(tag);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell;
        ImageView icon;
        if (convertView instanceof FrameLayout) {
            cell = (FrameLayout) convertView;
            icon = cell.findViewById(R.id.emotionImgView);
        } else {
            cell = new FrameLayout(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mItemHeight > 0 ? mItemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new SimpleDraweeView(mContext);
            icon.setId(R.id.emotionImgView);
            int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
            cell.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        if (isDelBtn(position)) {
            icon.setTag(DelTag.INSTANCE);
            icon.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            Object item = getItem(position);
            icon.setTag(item);
            bindIcon(icon, item);
        }
        return cell;
    }

    /**
     * Shows the emoticon's icon; subclasses show other item types.
     */
    protected void bindIcon(ImageView icon, Object item) {
        if (item instanceof EmoticonEntity && icon instanceof SimpleDraweeView) {
            ((SimpleDraweeView) icon).setImageURI(((EmoticonEntity) item).getFormatIconUri());
        }
    }

    private enum DelTag {
        INSTANCE
    }
}
