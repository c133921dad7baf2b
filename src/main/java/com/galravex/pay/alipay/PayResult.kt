/*
 * Copies the status, result and memo entries of a raw result map; keys that are absent stay null.
 */
package com.galravex.pay.alipay

/**
 * 支付宝支付结果：resultStatus为9000表示支付成功
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    val memo: String? = rawResult["memo"]
}
