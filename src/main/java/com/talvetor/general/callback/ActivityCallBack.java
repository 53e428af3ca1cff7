/*
 * Callback with three doSomeThing overloads: a string, a string with a reverse flag, and a
 * no-argument form returning a boolean.
 */
package com.talvetor.general.callback;

public interface ActivityCallBack {
	void doSomeThing(String str);
	
	void doSomeThing(String str,boolean reverse);

	boolean doSomeThing();

}
