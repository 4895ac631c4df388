/*
 * Shared helpers for the square tests. login signs a phone number in over the real request code
 * and stores the account. home opens the home screen and waits for its square feed. The view
 * helpers search a view tree for a RecyclerView, gather its texts, bind a single row off screen,
 * and read the latest toast. The other tests combine these, usually as login, then home or a
 * screen of their own, then row and texts for checks.
 */
package com.jallenia.douqu.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.douqu.LoginPresenter;
import com.jallenia.douqu.SaltModel;
import com.jallenia.douqu.TestServer;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.thirdim.models.AccountManager;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.DigestUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import api.endpoints.HttpRequestUtils;
import com.jallenia.douqu.TestLogin.Reply;

/** Signs in through HttpRequestUtils and saves the account the way LoginPresenter does. */
final class SquareTestSupport {

    private SquareTestSupport() {
    }

    /**
     * The salt must come first because the password is signed with it. The password is the MD5 hex
     * of "x", signed with RSA using the salt, so every test account shares that one password.
     */
    static Account login(String phone) {
        Reply<LzyResponse<SaltModel>> salt = new Reply<LzyResponse<SaltModel>>() { };
        HttpRequestUtils.getSalt("t", phone, salt);
        String password = DigestUtils.signWithRsa(DigestUtils.md5ToHex("x".getBytes()), salt.await().getData().getSalt());
        Reply<LzyResponse<Account>> reply = new Reply<LzyResponse<Account>>() { };
        // The login call passes the password type, the phone and an empty string.
        HttpRequestUtils.loginWithPassword("t", LoginPresenter.TYPE_PASSWORD, phone, "", password, reply);
        Account account = reply.await().getData();
        // The account id goes into AccountManager before handleLoginSuccess is called with the
        // full account.
        AccountManager.getInstance().setAccount(account.getId());
        Account.handleLoginSuccess(account);
        return account;
    }

    /** The home screen, which opens on the square tab, once the tab's feed has loaded. */
    static HomeActivity home() {
        // The activity is made visible so its views get measured and laid out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Returns only after the square tab's first RecyclerView has at least one item.
        TestServer.await(() -> {
            RecyclerView list = recycler(squareTab(home));
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return home;
    }

    static View squareTab(HomeActivity home) {
        // The square tab's position comes from ConfigManager rather than a fixed index.
        return home.getFragmentAt(ConfigManager.getInstance().getTabIndex("square")).getView();
    }

    /** The text of the app's last toast (ToastUtil shows its words in a custom view). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. Otherwise it reads the text view with the
        // app's id text inside the toast's view.
        return toast == null ? null
                : ((android.widget.TextView) toast.getView().findViewById(com.jallenia.douqu.R.id.text)).getText().toString();
    }

    /** Every TextView text in the tree, in order. */
    static List<String> texts(View view) {
        // Walks the tree depth first, adding a view's own text before its children's, so texts
        // come out in drawing order.
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            out.add(String.valueOf(((android.widget.TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Binds row `position` of the list's adapter into a fresh holder, as the list would on scroll. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates a holder of the row's view type and binds it the way the list would; the holder
        // is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Uses an exact width of 720 and an unspecified height, so the row takes the height its
        // content needs, and is then laid out at that height.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.itemView.layout(0, 0, 720, holder.itemView.getMeasuredHeight());
        return holder.itemView;
    }

    /**
     * Returns root itself if it is a RecyclerView. Otherwise it searches the children depth first
     * and returns the first RecyclerView found, or null if there is none.
     */
    static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
