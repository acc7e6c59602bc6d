package sj.keyboard.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.PageEntity;
import sj.keyboard.data.PageSetEntity;

/**
 * Pager adapter over the pages of every page set, set after set.
 */
public class PageSetAdapter extends PagerAdapter {

    private final ArrayList<PageSetEntity> mPageSetEntityList = new ArrayList<>();

    public ArrayList<PageSetEntity> getPageSetEntityList() {
        return mPageSetEntityList;
    }

    /**
     * All pages of all sets, in order.
     */
    public ArrayList<PageEntity> getPageEntityList() {
        ArrayList<PageEntity> pages = new ArrayList<>();
        for (PageSetEntity<?> set : mPageSetEntityList) {
            if (set.getPageEntityList() != null) {
                pages.addAll(set.getPageEntityList());
            }
        }
        return pages;
    }

    /**
     * Pager position of the first page of the set (0 when the set isn't here).
     */
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        int start = 0;
        for (PageSetEntity set : mPageSetEntityList) {
            if (set == pageSetEntity || (pageSetEntity != null && set.uuid.equals(pageSetEntity.uuid))) {
                return start;
            }
            start += set.getPageCount();
        }
        return 0;
    }

    public void add(PageSetEntity pageSetEntity) {
        add(mPageSetEntityList.size(), pageSetEntity);
    }

    public void add(int index, PageSetEntity pageSetEntity) {
        if (pageSetEntity != null) {
            mPageSetEntityList.add(index, pageSetEntity);
        }
    }

    public void add(List<PageSetEntity> pageSetEntities) {
        if (pageSetEntities != null) {
            for (PageSetEntity entity : pageSetEntities) {
                add(entity);
            }
        }
    }

    public PageSetEntity get(int position) {
        return mPageSetEntityList.get(position);
    }

    public void remove(int position) {
        mPageSetEntityList.remove(position);
    }

    public void cleanPageEntityList() {
        mPageSetEntityList.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity set : mPageSetEntityList) {
            count += set.getPageCount();
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageEntity page = getPageEntityList().get(position);
        View view = page.instantiateItem(container, position, page);
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
