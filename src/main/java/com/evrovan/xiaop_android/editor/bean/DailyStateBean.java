/*
 * Holds counts of journals and of day, week and month reports; each has-predicate is true once its
 * count reaches 1.
 */
package com.evrovan.xiaop_android.editor.bean;

public final class DailyStateBean {
	/** 记事数量 */
	public int journal;
	/** 日报数量 */
	public int day;
	/** 周报数量 */
	public int week;
	/** 月报数量 */
	public int month;

	/**
	 * Overwrites all four counts from dailyState and returns this for chaining; a null argument
	 * leaves the counts unchanged.
	 */
	public DailyStateBean copy(DailyStateBean dailyState){
		if(dailyState != null){
			this.journal = dailyState.journal;
			this.day = dailyState.day;
			this.week = dailyState.week;
			this.month = dailyState.month;
		}
		return this;
	}

	/** 是否有记事本 */
	public boolean hasJournal(){
		return journal >= 1;
	}

	/** 是否有日报 */
	public boolean hasDayDaily(){
		return day >= 1;
	}

	/** 是否有周报 */
	public boolean hasWeekDaily(){
		return week >= 1;
	}

	/** 是否有月报 */
	public boolean hasMonthDaily(){
		return month >= 1;
	}

}
