// Stand-in for the xdroid library (not served here): where a request's data came from.
package com.xdroid.request.extension.config;

public enum DataType {
    NETWORK
}
