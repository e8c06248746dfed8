// Stand-in for the Baidu search SDK (not the real SDK): the answer of a transit route search (its route lines).
package com.baidu.mapapi.search.route;

public class TransitRouteResult extends RouteResult<TransitRouteLine> {
}
