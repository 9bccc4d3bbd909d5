// Stand-in for the Baidu location SDK (a location device and service, not served here): one fix.
package com.baidu.location;

/**
 * Baidu's SDK uses 161 and 167 for these codes, not 1 and 2.
 */
public class BDLocation {

    /** A fix with an address. */
    public static final int TypeNetWorkLocation = 1;
    /** No place could be had. */
    public static final int TypeServerError = 2;

    private final int mLocType;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    BDLocation(int locType, String province, String city, String district) {
        mLocType = locType;
        mProvince = province;
        mCity = city;
        mDistrict = district;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
