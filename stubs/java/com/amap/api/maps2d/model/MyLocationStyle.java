// Stand-in for the AMap 2D map SDK's MyLocationStyle (the map renderer is not rebuilt): how the own position is drawn.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
}
