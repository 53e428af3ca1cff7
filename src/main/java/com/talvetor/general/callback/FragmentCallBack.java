package com.talvetor.general.callback;

public interface FragmentCallBack {
	void showTitle(String hospitalId);

	void hideTitle(String inputContent);
	
	void doSomeThing(String str);
	

}
