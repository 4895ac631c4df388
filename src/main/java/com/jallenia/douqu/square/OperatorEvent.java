/*
 * Carries an action name, an optional operator model and an id; RewardController posts it on
 * EventBus after a reward or favor succeeds.
 */
package com.jallenia.douqu.square;

import android.text.TextUtils;

import com.jallenia.douqu.square.models.UnificationOperatorModel;

public class OperatorEvent {

    private String action;
    private String id;

    private UnificationOperatorModel operator;

    public static OperatorEvent of(String action, String id) {
        return of(action, null, id);
    }

    public static OperatorEvent of(String action, UnificationOperatorModel operator) {
        return of(action, operator, "");
    }

    public static OperatorEvent of(String action, UnificationOperatorModel operator, String id) {
        OperatorEvent event = new OperatorEvent();
        event.action = action;
        event.id = id;
        event.operator = operator;
        return event;
    }

    public String getAction() {
        return action;
    }

    public UnificationOperatorModel getOperator() {
        return operator;
    }

    /**
     * Falls back to the operator's uniId when the id is empty, so of(action, operator) reports the
     * operator's id.
     */
    public String getId() {
        if (operator != null && TextUtils.isEmpty(id)) {
            return operator.getUniId();
        }
        return id;
    }
}
