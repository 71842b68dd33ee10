/*
 * Sort entry that pairs a column name with an ascending or descending direction.
 */
package com.briralix.iaphelper.model;

import java.io.Serializable;

public class Sorter extends RootSorter implements Serializable{

	private static final long serialVersionUID = -7415559238695449938L;

	/**
	 * The sort type of sorter, it is asc/desc.
	 */
	private SorterType sortType;

	public Sorter(String columnName, SorterType sortType){
		setColumnName(columnName);
		this.sortType = sortType;
	}

	public SorterType getSortType() {
		return sortType;
	}

	public void setSortType(SorterType sortType) {
		this.sortType = sortType;
	}


	/**
	 * Each constant's toString gives the lowercase word, "asc" or "desc".
	 */
	public static enum SorterType {
		ASC{
			public String toString(){
				return "asc";
			}
		},
		DESC{
			public String toString(){
				return "desc";
			}
		};
		/**
		 * Matches ignoring case, so "DESC" gives DESC; any other text falls back to ASC, and a
		 * null type throws NullPointerException.
		 */
		public static SorterType getSorterType(String type){
			if(type.equalsIgnoreCase("asc")){
				return ASC;
			}else if(type.equalsIgnoreCase("desc")){
				return DESC;
			}
			return ASC;
		}
	}
}
