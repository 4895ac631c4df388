/*
 * Renders a list of IRecord entries as one of two row kinds: a record row filled from the record's
 * left and right texts, or an optional header row whose layout id the caller supplies. Each entry
 * goes to the registered binder whose accepts test matches it, so the isItemView and isHeadView
 * flags of IRecord decide the row type. The header binder is registered only for a positive layout
 * id.
 */
package com.jallenia.douqu.wallet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;

import java.util.List;

import app.itemview.EntityBinder;
import app.itemview.ViewHelper;
import app.listadapter.MultiTypeAdapter;

public class ConsumeRecordAdapter extends MultiTypeAdapter<IRecord> {

    private int headerLayoutId;

    public ConsumeRecordAdapter(Context context, List<IRecord> list, int headerLayoutId) {
        super(context, list);

        this.headerLayoutId = headerLayoutId;

        addItemBinder(new ConsumeItemDelegate());

        // Zero or negative means the caller wants no header, and WithdrawHeaderDelegate would have
        // no layout to inflate, so it is not registered.
        if (headerLayoutId > 0) {
            addItemBinder(new WithdrawHeaderDelegate());
        }
    }

    private class ConsumeItemDelegate implements EntityBinder<IRecord> {

        @Override
        public int getLayoutId() {
            return R.layout.item_view_consume_record;
        }

        @Override
        public boolean accepts(IRecord o, int position) {
            return o.isItemView();
        }

        @Override
        public void bind(ViewHelper uviewHelper, IRecord o, int position) {
            uviewHelper.setText(R.id.titleTextView, o.getLeftTitle());
            uviewHelper.setText(R.id.subTitleTextView, o.getLeftSubTitle());
            uviewHelper.setText(R.id.priceTextView, o.getRightTitle());
            uviewHelper.setText(R.id.timeTextView, o.getRightSubTitle());
            uviewHelper.setText(R.id.leftTextView, o.getLeftText());

            View leftTextView = uviewHelper.getView(R.id.leftTextView);
            // A null or empty color string hides the badge view. Otherwise the string must be one
            // Color.parseColor accepts, such as #RRGGBB, or the call throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(o.getLeftViewBgColor())) {
                leftTextView.setVisibility(View.VISIBLE);
                int color = Color.parseColor(o.getLeftViewBgColor());
                ViewUtil.setGradientBackground(leftTextView, color, color, 360, 0);
            } else {
                leftTextView.setVisibility(View.GONE);
            }
        }

    }

    private class WithdrawHeaderDelegate implements EntityBinder<IRecord> {

        @Override
        public int getLayoutId() {
            return headerLayoutId;
        }

        @Override
        public boolean accepts(IRecord o, int position) {
            return o.isHeadView();
        }

        @Override
        public void bind(ViewHelper uviewHelper, IRecord o, int position) {
            uviewHelper.setOnClickListener(R.id.withdrawView, this::onWithdrawClick);
        }

        /**
         * Opens WithdrawDiamondActivity from the adapter's context.
         */
        private void onWithdrawClick(View v) {
            WithdrawDiamondActivity.launch(mContext, WithdrawDiamondActivity.class);
        }

    }

}
