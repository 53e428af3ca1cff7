/* Stand-in for the bdcodehelper library (no registry serves it): a small working replacement with only the members this app calls. */
package com.boredream.bdcodehelper.activity;

/* Marker type for objects handed to WebView.addJavascriptInterface. */
public interface JSCallBack {
}
