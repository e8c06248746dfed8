// Stand-in for the Baidu search SDK (not the real SDK): one step of a route line (distance m, duration s, way points, instructions, entrance, exit).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable step holder; getWayPoints returns the live list, which starts empty, and unset distance,
 * duration, instructions, entrance and exit read 0 or null.
 */
public class RouteStep {
    private int distance;
    private int duration;
    private List<LatLng> wayPoints = new ArrayList<>();
    private String instructions;
    private RouteNode entrance;
    private RouteNode exit;

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public RouteNode getEntrance() {
        return entrance;
    }

    public void setEntrance(RouteNode entrance) {
        this.entrance = entrance;
    }

    public RouteNode getExit() {
        return exit;
    }

    public void setExit(RouteNode exit) {
        this.exit = exit;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }
}
