package com.evrovan.map.mobile.mapsdk.protocol.poi;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.data.Division;

import java.util.List;

/**
 * One page of POI search results with its filters, division and paging.
 */
public class PoiResults implements Cloneable, java.io.Serializable {

    @Override
    public PoiResults clone() {
        try {
            return (PoiResults) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class CategoryMap implements java.io.Serializable {
        private boolean choice;
        private String displayName;
        private String searchName;
        public void setChoice(boolean choice) {
            this.choice = choice;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setSearchName(String searchName) {
            this.searchName = searchName;
        }
    }


    public static class Classification implements java.io.Serializable {
        private boolean choice;
        private String displayName;
        private String queryType;
        private Poi.CategoryType iconType;
        private List<Classification> subClassification;
        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getQueryType() {
            return queryType;
        }

        public void setQueryType(String queryType) {
            this.queryType = queryType;
        }

        public void setIconType(Poi.CategoryType iconType) {
            this.iconType = iconType;
        }

        public List<Classification> getSubClassification() {
            return subClassification;
        }

        public void setSubClassification(List<Classification> subClassification) {
            this.subClassification = subClassification;
        }
    }


    public static class DistanceSort implements java.io.Serializable {
        private boolean choice;
        private String displayName;
        private int queryType;
        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getQueryType() {
            return queryType;
        }

        public void setQueryType(int queryType) {
            this.queryType = queryType;
        }
    }


    public static class Filter implements java.io.Serializable {
        private List<Classification> classifications;
        private boolean visiable;
        private List<Sort> sorts;
        private List<DistanceSort> mDistanceSort;
        public List<Classification> getClassifications() {
            return classifications;
        }

        public void setClassifications(List<Classification> classifications) {
            this.classifications = classifications;
        }

        public boolean isVisiable() {
            return visiable;
        }

        public void setVisiable(boolean visiable) {
            this.visiable = visiable;
        }

        public List<Sort> getSorts() {
            return sorts;
        }

        public void setSorts(List<Sort> sorts) {
            this.sorts = sorts;
        }

        public List<DistanceSort> getmDistanceSort() {
            return mDistanceSort;
        }

        public void setmDistanceSort(List<DistanceSort> mDistanceSort) {
            this.mDistanceSort = mDistanceSort;
        }
    }


    public static class Sort implements java.io.Serializable {
        private boolean choice;
        private String displayName;
        private int queryType;
        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getQueryType() {
            return queryType;
        }

        public void setQueryType(int queryType) {
            this.queryType = queryType;
        }
    }


    private int level;
    private Coordinate center;
    private String keyword;
    private CategoryInfo categoryInfo;
    private Poi aroundSearchCenter;
    private List<Poi> aroundSearchCenterList;
    private Division throughInfo;
    private boolean chosen;
    private boolean userRectify;
    private int curPage;
    private int pageCnt;
    private int resultCnt;
    private List<Poi> poiDatas;
    private String curCity;
    private String targetCity;
    private String curProvince;
    private String targetProvince;
    private int bottomBarLevel;
    private String[] keySplit;
    private boolean searchFlag;
    private Filter filters;
    private Bound targetBound;
    private boolean updateBtnVisible;
    private boolean isFromVoiceResult;
    private Object extraObj;
    private List<UidLoseInfoLocal> uidLoseInfoLocals;
    private List<CategoryMap> mListCategoryMap;
    public void setLevel(int level) {
        this.level = level;
    }

    public void setCenter(Coordinate center) {
        this.center = center;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setAroundSearchCenter(Poi aroundSearchCenter) {
        this.aroundSearchCenter = aroundSearchCenter;
    }

    public void setAroundSearchCenterList(List<Poi> aroundSearchCenterList) {
        this.aroundSearchCenterList = aroundSearchCenterList;
    }

    public Division getThroughInfo() {
        return throughInfo;
    }

    public void setThroughInfo(Division throughInfo) {
        this.throughInfo = throughInfo;
    }

    public boolean getChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setUserRectify(boolean userRectify) {
        this.userRectify = userRectify;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageCnt() {
        return pageCnt;
    }

    public void setPageCnt(int pageCnt) {
        this.pageCnt = pageCnt;
    }

    public int getResultCnt() {
        return resultCnt;
    }

    public void setResultCnt(int resultCnt) {
        this.resultCnt = resultCnt;
    }

    public List<Poi> getPoiDatas() {
        return poiDatas;
    }

    public void setPoiDatas(List<Poi> poiDatas) {
        this.poiDatas = poiDatas;
    }

    public void setCurCity(String curCity) {
        this.curCity = curCity;
    }

    public void setTargetCity(String targetCity) {
        this.targetCity = targetCity;
    }

    public void setCurProvince(String curProvince) {
        this.curProvince = curProvince;
    }

    public void setTargetProvince(String targetProvince) {
        this.targetProvince = targetProvince;
    }

    public void setBottomBarLevel(int bottomBarLevel) {
        this.bottomBarLevel = bottomBarLevel;
    }

    public void setKeySplit(String[] keySplit) {
        this.keySplit = keySplit;
    }

    public void setSearchFlag(boolean searchFlag) {
        this.searchFlag = searchFlag;
    }

    public Filter getFilters() {
        return filters;
    }

    public void setFilters(Filter filters) {
        this.filters = filters;
    }

    public void setTargetBound(Bound targetBound) {
        this.targetBound = targetBound;
    }

    public void setUpdateBtnVisible(boolean updateBtnVisible) {
        this.updateBtnVisible = updateBtnVisible;
    }

    public void setIsFromVoiceResult(boolean isFromVoiceResult) {
        this.isFromVoiceResult = isFromVoiceResult;
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    public void setUidLoseInfoLocals(List<UidLoseInfoLocal> uidLoseInfoLocals) {
        this.uidLoseInfoLocals = uidLoseInfoLocals;
    }

    public List<CategoryMap> getmListCategoryMap() {
        return mListCategoryMap;
    }

    public void setmListCategoryMap(List<CategoryMap> mListCategoryMap) {
        this.mListCategoryMap = mListCategoryMap;
    }
}
