/*
 * Single-method callback that delivers a result string to its implementer.
 */
package com.talvetor.general.utils;

public interface ResultCallBack {
    void backResult(String resultInfo);

    
}
