// Stand-in for the Baidu search SDK (not the real SDK): nearby and detail searches answered from the place list places.txt next to this class.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers on the main looper. searchNearby keeps the places within the option's radius (metres, great-circle)
 * of its location whose name contains the keyword (no keyword: all), nearest first, and returns page
 * pageNum of PAGE_SIZE; page numbers start at FIRST_PAGE (0, as in the real SDK). An empty page is
 * RESULT_NOT_FOUND. searchPoiDetail answers the place's name and address, or RESULT_NOT_FOUND for an unknown
 * uid. After destroy() searches return false and answer nothing.
 */
public class PoiSearch {
    public static final int PAGE_SIZE = 10;
    public static final int FIRST_PAGE = 0;
    private static final String PLACES = "places.txt";
    private static List<PoiInfo> places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which sends the query to Baidu's online search service, this stub
     * filters the local place list on the calling thread and posts only the finished answer to the
     * main looper.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng centre = option.location;
        List<PoiInfo> hits = new ArrayList<>();
        for (PoiInfo place : places()) {
            boolean nameMatches = option.keyword == null || place.name.contains(option.keyword);
            if (nameMatches && DistanceUtil.getDistance(centre, place.location) <= option.radius) {
                hits.add(place);
            }
        }
        Collections.sort(hits, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(centre, a.location),
                        DistanceUtil.getDistance(centre, b.location));
            }
        });
        int from = (option.pageNum - FIRST_PAGE) * PAGE_SIZE;
        final PoiResult result = new PoiResult();
        if (from >= 0 && from < hits.size()) {
            result.setAllPoi(new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Looks the uid up in the local place list and fills in only the name and address; the real
     * detail result carries more fields, such as the location.
     */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final PoiDetailResult result = new PoiDetailResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo place : places()) {
            if (place.uid.equals(option.uid)) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.setName(place.name);
                result.setAddress(place.address);
                break;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Fresh copies of the place list (read once from places.txt on the class path, next to this class). */
    private static synchronized List<PoiInfo> places() {
        if (places == null) {
            InputStream in = PoiSearch.class.getResourceAsStream(PLACES);
            if (in == null) {
                throw new IllegalStateException("PoiSearch stand-in: " + PLACES
                        + " not on the class path next to " + PoiSearch.class.getName());
            }
            List<PoiInfo> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    PoiInfo place = new PoiInfo();
                    place.uid = f[0].trim();
                    place.name = f[1].trim();
                    place.address = f[2].trim();
                    place.location = new LatLng(Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()));
                    list.add(place);
                }
            } catch (IOException e) {
                throw new IllegalStateException("PoiSearch stand-in: cannot read " + PLACES, e);
            }
            places = list;
        }
        List<PoiInfo> copies = new ArrayList<>();
        for (PoiInfo p : places) {
            PoiInfo c = new PoiInfo();
            c.uid = p.uid;
            c.name = p.name;
            c.address = p.address;
            c.location = p.location;
            copies.add(c);
        }
        return copies;
    }
}
