/*
 * Null-tolerant wrappers over java.util.List that check the list and index first, and return null,
 * false or nothing instead of throwing.
 */
package com.zallarix.util;

import java.util.List;

public class ListUtil {

    // 取出集合中指定位置的元素
    public static <T> T getItem(List<T> list, int index) {
        // Valid indices run from 0 to size-1; a null result can mean either a bad index or a
        // stored null element.
        if (list == null || index >= list.size() || index < 0) {
            return null;
        }

        return list.get(index);
    }

    // 删除集合中的子条目
    public static boolean remove(List list, Object pObj) {
        if (list == null) {
            return false;
        }

        return list.remove(pObj);
    }

    // 删除集合的子条目
    public static boolean removeAt(List pList, int index) {
        if (pList == null || index >= pList.size() || index < 0) {
            return false;
        }

        Object obj = pList.remove(index);
        // Removing an element that was itself null also yields false.
        return obj != null;
    }

    public static <T> void addItem(List<T> list, T item) {
        if (list == null) {
            return;
        }
        list.add(item);
    }

    //添加到首位
    public static <T> void addFirst(List<T> list, T item) {
        insert(list, item, 0);
    }

    public static <T> void insert(List<T> list, T item, int index) {
        // Unlike getItem, index may equal size, which appends: for a list of 3, index 3 adds at
        // the end and index 4 is ignored.
        if (list == null || index > list.size() || index < 0) {
            return;
        }
        list.add(index, item);
    }

    public static <T> T getLast(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return getItem(list, list.size() - 1);
    }

}
