/*
 * Custom field mapper that turns the START_DATE and END_DATE columns into java.util.Date. It
 * returns null for any other column.
 */
package org.dalreza.common.business.jobs;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.dalreza.server.data.RefCustomSqlFieldMapper;

public class RefJobScheduleInfoSqlMapper implements RefCustomSqlFieldMapper{

	@Override
	public Object customResultSetFieldConversion(ResultSet rs, String classFiledName, String dbFiledColumnName) {
		Object result=null;
		// It also yields null when the timestamp is SQL NULL or when reading it throws
		// SQLException.
		if(dbFiledColumnName.equals("START_DATE") || dbFiledColumnName.equals("END_DATE")){
			try {
				if(rs.getTimestamp(dbFiledColumnName)!=null)result=new Date(rs.getTimestamp(dbFiledColumnName).getTime());
			} catch (SQLException e) {
			}
		}
		return result;
		 
	}

}
