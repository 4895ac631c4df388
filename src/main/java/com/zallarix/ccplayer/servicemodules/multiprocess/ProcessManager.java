/*
 * Gives app code one lazily created instance that forwards binding, event sending and activity
 * tracking to a single ServiceHelper, always passing the Application context to bind and unbind.
 */
package com.zallarix.ccplayer.servicemodules.multiprocess;

import app2.AppContext;

import com.zallarix.ccplayer.base.BaseActivity;

public class ProcessManager {

    public static ProcessManager instance;

    private ProcessManager() {

    }

    public static ProcessManager getInstance() {
        if (instance == null) {
            instance = new ProcessManager();
        }
        return instance;
    }

    private ServiceHelper serviceHelper = new ServiceHelper();

    public void bind() {
        serviceHelper.bind(AppContext.getInstance().getApplication());
    }

    public void unbind() {
        serviceHelper.unbind(AppContext.getInstance().getApplication());
    }

    public void sendEvent(BaseEB baseEB) {
        serviceHelper.sendEvent(baseEB);
    }

    /**
     * Counts only in the h5 process, where unregistering the last activity ends that process.
     */
    public void registerActivity(BaseActivity activity) {
        serviceHelper.registerActivity(activity);
    }

    public void unregisterActivity(BaseActivity activity) {
        serviceHelper.unregisterActivity(activity);
    }
}
