// Replacement for the app's backend server: SMS codes, register (and the invitation page), login (phone and third-party), session, profile, passwords.
package com.zenvalia.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static com.zenvalia.server.Util.isEmpty;
import static com.zenvalia.server.Util.row;

/**
 * Tables: users (userId = id; passWord kept as sent, hashed at login like the app does), sessions {token, userId}, mobileCodes {mobile, type, code, day},
 * follows {userId, followId} (read here for the counts).
 */
public class AccountRoutes implements Routes {
    /** Codes one mobile may get per day. */
    static final int CODES_PER_DAY = 10;
    /** Profile fields /user/updateUserInfo may change. */
    static final String[] EDITABLE = {"nickName", "gender", "height", "weight", "birthday", "areaId", "picture", "isVoice"};
    /** Points the sharer earns for each friend who registers through the invitation. */
    static final int INVITE_POINTS = 10;

    private final Random random = new Random();

    /** The password hash the app sends at login, Utils.getMd5Psd(user, pwd): md5 hex of (pwd + user). */
    public static String md5Psd(String user, String pwd) {
        return Util.hex("MD5", (pwd + user).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public void register(ReplacementServer s) {
        Store st = s.store();

        // "check" proves the caller holds a registered number (before changing it); "register" and "verify" want a new one.
        s.route("/site/getMobileCodeByType", req -> {
            String mobile = mobile(req.param("mobile"));
            String type = req.param("typeCode", "register");
            if (type.equals("check")) {
                if (byMobile(st, mobile) == null) {
                    throw new ApiException(20001, "No user has this mobile number");
                }
            } else if (byMobile(st, mobile) != null) {
                throw new ApiException(20002, "This mobile number is already registered");
            }
            return row("code", issueCode(st, mobile, type));
        });
        // Legacy name of the same request.
        s.route("/site/getMobileCode", req -> {
            String mobile = mobile(req.param("mobile"));
            if (byMobile(st, mobile) != null) {
                throw new ApiException(20002, "This mobile number is already registered");
            }
            return row("code", issueCode(st, mobile, "register"));
        });

        s.route("/user/getMobileCode", req -> {
            String mobile = mobile(req.param("mobile"));
            if (byMobile(st, mobile) == null) {
                throw new ApiException(20001, "No user has this mobile number");
            }
            return row("code", issueCode(st, mobile, "findBackPwd"));
        });

        Handler register = req -> {
            String mobile = mobile(req.param("mobile", req.param("regName")));
            String pwd = req.param("passWord", req.param("regPwd", ""));
            String nick = req.param("nickName", req.param("userName", mobile));
            checkCode(st, mobile, req.param("regCode"));
            if (byMobile(st, mobile) != null) {
                throw new ApiException(20002, "This mobile number is already registered");
            }
            checkNick(st, nick, null);
            Map<String, Object> u = newUser(st, nick, req.param("picture", ""), req.param("gender", "0"));
            u.put("mobile", mobile);
            u.put("isBinding", 1);
            u.put("passWord", pwd);
            // a friend invited through a shared link earns the sharer points, once with the new account
            Map<String, Object> sharer = sharer(st, req.param("skey"));
            if (sharer != null) {
                Ledger.add(st, (String) sharer.get("userId"), Ledger.SCORE, INVITE_POINTS, "Invited " + nick, (String) u.get("userId"));
            }
            return session(st, u);
        };
        s.route("/site/register", register);

        // The invitation that SendRedAppActivity shares (?skey=): its form posts back here and registers the friend.
        s.raw("/pages/app", (req, ex) -> {
            String skey = req.param("skey", "");
            Map<String, Object> sharer = sharer(st, skey);
            if (sharer == null) {
                ReplacementServer.send(ex, 404, "text/plain; charset=utf-8", "no such invitation".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = "<h1>" + WeeklyRoutes.html(String.valueOf(sharer.get("nickName"))) + " invites you to run with us</h1>";
            if ("POST".equals(ex.getRequestMethod())) {
                try {
                    register.handle(req);
                    body += "<p>Welcome, " + WeeklyRoutes.html(req.param("nickName", "")) + "! Sign in to the app with your phone number.</p>";
                } catch (ApiException e) {
                    body += "<p>" + WeeklyRoutes.html(e.getMessage()) + "</p>";
                }
            }
            body += "<form method=\"post\" action=\"/pages/app\"><input type=\"hidden\" name=\"skey\" value=\"" + skey + "\">"
                    + "<p><input name=\"mobile\" placeholder=\"Phone\"> <button type=\"button\" onclick=\"code()\">Get code</button></p>"
                    + "<p><input name=\"regCode\" placeholder=\"SMS code\"></p><p><input name=\"nickName\" placeholder=\"Nickname\"></p>"
                    + "<p><input name=\"passWord\" type=\"password\" placeholder=\"Password\"></p><p><button>Sign up</button></p></form>"
                    + "<p id=\"note\"></p><script>function code() {"
                    + " fetch('/site/getMobileCodeByType', {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},"
                    + " body: 'mobile=' + encodeURIComponent(document.forms[0].mobile.value)}).then(function (r) { return r.json(); })"
                    + ".then(function (j) { document.getElementById('note').textContent = j.code == 1000 ? 'Code sent' : j.msg; }); }</script>";
            ReplacementServer.sendPage(ex, "Invitation", body);
        });

        s.route("/site/login", req -> {
            // the account is the mobile number or the uid
            String user = req.param("user", "");
            Map<String, Object> u = byMobile(st, user);
            if (u == null) {
                u = st.first("users", r -> user.equals(r.get("uid")));
            }
            if (u == null || isEmpty((String) u.get("passWord"))
                    || !req.param("pwd", "").equalsIgnoreCase(md5Psd(user, (String) u.get("passWord")))) {
                throw new ApiException(20000, "Wrong account or password");
            }
            Map<String, Object> out = session(st, u);
            return row("token", out.get("token"), "userId", out.get("userId"));
        });

        // Asks whether this third-party account is known; isRelation false sends the app to thirdRegister.
        s.route("/site/thirdlogin", req -> {
            Map<String, Object> u = byOpenId(st, req.param("site", ""), req.param("openId", ""));
            if (u == null) {
                return row("isRelation", false, "token", "", "userId", "");
            }
            Map<String, Object> out = session(st, u);
            return row("isRelation", true, "token", out.get("token"), "userId", out.get("userId"));
        });

        s.route("/site/thirdRegister", req -> {
            String site = req.param("site", "");
            String openId = req.param("openId", "");
            if (isEmpty(site) || isEmpty(openId)) {
                throw new ApiException(20002, "Missing third-party account");
            }
            Map<String, Object> u = byOpenId(st, site, openId);
            if (u == null) {
                String nick = req.param("nickName", req.param("userName", site + openId));
                checkNick(st, nick, null);
                u = newUser(st, nick, req.param("picture", ""), req.param("gender", "0"));
                u.put(site, openId);
                u.put(bindName(site), nick);
            }
            Map<String, Object> out = session(st, u);
            out.put("userInfo", publicUser(st, u));
            return out;
        });

        s.route("/site/loginout", req -> {
            String token = req.token();
            if (!isEmpty(token)) {
                st.remove("sessions", r -> token.equals(r.get("token")));
            }
            return null;
        });

        s.route("/user/getUserInfo", req -> row("userInfo", publicUser(st, currentUser(st, req))));

        s.route("/user/updateUserInfo", req -> {
            Map<String, Object> u = currentUser(st, req);
            String nick = req.param("nickName");
            if (nick != null) {
                checkNick(st, nick, (String) u.get("userId"));
            }
            for (String f : EDITABLE) {
                String v = req.param(f);
                if (v != null) {
                    u.put(f, f.equals("isVoice") ? req.intParam(f, 0) : v);
                }
            }
            return publicUser(st, u);
        });

        s.route("/user/findBackPwd", req -> {
            String mobile = mobile(req.param("mobile"));
            Map<String, Object> u = byMobile(st, mobile);
            if (u == null) {
                throw new ApiException(20001, "No user has this mobile number");
            }
            checkCode(st, mobile, req.param("code"));
            u.put("passWord", req.param("passWord", ""));
            return null;
        });

        s.route("/user/modifyPwd", req -> {
            Map<String, Object> u = currentUser(st, req);
            // a user without a password (third-party) sets one without the old one
            String old = (String) u.get("passWord");
            if (!isEmpty(old) && !old.equals(req.param("oldPassWord", ""))) {
                throw new ApiException(20019, "The old password is wrong");
            }
            u.put("passWord", req.param("passWord", ""));
            return null;
        });
    }

    /** The user who shared an invitation: skey is {"ukey":"share_<userId>"} encrypted by the app's Rsa (as /weekly's key). */
    static Map<String, Object> sharer(Store st, String skey) {
        JsonObject o = skey == null ? null : WeeklyRoutes.decrypt(skey);
        String ukey = o != null && o.has("ukey") ? o.get("ukey").getAsString() : "";
        return ukey.startsWith("share_") ? Util.user(st, ukey.substring("share_".length())) : null;
    }

    static Map<String, Object> currentUser(Store st, Request req) {
        Map<String, Object> u = Util.user(st, req.requireUser());
        if (u == null) {
            throw new ApiException(20001, "User does not exist");
        }
        return u;
    }

    static String mobile(String m) {
        if (m == null || !m.trim().matches("1\\d{10}|\\d{5,15}")) {
            throw new ApiException(20002, "Invalid mobile number");
        }
        return m.trim();
    }

    static Map<String, Object> byMobile(Store st, String mobile) {
        return isEmpty(mobile) ? null : st.first("users", r -> mobile.equals(r.get("mobile")));
    }

    static Map<String, Object> byOpenId(Store st, String site, String openId) {
        return isEmpty(site) || isEmpty(openId) ? null : st.first("users", r -> openId.equals(r.get(site)));
    }

    static String bindName(String site) {
        return site.equals("weixin") ? "wxName" : site.equals("qq") ? "qqName" : "wbName";
    }

    private String issueCode(Store st, String mobile, String type) {
        String day = Util.today();
        if (st.find("mobileCodes", r -> mobile.equals(r.get("mobile")) && day.equals(r.get("day"))).size() >= CODES_PER_DAY) {
            throw new ApiException(970, "Too many codes for this number today");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.insert("mobileCodes", row("mobile", mobile, "type", type, "code", code, "day", day));
        return code;
    }

    /** The code must be the last one sent to this mobile. */
    static void checkCode(Store st, String mobile, String code) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : Paging.newestFirst(st.find("mobileCodes", r -> mobile.equals(r.get("mobile"))))) {
            last = r;
            break;
        }
        if (last == null || !String.valueOf(last.get("code")).equals(code)) {
            throw new ApiException(20003, "Wrong verification code");
        }
    }

    private static void checkNick(Store st, String nick, String exceptUserId) {
        if (isEmpty(nick)) {
            throw new ApiException(20020, "Nickname is empty");
        }
        if (st.first("users", r -> nick.equals(r.get("nickName")) && !r.get("userId").equals(exceptUserId)) != null) {
            throw new ApiException(20020, "Nickname already taken");
        }
    }

    static Map<String, Object> newUser(Store st, String nick, String picture, String gender) {
        Map<String, Object> u = row("nickName", nick, "picture", picture, "gender", gender,
                "birthday", "1990-01-01", "height", "175", "weight", "60", "areaId", "", "isVoice", 1,
                "mobile", "", "isBinding", 0, "certificationName", "0", "userTitle", "", "medalIds", "",
                "continuousLogin", "0", "totalLogin", "0", "lastLoginDay", "", "createTime", Util.now());
        st.insert("users", u);
        String id = (String) u.get("id");
        u.put("userId", id);
        u.put("uid", id);
        u.put("imtoken", Util.randomToken());
        u.put("userSig", Util.randomToken());
        return u;
    }

    /** A new token for the user; counts the login days. */
    private static Map<String, Object> session(Store st, Map<String, Object> u) {
        String today = Util.today();
        if (!today.equals(u.get("lastLoginDay"))) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            long streak = yesterday.equals(u.get("lastLoginDay")) ? Paging.num(u.get("continuousLogin")) + 1 : 1;
            u.put("continuousLogin", String.valueOf(streak));
            u.put("totalLogin", String.valueOf(Paging.num(u.get("totalLogin")) + 1));
            u.put("lastLoginDay", today);
        }
        String token = Util.randomToken();
        st.insert("sessions", row("token", token, "userId", u.get("userId"), "createTime", Util.now()));
        return row("token", token, "userId", u.get("userId"), "uid", u.get("uid"), "userSig", u.get("userSig"));
    }

    /** The user as the app's UserInfo reads it, without secrets, with the follow counts. */
    static Map<String, Object> publicUser(Store st, Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>(u);
        out.remove("id");
        out.remove("passWord");
        out.remove("lastLoginDay");
        // UserInfo.isReg: "1" once the account has a phone number
        out.put("isReg", isEmpty((String) u.get("mobile")) ? "0" : "1");
        for (String site : new String[]{"weixin", "qq", "sinaweibo"}) {
            out.remove(site);
        }
        String id = (String) u.get("userId");
        out.put("totalFollow", String.valueOf(st.find("follows", r -> id.equals(r.get("userId"))).size()));
        out.put("totalBeFollow", String.valueOf(st.find("follows", r -> id.equals(r.get("followId"))).size()));
        return out;
    }
}
