/*
 * Callback taking a URL string to show or hide a title, plus a generic string action.
 */
package com.talvetor.general.callback;

public interface FragmentCallBack {
	void showTitle(String url);

	void hideTitle(String url);
	
	void doSomeThing(String str);
	

}
