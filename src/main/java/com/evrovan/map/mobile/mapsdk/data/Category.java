package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;

/**
 * A category suggestion (tips): its display name, search type and sub-categories.
 */
public class Category extends Feature {
    public static class SubCategory {
        private String name;
        private String showName;
        public void setName(String name) {
            this.name = name;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }
    }


    public static class SubCategoryData {
        private List<SubCategory> subCategorys;
        public void setSubCategorys(List<SubCategory> subCategorys) {
            this.subCategorys = subCategorys;
        }
    }


    private String showName;
    private String searchShowType;
    private SubCategoryData subCategoryData;
    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSearchShowType(String searchShowType) {
        this.searchShowType = searchShowType;
    }

    public void setSubCategoryData(SubCategoryData subCategoryData) {
        this.subCategoryData = subCategoryData;
    }
}
