/*
 * Shared contracts for the common page framework: a callback for network responses, a provider of
 * user visibility, the Serializable marker for list entities and the page lifecycle. CommonPage
 * keeps seven methods abstract: view creation, setup, view initialization, intent handling,
 * visibility change, data presence and layout id. Every other hook has a default that does
 * nothing, and createContainer defaults to null.
 */
package com.jallenia.douqu.arch;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.lzy.okcallback.SimpleResponse;

import java.io.Serializable;

public interface ICommon {
    public interface ResponseCallback {
        /**
         * Both the response and the entity may be null, so implementations must check each before
         * use.
         */
        void onResponse(@Nullable SimpleResponse response, @Nullable IBaseEntity baseEntity);
    }

    public interface UserVisibleProvider {
        boolean getUserVisibleHint();
    }

    /**
     * Entities extend Serializable so they can be put into Intent extras and Bundles.
     */
    public interface IBaseEntity extends Serializable {
    }

    public interface CommonMarker {
    }

    public interface CommonPage<T extends IBaseEntity> {
        View createView(Context context, ViewGroup viewGroup);

        default void onResultReceived(int i, int i2, Intent intent) {
        }

        void setup(Context context, LinkModel<T> linkModel);

        default void restoreState(Bundle bundle) {
        }

        default void setFragmentManager(FragmentManager fragmentManager) {
        }

        default void setVisibleHintListener(ICommon.UserVisibleProvider userVisibleProvider) {
        }

        void onUserVisibilityChanged(boolean z);

        void initViews(LifecycleOwner dataProvider, LinkModel<IBaseEntity> linkModel, View view);

        void handleIntent(Intent intent);

        default void saveState(@NonNull Bundle bundle) {
        }

        default void onUserVisibleChange(boolean isVisibleToUser) {
        }

        /**
         * Defaults to null; CommonListView overrides it to supply a RelativeLayout.
         */
        default ViewGroup createContainer(Context context) {
            return null;
        }

        default void onAttachContext(Context context) {
        }

        boolean hasData();

        int getLayoutId();

        default void onDestroy() {
        }

        default void onLeave() {
        }

        default void onVisible() {
        }

        default void onHidden() {
        }

        default void onRecycle() {
        }
    }
}
