/*
 * Splits the raw text on ';' and, for each part, keeps the text between key={ and the last }.
 */
package com.pritatix.sdk.channel.pritatix.pay.alipay;

import android.text.TextUtils;

/**
 * The pay result string of PayTask.pay, "resultStatus={9000};memo={...};result={...}", split
 * into its parts.
 */
public class Result {
    String resultStatus;
    String result;
    String memo;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}" the prefix "resultStatus={" is 14 characters, so substring(14,
        // 18) gives "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }
}
