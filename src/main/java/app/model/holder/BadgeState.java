/*
 * Holds a badge count and an unread marker limited to RedPoint.RedPointType values; the factories
 * build empty, count-only or count-plus-unread instances, and any field a factory does not set
 * stays zero.
 */
package app.model.holder;

import com.zallarix.ccplayer.servicemodules.RedPoint;

public class BadgeState {

    /**
     * Package-private with no getter, so only code in the same package reads the count.
     */
    int count;

    @RedPoint.RedPointType
    private int unread;

    public static BadgeState empty() {
        return new BadgeState();
    }

    public static BadgeState ofCount(int count) {
        BadgeState badge = new BadgeState();
        badge.count = count;
        return badge;
    }

    public static BadgeState ofCountAndUnread(int count, @RedPoint.RedPointType int unread) {
        BadgeState badge = new BadgeState();
        badge.count = count;
        badge.unread = unread;
        return badge;
    }

    @RedPoint.RedPointType
    public int getUnread() {
        return unread;
    }
}
