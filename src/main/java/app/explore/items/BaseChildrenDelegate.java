/*
 * Shared base for the explore list's row delegates; each subclass chooses rows by
 * CommonChildrenModel type and binds one layout, using the context, tag key and click listener
 * kept here.
 */
package app.explore.items;

import android.content.Context;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;

import delegate.ItemDelegate;

public abstract class BaseChildrenDelegate implements ItemDelegate<CommonChildrenModel> {

    protected Context context;
    /**
     * Subclasses use this as the key for View.setTag, not as the layout they inflate; Android
     * requires such a key to be an app resource id.
     */
    protected int layoutId;

    protected String keyword = "";
    protected View.OnClickListener clickListener;

    public BaseChildrenDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        this.context = context;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
    }

}
