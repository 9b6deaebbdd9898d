package org.dalreza.server.data;

import java.sql.ResultSet;

/**
 * Converts a result set column into the value of a business object field,
 * where the plain mapping does not fit.
 */
public interface RefCustomSqlFieldMapper {

	/**
	 * Convert the column of the current row.
	 * @param rs the result set on the current row
	 * @param classFiledName the business object field name
	 * @param dbFiledColumnName the column name
	 * @return the field value
	 */
	public Object customResultSetFieldConversion(ResultSet rs, String classFiledName, String dbFiledColumnName);
}
