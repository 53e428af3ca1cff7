package com.talvetor.general.utils;

public interface ResultCallBack {
    void backResutl(String resultInfo);

    
}
