// Stand-in for the app's backend server: the shared base of its method groups (envelope, paging, who is calling).
package com.dalreza.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class Api {

    final BackendServer server;
    final Store store;

    Api(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    abstract void register();

    void obj(String name, BackendServer.Route r) {
        server.route(name, BackendServer.Kind.OBJ, r);
    }

    void arr(String name, BackendServer.Route r) {
        server.route(name, BackendServer.Kind.ARR, r);
    }

    void res(String name, BackendServer.Route r) {
        server.route(name, BackendServer.Kind.RES, r);
    }

    void raw(String name, BackendServer.Route r) {
        server.route(name, BackendServer.Kind.RAW, r);
    }

    static JsonObject ok() {
        return Store.obj("code", 1, "message", "success");
    }

    static JsonObject ok(JsonElement data) {
        return Store.obj("code", 1, "message", "success", "data", data);
    }

    static JsonObject okMsg(String message, JsonElement data) {
        return Store.obj("code", 1, "message", message, "data", data);
    }

    /** Success whose message the caller reads (SMS code, token, URL) or shows. */
    static JsonObject done(String message) {
        return Store.obj("code", 1, "message", message);
    }

    static JsonObject fail(int code, String message) {
        return Store.obj("code", code, "message", message);
    }

    static JsonObject notLoggedIn() {
        return fail(-2, "请先登录");
    }

    /** The user named by the token header or parameter, null when there is none. */
    Store.User me(BackendServer.Req r) {
        return store.byToken(r.token());
    }

    /** Page page (from 1) of pageSize items; 1 and 10 when absent. */
    static <T> List<T> page(List<T> list, BackendServer.Req r) {
        int page = Math.max(1, r.num("page", 1));
        int size = r.num("pageSize", 10);
        if (size <= 0) size = 10;
        long from = (long) (page - 1) * size;
        if (from >= list.size()) return new ArrayList<T>();
        return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    /** A copy of list sorted by the long value of key, largest first. */
    static List<JsonObject> newest(List<JsonObject> list, final String key) {
        List<JsonObject> out = new ArrayList<JsonObject>(list);
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Store.lnum(b, key), Store.lnum(a, key));
            }
        });
        return out;
    }
}
