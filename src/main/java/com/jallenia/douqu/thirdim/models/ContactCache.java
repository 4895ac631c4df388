package com.jallenia.douqu.thirdim.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Profiles of the IM contacts known so far, by identifier.
 */
public class ContactCache {

    private static final ContactCache INSTANCE = new ContactCache();

    private final Map<String, UserProfileItem> profiles = new HashMap<>();

    private ContactCache() {
    }

    public static ContactCache getInstance() {
        return INSTANCE;
    }

    /**
     * null when the identifier is not a known contact.
     */
    public synchronized UserProfileItem getUserProfile(String identifier) {
        return profiles.get(identifier);
    }
}
