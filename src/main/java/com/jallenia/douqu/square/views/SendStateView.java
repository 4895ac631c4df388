/*
 * Shows a message's send status with a spinner, a status text and an icon, all inflated into this
 * RelativeLayout. setState maps each known SendState code to which of these are visible. Success
 * hides all three, and sending shows only the spinner. Each failure code shows the state's
 * description text together with an icon.
 */
package com.jallenia.douqu.square.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.square.models.SendState;

public class SendStateView extends RelativeLayout {

    private TextView statusText;
    private ImageView failIcon;
    private ProgressBar progressBar;

    /**
     * Every constructor inflates the children, so setState works on any instance right after
     * construction.
     */
    public SendStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SendStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SendStateView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        // Inflating with this as the root attaches the layout's views as children, and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ng_item_send_state, this);
        statusText = view.findViewById(R.id.send_state_tv);
        failIcon = view.findViewById(R.id.repeat_send_iv);
        progressBar = view.findViewById(R.id.send_progressbar);

        // A custom rotating drawable replaces the spinner's default indeterminate look.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_rotate);
        progressBar.setIndeterminateDrawable(drawable);
    }

    public void setState(SendState state) {
        // A null state leaves the current display as it is.
        if (state == null) {
            return;
        }
        // An unknown code falls through to default and also leaves the display unchanged.
        switch (state.getCode()) {
            case SendState.CODE_SUCCESS:
                statusText.setVisibility(GONE);
                failIcon.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;

            case SendState.CODE_SEND_ING:
                statusText.setVisibility(GONE);
                failIcon.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;

            case SendState.CODE_SEND_FAIL:
                statusText.setVisibility(VISIBLE);
                failIcon.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);

                statusText.setText(state.getDesc());
                // A plain failure shows the failure drawable as the background with no image; the
                // image is cleared first so an earlier remind icon cannot cover it.
                failIcon.setImageDrawable(null);
                failIcon.setBackgroundResource(R.drawable.failure);
                break;

            case SendState.CODE_SENSITIVE:
                statusText.setVisibility(VISIBLE);
                failIcon.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);

                statusText.setText(state.getDesc());
                // This is the reverse of a plain failure: the background is cleared and the remind
                // icon is shown as the image, so switching between states never shows both.
                failIcon.setBackgroundResource(0);
                failIcon.setImageResource(R.drawable.network_remind);
                break;

            // This looks the same as the sensitive case; only the text from getDesc differs.
            case SendState.CODE_VIDEO_TOO_LARGE:
                statusText.setVisibility(VISIBLE);
                failIcon.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);

                statusText.setText(state.getDesc());
                failIcon.setBackgroundResource(0);
                failIcon.setImageResource(R.drawable.network_remind);
                break;

            case SendState.CODE_VIDEO_COMPRESS_FAIL:
                statusText.setVisibility(VISIBLE);
                failIcon.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);

                statusText.setText(state.getDesc());
                failIcon.setBackgroundResource(0);
                failIcon.setImageResource(R.drawable.network_remind);
                break;

            default:
                break;
        }
    }
}
