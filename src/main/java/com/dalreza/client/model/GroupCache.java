/*
 * Lazily created singleton holding a static list of Group objects. add and addAll append without
 * checking for duplicates, and getGroupList hands out the live list itself, so changes through it
 * show up in the cache.
 */
package com.dalreza.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 群缓存对象
 */
public class GroupCache {
    private static List<Group> groupList;
    private static GroupCache cache;
    private GroupCache() {
        groupList = new ArrayList<Group>();
    }

    public static GroupCache getInstance() {
        if (cache == null ) {
            cache = new GroupCache();
        }
        return cache;
    }

    public void addAll(List<Group> groups) {
        groupList.addAll(groups);
    }

    public void add(Group group) {
        groupList.add(group);
    }

    public List<Group> getGroupList() {
        return groupList;
    }
}
