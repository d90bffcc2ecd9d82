/*
 * Boxes one mutable float so callers can share and update it by reference.
 */
package com.bridemex.drivingtest;

public class FloatWrapper
{
    public FloatWrapper(float v) {
        value = v;
    }

    public float value;
}
