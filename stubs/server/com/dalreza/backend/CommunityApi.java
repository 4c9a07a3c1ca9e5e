// Stand-in for the app's backend server: forum (posts, floors, floor comments, pins, notices), impressions
// (application and status, lists, likes, comments, matching users) and the friend circle / albums.
package com.dalreza.backend;

import com.dalreza.backend.BackendServer.Raw;
import com.dalreza.backend.BackendServer.Req;
import com.dalreza.backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class CommunityApi extends Api {

    CommunityApi(BackendServer server) {
        super(server);
    }

    @Override
    void register() {
        obj("getForumCounts", this::getForumCounts);
        arr("getForumList", r -> posts(r, r.str("forumType"), r.num("sort", 1)));
        arr("getNewForum", r -> posts(r, r.str("forumType"), r.num("sort", 2)));
        arr("getTopForumList", this::getTopForumList);
        arr("getHomeForum", this::getHomeForum);
        arr("getRecommendForums", this::getRecommendForums);
        arr("getMyCard", this::getMyCard);
        res("deleteForum", this::deleteForum);
        res("deleteForumReply", this::deleteForumReply);
        obj("getNoticeForum", this::getNoticeForum);
        obj("publishLandReply", this::publishLandReply);
        res("publishForum", this::publishForum);
        arr("getForumReplyList", this::getForumReplyList);
        arr("getforumPushOut", this::getForumPushOut);
        res("getforumChangeStatus", this::getForumChangeStatus);

        res("getImpressionAdd", this::getImpressionAdd);
        obj("getImpressionStatus", this::getImpressionStatus);
        arr("getIndexList", this::impressionList);
        arr("getImpression", this::impressionList);
        arr("getImpressionIndex", this::getImpressionIndex);
        res("getImpressionStar", this::getImpressionStar);
        arr("getImpressionReplyList", this::getImpressionReplyList);
        obj("getImpressionReply", this::getImpressionReply);
        obj("getImpressReply", this::getImpressReply);
        arr("getSameImpressionUsers", this::getSameImpressionUsers);
        raw("impressionPage", this::impressionPage);

        arr("getSpaceList", this::getSpaceList);
        arr("getAlbumList", this::getAlbumList);
        obj("publishFriendComment", this::publishFriendComment);
        res("getFriendCircleStar", this::getFriendCircleStar);
        res("getCircleDelete", this::getCircleDelete);
        obj("publishFriendCircle", this::publishFriendCircle);
    }

    // ================================================================ forum

    private List<JsonObject> floorsOf(int postId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject f : store.floors) if (Store.num(f, "forumId") == postId) list.add(f);
        return oldest(list);
    }

    private List<JsonObject> commentsOf(int floorId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : store.floorComments) if (Store.num(c, "forumReplyId") == floorId) list.add(c);
        return oldest(list);
    }

    private static List<JsonObject> oldest(List<JsonObject> list) {
        List<JsonObject> out = newest(list, "createTime");
        Collections.reverse(out);
        return out;
    }

    private int replyCount(int postId) {
        int n = 0;
        for (JsonObject f : floorsOf(postId)) n += 1 + commentsOf(Store.num(f, "id")).size();
        return n;
    }

    private static JsonArray imgs(JsonArray urls) {
        JsonArray a = new JsonArray();
        for (JsonElement e : urls) a.add(Store.obj("originalImg", e.getAsString(), "img", e.getAsString()));
        return a;
    }

    private String sectionName(int forumType) {
        for (JsonObject s : store.sections) if (Store.num(s, "forumType") == forumType) return Store.str(s, "name");
        return "";
    }

    private JsonObject postJson(JsonObject p) {
        User a = store.byYulin(Store.str(p, "yulin"));
        int id = Store.num(p, "id");
        JsonArray urls = p.getAsJsonArray("imgs");
        JsonObject o = Store.obj("id", id, "forumId", id, "forumType", Store.num(p, "forumType"),
                "forumTypeName", sectionName(Store.num(p, "forumType")), "title", Store.str(p, "title"),
                "content", Store.str(p, "content"), "createTime", Store.lnum(p, "createTime"),
                "replyTimes", replyCount(id), "replyTime", replyCount(id), "star", Store.num(p, "star"),
                "yulin", Store.str(p, "yulin"), "hostName", Store.str(p, "yulin"),
                "userName", a == null ? "" : a.userName, "headImg", a == null ? "" : a.img,
                "hxKey", a == null ? "" : a.hxKey, "anonymous", Store.num(p, "anonymous"),
                "phone", Store.str(p, "phone"), "nice", Store.num(p, "nice"), "top", Store.num(p, "top"),
                "img", urls.size() > 0 ? urls.get(0).getAsString() : "");
        o.add("imgs", imgs(urls));
        return o;
    }

    private JsonObject commentJson(JsonObject c) {
        User from = store.byYulin(Store.str(c, "fromYulin"));
        User to = store.byYulin(Store.str(c, "toYulin"));
        return Store.obj("id", Store.num(c, "id"), "forumReplyId", Store.num(c, "forumReplyId"),
                "content", Store.str(c, "content"), "createTime", Store.lnum(c, "createTime"),
                "fromYulin", Store.str(c, "fromYulin"), "userName", from == null ? "" : from.userName,
                "userImg", from == null ? "" : from.img, "toYulin", Store.str(c, "toYulin"),
                "toUserName", to == null ? Store.str(c, "toUserName") : to.userName);
    }

    private JsonObject floorJson(JsonObject f, JsonObject post, int floorNo) {
        User a = store.byYulin(Store.str(f, "yulin"));
        int id = Store.num(f, "id");
        JsonObject o = Store.obj("id", id, "forumReplyId", id, "forumId", Store.num(post, "id"),
                "forumType", Store.num(post, "forumType"), "floor", floorNo + "楼", "content", Store.str(f, "content"),
                "createTime", Store.lnum(f, "createTime"), "yulin", Store.str(f, "yulin"),
                "userName", a == null ? "" : a.userName, "headImg", a == null ? "" : a.img,
                "hxKey", a == null ? "" : a.hxKey, "phone", Store.str(f, "phone"),
                "host", Store.str(f, "yulin").equals(Store.str(post, "yulin")) ? 1 : 0,
                "hostName", Store.str(post, "yulin"));
        o.add("imgs", imgs(f.getAsJsonArray("imgs")));
        JsonArray comments = new JsonArray();
        for (JsonObject c : commentsOf(id)) comments.add(commentJson(c));
        o.add("frmList", comments);
        return o;
    }

    private JsonArray postsJson(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(postJson(p));
        return a;
    }

    private Object getForumCounts(Req r) {
        JsonObject counts = new JsonObject();
        for (int t = 1; t <= 14; t++) counts.addProperty("type" + t + "Counts", 0);
        for (JsonObject p : store.posts) {
            String k = "type" + Store.num(p, "forumType") + "Counts";
            counts.addProperty(k, Store.num(counts, k) + 1);
        }
        return ok(counts);
    }

    /** sort 1 pinned and picked first then newest, 2 newest, 3 most replies, 4 most likes; forumType 0 or "" = all. */
    private Object posts(Req r, String forumType, final int sort) {
        int type = 0;
        try {
            type = forumType.isEmpty() ? 0 : Integer.parseInt(forumType);
        } catch (NumberFormatException ignored) {
            // unknown section: all
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : store.posts) if (type == 0 || Store.num(p, "forumType") == type) list.add(p);
        list = newest(list, "createTime");
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                if (sort == 1) {
                    int c = Store.num(b, "top") - Store.num(a, "top");
                    return c != 0 ? c : Store.num(b, "nice") - Store.num(a, "nice");
                }
                if (sort == 3) return replyCount(Store.num(b, "id")) - replyCount(Store.num(a, "id"));
                if (sort == 4) return Store.num(b, "star") - Store.num(a, "star");
                return 0;
            }
        });
        return ok(postsJson(page(list, r)));
    }

    private Object getTopForumList(Req r) {
        int type = r.num("forumType", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : newest(store.posts, "createTime")) {
            if (Store.num(p, "top") == 1 && (type == 0 || Store.num(p, "forumType") == type)) list.add(p);
        }
        return ok(postsJson(list));
    }

    /** Posts written for the caller's emotion stage (0 = for everyone), newest first. */
    private Object getHomeForum(Req r) {
        int stage = r.num("emotionStage", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : newest(store.posts, "createTime")) {
            int s = Store.num(p, "emotionStage");
            if (stage == 0 || s == 0 || s == stage) list.add(p);
        }
        return ok(postsJson(page(list, r)));
    }

    private Object getRecommendForums(Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : newest(store.posts, "createTime")) if (Store.num(p, "nice") == 1) list.add(p);
        return ok(postsJson(list));
    }

    private Object getMyCard(Req r) {
        String yulin = r.has("yulin") ? r.str("yulin") : (me(r) == null ? "" : me(r).yulin);
        boolean mine = me(r) != null && me(r).yulin.equals(yulin);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : newest(store.posts, "createTime")) {
            // another user's anonymous posts are not listed under their name
            if (Store.str(p, "yulin").equals(yulin) && (mine || Store.num(p, "anonymous") == 0)) list.add(p);
        }
        return ok(postsJson(page(list, r)));
    }

    private Object deleteForum(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject p = Store.find(store.posts, "id", r.num("forumId", -1));
        if (p == null) return fail(-2, "帖子不存在");
        if (!Store.str(p, "yulin").equals(me.yulin)) return fail(-2, "只能删除自己的帖子");
        store.posts.remove(p);
        for (JsonObject f : floorsOf(Store.num(p, "id"))) removeFloor(f);
        return done("删除成功");
    }

    private void removeFloor(JsonObject f) {
        store.floors.remove(f);
        store.floorComments.removeAll(commentsOf(Store.num(f, "id")));
    }

    /** A floor (by its author or the post's author) or a floor comment (by its author or the floor's author). */
    private Object deleteForumReply(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        int id = r.num("forumReplyId", -1);
        JsonObject f = Store.find(store.floors, "id", id);
        if (f != null) {
            JsonObject p = Store.find(store.posts, "id", Store.num(f, "forumId"));
            if (!Store.str(f, "yulin").equals(me.yulin) && (p == null || !Store.str(p, "yulin").equals(me.yulin))) {
                return fail(-2, "只能删除自己的回复");
            }
            removeFloor(f);
            return done("删除成功");
        }
        JsonObject c = Store.find(store.floorComments, "id", id);
        if (c == null) return fail(-2, "回复不存在");
        JsonObject owner = Store.find(store.floors, "id", Store.num(c, "forumReplyId"));
        if (!Store.str(c, "fromYulin").equals(me.yulin) && (owner == null || !Store.str(owner, "yulin").equals(me.yulin))) {
            return fail(-2, "只能删除自己的回复");
        }
        store.floorComments.remove(c);
        return done("删除成功");
    }

    /** A post with all its floors, or (when forumReplyId names a floor) the post with only that floor. */
    private Object getNoticeForum(Req r) {
        JsonObject floor = Store.find(store.floors, "id", r.num("forumReplyId", -1));
        if (floor == null) floor = Store.find(store.floors, "id", r.num("forumId", -1));
        JsonObject post = Store.find(store.posts, "id", floor != null ? Store.num(floor, "forumId") : r.num("forumId", -1));
        if (post == null) return fail(-2, "帖子不存在");
        JsonObject o = postJson(post);
        JsonArray frList = new JsonArray();
        List<JsonObject> all = floorsOf(Store.num(post, "id"));
        for (int i = 0; i < all.size(); i++) {
            if (floor == null || all.get(i) == floor) frList.add(floorJson(all.get(i), post, i + 1));
        }
        o.add("frList", frList);
        return ok(o);
    }

    /** A comment inside the floor forumReplyId (to toYulin), or a new floor when id names the post itself. */
    private Object publishLandReply(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        String content = r.str("content");
        if (content.isEmpty()) return fail(-2, "回复内容不能为空");
        long now = System.currentTimeMillis();
        JsonObject floor = Store.find(store.floors, "id", r.num("forumReplyId", -1));
        if (floor == null) floor = Store.find(store.floors, "id", r.num("id", -1));
        if (floor != null) {
            JsonObject post = Store.find(store.posts, "id", Store.num(floor, "forumId"));
            String to = r.has("toYulin") && store.byYulin(r.str("toYulin")) != null ? r.str("toYulin") : Store.str(floor, "yulin");
            JsonObject c = Store.obj("id", store.nextId(), "forumReplyId", Store.num(floor, "id"), "content", content,
                    "fromYulin", me.yulin, "toYulin", to, "toUserName", r.str("toUserName"), "createTime", now);
            store.floorComments.add(c);
            push(me, Store.str(floor, "yulin"), 2, floor, c, post);
            if (!to.equals(Store.str(floor, "yulin"))) push(me, to, 2, floor, c, post);
            return ok(commentJson(c));
        }
        JsonObject post = Store.find(store.posts, "id", r.num("id", -1));
        if (post == null) return fail(-2, "帖子不存在");
        JsonObject f = Store.obj("id", store.nextId(), "forumId", Store.num(post, "id"), "content", content,
                "yulin", me.yulin, "phone", "", "createTime", now);
        f.add("imgs", new JsonArray());
        store.floors.add(f);
        push(me, Store.str(post, "yulin"), 1, post, f, post);
        List<JsonObject> all = floorsOf(Store.num(post, "id"));
        return ok(floorJson(f, post, all.indexOf(f) + 1));
    }

    /** A new post of the caller in section forumType (1..14); imgs is "url1,url2," from uploadImage. */
    private Object publishForum(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        String title = r.str("title");
        String content = r.str("content");
        if (title.isEmpty() || content.isEmpty()) return fail(-2, "标题和内容不能为空");
        int type = r.num("forumType", 0);
        if (sectionName(type).isEmpty()) return fail(-2, "版块不存在");
        JsonArray imgs = new JsonArray();
        for (String s : r.str("imgs").split(",")) if (!s.trim().isEmpty()) imgs.add(s.trim());
        JsonObject p = Store.obj("id", store.nextId(), "forumType", type, "title", title, "content", content,
                "createTime", System.currentTimeMillis(), "yulin", me.yulin, "anonymous", r.num("anonymous", 0) == 1 ? 1 : 0,
                "phone", r.str("phone"), "nice", 0, "top", 0, "star", 0, "emotionStage", 0);
        p.add("imgs", imgs);
        store.posts.add(p);
        return done("发布成功");
    }

    /** The floors of post forumId, oldest first, paged; each with its images and comments. */
    private Object getForumReplyList(Req r) {
        JsonObject post = Store.find(store.posts, "id", r.num("forumId", -1));
        if (post == null) return fail(-2, "帖子不存在");
        List<JsonObject> all = floorsOf(Store.num(post, "id"));
        JsonArray a = new JsonArray();
        for (JsonObject f : page(all, r)) a.add(floorJson(f, post, all.indexOf(f) + 1));
        return ok(a);
    }

    /** Tells toYulin of a reply: msgType 1 a floor under a post, 2 a comment in a floor. */
    private void push(User from, String toYulin, int msgType, JsonObject parent, JsonObject child, JsonObject post) {
        if (toYulin.isEmpty() || toYulin.equals(from.yulin)) return;
        String parentMsg = msgType == 1 ? Store.str(parent, "title") : Store.str(parent, "content");
        store.pushes.add(Store.obj("fmpId", store.nextId(), "toYulin", toYulin, "fromYulin", from.yulin,
                "parentId", Store.num(parent, "id"), "childId", Store.num(child, "id"), "msgType", msgType,
                "parentMsg", parentMsg, "childMsg", Store.str(child, "content"),
                "forumType", post == null ? 0 : Store.num(post, "forumType"),
                "createTime", Store.lnum(child, "createTime"), "readed", 0));
    }

    private Object getForumPushOut(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : newest(store.pushes, "createTime")) if (Store.str(p, "toYulin").equals(me.yulin)) list.add(p);
        JsonArray a = new JsonArray();
        for (JsonObject p : page(list, r)) {
            JsonObject o = p.deepCopy();
            User from = store.byYulin(Store.str(p, "fromYulin"));
            o.addProperty("fromUserName", from == null ? "" : from.userName);
            o.addProperty("fromUserImg", from == null ? "" : from.img);
            o.addProperty("forumType", sectionName(Store.num(p, "forumType")));
            a.add(o);
        }
        return ok(a);
    }

    private Object getForumChangeStatus(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject p = Store.find(store.pushes, "fmpId", r.num("fmpId", -1));
        if (p == null || !Store.str(p, "toYulin").equals(me.yulin)) return fail(-2, "消息不存在");
        p.addProperty("readed", 1);
        return done("已读");
    }

    // ================================================================ impressions

    private int impressionReplies(int impressEditId) {
        int n = 0;
        for (JsonObject c : store.impressionComments) {
            if (Store.num(c, "impressEditId") == impressEditId) n += 1 + c.getAsJsonArray("replies").size();
        }
        return n;
    }

    private String impressionUrl(int id) {
        return store.base + "a2a/impressionPage?id=" + id;
    }

    private JsonObject impressionJson(JsonObject imp, User viewer) {
        User u = store.byYulin(Store.str(imp, "yulin"));
        int id = Store.num(imp, "impressEditId");
        String name = Store.str(imp, "userName").isEmpty() && u != null ? u.userName : Store.str(imp, "userName");
        String birthday = Store.str(imp, "birthday").isEmpty() && u != null ? u.birthday : Store.str(imp, "birthday");
        String occupation = Store.str(imp, "occupation").isEmpty() && u != null ? u.occupation : Store.str(imp, "occupation");
        JsonObject o = Store.obj("impressEditId", id, "title", Store.str(imp, "title"), "img", Store.str(imp, "img"),
                "url", impressionUrl(id), "userName", name, "userImg", u == null ? "" : u.img,
                "userAge", Store.age(birthday), "occupation", occupation, "introduction", Store.str(imp, "introduction"),
                "impressType", Store.num(imp, "impressType"), "star", Store.num(imp, "star"),
                "replyTimes", impressionReplies(id), "hxKey", u == null ? "" : u.hxKey, "yulin", Store.str(imp, "yulin"),
                "gender", u == null ? Store.num(imp, "gender") : u.gender, "createTime", Store.lnum(imp, "createTime"),
                "praise", viewer != null && store.likes.contains(viewer.yulin + ":" + id));
        o.add("imgs", imp.getAsJsonArray("imgs").deepCopy());
        return o;
    }

    private List<JsonObject> impressionsFor(int gender) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject imp : newest(store.impressions, "createTime")) {
            User u = store.byYulin(Store.str(imp, "yulin"));
            int g = u == null ? Store.num(imp, "gender") : u.gender;
            if (gender != 1 && gender != 2 || g == gender) list.add(imp);
        }
        return list;
    }

    /** Published impressions of the given gender (any when 0 or absent), newest first. */
    private Object impressionList(Req r) {
        User me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject imp : page(impressionsFor(r.num("gender", 0)), r)) a.add(impressionJson(imp, me));
        return ok(a);
    }

    /** The slider: most liked impressions first. */
    private Object getImpressionIndex(Req r) {
        User me = me(r);
        List<JsonObject> list = newest(store.impressions, "star");
        JsonArray a = new JsonArray();
        for (JsonObject imp : page(list, r)) a.add(impressionJson(imp, me));
        return ok(a);
    }

    /** Stores the application; the impression is then written by the editors (status 1, "being edited"). */
    private Object getImpressionAdd(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonArray imgs = new JsonArray();
        for (String s : r.str("imgs").split(",")) if (!s.trim().isEmpty()) imgs.add(s.trim());
        if (imgs.size() == 0) return fail(-2, "请上传照片");
        if (r.str("userName").isEmpty()) return fail(-2, "请填写姓名");
        JsonObject app = new JsonObject();
        for (String k : new String[]{"userName", "birthday", "nowHome", "familyHome", "occupation", "workYears",
                "constellation", "single", "quest1", "quest2", "quest3", "quest4", "quest5"}) {
            app.addProperty(k, r.str(k));
        }
        app.addProperty("height", r.num("height", 0));
        app.addProperty("weight", r.num("weight", 0));
        app.addProperty("open", r.num("open", 1));
        app.add("imgs", imgs);
        app.addProperty("createTime", System.currentTimeMillis());
        me.impressionApp = app;
        if (me.impressionStatus != 3) me.impressionStatus = 1;
        return done("申请成功");
    }

    private Object getImpressionStatus(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject imp = Store.find(store.impressions, "impressEditId", me.impressEditId);
        if (me.impressionStatus == 3 && imp != null) {
            JsonObject o = impressionJson(imp, me);
            o.addProperty("status", 3);
            return ok(o);
        }
        JsonObject app = me.impressionApp;
        String img = app != null && app.getAsJsonArray("imgs").size() > 0 ? app.getAsJsonArray("imgs").get(0).getAsString() : "";
        return ok(Store.obj("status", me.impressionStatus == 3 ? 1 : me.impressionStatus, "title", "", "img", img, "url", "",
                "userAge", Store.age(app == null ? me.birthday : Store.str(app, "birthday")), "impressEditId", 0));
    }

    private Object getImpressionStar(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject imp = Store.find(store.impressions, "impressEditId", r.num("impressEditId", -1));
        if (imp == null) return fail(-2, "印象不存在");
        if (!store.likes.add(me.yulin + ":" + Store.num(imp, "impressEditId"))) return fail(-2, "已经赞过了");
        Store.inc(imp, "star", 1);
        return done("点赞成功");
    }

    private JsonObject impressionCommentJson(JsonObject c) {
        User u = store.byYulin(Store.str(c, "yulin"));
        JsonObject o = Store.obj("impressCommentId", Store.num(c, "impressCommentId"),
                "impressEditId", Store.num(c, "impressEditId"), "content", Store.str(c, "content"),
                "createTime", Store.lnum(c, "createTime"), "yulin", Store.str(c, "yulin"),
                "userName", u == null ? "" : u.userName, "userImg", u == null ? "" : u.img, "hxKey", u == null ? "" : u.hxKey);
        o.add("impressReplyList", c.getAsJsonArray("replies").deepCopy());
        return o;
    }

    private Object getImpressionReplyList(Req r) {
        int id = r.num("impressEditId", -1);
        if (Store.find(store.impressions, "impressEditId", id) == null) return fail(-2, "印象不存在");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : newest(store.impressionComments, "createTime")) {
            if (Store.num(c, "impressEditId") == id) list.add(c);
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : page(list, r)) a.add(impressionCommentJson(c));
        return ok(a);
    }

    private Object getImpressionReply(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        int id = r.num("impressEditId", -1);
        if (Store.find(store.impressions, "impressEditId", id) == null) return fail(-2, "印象不存在");
        if (r.str("content").isEmpty()) return fail(-2, "评论内容不能为空");
        JsonObject c = Store.obj("impressCommentId", store.nextId(), "impressEditId", id, "content", r.str("content"),
                "yulin", me.yulin, "createTime", System.currentTimeMillis());
        c.add("replies", new JsonArray());
        store.impressionComments.add(c);
        return ok(impressionCommentJson(c));
    }

    private Object getImpressReply(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject c = Store.find(store.impressionComments, "impressCommentId", r.num("impressCommentId", -1));
        if (c == null) return fail(-2, "评论不存在");
        if (r.str("content").isEmpty()) return fail(-2, "回复内容不能为空");
        User to = store.byYulin(r.str("toYulin"));
        if (to == null) to = store.byYulin(Store.str(c, "yulin"));
        c.getAsJsonArray("replies").add(Store.obj("userName", me.userName, "yulin", me.yulin, "userImg", me.img,
                "content", r.str("content"), "toYulin", to == null ? "" : to.yulin,
                "toUserName", to == null ? r.str("toUserName") : to.userName,
                "toUserImg", to == null ? r.str("toUserImg") : to.img, "createTime", System.currentTimeMillis()));
        return ok(impressionCommentJson(c));
    }

    private static boolean sameHome(String a, String b) {
        return !a.isEmpty() && !b.isEmpty() && (a.contains(b) || b.contains(a));
    }

    /** Users whose impression answers (or profile) match every filter given; "" and 0 filter nothing. */
    private Object getSameImpressionUsers(Req r) {
        User me = me(r);
        List<User> found = new ArrayList<User>();
        for (User u : store.users) {
            if (u == me) continue;
            JsonObject app = u.impressionApp == null ? new JsonObject() : u.impressionApp;
            String birthday = Store.str(app, "birthday").isEmpty() ? u.birthday : Store.str(app, "birthday");
            String nowHome = Store.str(app, "nowHome").isEmpty() ? u.city : Store.str(app, "nowHome");
            if (r.has("birthday") && !Store.sameDate(birthday, r.str("birthday"))) continue;
            if (r.has("nowHome") && !sameHome(nowHome, r.str("nowHome"))) continue;
            if (r.has("familyHome") && !sameHome(Store.str(app, "familyHome"), r.str("familyHome"))) continue;
            if (r.has("workYears") && !r.str("workYears").equals(Store.str(app, "workYears"))) continue;
            if (r.has("constellation") && !r.str("constellation").equals(Store.constellation(birthday))) continue;
            int single = r.num("single", 0);
            if ((single == 1 || single == 2) && u.emotionStage != single) continue;
            if (r.num("height", 0) > 0 && r.num("height", 0) != Store.num(app, "height")) continue;
            if (r.num("weight", 0) > 0 && r.num("weight", 0) != Store.num(app, "weight")) continue;
            found.add(u);
        }
        JsonArray a = new JsonArray();
        for (User u : page(found, r)) a.add(store.userJson(u, me));
        return ok(a);
    }

    private Object impressionPage(Req r) {
        JsonObject imp = Store.find(store.impressions, "impressEditId", r.num("id", -1));
        if (imp == null) return new Raw(404, "text/plain; charset=utf-8", "印象不存在".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        JsonObject o = impressionJson(imp, null);
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(Raw.esc(Store.str(o, "title"))).append("</h2>");
        b.append("<p>").append(Raw.esc(Store.str(o, "userName"))).append(" · ").append(Store.num(o, "userAge")).append("岁 · ")
                .append(Raw.esc(Store.str(o, "occupation"))).append("</p>");
        for (JsonElement e : imp.getAsJsonArray("imgs")) {
            b.append("<img style=\"width:100%\" src=\"").append(Raw.esc(e.getAsString())).append("\">");
        }
        b.append("<p>").append(Raw.esc(Store.str(o, "introduction"))).append("</p>");
        JsonArray answers = imp.getAsJsonArray("answers");
        if (answers != null) for (JsonElement e : answers) b.append("<p>").append(Raw.esc(e.getAsString())).append("</p>");
        return Raw.html(Store.str(o, "title"), b.toString());
    }

    // ================================================================ friend circle, albums

    private JsonObject circleJson(JsonObject c, User viewer) {
        User u = store.byYulin(Store.str(c, "yulin"));
        JsonObject o = Store.obj("id", Store.num(c, "id"), "content", Store.str(c, "content"),
                "createTime", Store.lnum(c, "createTime"), "yulin", Store.str(c, "yulin"),
                "userName", u == null ? "" : u.userName, "userImg", u == null ? "" : u.img,
                "hxKey", u == null ? "" : u.hxKey, "gender", u == null ? 0 : u.gender,
                "star", c.getAsJsonArray("stars").size(),
                "praise", viewer != null && c.getAsJsonArray("stars").contains(Store.json(viewer.yulin)));
        o.add("imgs", c.getAsJsonArray("imgs").deepCopy());
        o.add("imgs2", c.getAsJsonArray("imgs").deepCopy());
        JsonArray comments = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("comments")) {
            JsonObject cm = e.getAsJsonObject();
            User a = store.byYulin(Store.str(cm, "yulin"));
            comments.add(Store.obj("id", Store.num(cm, "id"), "content", Store.str(cm, "content"),
                    "message", Store.str(cm, "content"), "createTime", Store.lnum(cm, "createTime"),
                    "yulin", Store.str(cm, "yulin"), "userName", a == null ? "" : a.userName,
                    "userImg", a == null ? "" : a.img, "hxKey", a == null ? "" : a.hxKey,
                    "gender", a == null ? 0 : a.gender, "raking", a == null ? 1 : store.ranking(a)));
        }
        o.add("comment", comments);
        JsonArray stars = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("stars")) {
            JsonObject a = store.author(e.getAsString());
            stars.add(Store.obj("yulin", Store.str(a, "yulin"), "userName", Store.str(a, "userName"),
                    "userImg", Store.str(a, "userImg")));
        }
        o.add("starUsers", stars);
        return o;
    }

    private JsonArray circlesJson(List<JsonObject> list, User viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(circleJson(c, viewer));
        return a;
    }

    /** The caller's posts and those of the users the caller follows, newest first. */
    private Object getSpaceList(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : newest(store.circles, "createTime")) {
            String y = Store.str(c, "yulin");
            if (y.equals(me.yulin) || me.follows.contains(y)) list.add(c);
        }
        return ok(circlesJson(page(list, r), me));
    }

    private Object getAlbumList(Req r) {
        User me = me(r);
        String yulin = r.has("yulin") ? r.str("yulin") : (me == null ? "" : me.yulin);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : newest(store.circles, "createTime")) if (Store.str(c, "yulin").equals(yulin)) list.add(c);
        return ok(circlesJson(page(list, r), me));
    }

    private Object publishFriendComment(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject c = Store.find(store.circles, "id", r.num("id", -1));
        if (c == null) return fail(-2, "动态不存在");
        if (r.str("content").isEmpty()) return fail(-2, "评论内容不能为空");
        c.getAsJsonArray("comments").add(Store.obj("id", store.nextId(), "yulin", me.yulin, "content", r.str("content"),
                "createTime", System.currentTimeMillis()));
        return ok(circleJson(c, me));
    }

    private Object getFriendCircleStar(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonObject c = Store.find(store.circles, "id", r.num("id", -1));
        if (c == null) return fail(-2, "动态不存在");
        JsonArray stars = c.getAsJsonArray("stars");
        if (stars.contains(Store.json(me.yulin))) return fail(-2, "已经赞过了");
        stars.add(me.yulin);
        return done("点赞成功");
    }

    private Object getCircleDelete(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        for (Iterator<JsonObject> it = store.circles.iterator(); it.hasNext(); ) {
            JsonObject c = it.next();
            if (Store.num(c, "id") != r.num("id", -1)) continue;
            if (!Store.str(c, "yulin").equals(me.yulin)) return fail(-2, "只能删除自己的动态");
            it.remove();
            return done("删除成功");
        }
        return fail(-2, "动态不存在");
    }

    /** A new post of the caller (shown in the friend circle and in the caller's album): text and/or uploaded image URLs. */
    private Object publishFriendCircle(Req r) {
        User me = me(r);
        if (me == null) return notLoggedIn();
        JsonArray imgs = new JsonArray();
        for (String s : r.str("imgs").split(",")) if (!s.trim().isEmpty()) imgs.add(s.trim());
        if (r.str("content").isEmpty() && imgs.size() == 0) return fail(-2, "内容不能为空");
        JsonObject c = Store.obj("id", store.nextId(), "yulin", me.yulin, "content", r.str("content"),
                "createTime", System.currentTimeMillis());
        c.add("imgs", imgs);
        c.add("comments", new JsonArray());
        c.add("stars", new JsonArray());
        store.circles.add(c);
        return ok(circleJson(c, me));
    }
}
