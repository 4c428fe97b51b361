// Stand-in server routes for pay-base, the cashier and VIP: billing, orders, coupons, gifts, auto-renew, phone bill (answers unpaid).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The billing server as a plain stand-in: it makes orders from the requests and keeps them, lists
 * the order's pay methods, and reports every order as not paid. Only a test's own call
 * ({@link #markPaid}) can mark an order paid.
 */
public final class PayRoutes {

    static final String CASHIER_HOST = "pay.example";
    static final String API_HOST = "api.example";
    static final String STORE_HOST = "store.example";
    static final String COMIC_HOST = "comic.example";
    static final String ACCOUNT_HOST = "account.example";

    /** The monthly (fun) cashier's products: product id, months, price in fen, name. */
    static final Object[][] FUN_PRODUCTS = {{101, 1, 1500, "1 month"}, {103, 3, 4000, "3 months"}};

    /** The pay methods the cashier offers, in order. */
    static final String[][] PAY_TYPES = {
            {"ALIPAYEASY", "Wallet app"}, {"WECHATAPPV3", "Chat app"}, {"QQWALLETAPP", "QQ wallet"}};

    static final class Order {
        final String orderCode;
        final String partnerOrderNo;
        String partner;
        String payType = "";
        /** The fee in fen that the order was placed for. */
        int fee;
        boolean paid;

        Order(String orderCode, String partnerOrderNo, String partner) {
            this.orderCode = orderCode;
            this.partnerOrderNo = partnerOrderNo;
            this.partner = partner;
        }
    }

    private static final Map<String, Order> ORDERS = new HashMap<>();
    /** Each user's coupons (by the auth cookie the requests carry), in the order they were added. */
    private static final Map<String, List<JsonObject>> COUPONS = new HashMap<>();
    /**
     * The users' auto-renewals (by auth cookie and vip type), opened only by a test's own call:
     * the price in yuan, the next deduction's date, the pay type's id and name.
     */
    private static final Map<String, Object[]> AUTO_RENEWALS = new HashMap<>();
    private static int serial;

    private PayRoutes() {
    }

    static void register(StubServer server) {
        server.register(CASHIER_HOST, "/cashier/info", PayRoutes::cashierInfo);
        server.register(CASHIER_HOST, "/cashier/market", r -> json(codeOnly("")));
        server.register(CASHIER_HOST, "/cashier/order/submit", PayRoutes::submit);
        server.register(CASHIER_HOST, "/cashier/order/check", PayRoutes::check);
        server.register(CASHIER_HOST, "/cashier/pingback/", r -> StubServer.Response.json(""));
        server.register(API_HOST, "/pay/dopay.action", PayRoutes::doPay);
        server.register(API_HOST, "/payconfirm/query.action", r -> json(unpaid()));
        server.register(STORE_HOST, "/client/store/coupon/list", PayRoutes::couponList);
        server.register(STORE_HOST, "/client/store/coupon/exchange", PayRoutes::exchangeCoupon);
        server.register(STORE_HOST, "/api/external/present/receive.action", PayRoutes::receiveGift);
        server.register(STORE_HOST, "/client/store/mobile/autoRenew/info.action", PayRoutes::autoRenewInfo);
        server.register(STORE_HOST, "/client/store/mobile/dut/cancel.action", PayRoutes::cancelAutoRenew);
        server.register(STORE_HOST, "/client/store/mobile/autoRenew/retain.action", r -> autoRenewPopup(r, false));
        server.register(STORE_HOST, "/client/store/mobile/autoRenew/privilege.action", r -> autoRenewPopup(r, true));
        server.register(ACCOUNT_HOST, "/services/account/data.action", PayRoutes::phoneBillAccount);
        server.register(ACCOUNT_HOST, "/recharge/mobilePay.action", PayRoutes::phoneBillOrder);
        server.register(ACCOUNT_HOST, "/recharge/verifyCode.action", PayRoutes::phoneBillVerify);
        server.register(COMIC_HOST, "/views/1.0/fun/cashierView", PayRoutes::funCashier);
        server.register(COMIC_HOST, "/order/1.0/monthly/submit", PayRoutes::funSubmit);
        server.register(COMIC_HOST, "/order/1.0/monthly/check", PayRoutes::funCheck);
    }

    /** A test's own call: the order with this code (or partner order number) is paid from now on. */
    public static synchronized void markPaid(String orderCode) {
        for (Order order : ORDERS.values()) {
            if (order.orderCode.equals(orderCode) || order.partnerOrderNo.equals(orderCode)) {
                order.paid = true;
            }
        }
    }

    /** Whether billing holds the order of this partner order number as paid. */
    public static synchronized boolean isPaid(String partnerOrderNo) {
        Order order = ORDERS.get(partnerOrderNo);
        return order != null && order.paid;
    }

    /**
     * An order a partner's server places for the app (the game server for a game the app orders):
     * its partner order number and the fee in fen it ordered.
     */
    public static synchronized void placeOrder(String partnerOrderNo, int fee) {
        order(partnerOrderNo, "").fee = fee;
    }

    /**
     * A test's own call: the user (by auth cookie) has auto-renew of this vip type opened, at this
     * price in yuan, deducted next on this date by this pay type (its id and name).
     */
    public static synchronized void openAutoRenew(String user, String vipType, String price, String nextDate,
            int payType, String payTypeName) {
        AUTO_RENEWALS.put(user + "/" + vipType, new Object[] {price, nextDate, payType, payTypeName});
    }

    private static synchronized Order order(String partnerOrderNo, String partner) {
        String key = partnerOrderNo == null ? "" : partnerOrderNo;
        Order order = ORDERS.get(key);
        if (order == null) {
            order = new Order("PAY" + (++serial), key, partner == null ? "" : partner);
            ORDERS.put(key, order);
        } else if (order.partner.isEmpty() && partner != null) {
            order.partner = partner;
        }
        return order;
    }

    private static synchronized Order byCode(String orderCode, String partnerOrderNo) {
        for (Order order : ORDERS.values()) {
            if (order.orderCode.equals(orderCode) || order.partnerOrderNo.equals(partnerOrderNo)) {
                return order;
            }
        }
        return null;
    }

    /** The cashier's order: the placed order's subject and the fee it was placed for, and the pay methods. */
    private static StubServer.Response cashierInfo(StubServer.Request r) {
        String partnerOrderNo = r.param("partner_order_no");
        if (partnerOrderNo == null || partnerOrderNo.isEmpty()) {
            return json(codeOnly("E00001"));
        }
        synchronized (PayRoutes.class) {
            if (!ORDERS.containsKey(partnerOrderNo)) {
                return json(codeOnly("E00002"));
            }
        }
        Order order = order(partnerOrderNo, r.param("partner"));
        JsonObject data = new JsonObject();
        data.addProperty("cashier_type", "common");
        data.addProperty("subject", "Order " + partnerOrderNo);
        data.addProperty("fee", order.fee);
        data.addProperty("expire_time", 0);
        JsonArray types = new JsonArray();
        for (int i = 0; i < PAY_TYPES.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("pay_type", PAY_TYPES[i][0]);
            type.addProperty("displayed_name", PAY_TYPES[i][1]);
            type.addProperty("is_checked", i == 0 ? "1" : "0");
            type.addProperty("bySort", i + 1);
            types.add(type);
        }
        data.add("pay_type_list", types);
        // The cashier's own check compares the code with the empty value it holds.
        JsonObject result = codeOnly("");
        result.add("data", data);
        return json(result);
    }

    private static StubServer.Response submit(StubServer.Request r) {
        String partnerOrderNo = r.param("partner_order_no");
        if (partnerOrderNo == null || partnerOrderNo.isEmpty()) {
            return json(codeOnly("E00001"));
        }
        Order order = order(partnerOrderNo, r.param("partner"));
        order.payType = r.param("pay_type") == null ? "" : r.param("pay_type");
        JsonObject data = new JsonObject();
        data.addProperty("order_code", order.orderCode);
        data.addProperty("partner_order_no", order.partnerOrderNo);
        data.addProperty("partner", order.partner);
        data.addProperty("pay_type", order.payType);
        data.addProperty("status", "0");
        // The pay app's order string: what the channel SDK would be handed.
        data.addProperty("content", "out_trade_no=" + order.orderCode + "&total_fee=" + order.fee);
        JsonObject business = new JsonObject();
        business.addProperty("appid", "stub-app");
        business.addProperty("partnerid", order.partner);
        business.addProperty("prepayid", order.orderCode);
        business.addProperty("noncestr", Integer.toHexString(order.orderCode.hashCode()));
        business.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        business.addProperty("package", "Sign=Pay");
        business.addProperty("sign", Integer.toHexString((order.orderCode + order.partner).hashCode()));
        data.add("business_data", business);
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /** The order's pay state; an order is paid only when a test marked it so. */
    private static StubServer.Response check(StubServer.Request r) {
        Order order = byCode(r.param("order_code"), r.param("partner_order_no"));
        if (order == null) {
            return json(codeOnly("E00002"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_code", order.orderCode);
        data.addProperty("partner_order_no", order.partnerOrderNo);
        data.addProperty("partner", order.partner);
        data.addProperty("pay_type", order.payType);
        data.addProperty("fee", String.valueOf(order.fee));
        data.addProperty("order_status", order.paid ? "1" : "0");
        data.addProperty("market_display", order.paid);
        JsonObject result = codeOnly("A00000");
        result.addProperty("message", order.paid ? "paid" : "unpaid");
        result.add("data", data);
        return json(result);
    }

    /** A VIP pay order: made from the request; the channel fields stay empty, so no pay app is started. */
    private static StubServer.Response doPay(StubServer.Request r) {
        Order order = order("vip-" + r.param("pid") + "-" + r.param("P00001"), r.param("serviceCode"));
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", order.orderCode);
        JsonObject result = codeOnly("A00000");
        result.addProperty("payType", r.param("payType"));
        result.add("data", data);
        return json(result);
    }

    /** A new user starts with one coupon; the list is what the store keeps for the user. */
    private static synchronized List<JsonObject> coupons(String user) {
        List<JsonObject> coupons = COUPONS.get(user);
        if (coupons == null) {
            coupons = new ArrayList<>();
            coupons.add(coupon("WELCOME-" + Math.abs(user.hashCode() % 1000), "500", "Welcome coupon"));
            COUPONS.put(user, coupons);
        }
        return coupons;
    }

    private static JsonObject coupon(String key, String amount, String name) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("key", key);
        // The coupon parser reads the amount under the empty key it holds.
        coupon.addProperty("", amount);
        coupon.addProperty("name", name);
        coupon.addProperty("conditionDes", "");
        coupon.addProperty("suitableAmount", "");
        coupon.addProperty("startTime", "2026-01-01");
        coupon.addProperty("deadline", "2027-01-01");
        coupon.addProperty("usable", "1");
        coupon.addProperty("status", 1);
        return coupon;
    }

    private static StubServer.Response couponList(StubServer.Request r) {
        String user = r.param("P00001");
        if (user == null || user.isEmpty()) {
            return json(codeOnly("Q00304"));
        }
        JsonArray array = new JsonArray();
        synchronized (PayRoutes.class) {
            for (JsonObject coupon : coupons(user)) {
                array.add(coupon);
            }
        }
        JsonObject data = codeOnly("A00000");
        data.add("couponInfo", array);
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /** A code with its password becomes the user's coupon once; a code used before is refused. */
    private static synchronized StubServer.Response exchangeCoupon(StubServer.Request r) {
        String user = r.param("P00001");
        String code = r.param("couponCode");
        String password = r.param("password");
        if (user == null || user.isEmpty() || code == null || code.isEmpty() || password == null || password.isEmpty()) {
            JsonObject refused = codeOnly("Q00305");
            refused.addProperty("msg", "code and password are needed");
            return json(refused);
        }
        for (List<JsonObject> coupons : COUPONS.values()) {
            for (JsonObject coupon : coupons) {
                if (code.equals(coupon.get("key").getAsString())) {
                    JsonObject used = codeOnly("Q00306");
                    used.addProperty("msg", "this code has been used");
                    return json(used);
                }
            }
        }
        JsonObject coupon = coupon(code, "300", "Exchanged coupon");
        coupons(user).add(coupon);
        JsonObject result = codeOnly("A00000");
        result.add("data", coupon);
        return json(result);
    }

    private static final Map<String, Integer> GIFTS = new HashMap<>();

    /** The monthly cashier's page: its products and the signed-in user's (non-vip) state. */
    private static StubServer.Response funCashier(StubServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("vipType", 13);
        data.addProperty("vipTypeName", "Fun");
        JsonArray products = new JsonArray();
        for (int i = 0; i < FUN_PRODUCTS.length; i++) {
            JsonObject product = new JsonObject();
            product.addProperty("productId", (Integer) FUN_PRODUCTS[i][0]);
            product.addProperty("amount", (Integer) FUN_PRODUCTS[i][1]);
            product.addProperty("price", (Integer) FUN_PRODUCTS[i][2]);
            product.addProperty("name", (String) FUN_PRODUCTS[i][3]);
            product.addProperty("sort", i + 1);
            product.addProperty("type", 1);
            product.addProperty("payAutoRenew", "0");
            products.add(product);
        }
        data.add("monthProduct", products);
        JsonObject user = new JsonObject();
        user.addProperty("isVipUser", "0");
        data.add("userInfo", user);
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /** A monthly order for the chosen product, kept (unpaid) under its partner order number. */
    private static synchronized StubServer.Response funSubmit(StubServer.Request r) {
        String productId = r.param("productId");
        if (productId == null || productId.isEmpty()) {
            return json(codeOnly("E00001"));
        }
        Order order = order("FUN" + productId + "-" + (serial + 1), "fun");
        for (Object[] product : FUN_PRODUCTS) {
            if (productId.equals(String.valueOf(product[0]))) {
                order.fee = (Integer) product[2];
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("partner_order_no", order.partnerOrderNo);
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    private static StubServer.Response funCheck(StubServer.Request r) {
        String partnerOrderNo = r.param("partnerOrderCode");
        Order order = byCode("", partnerOrderNo == null ? "" : partnerOrderNo);
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", order != null && order.paid ? 1 : 0);
        data.addProperty("partnerOrderCode", partnerOrderNo);
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /**
     * Auto-renew is opened only by a test's own call (nothing is paid); status 1 is opened. An
     * opened one comes with its price, next deduction and pay type, and the notice shown before
     * cancelling it.
     */
    private static synchronized StubServer.Response autoRenewInfo(StubServer.Request r) {
        Object[] held = AUTO_RENEWALS.get(r.param("P00001") + "/" + r.param("vipType"));
        boolean opened = held != null;
        JsonObject data = new JsonObject();
        data.addProperty("status", opened ? 1 : 0);
        data.addProperty("uid", r.param("P00001"));
        JsonObject autoRenew = codeOnly("A00000");
        autoRenew.add("data", data);
        JsonObject result = new JsonObject();
        result.add("autoRenew", autoRenew);
        if (opened) {
            JsonObject tipType = new JsonObject();
            tipType.addProperty("key", (Integer) held[2]);
            tipType.addProperty("value", (String) held[3]);
            JsonObject payType = new JsonObject();
            payType.add("tipType", tipType);
            JsonArray payTypes = new JsonArray();
            payTypes.add(payType);
            JsonObject info = new JsonObject();
            info.addProperty("price", (String) held[0]);
            info.addProperty("doPayTime", (String) held[1]);
            info.add("payTypeInfo", payTypes);
            autoRenew.add("autoRenewInfo", info);
            JsonObject texts = new JsonObject();
            texts.addProperty("text1", "Cancel auto-renew of vip type " + r.param("vipType") + "?");
            texts.addProperty("text2", "The vip stays until the paid period ends");
            texts.addProperty("text3", "No more monthly deduction");
            JsonObject notice = new JsonObject();
            notice.addProperty("img", "");
            notice.add("textAndIcon", texts);
            JsonArray cancelItems = new JsonArray();
            cancelItems.add(notice);
            JsonObject monthly = new JsonObject();
            monthly.add("monthlyPaymentCancelItems", cancelItems);
            result.add("monthlyPaymentInfo", monthly);
        }
        return json(result);
    }

    /**
     * The pop-ups before cancelling an opened auto-renew: the retention notice (type 3), then what
     * the user keeps; one that isn't open is refused.
     */
    private static synchronized StubServer.Response autoRenewPopup(StubServer.Request r, boolean privilege) {
        String vipType = r.param("vipType");
        if (!AUTO_RENEWALS.containsKey(r.param("P00001") + "/" + vipType)) {
            JsonObject refused = codeOnly("Q00310");
            refused.addProperty("msg", "auto-renew is not open");
            return json(refused);
        }
        JsonObject detail = new JsonObject();
        if (privilege) {
            detail.addProperty("text9", "Vip type " + vipType + " keeps its privileges until the paid period ends");
            detail.addProperty("text1", "Vip type");
            detail.addProperty("text2", vipType);
            detail.addProperty("text3", "Auto-renew");
            detail.addProperty("text4", "opened");
        } else {
            detail.addProperty("text9", "Auto-renew of vip type " + vipType + " keeps your monthly price");
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", (privilege ? "privilege-" : "retain-") + vipType);
        data.addProperty("type", 3);
        data.add("detail", detail);
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /** Cancels the user's auto-renew of the vip type; one that isn't open is refused. */
    private static synchronized StubServer.Response cancelAutoRenew(StubServer.Request r) {
        if (AUTO_RENEWALS.remove(r.param("P00001") + "/" + r.param("vipType")) == null) {
            JsonObject refused = codeOnly("Q00310");
            refused.addProperty("msg", "auto-renew is not open");
            return json(refused);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", "0");
        data.addProperty("uid", r.param("P00001"));
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /** One gift coupon per phone number: the first request receives it, later ones are refused. */
    private static synchronized StubServer.Response receiveGift(StubServer.Request r) {
        String phone = r.param("phone");
        if (phone == null || phone.isEmpty()) {
            JsonObject refused = codeOnly("Q00308");
            refused.addProperty("msg", "a phone number is needed");
            return json(refused);
        }
        if (GIFTS.containsKey(phone)) {
            JsonObject refused = codeOnly("Q00307");
            refused.addProperty("msg", "this phone number has received its gift");
            return json(refused);
        }
        GIFTS.put(phone, GIFTS.size() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("giftId", GIFTS.get(phone));
        data.addProperty("giftname", "Gift coupon");
        data.addProperty("giftInfo", "A coupon for " + phone);
        data.addProperty("gifttype", "coupon");
        data.addProperty("giftNum", 1);
        // The gift parser's success check compares the code with the empty value it holds.
        JsonObject result = codeOnly("");
        result.add("data", data);
        return json(result);
    }

    /** The phone bill's page: its one channel and the amounts it offers, the first one checked. */
    private static StubServer.Response phoneBillAccount(StubServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", r.param("uid"));
        data.addProperty("ot", "phone-" + r.param("uid"));
        JsonArray channels = new JsonArray();
        JsonObject channel = new JsonObject();
        channel.addProperty("payType", "MOBILEFEE");
        channel.addProperty("channelName", "Phone bill");
        channel.addProperty("bySort", 1);
        channel.addProperty("checked", "1");
        channel.addProperty("exchargeRatio", "1");
        channels.add(channel);
        data.add("channels", channels);
        JsonArray amounts = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject amount = new JsonObject();
            amount.addProperty("amount", i == 0 ? "10" : "50");
            amount.addProperty("checked", i == 0 ? "1" : "0");
            amount.addProperty("bySort", i + 1);
            amounts.add(amount);
        }
        data.add("qds", amounts);
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /** A phone bill order for the number; the operator's text message is not sent from here. */
    private static synchronized StubServer.Response phoneBillOrder(StubServer.Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || mobile.isEmpty() || r.param("amount") == null) {
            JsonObject refused = codeOnly("Q00311");
            refused.addProperty("message", "a phone number and an amount are needed");
            return json(refused);
        }
        Order order = order("MOBILE-" + mobile + "-" + (serial + 1), "phone");
        order.payType = r.param("payType") == null ? "" : r.param("payType");
        JsonObject data = new JsonObject();
        data.addProperty("partner_order_no", order.partnerOrderNo);
        data.addProperty("pay_type", order.payType);
        data.addProperty("mobile", mobile);
        data.addProperty("status", "0");
        JsonObject result = codeOnly("A00000");
        result.add("data", data);
        return json(result);
    }

    /** The operator checks the code it sent; none was sent from here, so the order stays unpaid. */
    private static synchronized StubServer.Response phoneBillVerify(StubServer.Request r) {
        Order order = byCode("", r.param("partner_order_no") == null ? "" : r.param("partner_order_no"));
        if (order == null || !order.paid) {
            return json(unpaid());
        }
        JsonObject result = codeOnly("A00000");
        result.addProperty("message", "paid");
        return json(result);
    }

    private static JsonObject unpaid() {
        JsonObject result = codeOnly("Q00301");
        result.addProperty("message", "unpaid");
        return result;
    }

    private static JsonObject codeOnly(String code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return result;
    }

    private static StubServer.Response json(JsonObject object) {
        return StubServer.Response.json(object.toString());
    }
}
