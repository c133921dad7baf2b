/*
 * Auth request on the urlhttp AbsBaseRequest stack. getPath supplies /sdk/appraisal, and the
 * anonymous TypeReference keeps ResponseBean of SdkAppraisalBean so the answer parses into that
 * nested type.
 */
package com.galravex.statistics.request

import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.TypeReference
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.statistics.bean.SdkAppraisalBean

/**
 * SDK鉴权
 */
class SDKAppraisalRequest : AbsBaseRequest<ResponseBean<SdkAppraisalBean>>() {
    override fun getPath(): String = "/sdk/appraisal"

    override fun getTypeReference(): TypeReference<ResponseBean<SdkAppraisalBean>> =
        object : TypeReference<ResponseBean<SdkAppraisalBean>>() {}
}
