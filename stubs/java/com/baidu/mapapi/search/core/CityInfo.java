// Stand-in for the Baidu search SDK (not the real SDK): a suggested city (name and hit count) of an ambiguous POI search.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
