// Stand-in for the app's backend server: the UAC sign-in service (uac/...: OAuth tokens, phone registration
// with SMS captchas, password login, third-party login, binding, password change and recovery) and the wallet
// (sunbar-wallet/...), which answers unpaid: no charge goes through, so a balance is 0 unless a test puts money in.
package backend;

import backend.BackendServer.Req;
import backend.Store.Captcha;
import backend.Store.Third;
import backend.Store.Ticket;
import backend.Store.User;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.oauthError;

final class Uac {
    static final List<String> CAPTCHA_TYPES = Arrays.asList("register", "login", "bindAccount", "reBindAccount", "findPassword");
    static final List<String> THIRD_TYPES = Arrays.asList("wechat", "qq", "weibo");

    private Uac() {
    }

    /** The signed-in user of the request's Bearer token; 401 otherwise. */
    static User user(Store store, Req r) {
        String userId = store.accessTokens.get(String.valueOf(r.bearer()));
        if (userId == null || userId.isEmpty() || !store.users.containsKey(userId)) {
            throw oauthError(401, "invalid_token", "Invalid access token: " + r.bearer());
        }
        return store.users.get(userId);
    }

    /** Any valid token: an app token (client credentials) or a user token. */
    private static void client(Store store, Req r) {
        if (!store.accessTokens.containsKey(String.valueOf(r.bearer()))) {
            throw oauthError(401, "invalid_token", "Invalid access token: " + r.bearer());
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Checks and uses up the captcha sent to phone for type. */
    private static void checkCaptcha(Store store, String phone, String type, String code, String expired, String error) {
        Captcha c = store.captchas.get(phone + "/" + type);
        if (c == null || !c.code.equals(code)) {
            throw fail(error, "验证码不正确");
        }
        if (System.currentTimeMillis() - c.time > Store.CAPTCHA_VALID_MS) {
            throw fail(expired, "验证码过期");
        }
        store.captchas.remove(phone + "/" + type);
    }

    private static void sendCaptcha(Store store, String phone, String type) {
        Captcha last = store.captchas.get(phone + "/" + type);
        if (last != null && System.currentTimeMillis() - last.time < Store.CAPTCHA_RESEND_MS) {
            throw fail("SMS_CAPTCHA_SEND_FREQUENTLY", "短信验证码发送太频繁");
        }
        store.sendCaptcha(phone, type);
    }

    /** The OAuth token answer (LoginDto); an app token has no refresh_token. */
    private static Map<String, Object> tokens(Store store, User user, String refresh) {
        String access = store.randomToken();
        store.accessTokens.put(access, user == null ? "" : user.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", access);
        m.put("token_type", "bearer");
        if (user != null) {
            if (refresh == null) {
                refresh = store.randomToken();
                store.refreshTokens.put(refresh, user.id);
            }
            m.put("refresh_token", refresh);
        }
        // expires_in is always 43199 seconds, but nothing in this stub ever expires a token:
        // user() and client() only look the token up, so it stays valid until logout. Under OAuth
        // 2, expires_in is the token's lifetime, and a token past it is refused.
        m.put("expires_in", 43199);
        m.put("scope", "all");
        return m;
    }

    static void register(BackendServer s, Store store) {
        s.route("POST", "uac/oauth/token", r -> BackendServer.Reply.json(200, token(store, r)));

        // mobile registration, with the app token
        s.route("PUT", "uac/user", r -> {
            client(store, r);
            String mobile = r.p("mobile");
            String type = r.p("type");
            if (empty(type)) {
                throw fail("USER_REGISTER_EMPTY_TYPE", "注册类型为空");
            }
            if (!"mobile".equals(type)) {
                throw fail("USER_REGISTER_ERROR_TYPE", "错误的注册类型");
            }
            if (empty(mobile)) {
                throw fail("USER_REGISTER_EMPTY_MOBILE", "手机号码为空");
            }
            if (empty(r.p("password"))) {
                throw fail("USER_REGISTER_EMPTY_PASSWORD", "密码为空");
            }
            if (empty(r.p("captcha"))) {
                throw fail("USER_REGISTER_EMPTY_CAPTCHA", "验证码为空");
            }
            if (store.userByPhone(mobile) != null) {
                throw fail("USER_REGISTER_MOBILE_EXISTS", "手机号码已经被注册");
            }
            checkCaptcha(store, mobile, "register", r.p("captcha"), "USER_REGISTER_EXPIRED_CAPTCHA", "USER_REGISTER_ERROR_CAPTCHA");
            User u = store.newUser();
            u.mobile = mobile;
            u.password = r.p("password");
            return null;
        });

        s.route("POST", "uac/sms/captcha", r -> {
            client(store, r);
            String mobile = r.p("mobile");
            String type = r.p("type");
            if (empty(mobile)) {
                throw fail("MOBILE_EMPTY", "手机号为空");
            }
            if (!CAPTCHA_TYPES.contains(type)) {
                throw fail("UNSUPPORT_SMS_CAPTCHA_TYPE", "不支持的验证码类型");
            }
            boolean exists = store.userByPhone(mobile) != null;
            if (exists && !type.equals("login") && !type.equals("findPassword")) {
                throw fail("USER_EXISTS", "用户已经存在");
            }
            if (!exists && (type.equals("login") || type.equals("findPassword"))) {
                throw fail("USER_NO_FOUND", "用户不存在");
            }
            sendCaptcha(store, mobile, type);
            return null;
        });

        s.route("GET", "uac/user/logout", r -> {
            User u = user(store, r);
            store.accessTokens.remove(r.bearer());
            store.refreshTokens.values().removeIf(u.id::equals);
            return null;
        });

        s.route("POST", "uac/user/bind", r -> {
            User u = user(store, r);
            String bindType = r.p("bindType");
            if ("mobile".equals(bindType)) {
                String phone = r.p("userId");
                if (empty(phone)) {
                    throw fail("MOBILE_EMPTY", "手机号为空");
                }
                if (empty(r.p("captcha"))) {
                    throw fail("CAPTCHA_EMPTY", "验证码为空");
                }
                if (!empty(u.mobile)) {
                    throw fail("USER_HAS_BIND_MOBILE", "用户已绑定手机");
                }
                if (store.userByPhone(phone) != null) {
                    throw fail("MOBILE_HAS_BIND", "该手机号已经被绑定");
                }
                checkCaptcha(store, phone, "bindAccount", r.p("captcha"), "USER_CAPTCHA_EXPIRED", "USER_CAPTCHA_ERROR");
                u.mobile = phone;
                if (!empty(r.p("password"))) {
                    u.password = r.p("password");
                }
                return null;
            }
            if ("thirdBind".equals(bindType)) {
                String type = r.p("type");
                if (!THIRD_TYPES.contains(type)) {
                    throw fail("UNSUPPORT_THIRD_ACCOUT_TYPE", "不支持的第三方账号类型");
                }
                if (u.thirds.containsKey(type)) {
                    throw fail("THIRD_ACCOUT_TYPE_HAS_BIND", "账号类型已绑定");
                }
                if (empty(r.p("userId")) || store.userByThird(type, r.p("userId")) != null) {
                    throw fail("THIRD_ACCOUT_HAS_BIND", "账号已经被绑定");
                }
                u.thirds.put(type, third(r));
                return null;
            }
            throw fail("UNSUPPORT_BIND_TYPE", "不支持的绑定类型");
        });

        s.route("GET", "uac/user/bindInfo", r -> {
            User u = user(store, r);
            Map<String, Object> thirds = new LinkedHashMap<>();
            for (Map.Entry<String, Third> e : u.thirds.entrySet()) {
                thirds.put(e.getKey(), Sunbar.m("userId", e.getValue().userId, "nickName", e.getValue().nickName,
                        "iconUrl", e.getValue().iconUrl));
            }
            return Sunbar.m("userName", u.userName, "mobile", u.mobile, "thirdAccounts", thirds);
        });

        // rebinding the phone: captcha to the old phone, its check gives a bind token, then the new phone
        s.route("POST", "uac/user/rebind/captcha", r -> {
            User u = user(store, r);
            if (empty(u.mobile)) {
                throw fail("MOBILE_NO_BIND", "未绑定手机号");
            }
            sendCaptcha(store, u.mobile, "reBindAccount");
            return null;
        });

        s.route("POST", "uac/user/rebind/token", r -> {
            User u = user(store, r);
            if (empty(u.mobile)) {
                throw fail("MOBILE_NO_BIND", "未绑定手机号");
            }
            if (empty(r.p("captcha"))) {
                throw fail("CAPTCHA_EMPTY", "验证码为空");
            }
            checkCaptcha(store, u.mobile, "reBindAccount", r.p("captcha"), "USER_CAPTCHA_EXPIRED", "USER_CAPTCHA_ERROR");
            String token = store.randomToken();
            store.newTicket(token, "bind:" + u.id);
            return Sunbar.m("bindToken", token);
        });

        s.route("POST", "uac/user/rebind", r -> {
            User u = user(store, r);
            Ticket t = store.tickets.get(String.valueOf(r.p("bindToken")));
            if (t == null || !t.subject.equals("bind:" + u.id)) {
                throw fail("BIND_TOKEN_ERROR", "bindToken错误");
            }
            if (System.currentTimeMillis() > t.expires) {
                throw fail("BIND_TOKEN_EXPIRED", "bindToken已过期");
            }
            String phone = r.p("userId");
            if (empty(phone)) {
                throw fail("MOBILE_EMPTY", "手机号为空");
            }
            if (store.userByPhone(phone) != null) {
                throw fail("MOBILE_HAS_BIND", "该手机号已经被绑定");
            }
            if (empty(r.p("captcha"))) {
                throw fail("CAPTCHA_EMPTY", "验证码为空");
            }
            checkCaptcha(store, phone, "reBindAccount", r.p("captcha"), "USER_CAPTCHA_EXPIRED", "USER_CAPTCHA_ERROR");
            store.tickets.remove(r.p("bindToken"));
            u.mobile = phone;
            return null;
        });

        s.route("POST", "uac/user/changePassword", r -> {
            User u = user(store, r);
            if (empty(r.p("oldPassword"))) {
                throw fail("PASSWORD_OLD_EMPTY", "旧密码不能为空");
            }
            if (empty(r.p("newPassword"))) {
                throw fail("PASSWORD_NEW_EMPTY", "新密码不能为空");
            }
            if (empty(u.mobile)) {
                throw fail("BIND_MOBILE_OR_EMAIL_FIRST", "请先绑定手机号或者邮件");
            }
            if (!r.p("oldPassword").equals(u.password)) {
                throw fail("PASSWORD_ORIGINAL_NO_MATCH", "旧密码不正确");
            }
            u.password = r.p("newPassword");
            return null;
        });

        // password recovery by phone, with the app token: captcha → token → new password
        s.route("GET", "uac/user/findPassword/token", r -> {
            client(store, r);
            String phone = r.p("userId");
            if (empty(phone)) {
                throw fail("MOBILE_EMPTY", "手机号为空");
            }
            if (empty(r.p("captcha"))) {
                throw fail("CAPTCHA_EMPTY", "验证码为空");
            }
            if (store.userByPhone(phone) == null) {
                throw fail("USER_NO_FOUND", "手机用户不存在");
            }
            checkCaptcha(store, phone, "findPassword", r.p("captcha"), "USER_CAPTCHA_EXPIRED", "USER_CAPTCHA_ERROR");
            String token = store.randomToken();
            store.newTicket(token, "find:" + phone);
            return Sunbar.m("token", token);
        });

        s.route("POST", "uac/user/findPassword", r -> {
            client(store, r);
            String phone = r.p("userId");
            if (empty(phone)) {
                throw fail("MOBILE_EMPTY", "手机号为空");
            }
            if (empty(r.p("token"))) {
                throw fail("TOKEN_EMPTY", "Token为空");
            }
            Ticket t = store.tickets.get(r.p("token"));
            if (t == null || !t.subject.equals("find:" + phone)) {
                throw fail("TOKEN_ERROR", "token错误");
            }
            if (System.currentTimeMillis() > t.expires) {
                throw fail("TOKEN_EXPIRED", "token已过期");
            }
            User u = store.userByPhone(phone);
            if (u == null) {
                throw fail("USER_NO_FOUND", "手机用户不存在");
            }
            if (empty(r.p("password"))) {
                throw fail("PASSWORD_EMPTY", "密码为空");
            }
            store.tickets.remove(r.p("token"));
            u.password = r.p("password");
            return null;
        });

        // billing: no charge goes through, so money comes into a wallet only from a test
        s.route("GET", "sunbar-wallet/pay/account", r -> Sunbar.m("amount", store.balances.getOrDefault(user(store, r).id, 0)));
        s.route("POST", "sunbar-wallet/pay/charge", r -> {
            user(store, r);
            JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            // an unpaid charge object, which the Ping++ stand-in ends as failed
            return BackendServer.Reply.json(200, Sunbar.m("id", "ch_" + store.randomToken(), "object", "charge",
                    "channel", Sunbar.str(in, "channel"), "order_no", store.newId(),
                    "amount", in.has("amount") ? in.get("amount").getAsInt() : 0, "paid", false, "credential", Sunbar.m()));
        });
        s.route("POST", "sunbar-wallet/pay/withdraw", r -> {
            User me = user(store, r);
            JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            int amount = in.has("amount") ? in.get("amount").getAsInt() : 0;
            if (empty(Sunbar.str(in, "recipient"))) {
                throw fail("PAY_CHANNEL_ILLEGAL", "提现渠道不正确");
            }
            if (amount <= 0 || amount > store.balances.getOrDefault(me.id, 0)) {
                throw fail("BALANCE_NOT_ENOUGH", "余额不足");
            }
            store.addPayment(me.id, "提现", -amount, null, null);
            return null;
        });
    }

    private static Third third(Req r) {
        Third t = new Third();
        t.userId = r.p("userId");
        t.nickName = r.p("nickName");
        t.iconUrl = r.p("iconUrl");
        return t;
    }

    /** POST uac/oauth/token: client credentials, refresh token, or the "complex" grant (phone, quick, third-party). */
    private static Map<String, Object> token(Store store, Req r) {
        // Only the form of the Basic header is checked: any text after "Basic " passes. OAuth 2
        // instead has the token endpoint authenticate the client by its credentials.
        if (r.authorization == null || !r.authorization.startsWith("Basic ") || r.authorization.length() <= 6) {
            throw oauthError(401, "unauthorized", "Full authentication is required to access this resource");
        }
        String grant = r.p("grant_type");
        if ("client_credentials".equals(grant)) {
            return tokens(store, null, null);
        }
        if ("refresh_token".equals(grant)) {
            String refresh = r.p("refresh_token");
            String userId = store.refreshTokens.get(String.valueOf(refresh));
            if (userId == null) {
                throw oauthError(400, "invalid_grant", "Invalid refresh token: " + refresh);
            }
            return tokens(store, store.users.get(userId), refresh);
        }
        if (!"complex".equals(grant)) {
            throw oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        String loginType = r.p("loginType");
        String userId = r.p("userId");
        if (empty(userId)) {
            throw oauthError(400, "invalid_request", "No userId presented");
        }
        if ("mobile".equals(loginType)) {
            if (empty(r.p("password"))) {
                throw oauthError(400, "invalid_request", "No password presented");
            }
            User u = store.userByPhone(userId);
            if (u == null || !r.p("password").equals(u.password)) {
                throw oauthError(401, "unauthorized", "401 Unauthorized");
            }
            return tokens(store, u, null);
        }
        if ("mobileQuick".equals(loginType)) {
            User u = store.userByPhone(userId);
            Captcha c = store.captchas.get(userId + "/login");
            if (u == null || c == null || !c.code.equals(r.p("captcha"))
                    || System.currentTimeMillis() - c.time > Store.CAPTCHA_VALID_MS) {
                throw oauthError(401, "unauthorized", "401 Unauthorized");
            }
            store.captchas.remove(userId + "/login");
            return tokens(store, u, null);
        }
        if (THIRD_TYPES.contains(loginType)) {
            User u = store.userByThird(loginType, userId);
            if (u == null) {
                u = store.newUser();
                u.thirdAccount = true;
                u.nickName = r.p("nickName");
                u.iconUrl = r.p("iconUrl");
                u.thirds.put(loginType, third(r));
            }
            return tokens(store, u, null);
        }
        throw oauthError(400, "invalid_request", "Illegal loginType: " + loginType);
    }
}
