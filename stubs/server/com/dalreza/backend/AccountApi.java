// Stand-in for the app's backend server: accounts, profile, uploads, labels, occupations, regions, users, follows,
// feedback and the version check.
package com.dalreza.backend;

import com.dalreza.backend.BackendServer.Req;
import com.dalreza.backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AccountApi extends Api {

    AccountApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        obj("getArea", this::getArea);
        obj("login", this::login);
        obj("WXLogin", this::wxLogin);
        res("register", this::registerPhone);
        obj("registerConfirm", this::registerConfirm);
        res("getCode", this::getCode);
        res("SetupPassword", this::setupPassword);
        res("changePassword", this::changePassword);
        res("changeInfo", this::changeInfo);
        obj("changeInfoBir", this::changeInfoBir);
        obj("changeHeadImage", this::changeHeadImage);
        obj("uploadImage", this::uploadImage);
        obj("uploadInfo", this::uploadInfo);
        obj("getCertification", this::getCertification);
        res("changeSign", this::changeSign);
        res("changeLabel", this::changeLabel);
        arr("getTabList", this::getTabList);
        arr("getOccur", r -> ok(store.occupations.deepCopy()));
        arr("getProvinces", this::getProvinces);
        arr("getCitys", this::getCitys);
        arr("getTowns", this::getTowns);
        obj("getUserInfo", this::getUserInfo);
        obj("getUserList", this::getUserList);
        arr("getContactFriends", this::getContactFriends);
        arr("getFriends", this::getFriends);
        arr("getPraise", this::getPraise);
        arr("getSameOnline", this::getSameOnline);
        arr("gettransmit", this::getTransmit);
        res("getAddFriend", this::follow);
        res("getDelFriend", this::unfollow);
        res("addFriend2", this::acceptInvitation);
        arr("getFriendList", this::getFriendList);
        res("getFeedback", this::feedback);
    }

    // ---------------------------------------------------------------- version, login, register

    private Object getArea(Req r) {
        // No text message is sent here: a six-digit code from 100000 to 999999 comes back as the
        // reply message and is kept in registerCodes, and BackendServer.smsCode reads it from
        // there.
        store.devices.add(Store.obj("deviceInfo", r.str("deviceInfo"), "lng", r.str("lng"), "lat", r.str("lat"),
                "time", System.currentTimeMillis()));
        return ok(Store.obj("versionNum", Store.num(store.app, "versionNum"),
                "versionName", Store.str(store.app, "versionName"), "url", store.base + "yulin.apk"));
    }

    private JsonObject loggedIn(User u) {
        u.lastSeen = System.currentTimeMillis();
        return okMsg(u.token, store.userJson(u, u));
    }

    private Object login(Req r) {
        User u = store.byPhone(r.str("phone"));
        if (u == null) return fail(-2, "该手机号未注册");
        if (u.password.isEmpty() || !u.password.equalsIgnoreCase(r.str("password"))) return fail(-2, "密码错误");
        return loggedIn(u);
    }

    /** The WeChat code names the WeChat account: the first login with it creates the user. */
    private Object wxLogin(Req r) {
        String code = r.str("code");
        if (code.isEmpty()) return fail(-2, "微信授权失败");
        for (User u : store.users) if (code.equals(u.wxCode)) return loggedIn(u);
        User u = store.newUser();
        u.wxCode = code;
        u.userName = "微信用户" + u.yulin;
        return loggedIn(u);
    }

    private String smsCode() {
        return String.valueOf(100000 + store.random.nextInt(900000));
    }

    private Object registerPhone(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}")) return fail(-2, "手机号格式不正确");
        if (store.byPhone(phone) != null) return fail(-9, "该手机号已注册");
        String code = smsCode();
        store.registerCodes.put(phone, code);
        return done(code);
    }

    private Object registerConfirm(Req r) {
        String phone = r.str("phone");
        if (store.byPhone(phone) != null) return fail(-9, "该手机号已注册");
        // This checks only that a code was requested for the phone, not its value, so any entered
        // code is accepted once getCode-style registration has been asked for.
        if (!store.registerCodes.containsKey(phone)) return fail(-2, "请先获取验证码");
        if (r.str("password").isEmpty()) return fail(-2, "密码不能为空");
        store.registerCodes.remove(phone);
        User u = store.newUser();
        u.phone = phone;
        u.password = Store.md5(r.str("password"));
        u.userName = "用户" + u.yulin;
        u.city = r.str("city");
        return loggedIn(u);
    }

    private Object getCode(Req r) {
        String phone = r.str("phone");
        if (store.byPhone(phone) == null) return fail(-2, "该手机号未注册");
        String code = smsCode();
        store.resetCodes.put(phone, code);
        return done(code);
    }

    private Object setupPassword(Req r) {
        String phone = r.str("phone");
        User u = store.byPhone(phone);
        if (u == null) return fail(-2, "该手机号未注册");
        // As in registerConfirm, only the presence of a reset code is checked, not whether the
        // entered code matches it.
        if (!store.resetCodes.containsKey(phone)) return fail(-2, "请先获取验证码");
        if (r.str("password").isEmpty()) return fail(-2, "密码不能为空");
        store.resetCodes.remove(phone);
        u.password = Store.md5(r.str("password"));
        return done("密码重置成功");
    }

    private Object changePassword(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (!me.password.equalsIgnoreCase(r.str("oldPassword"))) return fail(-2, "原密码错误");
        if (r.str("newPassword").isEmpty()) return fail(-2, "新密码不能为空");
        me.password = Store.md5(r.str("newPassword"));
        return done("密码修改成功");
    }

    // ---------------------------------------------------------------- profile

    /** Partial update: absent or "" fields stay as they are. */
    private Object changeInfo(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (r.has("userName")) me.userName = r.str("userName");
        if (r.has("gender")) me.gender = r.num("gender", me.gender);
        if (r.has("emotionStage")) me.emotionStage = r.num("emotionStage", me.emotionStage);
        if (r.has("birthday")) me.birthday = r.str("birthday");
        if (r.has("occId")) {
            me.occId = r.num("occId", me.occId);
            me.occupation = store.occupationTitle(me.occId);
        }
        if (r.has("occupation")) me.occupation = r.str("occupation");
        if (r.has("workDescript")) me.workDescript = r.str("workDescript");
        return done("修改成功");
    }

    private Object changeInfoBir(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (Store.date(r.str("birthday")) == null) return fail(-2, "生日格式不正确");
        me.birthday = r.str("birthday");
        return ok(Store.obj("birthday", me.birthday, "constellation", Store.constellation(me.birthday),
                "age", Store.age(me.birthday)));
    }

    private Object changeHeadImage(Req r) throws Exception {
        User me = me(r);
        if (me == null) return notLoggedIn();
        BackendServer.Upload f = r.file();
        if (f == null || f.data.length == 0) return fail(-2, "请选择图片");
        me.img = store.saveFile(f.filename, f.data);
        return okMsg(me.img, Store.obj("img", me.img));
    }

    /** With a token (certification photo) or without (impression photos): the URL comes back in message. */
    private Object uploadImage(Req r) throws Exception {
        BackendServer.Upload f = r.file();
        if (f == null || f.data.length == 0) return fail(-2, "请选择图片");
        String url = store.saveFile(f.filename, f.data);
        return okMsg(url, Store.obj("url", url));
    }

    private Object uploadInfo(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (r.str("realNameUrl").isEmpty() && r.str("jobUrl").isEmpty()) return fail(-2, "请上传认证照片");
        if (r.has("realNameUrl")) {
            me.realNameUrl = r.str("realNameUrl");
            me.realNameStatus = 0;
        }
        if (r.has("jobUrl")) {
            me.jobUrl = r.str("jobUrl");
            me.jobStatus = 0;
        }
        return okMsg("提交成功，等待审核", certification(me));
    }

    private JsonObject certification(User me) {
        return Store.obj("realNameUrl", me.realNameUrl, "jobUrl", me.jobUrl, "realName", me.realNameStatus,
                "job", me.jobStatus);
    }

    private Object getCertification(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        return ok(certification(me));
    }

    private Object changeSign(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        me.signature = r.str("signature");
        return done("修改成功");
    }

    private Object changeLabel(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        List<Integer> ids = new ArrayList<Integer>();
        for (String s : r.str("labelIds").split("[,，\\s]+")) {
            try {
                int id = Integer.parseInt(s.trim());
                if (store.labelName(id) != null && !ids.contains(id)) ids.add(id);
            } catch (NumberFormatException ignored) {
                // not a label id
            }
        }
        if (ids.isEmpty()) return fail(-6, "请至少选择一个标签");
        me.labels.clear();
        me.labels.addAll(ids);
        return done("修改成功");
    }

    private Object getTabList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject l : store.labels) a.add(l.deepCopy());
        return ok(a);
    }

    // ---------------------------------------------------------------- regions

    private Object getProvinces(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : store.regions) a.add(Store.obj("provinceId", Store.str(p, "provinceId"),
                "provinceName", Store.str(p, "provinceName")));
        return ok(a);
    }

    private Object getCitys(Req r) {
        String id = r.str("provinceId");
        for (JsonObject p : store.regions) {
            if (!Store.str(p, "provinceId").equals(id)) continue;
            JsonArray a = new JsonArray();
            for (JsonElement c : p.getAsJsonArray("cities")) {
                a.add(Store.obj("cityId", Store.str(c.getAsJsonObject(), "cityId"),
                        "cityName", Store.str(c.getAsJsonObject(), "cityName")));
            }
            return ok(a);
        }
        return fail(-2, "省份不存在");
    }

    private Object getTowns(Req r) {
        String id = r.str("cityId");
        for (JsonObject p : store.regions) {
            for (JsonElement c : p.getAsJsonArray("cities")) {
                if (Store.str(c.getAsJsonObject(), "cityId").equals(id)) {
                    return ok(c.getAsJsonObject().getAsJsonArray("towns").deepCopy());
                }
            }
        }
        return fail(-2, "城市不存在");
    }

    // ---------------------------------------------------------------- users

    private Object getUserInfo(Req r) {
        User u = store.byHxKey(r.str("hxKey"));
        if (u == null && r.num("id", -1) > 0) {
            for (User x : store.users) if (x.id == r.num("id", -1)) u = x;
        }
        if (u == null) u = store.byYulin(r.str("yulin"));
        if (u == null) return fail(-2, "用户不存在");
        return ok(store.userJson(u, me(r)));
    }

    private Object getUserList(Req r) {
        User u = store.byYulin(r.str("yulin"));
        if (u == null) return fail(-2, "用户不存在");
        return ok(store.userJson(u, me(r)));
    }

    private Object getContactFriends(Req r) {
        User me = me(r);
        JsonArray a = new JsonArray();
        for (String hx : r.str("hxkeys").split(",")) {
            User u = store.byHxKey(hx.trim());
            if (u != null) a.add(store.userJson(u, me));
        }
        return ok(a);
    }

    private JsonArray users(List<User> list, User viewer) {
        JsonArray a = new JsonArray();
        for (User u : list) a.add(store.userJson(u, viewer));
        return a;
    }

    private Object getFriends(Req r) {
        User me = me(r);
        String q = r.str("queryData");
        int gender = r.num("gender", 0);
        int occ = r.num("occurId", 0);
        int label = r.num("label", 0);
        List<User> found = new ArrayList<User>();
        for (User u : store.users) {
            if (u == me) continue;
            if (!q.isEmpty() && !u.yulin.equals(q) && !u.phone.equals(q) && !u.userName.contains(q)) continue;
            if ((gender == 1 || gender == 2) && u.gender != gender) continue;
            if (occ > 0 && !store.occupationMatches(u.occId, occ)) continue;
            if (label > 0 && !u.labels.contains(label)) continue;
            found.add(u);
        }
        return ok(users(page(found, r), me));
    }

    /** Other users the caller does not follow yet, best first by the given order, at most row of them. */
    private JsonObject recommend(Req r, Comparator<User> order) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        List<User> list = new ArrayList<User>();
        for (User u : store.users) if (u != me && !me.follows.contains(u.yulin)) list.add(u);
        Collections.sort(list, order);
        int row = r.num("row", 5);
        if (row <= 0) row = 5;
        return ok(users(list.subList(0, Math.min(row, list.size())), me));
    }

    /** Most followed users. */
    private Object getPraise(Req r) {
        return recommend(r, (a, b) -> store.fansCount(b) - store.fansCount(a));
    }

    /** Users seen most recently. */
    private Object getSameOnline(Req r) {
        return recommend(r, (a, b) -> Long.compare(b.lastSeen, a.lastSeen));
    }

    /** Users sharing the most labels with the caller, then the same city. */
    private Object getTransmit(Req r) {
        final User me = me(r);
        if (me == null) return notLoggedIn();
        return recommend(r, (a, b) -> affinity(me, b) - affinity(me, a));
    }

    private static int affinity(User me, User u) {
        int n = 0;
        for (int l : u.labels) if (me.labels.contains(l)) n += 2;
        if (!me.city.isEmpty() && me.city.equals(u.city)) n++;
        return n;
    }

    private Object follow(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        User u = store.byYulin(r.str("friend"));
        if (u == null) u = store.byYulin(r.str("yulin"));
        if (u == null) return fail(-2, "用户不存在");
        if (u == me) return fail(-2, "不能关注自己");
        me.follows.add(u.yulin);
        return done("关注成功");
    }

    private Object unfollow(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        User u = store.byYulin(r.str("friend"));
        if (u == null) return fail(-2, "用户不存在");
        if (!me.follows.remove(u.yulin)) return fail(-2, "尚未关注该用户");
        return done("已取消关注");
    }

    /** Accepting an invitation from hxKey makes both users follow each other. */
    private Object acceptInvitation(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        User u = store.byHxKey(r.str("hxKey"));
        if (u == null) return fail(-2, "用户不存在");
        if (u == me) return fail(-2, "不能添加自己");
        me.follows.add(u.yulin);
        u.follows.add(me.yulin);
        return done("已添加好友");
    }

    /** The users yulin follows (the caller's own list when yulin is absent). */
    private Object getFriendList(Req r) {
        User me = me(r);
        User u = r.has("yulin") ? store.byYulin(r.str("yulin")) : me;
        if (u == null) return r.has("yulin") ? fail(-2, "用户不存在") : notLoggedIn();
        List<User> list = new ArrayList<User>();
        for (String y : u.follows) {
            User f = store.byYulin(y);
            if (f != null) list.add(f);
        }
        return ok(users(list, me));
    }

    private Object feedback(Req r) {
        if (r.str("content").isEmpty()) return fail(-2, "反馈内容不能为空");
        User me = me(r);
        store.feedback.add(Store.obj("id", store.nextId(), "typeId", r.num("typeId", 0), "userName", r.str("userName"),
                "phone", r.str("phone"), "content", r.str("content"), "yulin", me == null ? "" : me.yulin,
                "createTime", System.currentTimeMillis()));
        return done("感谢您的反馈");
    }
}
