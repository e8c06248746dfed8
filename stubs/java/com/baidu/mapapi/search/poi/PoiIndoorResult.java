// Stand-in for the Baidu search SDK (not the real SDK): an indoor POI answer this stand-in never produces (listener parameter only).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
