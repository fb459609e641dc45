/*
 * Bundles a list of MyPillsDetail entries with an id and skip and taken counts. It implements
 * Serializable with a fixed serialVersionUID.
 */
package com.miterix.pillreminder.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DateDetail_Model implements Serializable {
	/**
	 * A fixed ID keeps stored instances loadable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -1358189071796519915L;
	int id;
	/**
	 * This empty list remains only with the no-argument constructor; the other constructor stores
	 * the caller's list itself.
	 */
	ArrayList<MyPillsDetail> arrayList = new ArrayList<MyPillsDetail>();
	int taken,skip;
	
	public DateDetail_Model() {
		
	}
	
	/**
	 * The argument order is list, id, skip, taken, which differs from the order the fields are
	 * declared in.
	 */
	public DateDetail_Model(ArrayList<MyPillsDetail> arrayList, int id,int skip,int taken) {
		this.arrayList = arrayList;
		this.id = id;
		this.skip = skip;
		this.taken = taken;
	}
	
	public ArrayList<MyPillsDetail> getArrayList() {
		return arrayList;
	}
	public int getId() {
		return id;
	}
	
	public int getSkip() {
		return skip;
	}
	
	public int getTaken() {
		return taken;
	}
	
	public void setArrayList(ArrayList<MyPillsDetail> arrayList) {
		this.arrayList = arrayList;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public void setSkip(int skip) {
		this.skip = skip;
	}
	
	public void setTaken(int taken) {
		this.taken = taken;
	}

}
