package com.bridemex.drivingtest.model;

/**This class represents a generic operation to do in the database.
 * It holds the table, the where clause, the ordering and grouping and the columns with their values*/
public class Query {
	/**
	 * columns has a fixed size of 20 and its entries start null, so callers must fill each slot up
	 * to columnCount.
	 */
	private static int maxColumns = 20;
	public ColumnValue[] columns = new ColumnValue[maxColumns];
	public int columnCount;
	public String where;
	public String table;
	public String orderBy;
	public String groupBy;
	public int operation;
}
