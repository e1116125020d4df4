/*
 * Stand-in for the Centerm smart POS SDK (outside code): what the magnetic card reader read from one
 * swipe, as it crosses the AIDL boundary. Only the getters this library calls.
 */
package com.centerm.smartpos.aidl.magcard;

public class TrackData {
    private final String[] values; // card number, expiry date, service code, tracks 1-3, encrypted card number and tracks

    public TrackData(String cardno, String expiryDate, String serviceCode, String firstTrackData, String secondTrackData,
                     String thirdTrackData, String encryptCardNo, String encryptTrackData) {
        values = new String[]{cardno, expiryDate, serviceCode, firstTrackData, secondTrackData, thirdTrackData,
                encryptCardNo, encryptTrackData};
    }

    public String getCardno() {
        return values[0];
    }

    public String getExpiryDate() {
        return values[1];
    }

    public String getServiceCode() {
        return values[2];
    }

    public String getFirstTrackData() {
        return values[3];
    }

    public String getSecondTrackData() {
        return values[4];
    }

    public String getThirdTrackData() {
        return values[5];
    }

    public String getEncryptCardNo() {
        return values[6];
    }

    public String getEncryptTrackData() {
        return values[7];
    }
}
