package com.fenriza.jingchang.common.util;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 resultStatus={...};memo={...};result={...}
 * resultStatus: 9000 成功，8000 处理中，其他为失败(6001 用户取消)
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * Unknown keys (memo) are skipped; a missing key leaves its field null.
     */
    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String[] resultParams = rawResult.split("\\};");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * "key={value" (the "};" was split off) or, for the last pair, "key={value}" gives value.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix)) {
            return null;
        }
        String value = content.substring(prefix.length());
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
