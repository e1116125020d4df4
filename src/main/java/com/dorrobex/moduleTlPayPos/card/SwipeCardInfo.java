/*
 * Holds the values read from one magnetic-card swipe. A reader fills them in through the setters.
 * Only cardno has a getter here; the other seven fields are set but never read within this class.
 * Being Serializable, a whole instance can be passed on in one piece.
 */
package com.dorrobex.moduleTlPayPos.card;

import java.io.Serializable;

/**
 * What the magnetic card reader read from one swipe; goes to Card in a CardMessage.
 */
public class SwipeCardInfo implements Serializable {
    private String cardno;
    private String encryptCardNo;
    /**
     * Encrypted track data is kept apart from the three plain track fields; nothing here derives
     * one from the other.
     */
    private String encryptTrackData;
    private String expiryDate;
    private String firstTrackData;
    private String secondTrackData;
    private String thirdTrackData;
    private String serviceCode;

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public void setEncryptCardNo(String encryptCardNo) {
        this.encryptCardNo = encryptCardNo;
    }

    public void setEncryptTrackData(String encryptTrackData) {
        this.encryptTrackData = encryptTrackData;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFirstTrackData(String firstTrackData) {
        this.firstTrackData = firstTrackData;
    }

    public void setSecondTrackData(String secondTrackData) {
        this.secondTrackData = secondTrackData;
    }

    public void setThirdTrackData(String thirdTrackData) {
        this.thirdTrackData = thirdTrackData;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
