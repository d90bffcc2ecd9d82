/*
 * Holds the test sizes; the allowed mistakes follow from the question count and passing score: 35
 * - 32 = 3.
 */
package com.bridemex.drivingtest;

public class Constants
{
    public static final String defaultPermission = null;

    public static int testQuestions = 35;
    public static int passingScore = 32;
    public static int maxMistakes = testQuestions - passingScore;
	public static final int mockQuestions = testQuestions;
}
