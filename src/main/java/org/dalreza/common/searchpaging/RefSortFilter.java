/*
 * Holds one sort field and direction and renders them as a "field type" fragment, such as "name
 * ASC".
 */
package org.dalreza.common.searchpaging;

public class RefSortFilter {

	/**
	 * Public and not final, so these values can be reassigned at run time.
	 */
	public static String SORTING_ASCENDENT = "ASC";
	public static String SORTING_DESCENDENT = "DESC";
	private String sortField = null;
	private String sortType = null;

	public RefSortFilter(String field, String type) {
		sortField = field;
		sortType = type;
	}

	@Override
	public String toString() {
		// An empty or null field yields ""; the type is not checked, so a null type renders as
		// "name null".
		if ((sortField != null) && (sortField.length() != 0))
			return sortField + " " + sortType;
		else
			return "";
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
