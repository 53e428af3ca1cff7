/* Stand-in for the bdcodehelper library (no registry serves it): a small working replacement with only the members this app calls. */
package com.boredream.bdcodehelper.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
