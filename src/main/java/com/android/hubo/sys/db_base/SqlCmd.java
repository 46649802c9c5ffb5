/*
 * Builds SQL text for a BaseTable by concatenating names without quoting. Each builder that takes
 * a table returns null when the table is null or IsSelfOk(false) fails.
 */
package com.android.hubo.sys.db_base;

public class SqlCmd {
	/**
	 * For a table notes and the clause key='a', this gives "select <columns> from notes where
	 * key='a'".
	 */
	public static String GetSelectAllCmd(BaseTable table,String whereClause) {
		String cmd = null;
		
		if (table != null && table.IsSelfOk(false)) {
			cmd = "select "
					+ table.GetAllColumnsStr()
					+ " from " + table.GetName();
			
			if (whereClause != null) {
				cmd += " where " + whereClause;
			}
		}
		
		return cmd;
	}
	
	public static String GetDefaultSelectAllCmd(BaseTable table) {
		String cmd = null;
		if (table != null && table.IsSelfOk(false)) {
			cmd =  "select * from " + table.GetName();
		}
		
		return cmd;
	}

	public static String GetCreateTableCmd(BaseTable table) {
		if (table != null && table.IsSelfOk(false))
			return "CREATE TABLE IF NOT EXISTS " + table.GetName()
				+ " (" + table.GetColumnsDetail() + ");";
		else
			return null;
	}
	
	public static String GetDeleteTableCmd(String tabName) {
		return "DROP TABLE IF EXISTS " + tabName;
	}

}
