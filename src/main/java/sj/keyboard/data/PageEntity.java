/*
 * Holds one keyboard page and supplies its view to a pager. instantiateItem hands the work to an
 * installed PageViewInstantiateListener when one is set, passing this entity rather than the
 * argument. Otherwise it returns the stored root view, after detaching it from any current parent.
 */
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/**
 * emoji base是个封装接口
 * 默认的emoji base显示出来是根容器
 * 如果有需要自己实现ipageviewinstantiate接口并持有引用，并在里面实现instantiateitem(用以绑定数据)等方法
 * 用以更灵活自定义布局
 */
public class PageEntity<T extends PageEntity> implements PageViewInstantiateListener<T> {
    public boolean isNew = true;
    protected View mRootView;
    protected PageViewInstantiateListener mPageViewInstantiateListener;

    public PageEntity() {
    }

    public PageEntity(View view) {
        mRootView = view;
    }

    public View instantiateItem(ViewGroup container, int position, T pageEntity) {
        return mPageViewInstantiateListener != null ? mPageViewInstantiateListener.instantiateItem(container, position, this) : getRootView();
    }

    public void setIPageViewInstantiateItem(PageViewInstantiateListener pageViewInstantiateListener) {
        mPageViewInstantiateListener = pageViewInstantiateListener;
    }

    public View getRootView() {
        // A view still attached to one parent cannot be added to another, so it is detached first;
        // a null root view is returned as is.
        if(mRootView != null) {
            if(mRootView.getParent() != null) {
                if(mRootView.getParent() instanceof ViewGroup) {
                    ((ViewGroup)mRootView.getParent()).removeView(mRootView);
                }
            }
        }
        return mRootView;
    }

    public void setRootView(View view) {
        mRootView= view;
    }
}
