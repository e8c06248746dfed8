// Stand-in for the Baidu search SDK (not the real SDK): the answer of a driving route search (its route lines).
package com.baidu.mapapi.search.route;

public class DrivingRouteResult extends RouteResult<DrivingRouteLine> {
}
