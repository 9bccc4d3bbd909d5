// Stand-in for the Baidu location SDK (not served here): options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Baidu's SDK defaults this to false.
     */
    boolean isNeedAddress = true;

    /** Whether fixes carry province, city and district (default true in this stand-in). */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
