/*
 * Groups a name with a list of MyPillsDetail entries, keeping both as passed in.
 */
package com.miterix.pillreminder.model;

import java.util.ArrayList;

public class MyPills {
	String name;
	/**
	 * The constructor replaces this list with its argument, so passing null leaves the field null.
	 */
	ArrayList<MyPillsDetail> arrayList = new ArrayList<MyPillsDetail>();
	
	public MyPills(ArrayList<MyPillsDetail> arrayList, String name) {
		this.arrayList = arrayList;
		this.name = name;
	}
	
	

	public ArrayList<MyPillsDetail> getArrayList() {
		return arrayList;
	}

	public String getName() {
		return name;
	}



	public void setArrayList(ArrayList<MyPillsDetail> arrayList) {
		this.arrayList = arrayList;
	}



	public void setName(String name) {
		this.name = name;
	}
	
	
}
