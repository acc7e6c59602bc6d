package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A set of emoticon pages shown under one tool bar button (its icon), e.g. one emoji package.
 */
public class PageSetEntity<T extends PageEntity> {

    public final String uuid = UUID.randomUUID().toString();
    protected final String mIconUri;
    protected final String mSetName;
    protected final boolean isShowIndicator;
    protected final List<T> mPageEntityList;

    public PageSetEntity(Builder<T> builder) {
        mIconUri = builder.iconUri;
        mSetName = builder.setName;
        isShowIndicator = builder.isShowIndicator;
        mPageEntityList = builder.pageEntityList;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIconUri() {
        return mIconUri;
    }

    public String getSetName() {
        return mSetName;
    }

    public boolean isShowIndicator() {
        return isShowIndicator;
    }

    public int getPageCount() {
        return mPageEntityList == null ? 0 : mPageEntityList.size();
    }

    public List<T> getPageEntityList() {
        return mPageEntityList;
    }

    public static class Builder<T extends PageEntity> {
        protected String iconUri;
        protected String setName;
        protected boolean isShowIndicator = true;
        protected List<T> pageEntityList = new ArrayList<>();

        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public Builder<T> setSetName(String setName) {
            this.setName = setName;
            return this;
        }

        public Builder<T> setShowIndicator(boolean showIndicator) {
            isShowIndicator = showIndicator;
            return this;
        }

        public Builder<T> addPageEntity(T pageEntity) {
            pageEntityList.add(pageEntity);
            return this;
        }

        public PageSetEntity<T> build() {
            return new PageSetEntity<>(this);
        }
    }
}
