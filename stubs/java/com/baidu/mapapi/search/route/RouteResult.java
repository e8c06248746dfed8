// Stand-in for the Baidu search SDK (not the real SDK): the answer of a route search (its route lines).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RouteResult<L> extends SearchResult {
    private List<L> routeLines = new ArrayList<>();

    public List<L> getRouteLines() {
        return routeLines;
    }

    public void setRouteLines(List<L> routeLines) {
        this.routeLines = routeLines;
    }
}
