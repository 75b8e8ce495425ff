/*
 * Holds the MyApplymaimaiCallback passed to its constructor and defines no methods that use it.
 */
package com.torlafen.my.model.imp;

import com.torlafen.my.model.MyApplymaimaiCallback;

/**
 * 实现类
 *
 */
public class MyApplymaimaiImpM {

    // 我的--申请咪咪--MyApplymaimaiCallback
    private final MyApplymaimaiCallback myApplymaimaiCallback;
    public MyApplymaimaiImpM(MyApplymaimaiCallback myApplymaimaiCallback) {
        this.myApplymaimaiCallback = myApplymaimaiCallback;
    }

}
