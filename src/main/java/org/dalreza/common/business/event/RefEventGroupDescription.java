/*
 * Persistent event group stored in REF_GROUP_EVENT with NAME as primary key and an optional
 * DESCRIPTION. Two instances count as equal when their names match without regard to case.
 */
package org.dalreza.common.business.event;

import org.dalreza.common.business.BusinessObject;
import org.dalreza.common.business.DBColumn;
import org.dalreza.common.business.DBPrimaryKey;
import org.dalreza.common.business.DBTable;

@DBTable(name = "REF_GROUP_EVENT")
public class RefEventGroupDescription extends BusinessObject {
	private static final long serialVersionUID = -1896552031517334161L;
	@DBColumn(name = "NAME",maxDimension=255)
	@DBPrimaryKey
	private String name = null;
	@DBColumn(name = "DESCRIPTION",maxDimension=255)
	private String description = null;

	public RefEventGroupDescription() {
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null argument fails this instanceof test and returns false. Both names are upper-cased
		// first, so "alarm" and "ALARM" compare equal.
		if(!(obj instanceof RefEventGroupDescription))return false;
		RefEventGroupDescription casted=(RefEventGroupDescription)obj;
		return checkEqualValue(casted.getName() == null ? null : casted.getName().toUpperCase(),
				getName() == null ? null : getName().toUpperCase());
	}

	@Override
	public int hashCode() {
		// A constant hash can never disagree with the case-insensitive equals above.
		return 0;
	}

	@Override
	public String toString() {
		return "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
}
