// Stand-in for the Umeng share demo's default content (com.umeng.soexample.Defaultcontent): no default thumbnail.
package com.umeng.soexample;

public class Defaultcontent {
    public static String imageurl = "";
}
