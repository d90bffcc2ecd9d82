package com.bridemex.drivingtest.model;

/** Score of a test */

public class Score {
	/**
	 * All fields are public and start at zero or false.
	 */
	public int correct;
	public int failed;
	public float percent;
	public boolean passed;
}
