package com.dorrobex.moduleTlPayPos.card;

import java.io.Serializable;

/**
 * What the M1 (Mifare) card reader read from the card's block; goes to Card in a CardMessage.
 */
public class M1CardInfo implements Serializable {
    private final String cardInfo;

    public M1CardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCardInfo() {
        return cardInfo;
    }
}
