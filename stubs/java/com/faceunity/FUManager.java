// Stand-in for the FaceUnity beauty-filter manager (com.faceunity.FUManager): loads no filter items.
package com.faceunity;

import android.content.Context;

public class FUManager {
    public static FUManager getInstance(Context context) {
        return new FUManager();
    }

    public void loadItems() {
    }

    public void destroyItems() {
    }
}
