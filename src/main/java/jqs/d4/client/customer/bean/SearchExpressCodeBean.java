/*
 * Lists the company codes the lookup returns for a tracking number, each stored under comCode.
 */
package jqs.d4.client.customer.bean;

import java.util.List;

/**
 * 根据快递单号识别快递公司（autonumber 接口）
 * auto : [{"comCode":"yuantong"}]
 */
public class SearchExpressCodeBean {

    public List<AutoEntity> auto;

    public static class AutoEntity {
        public String comCode;
    }
}
