// Part of the SDK server stand-in (see SdkServer): the order, receipt and page endpoints of the pay
// channels other than Google. Bills are the server's own (SdkServer.order); a receipt is accepted once
// for a bill this server issued to the same account on the same channel, and refused otherwise. The
// web checkout pages (Enjoy, Airwallex) are this server's bill pages: a page stays unpaid unless a
// test's own call to payPage settles its bill.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StorePayRoutes {

    private static final Pattern AUTH_CODE = Pattern.compile("\"authCode\"\\s*:\\s*\"auth-([^\"]+)\"");
    private static final Pattern PAID = Pattern.compile("\"returnCode\"\\s*:\\s*1\\b.*\"payResult\"\\s*:\\s*3\\b|"
            + "\"payResult\"\\s*:\\s*3\\b.*\"returnCode\"\\s*:\\s*1\\b");
    private static final Set<String> paidPages = ConcurrentHashMap.newKeySet();

    private StorePayRoutes() {
    }

    /** Test hook: the checkout page of this bill reports it paid. */
    public static void payPage(String billId) {
        paidPages.add(billId);
    }

    /** The reply to a pay-channel endpoint, or null when the path is not one. */
    static Map<String, Object> route(SdkServer server, String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/v2/get_huawei_billid_with_openid":
                return server.order(p, "huawei", false);
            case "/v2/check_huawei_receipt_with_openid":
                need(p, "signed_data");
                return receipt(server, p, "huawei");
            case "/v2/get_user_json_web_token": {
                SdkServer.Account account = server.session(p);
                Map<String, Object> reply = SdkServer.ok();
                reply.put("userJwt", base64("{\"alg\":\"none\"}") + "." + base64("{\"sub\":\"" + account.userid
                        + "\",\"roleid\":\"" + p.getOrDefault("roleid", "") + "\"}") + ".");
                return reply;
            }
            case "/v2/get_xsolla_billid_with_openid":
                return server.order(p, "xsolla", false);
            case "/account2/xiaomiPayInit": {
                server.checkSig(p);
                need(p, "device_uuid");
                Map<String, Object> reply = SdkServer.ok();
                reply.put("webHookUrl", server.baseUrl() + "/v2/xiaomi_webhook");
                return reply;
            }
            case "/v2/get_xiaomi_billid_with_openid":
                return server.order(p, "xiaomi", false);
            case "/v2/check_xiaomi_receipt_with_openid":
                need(p, "purchase_token");
                return receipt(server, p, "xiaomi");
            case "/account2/get_flexion_billid_with_openid":
                return server.order(p, "flexionpay", false);
            case "/account2/check_flexion_receipt_with_openid":
                need(p, "signed_data");
                return receipt(server, p, "flexionpay");
            case "/v2/get_mycard_billid_with_userid": {
                Map<String, Object> reply = server.order(asOpenid(p), "mycard", false);
                String billId = (String) reply.get("bill_id");
                reply.put("billId", billId);
                reply.put("thirdOrderId", server.next("m"));
                reply.put("authCode", "auth-" + billId);
                reply.put("sandBoxMode", "true");
                return reply;
            }
            case "/v2/check_mycard_receipt_with_openid": {
                String json = need(asOpenid(p), "json_data");
                Matcher auth = AUTH_CODE.matcher(json);
                if (!auth.find() || !PAID.matcher(json).find()) {
                    throw new SdkServer.Refused("10035");
                }
                p.put("bill_id", auth.group(1));
                Map<String, Object> reply = receipt(server, p, "mycard");
                reply.put("bill_id", auth.group(1));
                return reply;
            }
            case "/v2/get_apkpure_billid_with_openid":
                return server.order(p, "apkpure", false);
            case "/v2/get_bluestack_billid_with_openid":
                return server.order(p, "bluestack", false);
            case "/v2/check_bluestack_receipt_with_openid":
                need(p, "purchase_token");
                return receipt(server, p, "bluestack");
            case "/v2/get_ld_billid_with_openid":
                return server.order(p, "ld", false);
            case "/v2/get_oppo_billid_with_userid": {
                Map<String, Object> reply = server.order(asOpenid(p), "oppo", false);
                reply.put("product_name", reply.get("product_id"));
                reply.put("product_desc", reply.get("product_id"));
                reply.put("callback_url", p.getOrDefault("callback_url", ""));
                return reply;
            }
            case "/v2/get_onestore_billid_with_openid":
                return server.order(p, "onestore", false);
            case "/v2/check_onestore_receipt_with_openid":
                need(p, "purchase_token");
                return receipt(server, p, "onestore");
            case "/v2/cancel_billid_with_openid": {
                SdkServer.Bill bill = server.bill(need(p, "bill_id"));
                if (bill == null || bill.checked) {
                    throw new SdkServer.Refused("10035");
                }
                bill.checked = true;
                return SdkServer.ok();
            }
            case "/account2/get_samsung_billid_with_openid":
                return server.order(p, "samsung", false);
            case "/account2/check_samsung_receipt_with_openid":
                need(p, "purchase_id");
                return receipt(server, p, "samsung");
            case "/v2/get_common_billid_with_openid":
                return server.order(p, need(p, "pay_type"), false);
            case "/v2/get_enjoypay_billid_with_userid":
                return page(server, server.order(p, "enjoypay", false));
            case "/v2/get_product_detail": {
                server.session(p);
                Map<String, Object> reply = SdkServer.ok();
                // No catalogue here: the product is named by its id, with no price of its own.
                reply.put("productName", need(p, "product_id"));
                reply.put("rawAmount", "0");
                reply.put("disCountRawAmount", "0");
                reply.put("disCountAmount", "0");
                reply.put("disCount", "false");
                return reply;
            }
            case "/v2/get_airwallex_billid_with_userid":
                return page(server, server.order(p, "airwallex", false));
            case "/v2/pay_page": {
                SdkServer.Bill bill = server.bill(need(p, "bill_id"));
                if (bill == null) {
                    throw new SdkServer.Refused("10035");
                }
                boolean paid = paidPages.contains(bill.billId);
                Map<String, Object> reply = paid ? SdkServer.ok() : SdkServer.error("10123");
                reply.put("orderNumber", bill.orderId);
                reply.put("billId", bill.billId);
                return reply;
            }
            default:
                return null;
        }
    }

    private static String need(Map<String, String> p, String key) {
        return SdkServer.need(p, key);
    }

    /** The userid endpoints name the account by its openid under "userid". */
    private static Map<String, String> asOpenid(Map<String, String> p) {
        p.putIfAbsent("openid", need(p, "userid"));
        return p;
    }

    /** Accepts the receipt of a bill issued on this channel for the product it names. */
    private static Map<String, Object> receipt(SdkServer server, Map<String, String> p, String payType) {
        SdkServer.Bill bill = server.bill(need(p, "bill_id"));
        String productId = p.get("product_id");
        if (bill == null || !bill.payType.equals(payType)
                || (productId != null && !productId.isEmpty() && !productId.equals(bill.productId))) {
            server.session(p);
            throw new SdkServer.Refused("10035");
        }
        return server.receipt(p);
    }

    /** The order reply with the url of the bill's checkout page. */
    private static Map<String, Object> page(SdkServer server, Map<String, Object> order) {
        order.put("url", server.baseUrl() + "/v2/pay_page?bill_id=" + order.get("bill_id"));
        return order;
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
