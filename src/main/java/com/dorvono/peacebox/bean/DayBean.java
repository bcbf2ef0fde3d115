/*
 * Pairs a day label with a checked flag and a list of TimeBean entries, extending Entity.
 */
package com.dorvono.peacebox.bean;

import com.dorvono.peacebox.base.Entity;

public class DayBean extends Entity
{
	private String day;
	private boolean isChecked;
	private java.util.ArrayList<TimeBean> timeList;

	/**
	 * Sets only the label; timeList stays null until setTimeList is called, and the flag starts
	 * false.
	 */
	public DayBean(String day)
	{
		setDay(day);
	}

	public String getDay()
	{
		return this.day;
	}

	public java.util.ArrayList<TimeBean> getTimeList()
	{
		return this.timeList;
	}

	public boolean isChecked()
	{
		return this.isChecked;
	}

	public void setDay(String day)
	{
		this.day = day;
	}

	public void setIsChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public void setTimeList(java.util.ArrayList<TimeBean> timeList)
	{
		this.timeList = timeList;
	}
}
