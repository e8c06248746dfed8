// Stand-in for the Baidu search SDK (not the real SDK): a route answer this stand-in never produces (listener parameter only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
