/*
 * Serializable holder that wraps a single chosen RoleEntity as one object; the field is null until
 * setRoleEntity is called.
 */
package com.jallenia.douqu.square.mvp.entity;

import java.io.Serializable;

public class SelectedRoleEntity implements Serializable {

    private static final long serialVersionUID = -664167451678444301L;
    private RoleEntity mRoleEntity;

    public RoleEntity getRoleEntity() {
        return mRoleEntity;
    }

    public void setRoleEntity(RoleEntity roleEntity) {
        this.mRoleEntity = roleEntity;
    }
}
