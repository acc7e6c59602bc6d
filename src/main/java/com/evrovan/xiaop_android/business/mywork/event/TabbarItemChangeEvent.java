/*
 * Event that carries a tab bar category string; XiaopTodoAPI.tabbarIndexChanged posts it with the
 * page's option string passed through unchanged.
 */
package com.evrovan.xiaop_android.business.mywork.event;

public class TabbarItemChangeEvent {
    private String mTabbarCategory;

    public TabbarItemChangeEvent(String tabbarCategory) {
        this.mTabbarCategory = tabbarCategory;
    }

    public String getTabbarCategory() {
        return mTabbarCategory;
    }

    public void setTabbarCategory(String tabbarCategory) {
        this.mTabbarCategory = tabbarCategory;
    }
}
