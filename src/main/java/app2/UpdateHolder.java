/*
 * Process-wide holder for an UpdateModel, created lazily with double-checked locking. It returns
 * whatever setUpdateModel stored last, or null before the first call.
 */
package app2;

import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;

public class UpdateHolder {

    private UpdateModel updateModel;

    private static UpdateHolder instance;

    private UpdateHolder() {
    }

    protected static void init() {
        if (instance == null) {
            synchronized (UpdateHolder.class) {
                if (instance == null) {
                    instance = new UpdateHolder();
                }
            }
        }
    }

    public static UpdateHolder getInstance() {
        init();
        return instance;
    }

    public UpdateModel getUpdateModel() {
        return updateModel;
    }

    public void setUpdateModel(UpdateModel updateModel) {
        this.updateModel = updateModel;
    }
}
