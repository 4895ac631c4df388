/*
 * Contract for a selectable entity. By default nothing is stored: setSelected does nothing,
 * isSelected reports false and getLinkModel returns null until an implementer overrides them.
 */
package com.zallarix.ccplayer.servicemodules.simpleitemmvp;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.base.IBase;

public interface ISelect extends ICommon.IBaseEntity {

    default void setSelected(boolean selected) {

    }

    default boolean isSelected() {
        return false;
    }

    default LinkModel<IBase.IModel> getLinkModel() {
        return null;
    }
}
