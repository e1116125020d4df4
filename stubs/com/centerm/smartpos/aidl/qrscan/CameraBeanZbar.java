/*
 * Stand-in for the Centerm smart POS SDK (outside code): the settings of one quick scan, as they cross
 * the AIDL boundary. Only the members this library calls, and the timeout that the scanner reads.
 */
package com.centerm.smartpos.aidl.qrscan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class CameraBeanZbar implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(values);
        dest.writeMap(externalMap);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<CameraBeanZbar> CREATOR = new Creator<CameraBeanZbar>() {
        @Override
        public CameraBeanZbar createFromParcel(Parcel in) {
            int[] v = in.createIntArray();
            CameraBeanZbar bean = new CameraBeanZbar(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
            bean.externalMap = in.readHashMap(CameraBeanZbar.class.getClassLoader());
            return bean;
        }

        @Override
        public CameraBeanZbar[] newArray(int size) {
            return new CameraBeanZbar[size];
        }
    };
}
