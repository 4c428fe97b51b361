// Stand-in server routes for the wallet: balance, cards, pay password (keeps what it is given; payments stay unpaid).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WalletRoutes {

    static final String WALLET_HOST = "wallet.videosite.example";
    static final String PAY_HOST = "pay.videosite.example";
    static final String PASSPORT_HOST = "passport.videosite.example";

    /** One user's wallet, keyed by the auth cookie (or user id) that the requests carry. */
    static final class Wallet {
        int balance;
        String password;
        String phone = "";
        String realName = "";
        String certNum = "";
        boolean loanConfirmed;
        final List<Map<String, String>> cards = new ArrayList<>();
    }

    /** A bound card's type as the card lists show it and compare it (the route answers the type's code, 1). */
    private static final String DEBIT_CARD = "借记卡";

    private static final Map<String, Wallet> WALLETS = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, Map<String, String>> PENDING_CARDS = new HashMap<>();
    /** Bind orders whose last SMS code was wrong: their status query answers the wrong code. */
    private static final Set<String> WRONG_CODE_ORDERS = new HashSet<>();
    /** The orders prepared for binding a card alone (no payment behind them). */
    private static final Set<String> BIND_ORDERS = new HashSet<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static int serial;
    private static String lastSmsCode;

    private WalletRoutes() {
    }

    static void register(StubServer server) {
        server.register(WALLET_HOST, "/security/info/get", r -> securityInfo(r, ""));
        server.register(WALLET_HOST, "/services/query/securityInfo.action", r -> securityInfo(r, "A00000"));
        server.register(WALLET_HOST, "/services/query/quota", WalletRoutes::quota);
        server.register(WALLET_HOST, "/services/mobile/recharge.action", WalletRoutes::recharge);
        server.register(WALLET_HOST, "/pay-service-wallet-transfer/withdraw/info.action", WalletRoutes::withdrawInfo);
        server.register(WALLET_HOST, "/pay-service-wallet-transfer/withdraw/create", WalletRoutes::withdraw);
        server.register(WALLET_HOST, "/pay-service-sms/service/sms/send", r -> sendSms(r, "SUC00000"));
        server.register(WALLET_HOST, "/pay/gateway.action", WalletRoutes::payGateway);
        server.register(WALLET_HOST, "/services/sec/", WalletRoutes::password);
        server.register(WALLET_HOST, "/security/card/pwd", WalletRoutes::hasCards);
        server.register(WALLET_HOST, "/security/card/get", WalletRoutes::cardInfo);
        server.register(WALLET_HOST, "/security/card/sendsms", r -> sendSms(r, "A00000"));
        server.register(WALLET_HOST, "/security/card/verifyCode", WalletRoutes::verifyCardCode);
        server.register(WALLET_HOST, "/security/pwd/set_by_order", WalletRoutes::setPasswordByOrder);
        server.register(PAY_HOST, "/pay-web-frontend/bank/cardList", WalletRoutes::cardList);
        server.register(PAY_HOST, "/pay-web-frontend/frontend/unbind", WalletRoutes::unbind);
        server.register(PAY_HOST, "/pay-web-frontend/frontend/query/sign", WalletRoutes::querySign);
        server.register(PAY_HOST, "/card/verifyWalletPassword.action", WalletRoutes::verifyWalletPassword);
        server.register(PAY_HOST, "/card/prepareOrder.action", WalletRoutes::prepareOrder);
        server.register(PAY_HOST, "/bank/cardBin", WalletRoutes::cardBin);
        server.register(PAY_HOST, "/bank/order/activity", WalletRoutes::noOffer);
        server.register(PAY_HOST, "/bank/activity/doc", WalletRoutes::noOffer);
        server.register(PAY_HOST, "/pay-web-frontend/bank/route", WalletRoutes::route);
        server.register(PAY_HOST, "/pay-web-frontend/bank/checkIdentity", WalletRoutes::checkIdentity);
        server.register(PAY_HOST, "/pay-web-frontend/bank/sendsms", WalletRoutes::resendSms);
        server.register(PAY_HOST, "/pay-web-frontend/bank/signAndPay", WalletRoutes::signAndPay);
        server.register(PAY_HOST, "/pay-web-frontend/bank/pay", WalletRoutes::unpaid);
        server.register(PAY_HOST, "/pay-web-frontend/bank/order/query", WalletRoutes::unpaid);
        server.register(PAY_HOST, "/pay-web-frontend/bank/secondCheckIdentity", r -> sendSms(r, "A00000"));
        server.register(PAY_HOST, "/pay-web-frontend/bank/smsCardPay", WalletRoutes::smsCardPay);
        server.register(WALLET_HOST, "/pay-web-loan/api/v1/user/query", WalletRoutes::loanProducts);
        server.register(WALLET_HOST, "/pay-web-loan/api/v1/user/confirm", WalletRoutes::loanConfirm);
        server.register(WALLET_HOST, "/pay-web-loan/api/v1/user/order", WalletRoutes::loanOrder);
        server.register(WALLET_HOST, "/pay-web-qiyiwallet/home/index", WalletRoutes::plusHome);
        server.register("files.example", "/common_upload", WalletRoutes::upload);
        server.register("api.example", "/bank/image/identify", WalletRoutes::identify);
        server.register(PASSPORT_HOST, "/apis/phone/secure_send_cellphone_authcode.action", WalletRoutes::passportSms);
        server.register(PASSPORT_HOST, "/apis/phone/verify_mobile_authcode.action", WalletRoutes::passportVerify);
    }

    /** The SMS code the stand-in "sent" last (the user reads it from the phone). */
    public static synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** The SMS code the stand-in "sent" under this key (the user reads it from the phone). */
    public static synchronized String smsCode(String key) {
        return SMS_CODES.get(key);
    }

    /** The form parameters merged with the decoded "content" (plain or Base64 JSON). */
    static Map<String, String> params(StubServer.Request request) {
        Map<String, String> params = new LinkedHashMap<>(request.params);
        String content = request.param("content");
        if (content != null) {
            JsonObject object = decode(content);
            if (object != null) {
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        return params;
    }

    private static JsonObject decode(String content) {
        String text = content.trim();
        if (!text.startsWith("{")) {
            try {
                text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                try {
                    text = new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e2) {
                    return null;
                }
            }
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Money a test puts into the user's wallet (the stand-in's payments never add any). */
    public static synchronized void deposit(String user, int fen) {
        wallet(java.util.Collections.singletonMap("authcookie", user)).balance += fen;
    }

    /** Forgets every wallet, card and SMS code (a test starts from an empty server). */
    public static synchronized void reset() {
        WALLETS.clear();
        SMS_CODES.clear();
        PENDING_CARDS.clear();
        WRONG_CODE_ORDERS.clear();
        BIND_ORDERS.clear();
        UPLOADS.clear();
    }

    /** Tells the wallet server whose auth cookie it is (the sign-in server knows; the stand-ins share no accounts). */
    public static synchronized void sameUser(String authCookie, String userId) {
        Map<String, String> both = new HashMap<>();
        both.put("authcookie", authCookie);
        both.put("user_id", userId);
        wallet(both);
    }

    /** A card a test finds already bound to the user's wallet, and its pay password. */
    public static synchronized String bindCard(String user, String cardNum, String password) {
        Wallet wallet = wallet(java.util.Collections.singletonMap("authcookie", user));
        Map<String, String> card = new LinkedHashMap<>();
        card.put("card_id", nextId("C"));
        card.put("bank_code", cardNum.substring(0, 4));
        card.put("bank_name", bankName(cardNum));
        card.put("card_num_last", cardNum.substring(cardNum.length() - 4));
        card.put("card_type", DEBIT_CARD);
        card.put("pay_type", "CARDPAY");
        wallet.cards.add(card);
        wallet.password = password;
        return card.get("card_id");
    }

    /** How many cards the server keeps bound to the user's wallet. */
    public static synchronized int cardCount(String user) {
        return wallet(java.util.Collections.singletonMap("authcookie", user)).cards.size();
    }

    /** Whether the server keeps this pay password for the user's wallet. */
    public static synchronized boolean hasPassword(String user, String password) {
        return password.equals(wallet(java.util.Collections.singletonMap("authcookie", user)).password);
    }

    /** The user's balance in fen as the server keeps it. */
    public static synchronized int balance(String user) {
        return wallet(java.util.Collections.singletonMap("authcookie", user)).balance;
    }

    /** The user's wallet under any of the names a request gives it (auth cookie, uid, user id). */
    private static synchronized Wallet wallet(Map<String, String> params) {
        Wallet wallet = null;
        for (String name : new String[] {"authcookie", "uid", "user_id"}) {
            String user = params.get(name);
            if (user != null && !user.isEmpty() && WALLETS.containsKey(user)) {
                wallet = WALLETS.get(user);
            }
        }
        if (wallet == null) {
            wallet = new Wallet();
        }
        for (String name : new String[] {"authcookie", "uid", "user_id"}) {
            String user = params.get(name);
            if (user != null && !user.isEmpty()) {
                WALLETS.put(user, wallet);
            }
        }
        if (!WALLETS.containsValue(wallet)) {
            WALLETS.put("", wallet);
        }
        return wallet;
    }

    private static String first(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static int amount(String fee) {
        try {
            return Integer.parseInt(fee.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static synchronized String nextId(String prefix) {
        return prefix + (++serial);
    }

    private static StubServer.Response json(JsonObject object) {
        return StubServer.Response.json(object.toString());
    }

    private static JsonObject result(String code, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("msg", message);
        object.addProperty("message", message);
        return object;
    }

    private static JsonObject result(String code, String message, JsonObject data) {
        JsonObject object = result(code, message);
        object.add("data", data);
        return object;
    }

    private static com.google.gson.JsonArray cards(Wallet wallet) {
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        for (Map<String, String> card : wallet.cards) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> entry : card.entrySet()) {
                item.addProperty(entry.getKey(), entry.getValue());
            }
            array.add(item);
        }
        return array;
    }

    private static StubServer.Response securityInfo(StubServer.Request request, String success) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        JsonObject data = new JsonObject();
        data.addProperty("password_set", wallet.password != null);
        data.addProperty("balance", wallet.balance);
        data.addProperty("is_withdraw", wallet.balance > 0);
        data.addProperty("phone", wallet.phone);
        data.addProperty("real_name", wallet.realName);
        data.addProperty("cardId", wallet.certNum);
        return json(result(success, "", data));
    }

    private static StubServer.Response quota(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        JsonObject cardData = new JsonObject();
        cardData.addProperty("uid", first(params, "user_id"));
        cardData.add("cards", cards(wallet));
        JsonObject data = new JsonObject();
        data.addProperty("op", first(params, "op"));
        data.addProperty("quota", 5000000);
        data.addProperty("used", 0);
        data.add("card_data", cardData);
        return json(result("SUC00000", "", data));
    }

    /** A recharge creates an order that stays unpaid: the pay channel behind it never reports success. */
    private static StubServer.Response recharge(StubServer.Request request) {
        Map<String, String> params = params(request);
        if (amount(first(params, "fee")) <= 0) {
            return json(result("ERR00001", "invalid amount"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_code", nextId("R"));
        data.addProperty("pay_type", first(params, "pay_type"));
        data.addProperty("status", "0");
        data.add("business_data", new JsonObject());
        return json(result("SUC00000", "", data));
    }

    private static StubServer.Response withdrawInfo(StubServer.Request request) {
        Wallet wallet = wallet(params(request));
        JsonObject data = new JsonObject();
        data.addProperty("balance", wallet.balance);
        data.addProperty("min_val", 100);
        data.addProperty("max_val", wallet.balance);
        data.addProperty("day_rest_val", wallet.balance);
        data.addProperty("allow_all", "1");
        data.addProperty("tip", "");
        data.addProperty("password_set", wallet.password != null);
        data.add("cards", cards(wallet));
        return json(result("SUC00000", "", data));
    }

    private static StubServer.Response withdraw(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        int fee = amount(first(params, "fee"));
        if (wallet.password == null || !wallet.password.equals(params.get("password"))) {
            return json(result("ERR00004", "wrong password"));
        }
        if (fee <= 0 || fee > wallet.balance) {
            return json(result("ERR00002", "amount exceeds balance"));
        }
        Map<String, String> card = null;
        for (Map<String, String> each : wallet.cards) {
            if (each.get("card_id").equals(params.get("card_id"))) {
                card = each;
            }
        }
        if (card == null) {
            return json(result("ERR00003", "no such card"));
        }
        wallet.balance -= fee;
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        data.addProperty("order_code", nextId("W"));
        data.addProperty("fee", String.valueOf(fee));
        data.addProperty("status", 1);
        data.addProperty("bank", card.get("bank_name"));
        data.addProperty("bank_card_no", card.get("card_num_last"));
        return json(result("SUC00000", "", data));
    }

    private static StubServer.Response sendSms(StubServer.Request request, String success) {
        Map<String, String> params = params(request);
        String key = nextId("K");
        synchronized (WalletRoutes.class) {
            SMS_CODES.put(key, String.format("%06d", (key.hashCode() & 0x7fffffff) % 1000000));
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", first(params, "uid", "user_id"));
        data.addProperty("sms_key", key);
        return json(result(success, "", data));
    }

    private static boolean smsMatches(Map<String, String> params) {
        String expected = smsCode(first(params, "sms_key"));
        return expected != null && expected.equals(params.get("sms_code"));
    }

    /** Paying an order from the balance: checked password, then unpaid (billing stand-in). */
    private static StubServer.Response payGateway(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        if (wallet.password == null || !wallet.password.equals(params.get("pay_security_code"))) {
            return json(result("ERR00004", "wrong password"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_code", first(params, "order_code"));
        data.addProperty("partner_order_code", first(params, "partner_order_no"));
        data.addProperty("status", "0");
        return json(result("ORDER00001", "unpaid", data));
    }

    /** services/sec/{set,modify,retrieve,validate,validateIdentity}.action */
    private static StubServer.Response password(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        String password = first(params, "password", "new_password", "wallet_pwd");
        synchronized (WalletRoutes.class) {
            if (action.startsWith("set")) {
                if (wallet.password != null) {
                    return json(result("ERR00005", "password already set"));
                }
                wallet.password = password;
            } else if (action.startsWith("modify")) {
                if (wallet.password == null || !wallet.password.equals(params.get("old_password"))) {
                    return json(result("ERR00004", "wrong password"));
                }
                wallet.password = password;
            } else if (action.startsWith("retrieve")) {
                if (first(params, "token").isEmpty()) {
                    return json(result("ERR00006", "identity not verified"));
                }
                wallet.password = password;
            } else if (action.startsWith("validateIdentity")) {
                if (!wallet.certNum.isEmpty() && !wallet.certNum.equals(params.get("cert_num"))) {
                    return json(result("ERR00007", "identity does not match"));
                }
            } else if (wallet.password == null || !wallet.password.equals(password)) {
                return json(result("ERR00004", "wrong password"));
            }
        }
        return json(result("A00000", ""));
    }

    private static StubServer.Response hasCards(StubServer.Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("hasCards", !wallet(params(request)).cards.isEmpty());
        return json(result("", "", data));
    }

    private static StubServer.Response cardInfo(StubServer.Request request) {
        Wallet wallet = wallet(params(request));
        JsonObject data = new JsonObject();
        data.addProperty("card_num_display", true);
        data.addProperty("cert_num_display", true);
        data.addProperty("real_name_display", true);
        data.addProperty("real_name", wallet.realName);
        data.addProperty("cert_num", wallet.certNum);
        data.add("card_list", cards(wallet));
        return json(result("A00000", "", data));
    }

    private static StubServer.Response verifyCardCode(StubServer.Request request) {
        Map<String, String> params = params(request);
        if (!smsMatches(params)) {
            return json(result("ERR00008", "wrong sms code"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("phone_token", nextId("T"));
        return json(result("A00000", "", data));
    }

    private static StubServer.Response setPasswordByOrder(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        if (first(params, "password").length() != 6) {
            return json(result("ERR00001", "invalid password"));
        }
        wallet.password = params.get("password");
        JsonObject data = new JsonObject();
        data.addProperty("order_code", first(params, "order_code"));
        data.addProperty("order_status", "0");
        data.addProperty("has_pwd", "1");
        return json(result("SUC00000", "", data));
    }

    private static StubServer.Response cardList(StubServer.Request request) {
        Map<String, String> params = params(request);
        JsonObject data = new JsonObject();
        data.addProperty("uid", first(params, "user_id"));
        data.add("cards", cards(wallet(params)));
        return json(result("A00000", "", data));
    }

    private static StubServer.Response unbind(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        synchronized (WalletRoutes.class) {
            for (Map<String, String> card : wallet.cards) {
                if (card.get("card_id").equals(params.get("card_id"))) {
                    wallet.cards.remove(card);
                    return json(result("A00000", ""));
                }
            }
        }
        return json(result("CARD00002", "no such card"));
    }

    /** Signed contracts of a card: the stand-in signs none. */
    private static StubServer.Response querySign(StubServer.Request request) {
        wallet(params(request));
        JsonObject object = result("A00000", "");
        object.add("data", new com.google.gson.JsonArray());
        return json(object);
    }

    private static StubServer.Response verifyWalletPassword(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        if (wallet.password == null || !wallet.password.equals(params.get("wallet_pwd"))) {
            return json(result("ERR00004", "wrong password"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", first(params, "uid"));
        data.addProperty("wallet_pwd_token", nextId("P"));
        return json(result("A00000", "", data));
    }

    private static String bankName(String cardNum) {
        return cardNum.startsWith("62") ? "UnionPay Bank" : cardNum.startsWith("4") ? "Visa Bank" : "Stand-in Bank";
    }

    private static StubServer.Response cardBin(StubServer.Request request) {
        String first = first(params(request), "card_num_first");
        if (first.length() < 6 || !first.chars().allMatch(Character::isDigit)) {
            return json(result("CARD00001", "unknown card"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("bank_name", bankName(first));
        data.addProperty("bank_code", first.substring(0, 4));
        data.addProperty("icon_link", "");
        return json(result("A00000", "", data));
    }

    /** A bind-card order for the user's new card: preparing it pays nothing; its code is read at the top level. */
    private static synchronized StubServer.Response prepareOrder(StubServer.Request request) {
        wallet(params(request));
        JsonObject object = result("A00000", "");
        String orderCode = nextId("B");
        BIND_ORDERS.add(orderCode);
        object.addProperty("orderCode", orderCode);
        return json(object);
    }

    /**
     * No offer on the order; the add-card page's answer also carries the card-scan service's token. Whether the
     * user has bound a phone is the sign-in server's to say, for the user of the request's cookie.
     */
    private static StubServer.Response noOffer(StubServer.Request request) {
        JsonObject data = new JsonObject();
        if (request.path.endsWith("/doc")) {
            data.addProperty("accessToken", nextId("AT"));
        }
        data.addProperty("bindMobile", PassportRoutes.hasPhone(first(params(request), "authcookie")));
        data.addProperty("off_price", 0);
        data.addProperty("has_off", false);
        data.addProperty("has_gift", false);
        data.addProperty("display", false);
        data.add("docs", new com.google.gson.JsonArray());
        return json(result("A00000", "", data));
    }

    private static StubServer.Response route(StubServer.Request request) {
        Map<String, String> params = params(request);
        String cardNum = first(params, "card_num");
        if (cardNum.length() < 12 || !cardNum.chars().allMatch(Character::isDigit)) {
            return json(result("CARD00001", "invalid card number"));
        }
        Wallet wallet = wallet(params);
        JsonObject data = new JsonObject();
        data.addProperty("bank_code", cardNum.substring(0, 4));
        data.addProperty("bank_name", bankName(cardNum));
        data.addProperty("card_type", "1");
        data.addProperty("card_type_string", "debit");
        data.addProperty("card_num_last", cardNum.substring(cardNum.length() - 4));
        data.addProperty("is_wallet_pwd_set", wallet.password != null ? "1" : "0");
        data.addProperty("order_code", first(params, "order_code"));
        data.addProperty("uid", first(params, "uid"));
        data.addProperty("user_name", wallet.realName);
        data.addProperty("id_card", wallet.certNum);
        data.addProperty("id_card_display", wallet.certNum.isEmpty());
        data.addProperty("needCvv", false);
        data.addProperty("needExpireTime", false);
        data.addProperty("fee", 0);
        return json(result("A00000", "", data));
    }

    /** Checks the card holder's data and "sends" the SMS code that signAndPay must echo. */
    private static StubServer.Response checkIdentity(StubServer.Request request) {
        Map<String, String> params = params(request);
        String cardNum = first(params, "card_num");
        String mobile = first(params, "card_mobile");
        if (cardNum.length() < 12 || mobile.length() != 11 || first(params, "cert_num").length() < 15
                || first(params, "user_name").isEmpty()) {
            return json(result("CARD00003", "card holder data incomplete"));
        }
        Map<String, String> card = new LinkedHashMap<>();
        card.put("card_id", nextId("C"));
        card.put("bank_code", cardNum.substring(0, 4));
        card.put("bank_name", bankName(cardNum));
        card.put("card_num_last", cardNum.substring(cardNum.length() - 4));
        card.put("card_type", DEBIT_CARD);
        card.put("pay_type", "CARDPAY");
        card.put("mobile", mobile);
        card.put("user_name", params.get("user_name"));
        card.put("cert_num", params.get("cert_num"));
        String cacheKey = nextId("S");
        String smsKey = nextId("K");
        synchronized (WalletRoutes.class) {
            PENDING_CARDS.put(cacheKey, card);
            SMS_CODES.put(smsKey, lastSmsCode = String.format("%06d", (smsKey.hashCode() & 0x7fffffff) % 1000000));
        }
        JsonObject data = new JsonObject();
        data.addProperty("trans_seq", cacheKey);
        data.addProperty("cache_key", cacheKey);
        data.addProperty("sms_key", smsKey);
        data.addProperty("order_code", first(params, "order_code"));
        data.addProperty("fee", 0);
        return json(result("A00000", "", data));
    }

    private static StubServer.Response resendSms(StubServer.Request request) {
        Map<String, String> params = params(request);
        String cacheKey = first(params, "cache_key");
        if (!PENDING_CARDS.containsKey(cacheKey)) {
            return json(result("SMS00001", "no pending card"));
        }
        String smsKey = nextId("K");
        synchronized (WalletRoutes.class) {
            SMS_CODES.put(smsKey, lastSmsCode = String.format("%06d", (smsKey.hashCode() & 0x7fffffff) % 1000000));
        }
        JsonObject data = new JsonObject();
        data.addProperty("cache_key", cacheKey);
        data.addProperty("trans_seq", cacheKey);
        data.addProperty("sms_key", smsKey);
        data.addProperty("order_code", first(params, "order_code"));
        return json(result("A00000", "", data));
    }

    /**
     * Binds the pending card when the SMS code matches; a bind order is finished when the wallet
     * has its pay password already, any other order behind it stays unpaid.
     */
    private static StubServer.Response signAndPay(StubServer.Request request) {
        Map<String, String> params = params(request);
        Map<String, String> card;
        synchronized (WalletRoutes.class) {
            card = PENDING_CARDS.get(first(params, "cache_key"));
        }
        if (card == null || !smsMatches(params)) {
            synchronized (WalletRoutes.class) {
                WRONG_CODE_ORDERS.add(first(params, "order_code"));
            }
            return wrongSmsCode();
        }
        Wallet wallet = wallet(params);
        boolean finished;
        synchronized (WalletRoutes.class) {
            finished = BIND_ORDERS.contains(first(params, "order_code")) && wallet.password != null;
            WRONG_CODE_ORDERS.remove(first(params, "order_code"));
            PENDING_CARDS.remove(first(params, "cache_key"));
            wallet.cards.add(card);
            wallet.phone = card.get("mobile");
            wallet.realName = card.get("user_name");
            wallet.certNum = card.get("cert_num");
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_code", first(params, "order_code"));
        data.addProperty("order_status", finished ? "1" : "0");
        data.addProperty("has_pwd", wallet.password != null ? "1" : "0");
        data.addProperty("card_id", card.get("card_id"));
        return json(result("A00000", "", data));
    }

    /** Card payments and their status queries: the billing stand-in answers unpaid (a bind order's last wrong code as such). */
    private static StubServer.Response unpaid(StubServer.Request request) {
        Map<String, String> params = params(request);
        synchronized (WalletRoutes.class) {
            if (WRONG_CODE_ORDERS.contains(first(params, "order_code"))) {
                return wrongSmsCode();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_code", first(params, "order_code"));
        data.addProperty("order_status", "0");
        data.addProperty("card_id", first(params, "card_id"));
        return json(result("ORDER00001", "unpaid", data));
    }

    /** Pays with the code the second identity check sent: a wrong code is answered as such, the right one unpaid. */
    private static StubServer.Response smsCardPay(StubServer.Request request) {
        return smsMatches(params(request)) ? unpaid(request) : wrongSmsCode();
    }

    /** The answer to an SMS code that is not the one sent. */
    private static StubServer.Response wrongSmsCode() {
        return json(result("SMS00002", "wrong sms code"));
    }

    private static final String[] LOAN_PRODUCTS = {"Stand-in Cash Loan", "Stand-in Credit Line"};

    private static JsonObject loanProduct(int index) {
        JsonObject product = new JsonObject();
        product.addProperty("id", "L" + (index + 1));
        product.addProperty("name", LOAN_PRODUCTS[index]);
        product.addProperty("link", "https://loan.example/product/L" + (index + 1));
        product.addProperty("available_credit_title", "Credit");
        product.addProperty("available_credit_value", String.valueOf(5000 * (index + 1)));
        product.addProperty("way", 0);
        product.addProperty("status", 1);
        product.addProperty("need_location", "false");
        product.add("slogans", new com.google.gson.JsonArray());
        return product;
    }

    /** The loan products offered to the user and whether the user agreed to the loan terms. */
    private static StubServer.Response loanProducts(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        com.google.gson.JsonArray products = new com.google.gson.JsonArray();
        for (int i = 0; i < LOAN_PRODUCTS.length; i++) {
            products.add(loanProduct(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("confirmed", wallet.loanConfirmed);
        data.addProperty("has_phone", !wallet.phone.isEmpty());
        data.addProperty("agreement_btn_text", "Agree and continue");
        data.addProperty("product_size", LOAN_PRODUCTS.length);
        data.add("products", products);
        return json(result("10000", "", data));
    }

    /** The user agrees to the loan terms for one product. */
    private static StubServer.Response loanConfirm(StubServer.Request request) {
        Map<String, String> params = params(request);
        Wallet wallet = wallet(params);
        String id = first(params, "product_id");
        int index = id.startsWith("L") ? amount(id.substring(1)) - 1 : -1;
        if (index < 0 || index >= LOAN_PRODUCTS.length) {
            return json(result("LOAN00001", "no such product"));
        }
        wallet.loanConfirmed = true;
        JsonObject data = new JsonObject();
        data.addProperty("confirmed", true);
        data.addProperty("has_phone", !wallet.phone.isEmpty());
        data.add("product", loanProduct(index));
        return json(result("10000", "", data));
    }

    private static StubServer.Response loanOrder(StubServer.Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("order_code", nextId("LO"));
        return json(result("10000", "", data));
    }

    /** The plus home page: the user's balance, and the upgrade offer (the stand-in upgrades no account). */
    private static StubServer.Response plusHome(StubServer.Request request) {
        Wallet wallet = wallet(params(request));
        com.google.gson.JsonArray detail = new com.google.gson.JsonArray();
        com.google.gson.JsonArray subDetail = new com.google.gson.JsonArray();
        com.google.gson.JsonArray images = new com.google.gson.JsonArray();
        detail.add("Balance earns {daily} profit");
        subDetail.add("Transfer in and out at any time");
        images.add("");
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("contentTitle", "Upgrade your balance");
        upgrade.addProperty("imageUrl", "");
        upgrade.addProperty("jumpToCradInfo", "0");
        upgrade.add("detail", detail);
        upgrade.add("subDetail", subDetail);
        upgrade.add("detailImageUrl", images);
        JsonObject data = new JsonObject();
        data.addProperty("balance", wallet.balance);
        data.addProperty("status", "1");
        data.addProperty("title", "Plus");
        data.addProperty("buttonComment", "Upgrade");
        data.addProperty("isSetPwd", wallet.password != null ? 1 : 0);
        data.add("wallet", upgrade);
        return json(result("SUC00000", "", data));
    }

    /** Keeps an uploaded card picture and answers where it lies. */
    private static StubServer.Response upload(StubServer.Request request) {
        if (request.body.length == 0 || request.body.length != amount(first(request.params, "file_size"))) {
            return json(result("E00001", "empty or partial file"));
        }
        String name = nextId("F");
        synchronized (WalletRoutes.class) {
            UPLOADS.put(name, request.body);
        }
        JsonObject data = new JsonObject();
        data.addProperty("httpInnerUrl", "https://files.example/" + name + ".jpg");
        return json(result("A00000", "", data));
    }

    /** Card number recognition needs the recognition service, which the stand-in is not: a kept picture comes back unrecognised. */
    private static StubServer.Response identify(StubServer.Request request) {
        String url = first(request.params, "url");
        String name = url.substring(url.lastIndexOf('/') + 1).replace(".jpg", "");
        JsonObject data = new JsonObject();
        synchronized (WalletRoutes.class) {
            data.addProperty("result", UPLOADS.containsKey(name) ? -1 : -2);
        }
        data.addProperty("msg", "card number not recognised");
        JsonObject object = result("10000", "");
        object.add("data", data);
        return json(object);
    }

    /** The card pictures uploaded so far. */
    public static synchronized int uploads() {
        return UPLOADS.size();
    }

    private static StubServer.Response passportSms(StubServer.Request request) {
        Map<String, String> params = params(request);
        String phone = first(params, "cellphoneNumber");
        if (phone.length() != 11) {
            return json(result("P00101", "invalid phone number"));
        }
        synchronized (WalletRoutes.class) {
            SMS_CODES.put(phone, String.format("%06d", (phone.hashCode() & 0x7fffffff) % 1000000));
        }
        JsonObject data = new JsonObject();
        data.addProperty("needcode", "0");
        return json(result("A00000", "", data));
    }

    private static StubServer.Response passportVerify(StubServer.Request request) {
        Map<String, String> params = params(request);
        String expected = smsCode(first(params, "cellphoneNumber"));
        if (expected == null || !expected.equals(params.get("authCode"))) {
            return json(result("P00108", "wrong sms code"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", nextId("T"));
        return json(result("A00000", "", data));
    }
}
