/*
 * Wraps the map returned by the payment SDK and keeps its resultStatus and result entries as
 * strings. A missing key leaves the matching field null.
 */
package jqs.d4.client.customer.bean;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的 Map：resultStatus、result）
 * resultStatus: 9000 成功, 8000 处理中, 6001 用户取消, 其他为失败
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
