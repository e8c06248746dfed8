// Stand-in for the Baidu location SDK (not the real SDK): one position fix (latitude, longitude, radius, description).
package com.baidu.location;

/**
 * Plain holder for one fix; unset coordinates read 0 and the description reads null.
 */
public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String locationDescribe;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }
}
