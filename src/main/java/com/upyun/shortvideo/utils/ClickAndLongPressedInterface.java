/*
 * Callbacks distinguishing a plain click from the start and end of a long press.
 */
package com.upyun.shortvideo.utils;

public interface ClickAndLongPressedInterface {
    void onClick();

    void onLongPressedDown();

    void onLongPressedUp();
}
