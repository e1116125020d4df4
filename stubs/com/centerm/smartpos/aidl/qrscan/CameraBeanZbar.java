/*
 * Stand-in for the Centerm smart POS SDK (outside code): the settings of one quick scan, as they cross
 * the AIDL boundary. Only the members this library calls, and the timeout that the scanner reads.
 */
package com.centerm.smartpos.aidl.qrscan;

import java.util.HashMap;

public class CameraBeanZbar {
    private final int[] values; // camera id, width, height, light mode, timeout (ms), rotation, display effect
    private HashMap<String, Object> externalMap = new HashMap<>();

    public CameraBeanZbar(int cameraId, int width, int height, int lightMode, int timeout, int spinDegree, int effect) {
        values = new int[]{cameraId, width, height, lightMode, timeout, spinDegree, effect};
    }

    public void setCameraId(int cameraId) {
        values[0] = cameraId;
    }

    public void setLightMode(int lightMode) {
        values[3] = lightMode;
    }

    public int getTimeout() {
        return values[4];
    }

    public void setExternalMap(HashMap<String, Object> externalMap) {
        this.externalMap = externalMap;
    }
}
