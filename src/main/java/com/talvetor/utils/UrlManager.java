/*
 * Keeps two static arrays of base addresses, one for debug and one for release. setUrl replaces
 * both arrays, and getUrl returns the first entry of the chosen one.
 */
package com.talvetor.utils;

/**
 * 接口地址，测试和正式各一套
 */
public class UrlManager {
    private static String[] debugUrls;
    private static String[] releaseUrls;

    public static void setUrl(String debugUrl, String releaseUrl) {
        setUrl(new String[]{debugUrl}, new String[]{releaseUrl});
    }

    public static void setUrl(String[] debugUrls, String[] releaseUrls) {
        UrlManager.debugUrls = debugUrls;
        UrlManager.releaseUrls = releaseUrls;
    }

    public static String getUrl(boolean debug) {
        // Throws NullPointerException if setUrl was never called. Throws
        // ArrayIndexOutOfBoundsException if the chosen array is empty.
        return debug ? debugUrls[0] : releaseUrls[0];
    }
}
