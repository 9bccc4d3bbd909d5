/*
 * Holds the string keys for cached data; the cookie is cached in a map under COOKIE, stored at
 * COOKIE_MAP_KEY.
 */
package cn.norrono.train.cache;

public class CacheKey {

    public static String KEY_FOR_USER_CACHE = "user";
    public static String PHONE = "phone";

    public static String PASSWORD = "password";

    public static String TIEM = "time";

    public static final String COOKIE = "cookie";
    public static final String COOKIE_MAP_KEY = "cookie_map_key";
}
