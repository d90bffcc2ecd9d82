/*
 * A category's database fields plus its selection state, picked count and display labels.
 */
package com.bridemex.drivingtest.model;

public class Category {
    public int id;
    public String name;
    public String subtitle;
    public int questionCount;

    public boolean selected;
    public String countLabel;
    public String percentLabel;
    public float percent;
    public int pickedCount;
}
