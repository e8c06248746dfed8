// Stand-in for the Baidu search SDK (not the real SDK): base of all search answers, carrying the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Four codes only in this stub; the real SDK defines more, such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }
}
