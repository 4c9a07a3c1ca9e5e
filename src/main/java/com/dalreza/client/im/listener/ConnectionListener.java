package com.dalreza.client.im.listener;

import android.content.Context;

import com.easemob.util.NetUtils;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.AccountFailEvent;
import com.dalreza.client.eventbus.event.ConnectFailEvent;
import com.dalreza.client.utils.Logger;

/**
 * 实现连接监听接口
 */
public class ConnectionListener extends BaseConnectionListener {

    private Context context;
    /**
     * The context is kept only so onDisconnected can check whether the device has a network.
     */
    public ConnectionListener(Context context) {
        this.context = context;
    }
    @Override
    public void onConnected() {
        Logger.e("已连接到服务器");
        // A ConnectFailEvent with CONNECT_SUCCESS means connected; subscribers tell it from a
        // failure by that state.
        new EventBusHelper().post(new ConnectFailEvent(ConnectFailEvent.CONNECT_SUCCESS));
    }

    @Override
    public void onDisconnected(final int error) {
        // Error -1023 only logs; no event is posted, so subscribers are not told about a removed
        // account.
        if(error == -1023){
            // 帐号已经被移除
            Logger.e("账号已经被移除");
        }else if (error == -1014) {
            // Error -1014 posts AccountFailEvent instead of ConnectFailEvent, so connection
            // subscribers do not see this case.
            new EventBusHelper().post(new AccountFailEvent());
         // 帐号在其他设备登陆
            Logger.e("账号在其他设备登陆");
        } else {
            // Every other error posts CONNECT_FAIL before the network check, so subscribers
            // get the same event whether or not the device has a network.
            new EventBusHelper().post(new ConnectFailEvent(ConnectFailEvent.CONNECT_FAIL));
            if (NetUtils.hasNetwork(context)){
                Logger.e("连接不到聊天服务器");
            } else {
                Logger.e("当前网络不可用，请检查网络设置");

            }
        }

    }
}
