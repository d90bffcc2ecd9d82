/*
 * Holds one column name paired with its value stored as text; each put method sets the column and
 * converts its argument with String.valueOf, while putNull stores a null value.
 */
package com.bridemex.drivingtest.model;

	/** Column name, value type (0 - STRING, 1 - INT, 2 - FLOAT) and value */
	public class ColumnValue
	{ public String column; public int type; public String value;
	  public void putNull(String col){ 
		  column = col; 	
		  value = null; 
	  }
	  
	  public void putFloat(String col,float f) 
	  { column = col;
	  value = String.valueOf(f); }	 
	  
	  public void putInt(String col,int i) 
	  {
		  column = col;
		  value = String.valueOf(i); }
		
	  
	  public void putString(String col,String s) {  column = col;
	  value = s; }
	}
