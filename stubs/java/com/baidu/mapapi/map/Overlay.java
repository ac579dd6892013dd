// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): something shown on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
