/*
 * Holds the server endpoint paths. None has a leading slash, so `CashService` appends them
 * directly to the base from `SGInfo.getSgSafeApi()` to build each request URL.
 */
package com.welrevio.client.core.service;

/**
 * 服务端API路径常量
 */
public interface CashApiPaths {
    String LOGIN_PATH = "uchannel/auth/login";

    String CREATE_ORDER_PATH = "pchannel/order/create";

    String ALL_POWERFUL_PATH = "pchannel/all_powerful";

    String GET_PAY_DATA_PATH = "pcash/cash/client/getPayData";

    String KYC_QUERY_PATH = "pcash/cash/client/kyc/query";

    String KYC_UPDATE_PATH = "pcash/cash/client/kyc/update";

    String KYC_CREATE_PATH = "pcash/cash/client/kyc/create";

    String APPLY_PAYMENT_PATH = "pcash/cash/client/applyPayment";

    String KYC_SEND_CODE_PATH = "pcash/cash/client/kyc/send/code";
}
