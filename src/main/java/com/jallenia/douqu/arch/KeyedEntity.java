/*
 * Pairs a string key with an entity. of() fills both fields, and getKey is package-private, so
 * only this package reads the key.
 */
package com.jallenia.douqu.arch;

public class KeyedEntity {
    private String mKey;
    private ICommon.IBaseEntity entity;

    public static KeyedEntity of(String key, ICommon.IBaseEntity entity) {
        KeyedEntity keyedEntity = new KeyedEntity();
        keyedEntity.mKey = key;
        keyedEntity.entity = entity;
        return keyedEntity;
    }

    String getKey() {
        return mKey;
    }

    public ICommon.IBaseEntity getEntity() {
        return entity;
    }
}
