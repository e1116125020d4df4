/*
 * Mutable record of one transaction as carried in the action responses: identifiers, amount, card
 * data and print status. Its accessors are uneven. date, answerCode, ixdevoMerchantId,
 * bankDeviceId, ixdevoMerchantName, cardLabel, royaltyFlagPos, cardValidity and createTimeStamp
 * have setters but no getters. oldReferenceNo and oldBatchNo have getters but no setters. toString
 * is the only method that reads every field.
 */
package com.ixdevo.shouyintong.sdk.info;

/**
 * 交易信息
 */
public class TradeInfo {

    /**
     * Plain strings with no format checks. Any setter accepts null, and toString then prints it as
     * the text null.
     */
    private String terminalId;
    /**
     * Stored as int, while SwipeCardTrans.Req.amount is a long. Values above Integer.MAX_VALUE
     * cannot be held here.
     */
    private int amount;
    private String merchantId;
    private String merchantName;
    /**
     * Has a setter only, so the value is read back solely through toString.
     */
    private long createTimeStamp;
    /**
     * date has no getter while time does. date and time are kept as separate strings, independent
     * of createTimeStamp.
     */
    private String date;
    private String time;
    private String flowId;
    /**
     * Integer code passed through unchanged. Nothing here interprets its values.
     */
    private int payType;
    private String batchNo;
    private String bankName;
    private String referenceNo;
    private String cardNo;
    private String authorizedResponseCode;
    /**
     * answerCode has only a setter, unlike authorizedResponseCode above, which can also be read.
     */
    private String answerCode;
    private String customOrderId;
    private String orderId;
    /**
     * ixdevoMerchantId, bankDeviceId and ixdevoMerchantName are write-only here. Only toString
     * reads them, unlike merchantId and merchantName, which have getters.
     */
    private String ixdevoMerchantId;
    private String bankDeviceId;
    private String ixdevoMerchantName;
    private int transactionType;
    /**
     * Defaults to false until setPrintSuccess is called.
     */
    private boolean printSuccess;
    private int cardType;
    private String cardLabel;
    /**
     * Stored as a String here, although the request flag of the same name in SwipeCardTrans.Req is
     * a boolean.
     */
    private String royaltyFlagPos;
    private String cardValidity;
    /**
     * Neither of these two fields has a setter. An object filled only through the setters keeps
     * both null, and their getters return null.
     */
    private String oldReferenceNo;
    private String oldBatchNo;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No range check, so negative amounts are stored as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAuthorizedResponseCode() {
        return authorizedResponseCode;
    }

    public void setAuthorizedResponseCode(String authorizedResponseCode) {
        this.authorizedResponseCode = authorizedResponseCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public String getCustomOrderId() {
        return customOrderId;
    }

    public void setCustomOrderId(String customOrderId) {
        this.customOrderId = customOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setIxdevoMerchantId(String ixdevoMerchantId) {
        this.ixdevoMerchantId = ixdevoMerchantId;
    }

    public void setBankDeviceId(String bankDeviceId) {
        this.bankDeviceId = bankDeviceId;
    }

    public void setIxdevoMerchantName(String ixdevoMerchantName) {
        this.ixdevoMerchantName = ixdevoMerchantName;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public boolean isPrintSuccess() {
        return printSuccess;
    }

    public void setPrintSuccess(boolean printSuccess) {
        this.printSuccess = printSuccess;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public void setRoyaltyFlagPos(String royaltyFlagPos) {
        this.royaltyFlagPos = royaltyFlagPos;
    }

    public void setCardValidity(String cardValidity) {
        this.cardValidity = cardValidity;
    }

    public String getOldReferenceNo() {
        return oldReferenceNo;
    }

    public String getOldBatchNo() {
        return oldBatchNo;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order. Numbers and booleans go through string
        // conversion, so amount 150 prints as amount=150, and a null String prints as null. cardNo
        // and every other value appear exactly as stored.
        return "TradeInfo{"
                + "terminalId=" + terminalId
                + ", amount=" + amount
                + ", merchantId=" + merchantId
                + ", merchantName=" + merchantName
                + ", createTimeStamp=" + createTimeStamp
                + ", date=" + date
                + ", time=" + time
                + ", flowId=" + flowId
                + ", payType=" + payType
                + ", batchNo=" + batchNo
                + ", bankName=" + bankName
                + ", referenceNo=" + referenceNo
                + ", cardNo=" + cardNo
                + ", authorizedResponseCode=" + authorizedResponseCode
                + ", answerCode=" + answerCode
                + ", customOrderId=" + customOrderId
                + ", orderId=" + orderId
                + ", ixdevoMerchantId=" + ixdevoMerchantId
                + ", bankDeviceId=" + bankDeviceId
                + ", ixdevoMerchantName=" + ixdevoMerchantName
                + ", transactionType=" + transactionType
                + ", printSuccess=" + printSuccess
                + ", cardType=" + cardType
                + ", cardLabel=" + cardLabel
                + ", royaltyFlagPos=" + royaltyFlagPos
                + ", cardValidity=" + cardValidity
                + ", oldReferenceNo=" + oldReferenceNo
                + ", oldBatchNo=" + oldBatchNo
                + '}';
    }
}
