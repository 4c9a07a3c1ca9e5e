package com.dalreza.client.view;

/**
 * Callback for paging: load more items of a type starting at offset.
 */
public interface OnMoreListener {
    /**
     * type,offset,limit
     *
     * @param type   类型
     * @param offset 偏移量
     * @param limit  一页多少
     */
    public void onMoreAsked(int type, int offset, int limit);
}
