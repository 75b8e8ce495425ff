/*
 * Carries a payment configuration response as a nested Content object whose string getters never
 * return null. Content implements Serializable, so it can go through Java object streams such as
 * CacheManager.setCache(Object). Whether the outer class can be serialized depends on EntityBase.
 */
package com.torlafen.common.model;

import com.torlafen.common.utils.StringUtils;

import java.io.Serializable;

public class EntityPaymentConfig extends EntityBase {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Each getter turns a null or empty value into "" through StringUtils.isEmpty, so callers
     * building a payment request can read fields without null checks. Setters store values exactly
     * as given.
     */
    public static class Content implements Serializable {
        private String alipay;
        private String appId;
        private String noncestr;
        private String packageValue;
        private String partnerId;
        private String prepayId;
        private String sign;
        private String timeStamp;

        /**
         * For example, a Content whose alipay was never set returns "" here, not null.
         */
        public String getAlipay() {
            return StringUtils.isEmpty(alipay) ? "" : alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public String getAppId() {
            return StringUtils.isEmpty(appId) ? "" : appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getNoncestr() {
            return StringUtils.isEmpty(noncestr) ? "" : noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPackageValue() {
            return StringUtils.isEmpty(packageValue) ? "" : packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getPartnerId() {
            return StringUtils.isEmpty(partnerId) ? "" : partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return StringUtils.isEmpty(prepayId) ? "" : prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getSign() {
            return StringUtils.isEmpty(sign) ? "" : sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTimeStamp() {
            return StringUtils.isEmpty(timeStamp) ? "" : timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }
    }
}
