/*
 * Holds a list of User objects behind a getter and setter, with Room's Embedded annotation on the
 * list field.
 */
package com.jallenia.douqu.dao;

import java.util.ArrayList;

public class UserListHolder {
       @android.arch.persistence.room.Embedded
       private ArrayList<User> users;

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }
}
