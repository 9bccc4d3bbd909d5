/*
 * Holds app-wide mutable state rather than fixed values: the selected row of each classification
 * list, the chosen region ids and names, and the province, city and district lists. Any class can
 * read or overwrite them.
 */
package cn.norrono.train.contstants;

import cn.norrono.train.entity.CityEntity;
import cn.norrono.train.entity.DistrictEntity;
import cn.norrono.train.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String BASE_PATH = "train/";


    /**
     * They start at 0, so the first row of each list shows as selected before any click.
     */
    public static int SELECTE_POSITION01 = 0;
    public static int SELECTE_POSITION02 = 0;
    public static int SELECTE_POSITION03 = 0;

    public static String CLICK_TV = "";
    public static String CITY_ID = "";
    public static String CITY_NAME = "";
    public static String PROVINCE_ID = "";
    public static String DISTRCT_ID = "";

    public static String selectedProvinceName;


    public static List<ProvinceEntity> provinceList = new ArrayList<>();
    public static List<CityEntity> cityList = new ArrayList<>();
    public static List<DistrictEntity> districtlist = new ArrayList<>();


}
