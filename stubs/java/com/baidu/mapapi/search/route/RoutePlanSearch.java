// Stand-in for the Baidu search SDK (not the real SDK): answers each route search with one straight-line route between the two nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

/**
 * Every search posts its answer to the main looper. The answer holds one route line with one straight step
 * from the start to the end node: distance = great-circle distance in metres (DistanceUtil, rounded), duration = distance
 * divided by 10 m/s (driving), 6 m/s (transit) or 1.2 m/s (walking), in seconds (rounded), instructions
 * "从起点直行约N米到达终点". A missing node or node location gives RESULT_NOT_FOUND with no lines.
 * After destroy() searches return false and answer nothing.
 */
public class RoutePlanSearch {
    static final double DRIVING_SPEED = 10.0;
    static final double TRANSIT_SPEED = 6.0;
    static final double WALKING_SPEED = 1.2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return option != null && search(new DrivingRouteResult(), new DrivingRouteLine(), new DrivingRouteLine.DrivingStep(),
                option.from, option.to, DRIVING_SPEED, result -> listener.onGetDrivingRouteResult(result));
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        return option != null && search(new TransitRouteResult(), new TransitRouteLine(), new TransitRouteLine.TransitStep(),
                option.from, option.to, TRANSIT_SPEED, result -> listener.onGetTransitRouteResult(result));
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return option != null && search(new WalkingRouteResult(), new WalkingRouteLine(), new WalkingRouteLine.WalkingStep(),
                option.from, option.to, WALKING_SPEED, result -> listener.onGetWalkingRouteResult(result));
    }

    /** Fills the answer with one line of one straight step, or RESULT_NOT_FOUND, and posts it. */
    private <S extends RouteStep, L extends RouteLine<S>, R extends RouteResult<L>> boolean search(
            R result, L line, S step, PlanNode from, PlanNode to, double speed, Consumer<R> deliver) {
        if (destroyed) {
            return false;
        }
        if (fill(line, step, from, to, speed)) {
            step.setInstructions(instructions(step.getDistance()));
            step.setEntrance(line.getStarting());
            step.setExit(line.getTerminal());
            // One step only in this stub; real routes usually have one step per turn or transfer.
            line.setSteps(new ArrayList<>(Collections.singletonList(step)));
            result.setRouteLines(new ArrayList<>(Collections.singletonList(line)));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        post(() -> deliver.accept(result));
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Sets start, end, distance and duration on the line and its one step; false when a node has no location. */
    private static boolean fill(RouteLine<?> line, RouteStep step,
                                PlanNode from, PlanNode to, double speed) {
        if (from == null || to == null || from.getLocation() == null || to.getLocation() == null) {
            return false;
        }
        LatLng a = from.getLocation();
        LatLng b = to.getLocation();
        // Straight-line distance in this stub; the real SDK measures along the route that Baidu's
        // route service returns.
        int distance = (int) Math.round(DistanceUtil.getDistance(a, b));
        // A fixed speed per mode in this stub; the real service gives its own estimated travel
        // time.
        int duration = (int) Math.round(distance / speed);
        line.setStarting(RouteNode.location(a));
        line.setTerminal(RouteNode.location(b));
        line.setDistance(distance);
        line.setDuration(duration);
        step.setDistance(distance);
        step.setDuration(duration);
        step.setWayPoints(new ArrayList<>(Arrays.asList(a, b)));
        return true;
    }

    private static String instructions(int distance) {
        return "从起点直行约" + distance + "米到达终点";
    }

    private void post(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    answer.run();
                }
            }
        });
    }
}
