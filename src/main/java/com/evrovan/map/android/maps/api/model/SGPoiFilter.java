package com.evrovan.map.android.maps.api.model;

import java.util.List;

/**
 * POI过滤器,由查询结果返回。
 */
public class SGPoiFilter {

	/**
	 * 分类，有层级结构，用来实现选择分类的树形结构
	 */
	private List<Classification> classifications;
	
	/**
	 * 排序类型，供客户选择
	 */
	private List<Sort> sorts;
	
	/**
	 * 距离排序
	 */
	private List<DistanceSort> distanceSort;
	
	/**
	 * 标识是否要显示
	 */
	private boolean visiable;
	
	/**
	 * 返回分类信息，用于形成分类的树结构
	 * @return
	 */
	public List<Classification> getClassifications() {
		// The lists are null until set, and the setters store the passed list itself, so later
		// changes to that list show through.
		return classifications;
	}
	
	/**
	 * 设置分类信息，用于形成分类的树结构索引
	 * @param classifications
	 */
	public void setClassifications(List<Classification> classifications) {
		this.classifications = classifications;
	}

	/**
	 * 获取排序
	 * @return
	 */
	public List<Sort> getSorts() {
		return sorts;
	}
	
	/**
	 * 设置排序
	 * @param sorts
	 */
	public void setSorts(List<Sort> sorts) {
		this.sorts = sorts;
	}

	/**
	 * 获取包含距离在内的排序
	 * @return
	 */
	public List<DistanceSort> getDistanceSort() {
		return distanceSort;
	}
	
	/**
	 * 设置包含距离在内的排序
	 * @param distanceSort
	 */
	public void setDistanceSort(List<DistanceSort> distanceSort) {
		this.distanceSort = distanceSort;
	}

	/**
	 * 如果为true，表示要显示
	 */
	public boolean isVisiable() {
		// Defaults to false, so a filter is hidden unless the setter turns it on.
		return visiable;
	}

	/**
	 * 设置是否显示
	 * @param visiable 为true，表示要显示
	 */
	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}


	/**
	 * 查询分类
	 *
	 */
	public static class Classification{
		
		/**
		 * 当场景被选择时，是显示的文字
		 */
		private String displayName = "";
		
		/**
		 * 关联的分类，在进行查询时使用
		 */
		private String queryType = "";
		
		/**
		 * 子分类目录
		 */
		private List<Classification> subClassification;
		
		/**
		 * 是否为默认选择的分类
		 */
		private boolean choice;
		
		/**
		 * 获取展示名称
		 * @return
		 */
		public String getDisplayName() {
			// displayName and queryType start empty, not null, unless a setter passes null.
			return displayName;
		}
		
		/**
		 * 设置展示名称
		 * @param displayName
		 */
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		
		/**
		 * 获取分类
		 * @return
		 */
		public String getQueryType() {
			return queryType;
		}
		/**
		 * 设置分类
		 * @param queryType
		 */
		public void setQueryType(String queryType) {
			this.queryType = queryType;
		}
		
		/**
		 * 获取子分类决策树
		 * @return
		 */
		public List<Classification> getSubClassification() {
			// Null until set; the children are Classifications themselves, so the tree can nest to
			// any depth.
			return subClassification;
		}
		
		/**
		 * 设置子分类决策树
		 * @param subClassification
		 */
		public void setSubClassification(
				List<Classification> subClassification) {
			this.subClassification = subClassification;
		}
		
		/**
		 * 是否为设置的默认分类
		 */
		public boolean isChoice() {
			// Each entry carries its own choice flag; setting it here does not clear the flag on
			// sibling entries.
			return choice;
		}
		
		/**
		 * 设置是否为默认选择的分类
		 * @param choice
		 */
		public void setChoice(boolean choice) {
			this.choice = choice;
		}

		
	}
	
	/**
	 * POI搜索中展示的结果排序方式
	 *
	 */
	public static class Sort{
		
		/**
		 * 当排序方式被选择时，是显示的文字
		 */
		private String displayName = "";
		
		/**
		 * 用于查询时排序的参数类型
		 */
		private int queryType;
		
		
		/**
		 * 是否为默认选择的分类
		 */
		private boolean choice;
		
		/**
		 * 获取排序的展示名称
		 * @return
		 */
		public String getDisplayName() {
			return displayName;
		}
		
		/**
		 * 设置排序的展示名称
		 * @param displayName
		 */
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		
		/**
		 * 获取排序的查询类型排序类型
		 * @return
		 */
		public int getQueryType() {
			// This queryType is an int, unlike the String used by Classification.
			return queryType;
		}
		
		/**
		 * 设置排序的查询类型排序类型
		 * @param queryType
		 */
		public void setQueryType(int queryType) {
			this.queryType = queryType;
		}

		/**
		 * 是否为默认选择的排序
		 */
		public boolean isChoice() {
			return choice;
		}
		
		/**
		 * 设置是否为默认选择的排序
		 * @param choice
		 */
		public void setChoice(boolean choice) {
			this.choice = choice;
		}
	
	}

	/**
	 * POI搜索中展示的距离结果排序方式
	 *
	 */
	public static class DistanceSort{
		
		/**
		 * 当排序方式被选择时，是显示的文字
		 */
		private String displayName = "";
		
		/**
		 * 用于查询时排序的参数类型
		 */
		private int queryType;
		
		
		/**
		 * 是否为默认选择的分类
		 */
		private boolean choice;
		
		/**
		 * 获取距离排序展示的文字
		 * @return
		 */
		public String getDisplayName() {
			return displayName;
		}
		
		/**
		 * 设置距离排序展示的文字
		 * @param type 当排序方式被选择时，是显示的文字
		 */
		public void setDisplayName(String type) {
			// DistanceSort mirrors Sort field for field; the parameter names differ, but each
			// setter fills the same field as in Sort.
			this.displayName = type;
		}
		
		/**
		 * 获取用于查询时排序的参数类型。
		 * @return
		 */
		public int getQueryType() {
			return queryType;
		}
		
		/**
		 * 设置用于查询时排序的参数类型
		 * @param sortType 排序的参数类型
		 */
		public void setQueryType(int sortType) {
			this.queryType = sortType;
		}


		/**
		 * 是否为默认选择的距离
		 */
		public boolean isChoice() {
			return choice;
		}
		
		/**
		 * 设置是否为默认选择的距离
		 * @param choice
		 */
		public void setChoice(boolean choice) {
			this.choice = choice;
		}

	}

}
