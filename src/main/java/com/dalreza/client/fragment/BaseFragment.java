package com.dalreza.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类
 *
 * @param <T> 通过arguments传给该Fragment的数据类型
 */

public class BaseFragment<T> extends Fragment {

    /**
     * 所依附的Activity, 在onAttach时取得, 之后一直保留
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as given and not cleared when the fragment detaches.
        mContext = context;
    }

    /**
     * 界面创建后把arguments交给 {@link #getDatas(Bundle)}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment made without setArguments has no arguments, and then getDatas is not called.
        if (arguments != null) {
            getDatas(arguments);
        }
    }

    /**
     * Common set-up of a subclass's root view, called by the subclass before it adds its own parts; the base
     * fragment itself needs none.
     */
    protected void init(View view) {
    }

    /**
     * 把数据打包成用作arguments的Bundle; 带数据的Fragment重写它, 默认为空Bundle
     */
    public Bundle setDatas(T data) {
        // A new Bundle on each call, so the caller may add to it.
        return new Bundle();
    }

    /**
     * 从arguments中读出数据并显示, 在界面创建后调用; 带数据的Fragment重写它, 默认不读取
     */
    public void getDatas(Bundle bundle) {
    }
}
