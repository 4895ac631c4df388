package delegates;

import android.content.Context;

import com.jallenia.douqu.base.IBase;

import app.itemview.EntityBinder;
import app.listadapter.MultiTypeAdapter;

/**
 * Base of row binders for IBase.IModel lists that need a context and may report row clicks.
 */
public abstract class ItemDelegate implements EntityBinder<IBase.IModel> {
    protected Context context;
    /**
     * May be null, for rows that handle their own clicks.
     */
    protected MultiTypeAdapter.ItemListener itemListener;

    public ItemDelegate(Context context, MultiTypeAdapter.ItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }
}
