package com.bridemex.drivingtest.model;

/** Score of a question */

public class Score {
	/**
	 * All fields are public and start at zero or false.
	 */
	public int count;
	public int index;
	public float ratio;
	public boolean enabled; 
}
