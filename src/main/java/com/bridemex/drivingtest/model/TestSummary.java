/*
 * Totals of stored test results: the count, the passes, the pass percentage and one row per test.
 */
package com.bridemex.drivingtest.model;

import java.util.ArrayList;

public class TestSummary {
	public int total;
	public int passed;
	public float percent;
	public ArrayList<TestAnswer> results;
	
	public TestSummary() {
		results = new ArrayList<TestAnswer>();
	}
}
