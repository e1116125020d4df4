/*
 * Carries the fields of one trade request, all text except two flags, to the payment service
 * across a Binder call as a Parcelable. writeToParcel and the Parcel constructor must list the
 * fields in the same order, because a Parcel holds values by position and not by name. A new field
 * has to be added at the same place in both, and to toString if it should appear in logs. Values
 * are stored as given, with no checks, and some fields start at set defaults while others start
 * null.
 */
package com.calmeto.smartpos.service;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestBean implements Parcelable {

    /**
     * Amounts are kept as text and passed on unchanged; nothing here parses or checks them.
     */
    private String transAmount;                 // 交易金额
    /**
     * Starts at "0", as printPage starts at "2", so a request that never sets them still sends
     * these values.
     */
    private String isNeedElectronicSignature = "0";    // 是否需要电子签名

    private String printPage = "2";     // 打印联数

    /**
     * This field and the others up to purchaseVoidAmount start null, so the service receives null
     * for any of them left unset.
     */
    private String businessMode;                // 交易模式
    private String businessType;                // 交易类型
    private String cardType;                    // 刷卡类型
    private String qrTransType;                 // 二维码交易标识
    private String qrType;                      // 二维码类型
    private String thirdPartyTransOrderNum;     // 第三方订单号
    private String tradeMode;                    //接入模式
    private String reprintOrder;                // 重打印订单

    private String purchaseVoidOrderNo;             // 消费撤销订单号
    private String purchaseVoidTrackNo;             // 易宝定单号
    private String purchaseVoidbatchNo;             // 批次号
    private String purchaseVoidAmount;            // 交易金额

    /**
     * This group and the fields below it start as empty strings, so when unset they reach the
     * service as "" rather than null.
     */
    private String returnGoodsNum = "";          // 退货单号

    private String returnGoodsDate = "";         // 日期
    private String returnGoodsbatchNum = "";     // 批次号
    private String returnGoodsTrackNo = "";      // 易宝流水号
    private String returnGoodsAmount = "";       // 金额

    private String thirdPartyInfo = "";      //第三方数据
    private String printOrderType = "";      // 打印票据类型
    private String partner = "";            //partnerId
    //APP回调地址
    private String payCallbackUrl = "";
    //商家结算回调地址
    private String settleCallbackUrl = "";
    private String extraOrderNo = "";       //商家额外的订单号
    private String retrievalReferenceNumber = "";   //检索参考号
    
    /**
     * Both start false and are sent as one byte each, after all the strings.
     */
    private boolean isSimpleMode;        //是否是极速模式
    private boolean isOpen;              //是否开放式

    /**
     * Used by CREATOR; it reads in exactly the order writeToParcel writes, and a shift of one
     * place would put every later value into the wrong field. Values read here replace the
     * declared defaults, so a null written by the sender arrives as null, not as "0" or "2".
     */
    protected RequestBean(Parcel in) {
        transAmount = in.readString();
        isNeedElectronicSignature = in.readString();
        printPage = in.readString();
        businessMode = in.readString();
        businessType = in.readString();
        cardType = in.readString();
        qrTransType = in.readString();
        qrType = in.readString();
        thirdPartyTransOrderNum = in.readString();
        tradeMode = in.readString();
        reprintOrder = in.readString();
        purchaseVoidOrderNo = in.readString();
        purchaseVoidTrackNo = in.readString();
        purchaseVoidbatchNo = in.readString();
        purchaseVoidAmount = in.readString();
        returnGoodsNum = in.readString();
        returnGoodsDate = in.readString();
        returnGoodsbatchNum = in.readString();
        returnGoodsTrackNo = in.readString();
        returnGoodsAmount = in.readString();
        thirdPartyInfo = in.readString();
        printOrderType = in.readString();
        partner = in.readString();
        payCallbackUrl = in.readString();
        settleCallbackUrl = in.readString();
        extraOrderNo = in.readString();
        retrievalReferenceNumber = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true, so true goes out as 1
        // and comes back as 1 != 0, true.
        isSimpleMode = in.readByte() != 0;
        isOpen = in.readByte() != 0;
    }

    /**
     * TradeController's encryptRequest finds these accessors by reflection, using names RefUtils
     * derives from the field names, so renaming a field or its accessor can change which values it
     * copies.
     */
    public String getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(String tradeMode) {
        this.tradeMode = tradeMode;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getThirdPartyTransOrderNum() {
        return thirdPartyTransOrderNum;
    }

    public void setThirdPartyTransOrderNum(String thirdPartyTransOrderNum) {
        this.thirdPartyTransOrderNum = thirdPartyTransOrderNum;
    }

    public String getThirdPartyInfo() {
        return thirdPartyInfo;
    }

    public void setThirdPartyInfo(String thirdPartyInfo) {
        this.thirdPartyInfo = thirdPartyInfo;
    }

    public String getReturnGoodsAmount() {
        return returnGoodsAmount;
    }

    public void setReturnGoodsAmount(String returnGoodsAmount) {
        this.returnGoodsAmount = returnGoodsAmount;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getReturnGoodsNum() {
        return returnGoodsNum;
    }

    public void setReturnGoodsNum(String returnGoodsNum) {
        this.returnGoodsNum = returnGoodsNum;
    }

    public String getReturnGoodsDate() {
        return returnGoodsDate;
    }

    public void setReturnGoodsDate(String returnGoodsDate) {
        this.returnGoodsDate = returnGoodsDate;
    }

    public String getReturnGoodsbatchNum() {
        return returnGoodsbatchNum;
    }

    public void setReturnGoodsbatchNum(String returnGoodsbatchNum) {
        this.returnGoodsbatchNum = returnGoodsbatchNum;
    }

    public String getReturnGoodsTrackNo() {
        return returnGoodsTrackNo;
    }

    public void setReturnGoodsTrackNo(String returnGoodsTrackNo) {
        this.returnGoodsTrackNo = returnGoodsTrackNo;
    }

    /**
     * Used to build a request by hand; encryptRequest also creates its copy with it, starting from
     * the declared defaults.
     */
    public RequestBean() {
    }

    public String getReprintOrder() {
        return reprintOrder;
    }

    public void setReprintOrder(String reprintOrder) {
        this.reprintOrder = reprintOrder;
    }

    public String getIsNeedElectronicSignature() {
        return isNeedElectronicSignature;
    }

    public void setIsNeedElectronicSignature(String isNeedElectronicSignature) {
        this.isNeedElectronicSignature = isNeedElectronicSignature;
    }

    public String getPrintPage() {
        return printPage;
    }

    public void setPrintPage(String printPage) {
        this.printPage = printPage;
    }

    public String getBusinessMode() {
        return businessMode;
    }

    public void setBusinessMode(String businessMode) {
        this.businessMode = businessMode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getQrTransType() {
        return qrTransType;
    }

    public void setQrTransType(String qrTransType) {
        this.qrTransType = qrTransType;
    }

    public String getQrType() {
        return qrType;
    }

    public void setQrType(String qrType) {
        this.qrType = qrType;
    }

    public String getPurchaseVoidOrderNo() {
        return purchaseVoidOrderNo;
    }

    public void setPurchaseVoidOrderNo(String purchaseVoidOrderNo) {
        this.purchaseVoidOrderNo = purchaseVoidOrderNo;
    }

    public String getPurchaseVoidTrackNo() {
        return purchaseVoidTrackNo;
    }

    public void setPurchaseVoidTrackNo(String purchaseVoidTrackNo) {
        this.purchaseVoidTrackNo = purchaseVoidTrackNo;
    }

    public String getPurchaseVoidbatchNo() {
        return purchaseVoidbatchNo;
    }

    public void setPurchaseVoidbatchNo(String purchaseVoidbatchNo) {
        this.purchaseVoidbatchNo = purchaseVoidbatchNo;
    }

    public String getPurchaseVoidAmount() {
        return purchaseVoidAmount;
    }

    public void setPurchaseVoidAmount(String purchaseVoidAmount) {
        this.purchaseVoidAmount = purchaseVoidAmount;
    }

    public String getPrintOrderType() {
        return printOrderType;
    }

    public void setPrintOrderType(String printOrderType) {
        this.printOrderType = printOrderType;
    }

    public String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    public void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = payCallbackUrl;
    }

    public String getSettleCallbackUrl() {
        return settleCallbackUrl;
    }

    public void setSettleCallbackUrl(String settleCallbackUrl) {
        this.settleCallbackUrl = settleCallbackUrl;
    }

    public String getExtraOrderNo() {
        return extraOrderNo;
    }

    public void setExtraOrderNo(String extraOrderNo) {
        this.extraOrderNo = extraOrderNo;
    }

    public String getRetrievalReferenceNumber() {
        return retrievalReferenceNumber;
    }

    public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
        this.retrievalReferenceNumber = retrievalReferenceNumber;
    }

    /**
     * The boolean accessors drop the field's own "is" prefix, giving isSimpleMode and
     * setSimpleMode for the field isSimpleMode.
     */
    public boolean isSimpleMode() {
        return isSimpleMode;
    }

    public void setSimpleMode(boolean simpleMode) {
        isSimpleMode = simpleMode;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * Returns the same instance Parcel uses to rebuild requests.
     */
    public static Creator<RequestBean> getCreator() {
        return CREATOR;
    }

    /**
     * Android looks up this public static field, which must be named CREATOR, when unparcelling;
     * renaming it stops a RequestBean from being read back from a Parcel.
     */
    public static final Creator<RequestBean> CREATOR = new Creator<RequestBean>() {
        @Override
        public RequestBean createFromParcel(Parcel in) {
            return new RequestBean(in);
        }

        @Override
        public RequestBean[] newArray(int size) {
            return new RequestBean[size];
        }
    };

    /**
     * Lists every field by name; TradeController logs requests through it, so amounts and order
     * numbers appear in those log lines.
     */
    @Override
    public String toString() {
        return "RequestBean{" +
                "transAmount='" + transAmount + '\'' +
                ", isNeedElectronicSignature='" + isNeedElectronicSignature + '\'' +
                ", printPage='" + printPage + '\'' +
                ", businessMode='" + businessMode + '\'' +
                ", businessType='" + businessType + '\'' +
                ", cardType='" + cardType + '\'' +
                ", qrTransType='" + qrTransType + '\'' +
                ", qrType='" + qrType + '\'' +
                ", thirdPartyTransOrderNum='" + thirdPartyTransOrderNum + '\'' +
                ", tradeMode='" + tradeMode + '\'' +
                ", reprintOrder='" + reprintOrder + '\'' +
                ", purchaseVoidOrderNo='" + purchaseVoidOrderNo + '\'' +
                ", purchaseVoidTrackNo='" + purchaseVoidTrackNo + '\'' +
                ", purchaseVoidbatchNo='" + purchaseVoidbatchNo + '\'' +
                ", purchaseVoidAmount='" + purchaseVoidAmount + '\'' +
                ", returnGoodsNum='" + returnGoodsNum + '\'' +
                ", returnGoodsDate='" + returnGoodsDate + '\'' +
                ", returnGoodsbatchNum='" + returnGoodsbatchNum + '\'' +
                ", returnGoodsTrackNo='" + returnGoodsTrackNo + '\'' +
                ", returnGoodsAmount='" + returnGoodsAmount + '\'' +
                ", thirdPartyInfo='" + thirdPartyInfo + '\'' +
                ", printOrderType='" + printOrderType + '\'' +
                ", partner='" + partner + '\'' +
                ", payCallbackUrl='" + payCallbackUrl + '\'' +
                ", settleCallbackUrl='" + settleCallbackUrl + '\'' +
                ", extraOrderNo='" + extraOrderNo + '\'' +
                ", retrievalReferenceNumber='" + retrievalReferenceNumber + '\'' +
                ", isSimpleMode=" + isSimpleMode +
                ", isOpen=" + isOpen +
                '}';
    }

    /**
     * 0 states that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString accepts null and readString gives it back as null, so unset fields make the
        // trip as null. All 27 strings are written before the two flags.
        parcel.writeString(transAmount);
        parcel.writeString(isNeedElectronicSignature);
        parcel.writeString(printPage);
        parcel.writeString(businessMode);
        parcel.writeString(businessType);
        parcel.writeString(cardType);
        parcel.writeString(qrTransType);
        parcel.writeString(qrType);
        parcel.writeString(thirdPartyTransOrderNum);
        parcel.writeString(tradeMode);
        parcel.writeString(reprintOrder);
        parcel.writeString(purchaseVoidOrderNo);
        parcel.writeString(purchaseVoidTrackNo);
        parcel.writeString(purchaseVoidbatchNo);
        parcel.writeString(purchaseVoidAmount);
        parcel.writeString(returnGoodsNum);
        parcel.writeString(returnGoodsDate);
        parcel.writeString(returnGoodsbatchNum);
        parcel.writeString(returnGoodsTrackNo);
        parcel.writeString(returnGoodsAmount);
        parcel.writeString(thirdPartyInfo);
        parcel.writeString(printOrderType);
        parcel.writeString(partner);
        parcel.writeString(payCallbackUrl);
        parcel.writeString(settleCallbackUrl);
        parcel.writeString(extraOrderNo);
        parcel.writeString(retrievalReferenceNumber);
        // The flags are written as one byte each; for example, isOpen false is written as 0 and
        // read back as 0 != 0, false.
        parcel.writeByte((byte) (isSimpleMode ? 1 : 0));
        parcel.writeByte((byte) (isOpen ? 1 : 0));
    }
}
