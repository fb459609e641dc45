/*
 * Describes one tablet type by id and name, plus a boolean flag read through isTrue.
 */
package com.miterix.pillreminder.model;

public class TabletType {
	int id;
	String tableTypeName;
	boolean isTrue;
	
	/**
	 * The arguments follow the order id, name, flag.
	 */
	public TabletType(int id, String tableTypeName, boolean isTrue) {
		super();
		this.id = id;
		this.tableTypeName = tableTypeName;
		this.isTrue = isTrue;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getTableTypeName()
	{
		return tableTypeName;
	}
	
	public boolean isTrue()
	{
		return isTrue;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	
	public void setTableTypeName(String tableTypeName) {
		this.tableTypeName = tableTypeName;
	}
	
	/**
	 * Stores whatever value is passed, so setTrue(false) clears the flag.
	 */
	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}	
}
