/*
 * Declares a single callback method that hands one string to whoever implements it.
 */
package com.example.myapplication;

public interface ICallBack {

    /**
     * 在fragment中获取到的参数传到MainActivity当中
     */
    public void get_message_from_fragment(String data);
}
