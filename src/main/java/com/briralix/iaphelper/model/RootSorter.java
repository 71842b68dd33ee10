package com.briralix.iaphelper.model;

import java.io.Serializable;

public class RootSorter implements Serializable{

	private static final long serialVersionUID = -3276911437406384862L;

	/**
	 * The column that a sorter or a group works on.
	 */
	private String columnName;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
