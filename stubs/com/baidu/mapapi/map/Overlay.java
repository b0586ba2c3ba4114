// Stands in for the Baidu map SDK's base of things added to a map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
