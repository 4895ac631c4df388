/*
 * Holds the settings that FightDialog.bind reads, assembled through the nested Builder: call any
 * setters, then build. Fields left unset stay null, zero or false, and bind hides the matching
 * section in those cases. The two lists are kept as the very lists passed in, so later changes to
 * them show up in the config.
 */
package com.jallenia.douqu.dialogs;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.jallenia.douqu.R;

import java.util.List;

/**
 * 应赛弹窗提示配置
 */
public class FightDialogConfig {
    private final List<OptionsEntity> operators;
    private final String title;
    private final String content;
    private final String confirmText;
    private final String cancelText;
    /**
     * Countdown length in seconds; zero or less means no countdown is shown.
     */
    private final int countDown;
    private final boolean showClose;
    /**
     * Colour resource id, where zero means none was set.
     */
    private final int cancelColorRes;
    private final List<String> rules;

    /**
     * Takes the builder's current values, so later setter calls on that builder do not change this
     * config, apart from changes made inside the shared lists.
     */
    public FightDialogConfig(Builder builder) {
        title = builder.title;
        content = builder.content;
        confirmText = builder.confirmText;
        cancelText = builder.cancelText;
        countDown = builder.countDown;
        operators = builder.operators;
        showClose = builder.showClose;
        cancelColorRes = builder.cancelColorRes;
        rules = builder.rules;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<OptionsEntity> getOperators() {
        return operators;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getCancelColorRes() {
        // Zero means no colour was set and falls back to cl_33, the same colour the option buttons
        // use.
        if (cancelColorRes == 0) {
            return R.color.cl_33;
        }
        return cancelColorRes;
    }

    public List<String> getRules() {
        return rules;
    }

    /**
     * Each setter returns the builder for chaining. build can be called more than once, and each
     * call makes a new config from the current values.
     */
    public static class Builder {
        private List<OptionsEntity> operators;
        private String title;
        private String content;
        private String confirmText;
        private String cancelText;
        private int countDown;
        private boolean showClose;
        private int cancelColorRes;
        private List<String> rules;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOperators(List<OptionsEntity> operators) {
            this.operators = operators;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCountDown(int countDown) {
            this.countDown = countDown;
            return this;
        }

        public Builder setCancelColorRes(int cancelColorRes) {
            this.cancelColorRes = cancelColorRes;
            return this;
        }

        public Builder setRules(List<String> rules) {
            this.rules = rules;
            return this;
        }

        public FightDialogConfig build() {
            return new FightDialogConfig(this);
        }

    }
}
