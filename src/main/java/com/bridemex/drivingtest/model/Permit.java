/*
 * Pairs a permit's code with its title as read from the database.
 */
package com.bridemex.drivingtest.model;

public class Permit {
    public String code;
    public String title;
}
