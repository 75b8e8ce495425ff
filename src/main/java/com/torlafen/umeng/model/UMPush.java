/*
 * Holds only a public static field of its own type, which is never assigned here.
 */
package com.torlafen.umeng.model;

public class UMPush {
    public static UMPush instance;
}
