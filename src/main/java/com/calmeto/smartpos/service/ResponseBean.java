/*
 * Carries a payment-service reply across Binder as six strings. writeToParcel writes them in field
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Adding or reordering a field therefore means changing both methods together. The constructor is
 * protected and takes only a Parcel, and the fields are exposed only through getters.
 */
package com.calmeto.smartpos.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable reply of the payment service, the twin of RequestBean: the business type and mode of
 * the request it answers, and the terminal's data.
 */
public class ResponseBean implements Parcelable {

    private String businessType;                // 交易类型
    private String businessMode;                // 交易模式
    private String merchantNumber;              // 商户号
    private String merchantName;                // 商户名称
    private String batchNumber;                 // 批次号
    private String posNo;                       // 终端号

    /** Reads in the order of writeToParcel. */
    protected ResponseBean(Parcel in) {
        businessType = in.readString();
        businessMode = in.readString();
        merchantNumber = in.readString();
        merchantName = in.readString();
        batchNumber = in.readString();
        posNo = in.readString();
    }

    /**
     * The platform looks this up to unparcel the type; TradeCallback.Stub also calls it directly
     * once it has read a non-zero presence flag.
     */
    public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
        @Override
        public ResponseBean createFromParcel(Parcel in) {
            return new ResponseBean(in);
        }

        @Override
        public ResponseBean[] newArray(int size) {
            return new ResponseBean[size];
        }
    };

    public String getBusinessType() {
        return businessType;
    }

    public String getBusinessMode() {
        return businessMode;
    }

    public String getMerchantNumber() {
        return merchantNumber;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getPosNo() {
        return posNo;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(businessType);
        parcel.writeString(businessMode);
        parcel.writeString(merchantNumber);
        parcel.writeString(merchantName);
        parcel.writeString(batchNumber);
        parcel.writeString(posNo);
    }
}
