package com.dalreza.client.network;

import com.google.gson.GsonBuilder;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.network.request.BaseRequest;

import java.util.HashMap;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class HttpManager {

    /**
     * 判断是否是测试环境
     */
    private static boolean isDebug;

    /**
     * 收发数据的接口地址
     */
    private String TEST_IP = "https://test.client.example/a2a/";
    private String DEFAULT_IP = System.getProperty("client.endpoint", "https://www.client.example/a2a/");

    /**
     * 请求拦截器
     */
    private RequestInterceptor interceptor;

    /**
     * Raw map per instance; it starts empty for each getInstance call.
     */
    private HashMap queryMap = new HashMap();

    private HttpManager() {
    }

    /**
     * 获取一个默认的Http管理对象实例
     */
    public static HttpManager getInstance() {
        // Each call builds a new manager, so interceptor and query map are never shared.
        return new HttpManager();
    }

    /**
     * 是否开启调试模式
     */
    public void debug(boolean isDebug) {
        HttpManager.isDebug = isDebug;
    }

    /**
     * Sets an interceptor that adds the given header to requests.
     *
     * @param key   The Key to be added.
     * @param value The value be added.
     */
    public void setHeader(final String key, final String value) {
        interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader(key, value);
            }
        };
    }

    /**
     * @return BaseRequest service that sends the header set by setHeader, or else the stored token header
     */
    public BaseRequest create() {
        BaseRequest service = null;

        // Uses the interceptor set by setHeader when there is one, so the header given there is
        // sent by requests from this method; otherwise the stored token is sent.
        final RequestInterceptor headerInterceptor = interceptor;
        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                if (null != headerInterceptor) {
                    headerInterceptor.intercept(request);
                    return;
                }
                // Reads the token per request, not once, so a token saved after create() is still
                // sent.
                request.addHeader("token", SharedPreferencesManager.getInstance().getString("token"));
            }
        };
        // Always true because the interceptor was just assigned, so the other branch does not run.
        if (null != interceptor) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setConverter(new GsonConverter(new GsonBuilder().serializeNulls().create()))
                    .setEndpoint(isDebug ? TEST_IP : DEFAULT_IP)
                    .setRequestInterceptor(interceptor)
                    .build();
            service = adapter.create(BaseRequest.class);
        } else {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(DEFAULT_IP)
                    .build();
            service = adapter.create(BaseRequest.class);
        }
        return service;
    }

    /**
     * @return RestAdapter
     */
    public RestAdapter getAdapter() {
        // Built with the default converter and only the interceptor from setHeader, if any, so
        // requests here carry no stored token header.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(isDebug ? TEST_IP : DEFAULT_IP);
        if (null != interceptor) {
            builder.setRequestInterceptor(interceptor);
        }
        return builder.build();
    }

    public void addQueryParam(String key, Object param) {
        queryMap.put(key, param);
    }

    public HashMap getQueryMap() {
        return queryMap;
    }

    public void clearParamMap() {
        queryMap.clear();
    }

}
