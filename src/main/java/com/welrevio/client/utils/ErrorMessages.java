/*
 * Turns numeric result codes into user messages looked up by resource key. getErrorMessage
 * switches on the code: generic failure codes and unmatched codes get a base message with the
 * number appended, while account, order, input and verification codes each get their own message.
 * Many public constants, such as every STATUS_ value, SUCCESS, DEVICE_NOT_RELATED and
 * GOOGLE_PAY_NOT_SET_UP, have no case and fall to the unknown-error text.
 */
package com.welrevio.client.utils;

import android.app.Activity;

import app.base.ui.res.SdkResourceHelper;

public class ErrorMessages {
	
    public static final int STATUS_2010 = 2010;
    public static final int STATUS_2011 = 2011;
    public static final int STATUS_2012 = 2012;
    public static final int STATUS_2014 = 2014;
    public static final int STATUS_2015 = 2015;
    public static final int STATUS_2016 = 2016;
    private static final int ORDER_OVER_SINGLE_LIMIT = 2017;
    private static final int ORDER_OVER_TOTAL_LIMIT = 2018;
    private static final int GOOGLE_VERIFY_FAILED = 5000;
    public static final int GOOGLE_PAY_NOT_SET_UP = 3002;
    private static final int EMAIL_FORMAT_ERROR = 3003;
    private static final int VERIFY_CODE_INVALID = 3004;
    public static final int SUCCESS = 0;
    /**
     * Same value as SUCCESS, so the two cannot be told apart by value.
     */
    public static final int SUCCESS_ALT = 0;
    public static final int RESULT_ONE = 1;
    public static final int RESULT_TWO = 2;
    public static final int RESULT_FAILED = -1;
    private static final int CODE_ERROR_MINUS_2 = -2;
    private static final int CODE_ERROR_MINUS_3 = -3;
    public static final int BUY_TOKEN_ERROR = -4;
    private static final int CODE_ERROR_MINUS_5 = -5;
    private static final int CODE_ERROR_MINUS_6 = -6;
    public static final int NETWORK_ERROR = -200;
    private static final int USER_NOT_FOUND = 1001;
    public static final int PASSWORD_ERROR = 1002;
    private static final int ACCOUNT_ALREADY_BOUND = 1003;
    public static final int DEVICE_NOT_RELATED = 1004;
    private static final int USER_BLACKLISTED = 1005;
    private static final int ACCOUNT_ALREADY_EXISTS = 1006;
    private static final int DEVICE_ALREADY_BOUND = 1007;
    public static final int STATUS_2000 = 2000;
    public static final int STATUS_2001 = 2001;
    public static final int STATUS_2002 = 2002;
    public static final int STATUS_2003 = 2003;
    public static final int STATUS_2004 = 2004;
    public static final int STATUS_2006 = 2006;
    public static final int STATUS_2008 = 2008;
    public static final int STATUS_2009 = 2009;

    /**
     * Codes -1, -2, -3, -5 and -6 share one generic text with the code appended, so -3 gives that
     * text followed by "-3". A code with no case, such as 0 or 2010, gives the unknown-error text
     * plus the code, for example that text followed by "2010".
     */
    public static String getErrorMessage(Activity context, int errorCode) {
        switch (errorCode) {
            case CODE_ERROR_MINUS_2:
            case CODE_ERROR_MINUS_3:
            case CODE_ERROR_MINUS_5:
            case CODE_ERROR_MINUS_6:
            case RESULT_FAILED:
                return getString(context, "eg_new_code_error_public_tips") + errorCode;
            // -4 gets its own message instead of the generic text shared by its neighbouring
            // negative codes.
            case BUY_TOKEN_ERROR:
                return getString(context, "eg_new_buy_token_error_login_agin");
            case NETWORK_ERROR:
                // 联网错误
                return getString(context, "eg_new_string_network_error");
            case USER_NOT_FOUND:
                return getString(context, "eg_new_acc_no_such_user_tips");
            case PASSWORD_ERROR:
                return getString(context, "eg_new_string_password_error");
            case ACCOUNT_ALREADY_BOUND:
                return getString(context, "eg_new_acc_arealdy_bind_tips");
            case USER_BLACKLISTED:
                // 该用户在黑名单中
                return getString(context, "eg_new_user_black_list");
            case ACCOUNT_ALREADY_EXISTS:
                return getString(context, "eg_new_error_arealdy_exist_tips");
            case DEVICE_ALREADY_BOUND:
                return getString(context, "eg_new_device_arealdy_bind_tips");

            case ORDER_OVER_SINGLE_LIMIT:
                return getString(context, "eg_new_order_reach_per_max_tips");
            case ORDER_OVER_TOTAL_LIMIT:
                return getString(context, "eg_new_order_reach_all_max_tips");
            case EMAIL_FORMAT_ERROR:
                return getString(context, "eg_new_email_format_error_tips_tv");
            case VERIFY_CODE_INVALID:
                return getString(context, "eg_new_find_pwd_yzm_isvalid_tips");
            case GOOGLE_VERIFY_FAILED:
                return getString(context, "eg_new_code_error_google_verify_tips");
            default:
                return getString(context, "eg_new_string_unknown_error") + errorCode;
        }
    }

    /**
     * Every case resolves its key through this one wrapper, so the message comes from the given
     * activity's resources.
     */
    public static String getString(Activity activity, String key) {
        return SdkResourceHelper.getString(activity, key);
    }
}
