package com.dalreza.client.view.widget.swipemenu;

/**
 * Fills the menu of a SwipeMenuListView row; called once for each row view the list creates.
 */
public interface SwipeMenuCreator {
    /**
     * Each row gets its own new SwipeMenu, and the items added here become its buttons.
     */
    void create(SwipeMenu menu);
}
