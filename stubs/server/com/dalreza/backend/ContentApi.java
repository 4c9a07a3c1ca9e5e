// Stand-in for the app's backend server: news and articles (lists, likes, comments, pages), weekend events (sign-up,
// orders, refunds, consultations, evaluations), the festival, H5 games and music lists.
package com.dalreza.backend;

import com.dalreza.backend.BackendServer.Raw;
import com.dalreza.backend.BackendServer.Req;
import com.dalreza.backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class ContentApi extends Api {

    ContentApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        arr("getHomeList", r -> ok(newsJson(newsIn("home", ""), me(r))));
        arr("getNews", r -> ok(newsJson(page(newsIn("news", ""), r), me(r))));
        arr("getRecommendNews", r -> ok(newsJson(newsIn("recommend", ""), me(r))));
        arr("getSdList", r -> ok(newsJson(page(newsIn("sd", ""), r), me(r))));
        arr("getSpecial", r -> ok(newsJson(page(newsIn("special", r.str("queryData")), r), me(r))));
        obj("getNewsImg", r -> ok(Store.obj("img", Store.str(store.app, "newsImg"))));
        res("like", this::like);
        arr("getReplyList", this::getReplyList);
        res("reply", this::reply);
        obj("replyComment", this::replyComment);
        raw("newsPage", this::newsPage);

        arr("getWeekList", this::getWeekList);
        arr("getMyWeekList", this::getMyWeekList);
        res("getWeekSingup", this::getWeekSingup);
        obj("getOrderInfo", this::getOrderInfo);
        res("refund", this::refund);
        arr("getWeekConsult", this::getWeekConsult);
        res("getPublishQuestion", this::getPublishQuestion);
        res("getQuestionReply", this::getQuestionReply);
        arr("getEvaluateList", this::getEvaluateList);
        res("getCommentPublish", this::getCommentPublish);
        obj("moreReplyToEvaluate", this::moreReplyToEvaluate);
        res("deleteReply", this::deleteReply);
        obj("getWeekDetail", this::getWeekDetail);
        raw("weekPage", this::weekPage);

        obj("getFestival", this::getFestival);
        arr("getGiftRecommend", this::getGiftRecommend);
        raw("agreementPage", this::agreementPage);
        arr("getH5Game", r -> ok(copies(page(store.games, r))));
        raw("gamePage", this::gamePage);
        arr("getMusicList", r -> ok(copies(page(store.music, r))));
    }

    private static JsonArray copies(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }

    // ================================================================ news

    /** Articles of one list (home, news, recommend, sd, special) whose title holds query, newest first. */
    private List<JsonObject> newsIn(String list, String query) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : newest(store.news, "createTime")) {
            if (n.getAsJsonArray("lists").contains(Store.json(list)) && Store.str(n, "title").contains(query)) out.add(n);
        }
        return out;
    }

    private List<JsonObject> commentsOf(int newsId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : newest(store.newsComments, "createTime")) if (Store.num(c, "newsId") == newsId) out.add(c);
        return out;
    }

    private JsonObject newsJson(JsonObject n, User viewer) {
        int id = Store.num(n, "id");
        int replies = 0;
        for (JsonObject c : commentsOf(id)) replies += 1 + c.getAsJsonArray("replies").size();
        User a = store.byYulin(Store.str(n, "yulin"));
        JsonObject o = Store.obj("id", id, "title", Store.str(n, "title"), "img", Store.str(n, "img"),
                "indexImg", Store.str(n, "indexImg"), "url", Store.str(n, "url"), "star", Store.num(n, "star"),
                "click", Store.num(n, "click"), "replyTimes", replies, "createTime", Store.lnum(n, "createTime"),
                "hxKey", a == null ? "" : a.hxKey,
                "praise", viewer != null && store.likes.contains(viewer.yulin + ":" + id));
        o.add("yuLinUser", a == null ? JsonNull.INSTANCE : Store.obj("yulin", a.yulin, "userName", a.userName,
                "userImg", a.img, "hxKey", a.hxKey, "gender", a.gender, "occupation", a.occupation,
                "signature", a.signature, "message", a.signature));
        return o;
    }

    private JsonArray newsJson(List<JsonObject> list, User viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject n : list) a.add(newsJson(n, viewer));
        return a;
    }

    /** One like per user on an article or on an article comment (ids never overlap). */
    private Object like(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        int id = r.num("id", -1);
        JsonObject target = Store.find(store.news, "id", id);
        if (target == null) target = Store.find(store.newsComments, "id", id);
        if (target == null) return fail(-2, "内容不存在");
        if (!store.likes.add(me.yulin + ":" + id)) return fail(-2, "已经赞过了");
        Store.inc(target, "star", 1);
        return done("点赞成功");
    }

    private JsonObject commentJson(JsonObject c, User viewer) {
        User u = store.byYulin(Store.str(c, "yulin"));
        int id = Store.num(c, "id");
        JsonObject o = Store.obj("id", id, "newsId", Store.num(c, "newsId"), "content", Store.str(c, "content"),
                "time", Store.lnum(c, "createTime"), "createTime", Store.lnum(c, "createTime"),
                "yulin", Store.str(c, "yulin"), "name", u == null ? "" : u.userName, "userName", u == null ? "" : u.userName,
                "img", u == null ? "" : u.img, "userImg", u == null ? "" : u.img, "hxKey", u == null ? "" : u.hxKey,
                "star", Store.num(c, "star"), "praise", viewer != null && store.likes.contains(viewer.yulin + ":" + id));
        o.add("newsReplyMutualList", c.getAsJsonArray("replies").deepCopy());
        return o;
    }

    private Object getReplyList(Req r) {
        int id = r.num("id", -1);
        if (Store.find(store.news, "id", id) == null) return fail(-2, "文章不存在");
        User me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject c : page(commentsOf(id), r)) a.add(commentJson(c, me));
        return ok(a);
    }

    private Object reply(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (Store.find(store.news, "id", r.num("id", -1)) == null) return fail(-2, "文章不存在");
        if (r.str("content").isEmpty()) return fail(-2, "评论内容不能为空");
        JsonObject c = Store.obj("id", store.nextId(), "newsId", r.num("id", -1), "content", r.str("content"),
                "yulin", me.yulin, "star", 0, "createTime", System.currentTimeMillis());
        c.add("replies", new JsonArray());
        store.newsComments.add(c);
        return done("评论成功");
    }

    /** A reply (by the caller, to toYulin) in the sub-list of an article comment. */
    private static JsonObject mutualReply(User me, User to, String content) {
        return Store.obj("userName", me.userName, "yulin", me.yulin, "userImg", me.img, "content", content,
                "toYulin", to == null ? "" : to.yulin, "toUserName", to == null ? "" : to.userName,
                "createTime", System.currentTimeMillis());
    }

    private Object replyComment(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject c = Store.find(store.newsComments, "id", r.num("commentId", -1));
        if (c == null) return fail(-2, "评论不存在");
        if (r.str("content").isEmpty()) return fail(-2, "回复内容不能为空");
        User to = store.byYulin(r.str("toYulin"));
        if (to == null) to = store.byYulin(Store.str(c, "yulin"));
        c.getAsJsonArray("replies").add(mutualReply(me, to, r.str("content")));
        return ok(commentJson(c, me));
    }

    /** The article page the app's WebView opens; each visit counts a click. */
    private Object newsPage(Req r) {
        JsonObject n = Store.find(store.news, "id", r.num("id", -1));
        if (n == null) return new Raw(404, "text/plain; charset=utf-8", "文章不存在".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Store.inc(n, "click", 1);
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(Raw.esc(Store.str(n, "title"))).append("</h2>");
        if (!Store.str(n, "indexImg").isEmpty()) {
            b.append("<img style=\"width:100%\" src=\"").append(Raw.esc(Store.str(n, "indexImg"))).append("\">");
        }
        for (String para : Store.str(n, "body").split("\n")) b.append("<p>").append(Raw.esc(para)).append("</p>");
        b.append("<p>阅读 ").append(Store.num(n, "click")).append(" · 赞 ").append(Store.num(n, "star")).append("</p>");
        return Raw.html(Store.str(n, "title"), b.toString());
    }

    private Object gamePage(Req r) {
        JsonObject g = Store.find(store.games, "id", r.num("id", -1));
        if (g == null) return new Raw(404, "text/plain; charset=utf-8", "游戏不存在".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Raw.html(Store.str(g, "title"), "<h2>" + Raw.esc(Store.str(g, "title")) + "</h2><p>"
                + Raw.esc(Store.str(g, "intro")) + "</p>");
    }

    // ================================================================ weekend events

    private JsonObject signupOf(User u, int oeyId) {
        if (u == null) return null;
        for (JsonObject s : store.signups) {
            if (Store.num(s, "oeyId") == oeyId && Store.str(s, "yulin").equals(u.yulin)) return s;
        }
        return null;
    }

    private int count(List<JsonObject> list, int oeyId) {
        int n = 0;
        for (JsonObject o : list) if (Store.num(o, "oeyId") == oeyId) n++;
        return n;
    }

    /** A sign-up whose fee was paid and not refunded: "1", "2" or "4" ("0" awaits payment, "3" refunded). */
    private static boolean paid(JsonObject s) {
        String status = Store.str(s, "status");
        return !status.equals("0") && !status.equals("3");
    }

    private static boolean expired(JsonObject ev) {
        return Store.lnum(ev, "eventTime") < System.currentTimeMillis();
    }

    /** remark: the caller's sign-up state ("0" awaiting payment, "1" signed up, "2" refund asked, "3" refunded, "4" not refundable), else "". */
    private JsonObject eventJson(JsonObject ev, JsonObject signup) {
        int id = Store.num(ev, "oeyId");
        User org = store.byYulin(Store.str(ev, "yulin"));
        int consultTimes = count(store.consults, id), commentTimes = count(store.evaluations, id);
        int signed = 0;
        for (JsonObject s : store.signups) if (Store.num(s, "oeyId") == id && paid(s)) signed++;
        return Store.obj("oeyId", id, "title", Store.str(ev, "title"), "eventImg", Store.str(ev, "eventImg"),
                "location", Store.str(ev, "location"), "eventTime", Store.lnum(ev, "eventTime"),
                "introduction", Store.str(ev, "introduction"), "eventType", Store.str(ev, "eventType"),
                "price", Store.num(ev, "price"), "malePrice", Store.num(ev, "malePrice"),
                "femalePrice", Store.num(ev, "femalePrice"), "star", Store.num(ev, "star") + signed,
                "yulin", Store.str(ev, "yulin"), "userName", org == null ? "" : org.userName,
                "userImg", org == null ? "" : org.img, "consultTimes", consultTimes, "commentTimes", commentTimes,
                "replyTimes", consultTimes + commentTimes, "expire", expired(ev) ? 1 : 0,
                "eventStatus", expired(ev) ? 1 : 0, "remark", signup == null ? "" : Store.str(signup, "status"));
    }

    private Object getWeekList(Req r) {
        User me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject ev : page(newest(store.events, "eventTime"), r)) {
            a.add(eventJson(ev, signupOf(me, Store.num(ev, "oeyId"))));
        }
        return ok(a);
    }

    private Object getMyWeekList(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject s : newest(store.signups, "createTime")) {
            if (Store.str(s, "yulin").equals(me.yulin) && !Store.str(s, "status").equals("0")) mine.add(s);
        }
        JsonArray a = new JsonArray();
        for (JsonObject s : page(mine, r)) {
            JsonObject ev = Store.find(store.events, "oeyId", Store.num(s, "oeyId"));
            if (ev != null) a.add(eventJson(ev, s));
        }
        return ok(a);
    }

    private Object getWeekSingup(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (me.gender != 1 && me.gender != 2) return fail(-3, "请先设置性别");
        JsonObject ev = Store.find(store.events, "oeyId", r.num("oeyId", -1));
        if (ev == null) return fail(-2, "活动不存在");
        if (expired(ev)) return fail(-2, "活动已结束");
        if (r.str("tel").isEmpty() || r.str("realName").isEmpty()) return fail(-2, "请填写姓名和电话");
        JsonObject s = signupOf(me, Store.num(ev, "oeyId"));
        if (s != null && paid(s)) return fail(-2, "您已报名该活动");
        int taken = 0;
        for (JsonObject o : store.signups) if (Store.num(o, "oeyId") == Store.num(ev, "oeyId") && paid(o)) taken++;
        if (Store.num(ev, "quota") > 0 && taken >= Store.num(ev, "quota")) return fail(-2, "报名人数已满");
        if (s != null) store.signups.remove(s);
        // the sign-up awaits payment ("0"): only the payment provider's notice of a paid order could make it "1", and
        // no payment provider answers this stand-in
        store.signups.add(Store.obj("oeyId", Store.num(ev, "oeyId"), "yulin", me.yulin, "tel", r.str("tel"),
                "realName", r.str("realName"), "status", "0", "createTime", System.currentTimeMillis()));
        return done("报名成功");
    }

    /** The payment order of the caller's sign-up; the fee follows the caller's gender. */
    private Object getOrderInfo(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject ev = Store.find(store.events, "oeyId", r.num("oeyId", -1));
        if (ev == null) return fail(-2, "活动不存在");
        JsonObject s = signupOf(me, Store.num(ev, "oeyId"));
        if (s == null || !Store.str(s, "status").equals("0")) return fail(-2, "请先报名");
        int fee = me.gender == 1 ? Store.num(ev, "malePrice") : me.gender == 2 ? Store.num(ev, "femalePrice") : Store.num(ev, "price");
        String tradeNo = System.currentTimeMillis() + "" + store.nextId();
        String sign = Store.md5(tradeNo + Store.num(ev, "oeyId") + r.str("tel") + r.str("realName") + fee);
        JsonObject order = Store.obj("out_trade_no", tradeNo, "sign", sign, "oeyId", Store.num(ev, "oeyId"),
                "yulin", me.yulin, "tel", r.str("tel"), "realName", r.str("realName"), "total_fee", fee,
                "subject", Store.str(ev, "title"), "createTime", System.currentTimeMillis());
        store.orders.add(order);
        s.addProperty("out_trade_no", tradeNo);
        return ok(order.deepCopy());
    }

    private Object refund(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject ev = Store.find(store.events, "oeyId", r.num("oeyId", -1));
        JsonObject s = ev == null ? null : signupOf(me, Store.num(ev, "oeyId"));
        if (s == null || Store.str(s, "status").equals("0")) return fail(-2, "您没有报名该活动");
        if (expired(ev)) return fail(-2, "活动已开始，无法退款");
        if (!Store.str(s, "status").equals("1")) return fail(-2, "退款已申请");
        s.addProperty("status", "2");
        return done("退款申请已提交");
    }

    private JsonObject withUser(JsonObject item, String idKey) {
        User u = store.byYulin(Store.str(item, "yulin"));
        JsonObject o = item.deepCopy();
        o.remove("replies");
        o.addProperty(idKey, Store.num(item, idKey));
        o.addProperty("userName", u == null ? "" : u.userName);
        o.addProperty("userImg", u == null ? "" : u.img);
        o.addProperty("hxKey", u == null ? "" : u.hxKey);
        o.add("newsReplyMutualList", item.getAsJsonArray("replies").deepCopy());
        return o;
    }

    private JsonArray itemsOf(List<JsonObject> all, Req r, String idKey) {
        int oeyId = r.num("oeyId", -1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : newest(all, "createTime")) if (Store.num(c, "oeyId") == oeyId) list.add(c);
        JsonArray a = new JsonArray();
        for (JsonObject c : page(list, r)) a.add(withUser(c, idKey));
        return a;
    }

    private Object getWeekConsult(Req r) {
        if (Store.find(store.events, "oeyId", r.num("oeyId", -1)) == null) return fail(-2, "活动不存在");
        return ok(itemsOf(store.consults, r, "oecstId"));
    }

    private Object getPublishQuestion(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (Store.find(store.events, "oeyId", r.num("oeyId", -1)) == null) return fail(-2, "活动不存在");
        if (r.str("content").isEmpty()) return fail(-2, "咨询内容不能为空");
        JsonObject c = Store.obj("oecstId", store.nextId(), "oeyId", r.num("oeyId", -1), "content", r.str("content"),
                "yulin", me.yulin, "createTime", System.currentTimeMillis());
        c.add("replies", new JsonArray());
        store.consults.add(c);
        return done("咨询已提交");
    }

    private Object addReply(Req r, List<JsonObject> list, String idKey) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject c = Store.find(list, idKey, r.num(idKey, -1));
        if (c == null) return fail(-2, "内容不存在");
        if (r.str("content").isEmpty()) return fail(-2, "回复内容不能为空");
        User to = store.byYulin(r.str("toYulin"));
        if (to == null) to = store.byYulin(Store.str(c, "yulin"));
        c.getAsJsonArray("replies").add(mutualReply(me, to, r.str("content")));
        return ok(withUser(c, idKey));
    }

    private Object getQuestionReply(Req r) {
        return addReply(r, store.consults, "oecstId");
    }

    private Object getEvaluateList(Req r) {
        if (Store.find(store.events, "oeyId", r.num("oeyId", -1)) == null) return fail(-2, "活动不存在");
        return ok(itemsOf(store.evaluations, r, "oecmtId"));
    }

    private Object getCommentPublish(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        if (Store.find(store.events, "oeyId", r.num("oeyId", -1)) == null) return fail(-2, "活动不存在");
        if (r.str("content").isEmpty()) return fail(-2, "评价内容不能为空");
        JsonObject c = Store.obj("oecmtId", store.nextId(), "oeyId", r.num("oeyId", -1), "content", r.str("content"),
                "compereScore", Math.max(0, Math.min(5, r.num("compereScore", 0))),
                "eventScore", Math.max(0, Math.min(5, r.num("eventScore", 0))),
                "yulin", me.yulin, "createTime", System.currentTimeMillis());
        c.add("replies", new JsonArray());
        store.evaluations.add(c);
        return done("评价成功");
    }

    private Object moreReplyToEvaluate(Req r) {
        return addReply(r, store.evaluations, "oecmtId");
    }

    private Object deleteReply(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject c = Store.find(store.evaluations, "oecmtId", r.num("oecmtId", -1));
        if (c == null) return fail(-2, "评价不存在");
        if (!Store.str(c, "yulin").equals(me.yulin)) return fail(-2, "只能删除自己的评价");
        store.evaluations.remove(c);
        return done("删除成功");
    }

    // ================================================================ festival

    /** The next festival from today (a festival today counts), with its date at local midnight. */
    private Object getFestival(Req r) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        JsonObject best = null;
        long bestTime = Long.MAX_VALUE;
        for (JsonObject f : store.festivals) {
            String[] md = Store.str(f, "date").split("-");
            Calendar c = (Calendar) today.clone();
            c.set(Calendar.MONTH, Integer.parseInt(md[0]) - 1);
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(md[1]));
            if (c.before(today)) c.add(Calendar.YEAR, 1);
            if (c.getTimeInMillis() < bestTime) {
                bestTime = c.getTimeInMillis();
                best = f;
            }
        }
        if (best == null) return fail(-2, "暂无节日");
        long days = (bestTime - today.getTimeInMillis() + 43200000L) / 86400000L;
        // the card shows the name with its 7-character date suffix, and the name alone without it
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(bestTime);
        String date = String.format("·%02d月%02d日", when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH));
        return ok(Store.obj("name", Store.str(best, "name") + date, "festival", Store.str(best, "name"),
                "img", Store.str(best, "img"), "festivalTime", bestTime, "days", days));
    }

    // ================================================================ event detail, gifts, agreements

    /**
     * One event as getWeekList gives it, plus its participants (userImg, userName, yulin; unpaid and refunded sign-ups left out)
     * and its introduction as the URL of weekPage, which the detail screen's WebView loads.
     */
    private Object getWeekDetail(Req r) {
        JsonObject ev = Store.find(store.events, "oeyId", r.num("oeyId", -1));
        if (ev == null) return fail(-2, "活动不存在");
        int id = Store.num(ev, "oeyId");
        JsonObject o = eventJson(ev, signupOf(me(r), id));
        o.addProperty("introduction", store.base + "a2a/weekPage?oeyId=" + id);
        JsonArray participants = new JsonArray();
        for (JsonObject s : store.signups) {
            if (Store.num(s, "oeyId") != id || !paid(s)) continue;
            JsonObject a = store.author(Store.str(s, "yulin"));
            participants.add(Store.obj("userImg", Store.str(a, "userImg"), "userName", Store.str(a, "userName"),
                    "yulin", Store.str(a, "yulin")));
        }
        o.add("participants", participants);
        return ok(o);
    }

    private Object weekPage(Req r) {
        JsonObject ev = Store.find(store.events, "oeyId", r.num("oeyId", -1));
        if (ev == null) return new Raw(404, "text/plain; charset=utf-8", "活动不存在".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        if (!Store.str(ev, "eventImg").isEmpty()) {
            b.append("<img style=\"width:100%\" src=\"").append(Raw.esc(Store.str(ev, "eventImg"))).append("\">");
        }
        for (String para : Store.str(ev, "introduction").split("\n")) b.append("<p>").append(Raw.esc(para)).append("</p>");
        return Raw.html(Store.str(ev, "title"), b.toString());
    }

    /** The gifts for the festival getFestival names, then those for any festival. */
    private Object getGiftRecommend(Req r) {
        JsonObject festival = (JsonObject) getFestival(r);
        String name = festival.has("data") ? Store.str(festival.getAsJsonObject("data"), "festival") : "";
        JsonArray a = new JsonArray();
        for (JsonObject g : store.gifts) if (!name.isEmpty() && Store.str(g, "festival").equals(name)) a.add(g.deepCopy());
        for (JsonObject g : store.gifts) if (Store.str(g, "festival").isEmpty()) a.add(g.deepCopy());
        return ok(a);
    }

    /** The user agreement (type user, the default) or the event sign-up terms (type signup), from the seed's app.agreements. */
    private Object agreementPage(Req r) {
        JsonObject all = store.app.getAsJsonObject("agreements");
        String type = r.has("type") ? r.str("type") : "user";
        JsonObject page = all == null || !all.has(type) ? null : all.getAsJsonObject(type);
        if (page == null) return new Raw(404, "text/plain; charset=utf-8", "页面不存在".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(Raw.esc(Store.str(page, "title"))).append("</h2>");
        for (String para : Store.str(page, "body").split("\n")) b.append("<p>").append(Raw.esc(para)).append("</p>");
        return Raw.html(Store.str(page, "title"), b.toString());
    }
}
