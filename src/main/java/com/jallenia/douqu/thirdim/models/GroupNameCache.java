package com.jallenia.douqu.thirdim.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the IM groups known so far, by group id.
 */
public class GroupNameCache {

    private static final GroupNameCache INSTANCE = new GroupNameCache();

    private final Map<String, String> names = new HashMap<>();

    private GroupNameCache() {
    }

    public static GroupNameCache getInstance() {
        return INSTANCE;
    }

    /**
     * "" when the group is unknown.
     */
    public synchronized String getGroupName(String groupId) {
        String name = names.get(groupId);
        return name == null ? "" : name;
    }
}
