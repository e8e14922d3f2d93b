/*
 * Gathers the server endpoints as string constants. Every URL is ROOT plus a path, computed once
 * when URLS is first loaded. A path ending in ? or = expects the caller to append a query string
 * or an id.
 */
package jqs.d4.client.customer.conf;

/**
 * 常量
 */
public class Constants {

    /**
     * 服务器地址：全部建立在同一个根地址上，根地址由系统属性 d4.server 设置
     */
    public static class URLS {
        /**
         * Read once at class load, so setting the d4.server system property after URLS is first
         * used changes nothing. The value must end with a slash, because each path is appended
         * directly; without one, the root and "customer/login" would run together. When the
         * property is unset, a local default is used.
         */
        public static final String ROOT = System.getProperty("d4.server", "http://127.0.0.1:8080/d4/");

        // 用户
        public static final String LOGIN_URL = ROOT + "customer/login?";
        /**
         * Ends in ?, so the caller appends the query string.
         */
        public static final String REGISTER_URL = ROOT + "customer/register?";
        public static final String VERIFY_TOKEN_URL = ROOT + "customer/verifytoken";
        public static final String VERIFY_CODE_URL = ROOT + "customer/smscode?";
        /**
         * Ends at smsCode=, so the code itself is appended directly.
         */
        public static final String SMS_CODE_SERVER_URL = ROOT + "customer/checkcode?smsCode=";
        public static final String FORGET_PASSWORD_URL = ROOT + "customer/forgetpassword?";
        public static final String CHANGE_PASSWORD_URL = ROOT + "customer/changepassword?";
        public static final String ALTER_NICKNAME_URL = ROOT + "customer/nickname?";
        public static final String CUSTOMER_DETAIL_URL = ROOT + "customer/detail";
        /**
         * The portrait value is appended after portrait=, and the caller must encode any
         * characters that are special in a URL.
         */
        public static final String UPLOAD_PORTRAIT_URL = ROOT + "customer/portrait?portrait=";
        public static final String INVITATION_CODE_URL = ROOT + "customer/invitation?";
        public static final String BUILD_CODE_URL = ROOT + "customer/pcode";
        public static final String CUSTOMER_AUTHENTICATE = ROOT + "customer/authenticate";
        public static final String POPULARIZE_URL = ROOT + "popularize.html";

        // 公司、版本
        public static final String CONTACT_URL = ROOT + "company/contact";
        public static final String EXPRESS_COMPANYLIST_URL = ROOT + "company/list";
        public static final String CHECK_UPDATE_URL = ROOT + "app/latest?pkg=";

        // 地址
        public static final String ADDRESS_LIST_URL = ROOT + "address/list";
        public static final String ADD_ADDRESS_URL = ROOT + "address/add?";
        public static final String ALTER_ADDRESS_URL = ROOT + "address/alter?";
        /**
         * Takes the address id appended directly; 7 gives ROOT + "address/delete?id=7".
         */
        public static final String DELETE_ADDRESS_URL = ROOT + "address/delete?id=";

        // 快递员、订单
        public static final String FIND_POSTER_URL = ROOT + "poster/nearby?";
        /**
         * Takes the courier id appended directly; 5 gives ROOT + "poster/state?id=5".
         */
        public static final String POSTER_STATE_URL = ROOT + "poster/state?id=";
        public static final String SUBMIT_ORDER_URL = ROOT + "order/submit?";
        public static final String CANCEL_ORDER_URL = ROOT + "order/cancel?id=";
        public static final String ABANDON_ORDER_URL = ROOT + "order/abandon?id=";
        /**
         * Polled with an order id appended; OrderStateBean describes the reply.
         */
        public static final String POLLING_ORDER_STATE_URL = ROOT + "order/state?id=";
        /**
         * Takes the list type after intent=. The order-list beans describe 0 as orders not yet
         * accepted and 1 as unpaid orders.
         */
        public static final String ORDER_LIST_URL = ROOT + "order/list?intent=";
        public static final String ORDER_GRADE = ROOT + "order/grade?";
        public static final String CUSTOMER_VOICENOTICE = ROOT + "order/voicenotice";

        // 支付、钱包
        public static final String BUILD_ORDER_ACCOUNT = ROOT + "pay/account?orderid=";
        public static final String ALIPAY_SIGN_URL = ROOT + "pay/alisign";
        public static final String ALIPAY_NOTIFY_URL = ROOT + "pay/alinotify";
        public static final String WXPAY_SIGN_URL = ROOT + "pay/wxsign";
        /**
         * Takes the account id after accountid=. The poll reply is described by PayStateDataBean.
         */
        public static final String PAY_STATE_URL = ROOT + "pay/state?accountid=";
        public static final String SUBMIT_PAYMENT_DETAILS_URL = ROOT + "pay/details?";
        public static final String CUSTOMER_OUTTRADENO = ROOT + "pay/trade?outtradeno=";
        public static final String COUPON_LIST_URL = ROOT + "coupon/list";
        public static final String CUSTOMER_GETCHARGERATE = ROOT + "wallet/chargerate";

        // 社区
        public static final String CUSTOMER_GETITEMLIST = ROOT + "comm/list";
        public static final String CUSTOMER_SEARCH = ROOT + "comm/search";
        public static final String CUSTOMER_SHARE = ROOT + "comm/share";
        public static final String CUSTOMER_GETLIKE = ROOT + "comm/getlike";
        public static final String CUSTOMER_PUSHLIKE = ROOT + "comm/like";
        public static final String CUSTOMER_EXCHANGRATE = ROOT + "comm/exchangerate";
        public static final String CUSTOMER_PUBLISH = ROOT + "comm/publish";

        // 广告
        public static final String AD_LIST_URL = ROOT + "ad/list";
        public static final String AD_CLICK_URL = ROOT + "ad/click?id=";
    }
}
