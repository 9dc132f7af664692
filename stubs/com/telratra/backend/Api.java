/*
 * Stand-in for the app's backend, which can't be had: the account side of the HTTP calls (login by
 * password, auto-login, logout, register with image and SMS codes, reset and change password,
 * bind / change phone, dismiss account, school certification, profile, avatar and background,
 * privacy settings, the app config, version check, launch ad, the chat server address) and the
 * uploaded files. Other calls are registered by SocialApi, FeedApi and AppApi. Paths and
 * parameters are the ones the app's LoginService, UserHomeService, HomeMineService, ... and
 * APIActions send; answers have the shapes of the beans their callers parse.
 */
package com.telratra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.telratra.backend.Res.arr;
import static com.telratra.backend.Res.obj;

class Api {
    final Store store;
    final BackendServer server;

    Api(Store store, BackendServer server) {
        this.store = store;
        this.server = server;
    }

    void register(BackendServer.Router r) {
        // ---- passport (LoginService, v4)
        r.add("/api/v4/passport/login", this::login);
        r.add("/api/v4/passport/autologin", this::autoLogin);
        r.add("/api/v4/passport/logout", this::logout);
        r.add("/api/v4/version/checkupdate", q -> obj("exist_update", 0, "version", version()));
        for (String p : new String[]{"register", "reset-password", "bind-mobile"}) {
            r.add("/api/v4/passport/" + p + "-captcha", this::captcha);
            r.add("/api/v4/passport/" + p + "-sms-code", q -> smsCode(q, p));
            r.add("/api/v4/passport/" + p + "-voip-code", q -> smsCode(q, p));
        }
        r.add("/api/v4/passport/register-check-code", q -> checkCode(q, "register"));
        r.add("/api/v4/passport/reset-password-check-code", q -> checkCode(q, "reset-password"));
        r.add("/api/v4/passport/register-complete", this::registerComplete);
        r.add("/api/v4/passport/reset-password-complete", this::resetComplete);
        r.add("/api/v4/passport/bind-mobile-complete", this::bindComplete);
        r.add("/api/v4/passport/registerinfo", this::registerInfo);
        r.add("/api/v4/passport/change-password", this::changePassword);
        r.add("/api/v4/passport/change-mobile", this::changeMobile);
        r.add("/api/v4/passport/unbind-mobile", this::dismissAccount);
        r.add("/api/v4/passport/certification", this::certification);
        r.add("/api/v4/passport/update-cert-org", this::updateCertOrg);
        r.add("/api/v4/user/cert-info", this::certInfo);
        // ---- passport (older screens, v3 APIActions): same accounts and sessions
        r.add("/api/v3/passport/login", q -> loginAs(q, "account"));
        r.add("/api/v3/passport/login/2", q -> loginAs(q, "account"));
        r.add("/api/v3/passport/autologin", this::autoLogin);
        r.add("/api/v3/v/3/passport/autologin", this::autoLogin);
        r.add("/api/v3/passport/logout", this::logout);
        // the older reset-password screen (ForgotPasswordActivity): status 3 for a registered
        // phone, 2 for none; then the SMS code, sent without an image code (captcha 0)
        r.add("/api/v3/check/phone", q -> {
            Store.User u = store.userByMobile(q.need("phone"));
            return u == null ? obj("status", 2) : obj("status", 3, "user", loginUser(q, u));
        });
        r.add("/api/v3/passport/authcode", q -> {
            String mobile = q.need("phone");
            if (store.userByMobile(mobile) == null) throw new ApiError(101, "该手机号尚未注册");
            store.newSmsCode("reset-password", mobile);
            return obj("status", 1, "captcha", 0, "captcha_url", "");
        });
        // Weibo sign-in (the older login screens): no Weibo link on this machine.
        r.add("/api/v3/sina/auth", q -> {
            throw new ApiError(101, "微博登录暂不可用");
        });
        r.add("/api/v4/uis/schools", q -> obj("schools", new JsonArray(), "havenext", 0));

        // ---- schools (register / complete info / certification)
        r.add("/api/v4/school/search", this::schoolSearch);
        r.add("/api/v4/schools/{schoolId}/colleges", this::colleges);
        r.add("/api/v4/orgs/{orgId}/classes", this::classes);
        // v3: the older pickers (RegProvinceActivity, RegSchoolActivity, SetCollegeOrClassActivity)
        r.add("/api/v3/get/province/list", this::provincesV3);
        r.add("/api/v3/get/school/list", this::schoolsV3);
        r.add("/api/v3/get/college/list", this::collegesV3);
        r.add("/api/v3/get/class/list", this::classesV3);
        r.add("/api/v3/set/student/info", this::setStudentInfo);

        // ---- profile and settings
        r.add("/api/v4/users/{userId}", this::profile);
        r.add("/api/v4/users", this::updateProfile);
        r.add("/api/v3/validate/nick", this::validateNick);
        r.add("/api/v4/users/avatar", q -> uploadUserImage(q, true));
        r.add("/api/v4/users/background", q -> uploadUserImage(q, false));
        // v3: the profile screen (UserInfoActivity) reads status 1, then fetches the user again
        r.add("/api/v3/user/avatar", q -> {
            uploadUserImage(q, true);
            return obj("status", 1);
        });
        r.add("/api/v3/user/background", q -> {
            uploadUserImage(q, false);
            return obj("status", 1);
        });
        r.add("/api/v4/users/upload-image", this::uploadImage);
        r.add("/api/v4/users/{userId}/school", q -> schoolJson(userParam(q, "userId")));
        r.add("/api/v4/user/menu", q -> menu(q));
        r.add("/api/v3/users/{id}/card", this::card);
        r.add("/api/v3/get/user/profile/info", this::profileInfo);
        // the signed-in user's certified student number (CaptureActivity)
        r.add("/api/v3/get/student/id", q -> obj("studentId", q.user().studentKey));
        r.add("/api/v4/config/permissions", this::permissions);
        r.add("/api/v4/config-client", q -> appConfig());
        r.add("/api/v4/home/launchad", q -> launchAd());

        // ---- chat server address (WebSocketManager), files
        r.add("/api/v3/im/server", q -> obj("host", "127.0.0.1", "port", server.imPort(), "useSecure", true));
        r.add("/files/{id}", this::file);
        // avatar pictures by id (ImageUtil.getUserAvatarUrl / getGroupAvatarUrl / getTalkAvatarUrl)
        r.add("/avatar/user", q -> { Store.User u = store.user(q.num("id", 0)); return avatarFile(u == null ? null : u.avatar); });
        r.add("/avatar/group", q -> { Store.Group g = store.groups.get(q.num("id", 0)); return avatarFile(g == null ? null : g.avatar); });
        r.add("/avatar/talk", q -> { Store.TalkGroup t = store.talkGroups.get(q.num("id", 0)); return avatarFile(t == null ? null : t.avatar); });

        new SocialApi(this).register(r);
        new FeedApi(this).register(r);
        new AppApi(this).register(r);
    }

    // ================================================================ shapes shared by the calls

    String url(Req q, String fileId) {
        return fileId == null || fileId.isEmpty() ? "" : q.base() + "/files/" + fileId;
    }

    String avatar(Req q, Store.User u) {
        return u == null ? "" : url(q, u.avatar);
    }

    static String display(Store.User u) {
        if (u == null) return "";
        return u.name != null && !u.name.isEmpty() ? u.name : u.nick;
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** bean.School / LoginUser.school */
    JsonObject schoolJson(Store.User u) {
        Store.School s = u == null ? null : store.school(u.schoolId);
        String college = s == null ? "" : s.colleges.getOrDefault(u.collegeId, "");
        String cls = "";
        if (s != null && s.classes.containsKey(u.collegeId)) cls = s.classes.get(u.collegeId).getOrDefault(u.classId, "");
        return obj("schoolId", s == null ? 0 : s.id, "schoolName", s == null ? "" : s.name,
                "schoolOrgId", s == null ? 0 : s.id, "collegeId", u == null ? 0 : u.collegeId,
                "collegeName", college, "classId", u == null ? 0 : u.classId, "className", cls,
                "isVerified", u != null && u.schoolVerified,
                // a verified student sets college and class once (VerifySchoolActivity's submit)
                "saveButton", u != null && u.schoolVerified && u.classId == 0);
    }

    /** login.bean.LoginUser */
    JsonObject loginUser(Req q, Store.User u) {
        String a = avatar(q, u);
        return obj("user_id", String.valueOf(u.id), "nick", u.nick, "name", u.name, "pic", obj("s", a, "b", a),
                "phone", u.mobile == null ? "" : u.mobile, "isSchoolVerify", u.schoolVerified ? "1" : "0",
                "school", u.schoolId == 0 ? null : schoolJson(u));
    }

    /** bean.User.UserProfile / UserProfileBean.profile */
    JsonObject profileJson(Req q, Store.User u) {
        Store.School s = store.school(u.schoolId);
        return obj("id", u.id, "name", u.name, "nick", u.nick, "sex", u.sex, "signature", u.signature,
                "birth", u.birthday, "zodiac", 0, "growthExp", u.checkinDays * 10, "growthMoney", u.money,
                "avatar", obj("m", avatar(q, u), "s", avatar(q, u), "b", avatar(q, u)),
                "backGroundImg", url(q, u.background), "schoolName", s == null ? "" : s.name,
                "qrIndex", "yiban://users/" + u.id);
    }

    Store.User userParam(Req q, String name) throws ApiError {
        int id = q.num(name, 0);
        Store.User u = id == 0 ? q.user() : store.user(id);
        if (u == null) throw new ApiError(101, "用户不存在");
        return u;
    }

    // ================================================================ passport

    private JsonObject loginAnswer(Req q, Store.User u, String token) {
        return obj("access_token", token, "user", loginUser(q, u), "redirect", "");
    }

    private String password(Req q, String field) throws ApiError {
        String enc = q.need(field);
        String plain = server.decryptPassword(enc);
        if (plain == null) throw new ApiError(105, "密码无法解密（应用需以本服务器的密码公钥加密）");
        return plain;
    }

    Object login(Req q) throws ApiError {
        return loginAs(q, "mobile");
    }

    Object loginAs(Req q, String accountField) throws ApiError {
        String mobile = q.need(accountField);
        String pw = password(q, "password");
        Store.User u = store.userByMobile(mobile);
        if (u == null) throw new ApiError(180, "该手机号尚未注册");
        if (!store.checkPassword(u, pw)) throw new ApiError(203, "账号或密码错误");
        return loginAnswer(q, u, store.newSession(u));
    }

    Object autoLogin(Req q) throws ApiError {
        Store.User u = q.user();
        return loginAnswer(q, u, q.token());
    }

    Object logout(Req q) throws ApiError {
        q.user();
        store.endSession(q.token());
        return obj();
    }

    private static JsonObject version() {
        return obj("content", "", "app", 1, "time", System.currentTimeMillis() / 1000, "status", 1,
                "url", "", "version_code", 504, "version", "5.0.4");
    }

    Object captcha(Req q) throws Exception {
        String sign = q.need("sign");
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(chars.charAt(store.random.nextInt(chars.length())));
        String code = sb.toString();
        store.captchas.put(sign, code);
        System.out.println("backend captcha: sign " + sign + " code " + code);
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(new Color(40, 60, 140));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(code, 18, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        String raw = "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
        if ("1".equals(q.str("return_raw"))) return obj("raw", raw);
        return obj("raw", raw, "base64String", raw);
    }

    private void checkCaptcha(Req q) throws ApiError {
        String sign = q.str("sign");
        String code = q.str("captcha");
        String want = sign == null ? null : store.captchas.get(sign);
        if (want == null || code == null || !want.equalsIgnoreCase(code.trim())) {
            throw new ApiError(105, "图形验证码错误");
        }
        store.captchas.remove(sign);
    }

    Object smsCode(Req q, String purpose) throws ApiError {
        String mobile = q.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw ApiError.param("手机号格式不正确");
        checkCaptcha(q);
        Store.User u = store.userByMobile(mobile);
        if (purpose.equals("register") && u != null) throw new ApiError(101, "该手机号已注册");
        if (purpose.equals("reset-password") && u == null) throw new ApiError(101, "该手机号尚未注册");
        if (purpose.equals("bind-mobile")) {
            Store.User me = q.user();
            if (u != null && u != me) throw new ApiError(101, "该手机号已绑定其他账号");
        }
        store.newSmsCode(purpose, mobile);
        return obj("status", true);
    }

    Object checkCode(Req q, String purpose) throws ApiError {
        String mobile = q.need("mobile");
        if (!store.checkSmsCode(purpose, mobile, q.need("code"))) throw new ApiError(101, "验证码错误或已过期");
        return obj("status", true);
    }

    Object registerComplete(Req q) throws ApiError {
        String mobile = q.need("mobile");
        String pw = password(q, "password");
        if (!store.codeChecked("register", mobile)) throw new ApiError(101, "请先验证手机号");
        if (pw.length() < 6 || pw.length() > 20) throw ApiError.param("密码长度应为6-20位");
        synchronized (store) {
            if (store.userByMobile(mobile) != null) throw new ApiError(101, "该手机号已注册");
            store.createUser(mobile, pw);
        }
        store.useCode("register", mobile);
        return obj();
    }

    Object resetComplete(Req q) throws ApiError {
        String mobile = q.need("mobile");
        String pw = password(q, "password");
        if (!store.codeChecked("reset-password", mobile)) throw new ApiError(101, "请先验证手机号");
        Store.User u = store.userByMobile(mobile);
        if (u == null) throw new ApiError(101, "该手机号尚未注册");
        synchronized (store) {
            store.setPassword(u, pw);
            store.sessions.values().removeIf(id -> id == u.id);
        }
        store.useCode("reset-password", mobile);
        return obj("status", true);
    }

    Object bindComplete(Req q) throws ApiError {
        Store.User me = q.user();
        String mobile = q.need("mobile");
        if (!store.checkSmsCode("bind-mobile", mobile, q.need("code"))) throw new ApiError(101, "验证码错误或已过期");
        synchronized (store) {
            Store.User other = store.userByMobile(mobile);
            if (other != null && other != me) throw new ApiError(101, "该手机号已绑定其他账号");
            me.mobile = mobile;
        }
        store.useCode("bind-mobile", mobile);
        return obj("status", true);
    }

    Object registerInfo(Req q) throws ApiError {
        Store.User me = q.user();
        String nick = q.need("nick");
        Store.School s = store.school(q.needNum("school_id"));
        if (s == null) throw ApiError.param("学校不存在");
        synchronized (store) {
            me.nick = nick;
            me.schoolId = s.id;
            me.joinYear = q.str("join_year", "");
            int college = q.num("college_id", 0);
            me.collegeId = s.colleges.containsKey(college) ? college : 0;
        }
        return obj("status", true);
    }

    Object changePassword(Req q) throws ApiError {
        Store.User me = q.user();
        String old = password(q, "old");
        String pw = password(q, "new");
        if (!store.checkPassword(me, old)) throw new ApiError(101, "原密码错误");
        if (pw.length() < 6 || pw.length() > 20) throw ApiError.param("密码长度应为6-20位");
        store.setPassword(me, pw);
        return obj("status", true);
    }

    /** step 1: send an SMS code to the new number; step 2: password + code, the number changes. */
    Object changeMobile(Req q) throws ApiError {
        Store.User me = q.user();
        String mobile = q.need("mobile");
        String step = q.str("step", "1");
        if (store.userByMobile(mobile) != null) throw new ApiError(101, "该手机号已注册");
        if ("1".equals(step)) {
            store.newSmsCode("change-mobile", mobile);
            return obj("status", true);
        }
        String pw = password(q, "password");
        if (!store.checkPassword(me, pw)) throw new ApiError(101, "密码错误");
        if (!store.checkSmsCode("change-mobile", mobile, q.need("code"))) throw new ApiError(101, "验证码错误或已过期");
        me.mobile = mobile;
        store.useCode("change-mobile", mobile);
        return obj("status", true);
    }

    /**
     * Dismiss account (unbind-mobile): step 1 an image code (base64String), step 2 password +
     * image code -> SMS code to the bound phone, step 3 password + SMS code -> the account is
     * removed and its sessions end.
     */
    Object dismissAccount(Req q) throws Exception {
        Store.User me = q.user();
        String step = q.str("step", "1");
        String sign = "dismiss:" + me.id;
        if ("1".equals(step)) {
            JsonObject c = (JsonObject) captcha(new ReqView(q, Map.of("sign", sign)));
            String raw = c.get("raw").getAsString();
            // Reg_validate_Dialog.setImage decodes plain Base64 (no data: prefix)
            return obj("base64String", raw.substring(raw.indexOf(',') + 1));
        }
        String pw = password(q, "passwd");
        if (!store.checkPassword(me, pw)) throw new ApiError(101, "密码错误");
        if ("2".equals(step)) {
            String want = store.captchas.remove(sign);
            if (want == null || !want.equalsIgnoreCase(q.str("captcha", "").trim())) throw new ApiError(105, "图形验证码错误");
            store.newSmsCode("dismiss", me.mobile);
            return obj("status", true);
        }
        if (!store.checkSmsCode("dismiss", me.mobile, q.need("verify_code"))) throw new ApiError(101, "验证码错误或已过期");
        synchronized (store) {
            store.users.remove(me.id);
            store.sessions.values().removeIf(id -> id == me.id);
            for (Store.User u : store.users.values()) {
                u.friends.remove(me.id);
                u.following.remove(me.id);
            }
        }
        return obj("status", true);
    }

    /** A view of a call with some parameters set by the server itself. */
    static class ReqView extends Req {
        ReqView(Req q, Map<String, String> p) throws Exception {
            super(q);
            params.putAll(p);
        }
    }

    Object certification(Req q) throws ApiError {
        Store.User me = q.user();
        Store.School s = store.school(q.needNum("school_id"));
        if (s == null) throw ApiError.param("学校不存在");
        String key = q.need("student_key");
        String name = q.need("student_name");
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (u != me && u.schoolVerified && u.schoolId == s.id && key.equals(u.studentKey)) {
                    throw new ApiError(101, "该学号已被认证");
                }
            }
            me.schoolId = s.id;
            me.studentKey = key;
            me.name = name;
            me.schoolVerified = true;
        }
        return obj("status", true);
    }

    Object updateCertOrg(Req q) throws ApiError {
        Store.User me = q.user();
        int org = q.needNum("org_id");
        // VerifySchoolActivity sends the class it picked: its college comes with it.
        Store.School mine = store.school(me.schoolId);
        if (mine != null) {
            for (Map.Entry<Integer, Map<Integer, String>> c : mine.classes.entrySet()) {
                if (c.getValue().containsKey(org)) {
                    me.collegeId = c.getKey();
                    me.classId = org;
                    return obj("status", true);
                }
            }
        }
        Store.School s = store.schoolOfCollege(org);
        if (s == null || s.id != me.schoolId) throw ApiError.param("组织不存在");
        me.collegeId = org;
        return obj("status", true);
    }

    Object certInfo(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray a = new JsonArray();
        if (me.schoolVerified) {
            Store.School s = store.school(me.schoolId);
            a.add(obj("schoolId", s.id, "schoolName", s.name, "collegeId", me.collegeId,
                    "collegeName", s.colleges.getOrDefault(me.collegeId, ""), "studentKey", me.studentKey,
                    "name", me.name, "isVerified", true));
        }
        return a;
    }

    // ================================================================ schools

    Object schoolSearch(Req q) {
        String kw = q.str("keyword", "").trim();
        int page = Math.max(1, q.num("page", 1));
        JsonArray list = new JsonArray();
        int count = 0;
        synchronized (store) {
            for (Store.School s : store.schools.values()) {
                if (!kw.isEmpty() && !s.name.contains(kw)) continue;
                count++;
                if (count > (page - 1) * 20 && count <= page * 20) {
                    list.add(obj("id", String.valueOf(s.id), "name", s.name, "school_id", s.id,
                            "province", store.provinces.get(s.provinceId)));
                }
            }
        }
        return obj("count", String.valueOf(count), "list", list, "total", count, "page", page);
    }

    Object colleges(Req q) throws ApiError {
        Store.School s = store.school(q.needNum("schoolId"));
        if (s == null) throw ApiError.param("学校不存在");
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> e : s.colleges.entrySet()) list.add(obj("id", e.getKey(), "name", e.getValue()));
        return obj("orgs", list);
    }

    Object classes(Req q) throws ApiError {
        int org = q.needNum("orgId");
        Store.School s = store.schoolOfCollege(org);
        if (s == null) throw ApiError.param("组织不存在");
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> e : s.classes.get(org).entrySet()) list.add(obj("id", e.getKey(), "name", e.getValue()));
        return obj("orgs", list);
    }

    Object provincesV3(Req q) throws ApiError {
        q.user();
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Map.Entry<Integer, String> e : store.provinces.entrySet()) list.add(obj("id", String.valueOf(e.getKey()), "name", e.getValue()));
        }
        return obj("provinces", list);
    }

    Object schoolsV3(Req q) throws ApiError {
        q.user();
        int province = q.needNum("id");
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.School s : store.schools.values()) {
                if (s.provinceId == province) list.add(obj("id", String.valueOf(s.id), "name", s.name, "provinceId", String.valueOf(s.provinceId)));
            }
        }
        return obj("list", list);
    }

    Object collegesV3(Req q) throws ApiError {
        q.user();
        Store.School s = store.school(q.needNum("id"));
        if (s == null) throw ApiError.param("学校不存在");
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> e : s.colleges.entrySet()) list.add(obj("id", e.getKey(), "name", e.getValue(), "user_id", 0));
        return obj("colleges", list);
    }

    /** Classes of a college, filtered by groupSearch, paged by page and p5 (page size). */
    Object classesV3(Req q) throws ApiError {
        q.user();
        int college = q.needNum("collegeId");
        Store.School s = store.schoolOfCollege(college);
        if (s == null) throw ApiError.param("学院不存在");
        String kw = q.str("groupSearch", "").trim();
        int page = Math.max(1, q.num("page", 1));
        int size = Math.max(1, q.num("p5", 20));
        JsonArray list = new JsonArray();
        int count = 0;
        for (Map.Entry<Integer, String> e : s.classes.get(college).entrySet()) {
            if (!kw.isEmpty() && !e.getValue().contains(kw)) continue;
            count++;
            if (count > (page - 1) * size && count <= page * size) list.add(obj("id", e.getKey(), "name", e.getValue(), "user_id", 0));
        }
        return obj("classes", list, "count", count, "havenext", count > page * size ? 1 : 0);
    }

    /**
     * Sets the user's school (id; clears college and class), college (groupId; clears class) or
     * class (groupId2). The directory's colleges and classes are no chat groups here, so no group
     * application is offered (joinGroup / joinClass 1).
     */
    Object setStudentInfo(Req q) throws ApiError {
        Store.User me = q.user();
        synchronized (store) {
            if (q.num("id", 0) != 0) {
                Store.School s = store.school(q.num("id", 0));
                if (s == null) throw ApiError.param("学校不存在");
                me.schoolId = s.id;
                me.collegeId = 0;
                me.classId = 0;
            } else if (q.num("groupId", 0) != 0) {
                int college = q.num("groupId", 0);
                Store.School s = store.schoolOfCollege(college);
                if (s == null || s.id != me.schoolId) throw ApiError.param("学院不存在");
                me.collegeId = college;
                me.classId = 0;
            } else {
                int cls = q.needNum("groupId2");
                Store.School s = store.school(me.schoolId);
                if (s == null || !s.classes.containsKey(me.collegeId) || !s.classes.get(me.collegeId).containsKey(cls)) {
                    throw ApiError.param("班级不存在");
                }
                me.classId = cls;
            }
        }
        return obj("status", 1, "user_id", 0, "joinGroup", 1, "joinClass", 1);
    }

    // ================================================================ profile

    Object profile(Req q) throws ApiError {
        q.user();
        Store.User u = userParam(q, "userId");
        return obj("profile", profileJson(q, u));
    }

    Object updateProfile(Req q) throws ApiError {
        Store.User me = q.user();
        synchronized (store) {
            if (q.str("nick") != null) {
                String n = q.str("nick").trim();
                if (n.isEmpty() || n.length() > 20) throw ApiError.param("昵称长度应为1-20个字");
                me.nick = n;
            }
            if (q.str("name") != null && !me.schoolVerified) me.name = q.str("name").trim();
            if (q.str("sex") != null) me.sex = q.str("sex");
            if (q.str("signature") != null) me.signature = q.str("signature");
            if (q.str("birth") != null) me.birthday = q.str("birth");
            if (q.str("birthday") != null) me.birthday = q.str("birthday");
        }
        return obj("status", true);
    }

    /** UserInfoModifyTextActivity: status 1 when the nick is 1-20 characters and no other user has it. */
    Object validateNick(Req q) throws ApiError {
        Store.User me = q.user();
        String n = q.need("nick").trim();
        boolean ok = !n.isEmpty() && n.length() <= 20;
        synchronized (store) {
            for (Store.User u : store.users.values()) if (u != me && n.equals(u.nick)) ok = false;
        }
        return obj("status", ok ? 1 : 0);
    }

    Object uploadUserImage(Req q, boolean avatar) throws ApiError {
        Store.User me = q.user();
        if (q.files.isEmpty()) throw ApiError.param("没有上传文件");
        String id = store.saveUpload(me.id, q.files.get(0));
        if (avatar) me.avatar = id;
        else me.background = id;
        return obj("url", url(q, id));
    }

    Object uploadImage(Req q) throws ApiError {
        Store.User me = q.user();
        if (q.files.isEmpty()) throw ApiError.param("没有上传文件");
        JsonArray urls = new JsonArray();
        for (Req.Part p : q.files) urls.add(url(q, store.saveUpload(me.id, p)));
        return obj("url", urls.get(0).getAsString(), "urls", urls);
    }

    /** The mine tab's menu (MenuBean); 校方认证 shows its tip until the user's school is certified. */
    Object menu(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray middle = arr(
                obj("name", "我的网薪", "url", "yiban://myNetPay", "icon", "", "showTip", false),
                obj("name", "网薪红包", "url", "yiban://netPayRedBag", "icon", "", "showTip", false),
                obj("name", "签到", "url", "yiban://checkin", "icon", "", "showTip", false),
                obj("name", "我的二维码", "url", "yiban://QRCodeCard", "icon", "", "showTip", false),
                obj("name", "校方认证", "url", "yiban://schoolAccreditation", "icon", "", "showTip", !me.schoolVerified));
        JsonArray bottom = arr(
                obj("name", "通知", "url", "yiban://notification/0", "icon", ""),
                obj("name", "应用中心", "url", "yiban://apps/1", "icon", ""),
                obj("name", "扫一扫", "url", "yiban://scan", "icon", ""));
        return obj("list", obj("middle", middle, "bottom", bottom));
    }

    Object card(Req q) throws ApiError {
        q.user();
        Store.User u = userParam(q, "id");
        Store.School s = store.school(u.schoolId);
        return obj("id", u.id, "name", u.name, "nick", u.nick, "avatar", avatar(q, u),
                "qrIndex", "yiban://users/" + u.id, "schoolName", s == null ? "" : s.name);
    }

    private static final String[] PRIVACY = {"profileToFan", "profileToStranger", "findByPhone", "findByName", "recommend", "followMe"};

    Object permissions(Req q) throws ApiError {
        Store.User me = q.user();
        if (q.method.equals("POST")) {
            synchronized (store) {
                for (String k : PRIVACY) if (q.str(k) != null) me.settings.put(k, q.str(k));
            }
            return obj("status", true);
        }
        JsonObject o = new JsonObject();
        for (String k : PRIVACY) o.addProperty(k, me.settings.getOrDefault(k, "1"));
        return o;
    }

    static JsonObject appConfig() {
        String[][] tabs = {
                {"首页", "YiBanHomePage"}, {"互动", "YiBanForum"}, {"发布", "YiBanPublish"},
                {"易喵喵", "YiMiaoMiao"}, {"应用广场", "YiBanAppSquare"}, {"我的", "YiBanMine"}};
        JsonArray items = new JsonArray();
        for (String[] t : tabs) {
            items.add(obj("title", t[0], "imgNormal", "", "imgSelect", "", "selectColor", "#2D7CF6",
                    "normalColor", "#666666", "identifier", t[1], "fragment", "", "params", "",
                    "fontSize", 10, "imgBottomMargin", 2, "imgWidth", 24, "imgHeight", 24));
        }
        return obj("homeConfig", obj("navBarStyle", 0, "navBgColor", "#2D7CF6", "bannerDotNomalColor", "#CCCCCC",
                        "bannerDotCurrColor", "#FFFFFF", "alwaysShowBgImage", false, "topImageUrl", ""),
                "tabbarConfig", obj("bgColor", "#FFFFFF", "hideTopLine", false, "topLineColor", "#E5E5E5",
                        "showShadow", false, "bgImage", "", "items", items),
                "privacyPolicy", obj("content", "欢迎使用本应用！请您仔细阅读《服务协议》和《隐私保护指引》，点击“同意”即表示您已阅读并同意上述协议。",
                        "version", "1", "links", arr(
                                obj("linkText", "《服务协议》", "title", "服务协议", "url", "file:///android_asset/protocol_service.html"),
                                obj("linkText", "《隐私保护指引》", "title", "隐私保护指引", "url", "file:///android_asset/protocol_privacy.html"))),
                "supportSchemes", arr("yiban", "http", "https"), "blocklist", new JsonArray(),
                "grayscaleModel", false, "enableUDesk", false, "supportPhoneList", new JsonArray(),
                "webWhiteList", new JsonArray(), "enableNewWebView", false, "clearCache", false, "imgUrlPrefix", "");
    }

    /** No launch ad is booked: the ad window is closed (dateEnd in the past). */
    static JsonObject launchAd() {
        return obj("id", 0, "title", "", "url", "", "image", "", "duration", 0, "backgroundTime", 0,
                "dateStart", "", "dateEnd", "", "timeStart", "", "timeEnd", "");
    }

    /** The profile summary that UserInfoPageActivity / UserInfoActivity read (UserProfileInfo). */
    Object profileInfo(Req q) throws ApiError {
        q.user();
        Store.User u = store.user(q.num("userId", 0));
        if (u == null) throw new ApiError(101, "用户不存在");
        return obj("profile", obj("name", u.name, "nick", u.nick, "avatar", avatar(q, u), "webSalary", u.money));
    }

    /** An uploaded file by its id (avatars and /files/{id}), or 404. */
    Object avatarFile(String fileId) {
        Store.Upload u = fileId == null ? null : store.uploads.get(fileId);
        return u == null ? new Res.Raw(404, "text/plain", "not found".getBytes()) : new Res.Raw(200, u.type, u.data);
    }

    Object file(Req q) throws ApiError {
        return avatarFile(q.str("id"));
    }
}
