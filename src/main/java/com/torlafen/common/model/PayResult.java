/*
 * Extracts the text between "resultStatus={" and the next "}" of a raw payment result; null input,
 * a missing marker or a missing closing brace leave the status null.
 */
package com.torlafen.common.model;

/**
 * 支付宝支付结果，形如 "resultStatus={9000};result={...};memo={...}"
 */
public class PayResult {
    private static final String RESULT_STATUS = "resultStatus={";
    private String resultStatus;

    public PayResult(String rawResult) {
        int start = rawResult != null ? rawResult.indexOf(RESULT_STATUS) : -1;
        if (start >= 0) {
            start += RESULT_STATUS.length();
            int end = rawResult.indexOf("}", start);
            resultStatus = end >= 0 ? rawResult.substring(start, end) : null;
        }
    }

    // 9000 支付成功，8000 处理中，其他为失败
    public String getResultStatus() {
        return resultStatus;
    }
}
