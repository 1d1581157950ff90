// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiDetailSearchResult (never delivered here).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
