/*
 * Grouping entry that records only the column name passed to its constructor.
 */
package com.briralix.iaphelper.model;

import java.io.Serializable;

public class Group extends RootSorter implements Serializable{

	private static final long serialVersionUID = 582081775339237213L;

	public Group(String columnName){
		setColumnName(columnName);
	}
	
}
