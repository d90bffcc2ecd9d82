package com.bridemex.drivingtest.model;

/**
 * One stored test row: the test's correct answers and whether it was passed.
 */
public class TestAnswer {
	public int score;
	public boolean passed;
}
