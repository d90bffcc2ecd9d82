package com.bridemex.drivingtest.model;

/**
 * One stored test row: a question id and whether it was answered correctly.
 */
public class TestAnswer {
	public int questionId;
	public boolean correct;
}
