/*
 * Two integer state codes: 1 for unread and 2 for read.
 */
package com.talvetor.general.utils;

public class Constant {
    public  static final int STATEUNREAD =1;
    public  static final int STATEREAD =2;
}
