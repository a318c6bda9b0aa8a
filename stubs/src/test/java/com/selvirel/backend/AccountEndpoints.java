package com.selvirel.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's account and member endpoints: it "sends" an SMS code per phone and keeps it (tests read
 * it with {@link #sentCode}); a login needs the phone's code, or a carrier's one-tap token (the stand-in carrier SDKs
 * put the number in it); a phone's first login makes its member (isFirst 1). Member info, guest menus and the watch
 * history come from the data file ("member_menu", "loop_pic", "history").
 */
public class AccountEndpoints {

    static final int BAD_PHONE = -125;
    static final int WRONG_CODE = -130;
    static final int BAD_TOKEN = -140;
    static final int NOT_LOGGED_IN = -126; // the session expired
    private static final Map<BackendStandIn, AccountEndpoints> INSTALLED = new WeakHashMap<>();

    private final JsonObject data;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> members = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private AccountEndpoints(JsonObject data) {
        this.data = data;
    }

    public static void install(BackendStandIn server) {
        AccountEndpoints a = new AccountEndpoints(server.data);
        synchronized (INSTALLED) {
            INSTALLED.put(server, a);
        }
        server.on("/account/sendCode", a::sendCode)
                .on("/account/login", call -> {
                    String tel = call.param("tel");
                    String code = a.codes.get(tel == null ? "" : tel);
                    if (code == null || !code.equals(call.param("code"))) {
                        return new BackendStandIn.Failure(WRONG_CODE, "验证码错误");
                    }
                    a.codes.remove(tel);
                    return a.login(tel);
                })
                .on("/account/loginByToken", a::loginByToken)
                .on("/member/info", call -> {
                    JsonObject member = a.byToken(call.param("token"));
                    return member == null ? new BackendStandIn.Failure(NOT_LOGGED_IN, "登录已过期，请重新登录") : a.info(member);
                })
                .on("/member/menus", call -> a.info(null))
                .on("/member/history", call -> a.data.get("history"));
    }

    /** The code last sent to the phone (and not used yet), or null. */
    public static String sentCode(BackendStandIn server, String tel) {
        synchronized (INSTALLED) {
            return INSTALLED.get(server).codes.get(tel);
        }
    }

    private Object sendCode(BackendStandIn.Call call) {
        String tel = call.param("tel");
        if (tel == null || !tel.matches("1[3-9]\\d{9}")) {
            return new BackendStandIn.Failure(BAD_PHONE, "手机号格式不正确");
        }
        codes.put(tel, String.format("%04d", random.nextInt(10000)));
        return null;
    }

    // token: "<carrier>.<number, base64url>.<nonce>"
    private Object loginByToken(BackendStandIn.Call call) {
        String[] parts = String.valueOf(call.param("login_token")).split("\\.");
        String tel = null;
        try {
            tel = parts.length == 3 ? new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8) : null;
        } catch (IllegalArgumentException e) {
            // not a token the carriers gave
        }
        return tel != null && tel.matches("1\\d{10}") ? login(tel) : new BackendStandIn.Failure(BAD_TOKEN, "一键登录失败，请用验证码登录");
    }

    private JsonObject login(String tel) {
        JsonObject member = members.get(tel);
        boolean first = member == null;
        if (first) {
            member = new JsonObject();
            member.addProperty("memberId", "m" + tel);
            member.addProperty("uid", "u" + tel);
            member.addProperty("telephone", tel);
            member.addProperty("nickname", "用户" + tel.substring(7));
            member.addProperty("randNickname", "看客" + (1000 + random.nextInt(9000)));
            members.put(tel, member);
        }
        member.addProperty("token", UUID.randomUUID().toString());
        JsonObject user = member.deepCopy();
        user.addProperty("isFirst", first ? 1 : 0);
        return user;
    }

    private JsonObject byToken(String token) {
        for (JsonObject member : members.values()) {
            if (member.get("token").getAsString().equals(token)) {
                return member;
            }
        }
        return null;
    }

    private JsonObject info(JsonObject member) {
        JsonObject info = new JsonObject();
        if (member != null) {
            info.add("member_info", member);
            info.addProperty("invite_code", "Q" + member.get("memberId").getAsString().substring(1));
        }
        info.add("menu", data.get("member_menu"));
        info.add("loop_pic", data.get("loop_pic"));
        return info;
    }
}
