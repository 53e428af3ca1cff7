/*
 * Builds the web page URLs opened in the app by joining a fixed host, a path and a trailing um
 * query parameter.
 */
package com.talvetor.general.utils;

public class UrlManager {
    private static final String UM="YOUR_APP_ID";
    private final static String HOST="http://portal.example";
    /**
     * The result is HOST + "/User/resetpwd?RedirectUrl=&um=" + UM, so RedirectUrl is sent with an
     * empty value; getRegister builds the same shape.
     */
    public static String getForgetPwd(){
        return HOST+"/User/resetpwd?RedirectUrl=&um="+UM;
    }
    public static String getUpdatePwd(){
        return HOST+"/User/modifyPwd?um="+UM;
    }
    public static String getRegister(){
        return HOST+"/User/register?RedirectUrl=&um="+UM;
    }
    public static String getHome(){
        return HOST+"/Appver/index?um="+UM;
    }
    public static String getOrder(){
        return HOST+"/Appver/record?um="+UM;
    }
    public static String getAbout(){
        return HOST+"/Appver/about?um="+UM;
    }
    public  static String getMe(){
        return HOST+"/User/center?um="+UM;
    }
    public  static String getFeedback(){
        return HOST+"/User/feedBack?um="+UM;
    }
}
