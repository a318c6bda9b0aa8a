/*
 * Plain mutable holder for one fix's coordinates, altitude, accuracy and precision.
 */
package com.selvirel.util.location;

/**
 * One location fix.
 */
public class LocationItem {

    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float precision;
}
