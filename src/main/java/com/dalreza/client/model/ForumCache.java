/*
 * Process-wide cache that maps a forum id to an ordered list of user names, reached through a
 * lazily created singleton. The map is static and is created in the private constructor, so only
 * getInstance leads to a usable map. addAll fills a forum's entry, and both lookups then read that
 * entry.
 */
package com.dalreza.client.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumCache {
    private static Map<Integer, List<String>> forumMap;
    private static ForumCache cache;

    private ForumCache() {
        forumMap = new HashMap<Integer, List<String>>();
    }

    public static ForumCache getInstance() {
        if (cache == null) {
            cache = new ForumCache();
        }
        return cache;
    }

    public void addAll(int forumId, List<String> landUsers) {
        // put replaces any earlier list for forumId; it keeps the caller's list object rather than
        // a copy.
        forumMap.put(forumId, landUsers);
    }

    public int getUserLand(int forumId, String userName) {
        List<String> landUserList = forumMap.get(forumId);
        // Returns the zero-based position of the name, or -1 when it is absent; for example,
        // ["a","b"] and "b" give 1. Unlike containUserName, it expects addAll to have run for
        // forumId first.
        return landUserList.indexOf(userName);
    }

    public boolean containUserName(int forumId, String userName) {
        boolean flag = false;
        // The key is checked first, so an unknown forum gives false instead of a lookup on a
        // missing list.
        if (forumMap.containsKey(forumId)) {
            List<String> userNameList = forumMap.get(forumId);
            if (userNameList.contains(userName)) {
                flag = true;
            }
        }
        return flag;
    }
}
