/*
 * Lists recharge packages as rows showing a count and a price, followed by a footer row that opens
 * the withdraw screen. The two binders split entries by the model's number: the string "footer"
 * marks the footer entry and any other value marks a package row, so exactly one binder accepts
 * each entry.
 */
package com.jallenia.douqu.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jallenia.douqu.R;

import java.util.List;

import app.itemview.EntityBinder;
import app.itemview.ViewHelper;
import app.listadapter.MultiTypeAdapter;

public class RechargeConchAdapter extends MultiTypeAdapter<RechargeConchModel> {

    public RechargeConchAdapter(Context context, List<RechargeConchModel> datas) {
        super(context, datas);

        addItemBinder(new RechargeConchItemDelegate());
        addItemBinder(new WithdrawFooterDelegate());
    }

    private class RechargeConchItemDelegate implements EntityBinder<RechargeConchModel> {

        @Override
        public boolean accepts(RechargeConchModel record, int position) {
            // TextUtils.equals is null-safe, so a package with a null number still shows as a
            // normal row and never as the footer.
            return !TextUtils.equals(record.getNo(), "footer");
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_recharge_conch;
        }

        @Override
        public void bind(ViewHelper uviewHelper, RechargeConchModel record, int position) {
            // String.valueOf turns the count into text for the title view.
            uviewHelper.setText(R.id.titleTextView, String.valueOf(record.getCount()));
            uviewHelper.setText(R.id.priceTextView, record.getPriceText());
        }

    }

    private class WithdrawFooterDelegate implements EntityBinder<RechargeConchModel> {

        @Override
        public boolean accepts(RechargeConchModel record, int position) {
            return TextUtils.equals(record.getNo(), "footer");
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_footer_withdraw;
        }

        @Override
        public void bind(ViewHelper uviewHelper, RechargeConchModel record, int position) {
            uviewHelper.setOnClickListener(R.id.withdrawView, this::onWithdrawClick);
        }

        /**
         * Opens WalletWithdrawActivity, while the consume list's header opens
         * WithdrawDiamondActivity.
         */
        private void onWithdrawClick(View v) {
            WalletWithdrawActivity.launch(mContext, WalletWithdrawActivity.class);
        }

    }

}
