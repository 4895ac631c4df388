/*
 * Shows a small, centred dialog that takes no focus and switches between three looks during a
 * voice recording. The looks are a microphone whose ClipDrawable level follows the input volume, a
 * cancel icon with a warning hint, and a too-short notice. Callers switch looks with
 * showRecording, showCancel and showTooShort, and send volume and text through setVolumeLevel and
 * setTimeText. They end with dismiss. The views are looked up once in the constructor and reused
 * by every call.
 */
package app.voice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

public class RecordingDialog {
	private Dialog dialog;
	private ImageView microphoneImage, cancelImage;
	private TextView timeText;
	private TextView hintText;
	private ClipDrawable volumeDrawable;

	private static final String slideUpHint = ResourceUtil.getString(R.string.slide_up_to_cancel);
	private static final String looseToCancelHint = ResourceUtil.getString(R.string.loose_to_cancel);

	public RecordingDialog(Context context) {
		dialog = new Dialog(context, R.style.video_style_dialog_progress);
		View view = LayoutInflater.from(context).inflate(R.layout.view_microphone_wave, null);

		microphoneImage = (ImageView) view.findViewById(R.id.microphone_image);
		cancelImage = (ImageView) view.findViewById(R.id.microphone_cancel_image);
		timeText = (TextView) view.findViewById(R.id.time_text);
		microphoneImage.setScaleType(ScaleType.FIT_START);
		// The microphone image's drawable must be a ClipDrawable, or this cast throws. Level 0
		// starts it fully clipped, and setVolumeLevel later raises it within 0 to 10000.
		volumeDrawable = (ClipDrawable) microphoneImage.getDrawable();
		volumeDrawable.setLevel(0);
		dialog.setContentView(view);

		if (dialog.getWindow() != null) {
			// With these two flags the dialog takes no key focus, and touches outside its bounds
			// pass to the windows behind it.
			dialog.getWindow().addFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.getWindow().addFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL);
			dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(params);
		}
	}

	public void showRecording() {
		if (dialog == null)
			return;
		// Undoes what showCancel or showTooShort changed: the cancel icon is hidden, the
		// microphone comes back and the hint loses its background.
		cancelImage.setVisibility(View.GONE);
		microphoneImage.setVisibility(View.VISIBLE);
		timeText.setText(slideUpHint);
		timeText.setBackgroundResource(0);
		dialog.show();
	}

	public void showCancel() {
		if (dialog == null)
			return;
		cancelImage.setBackgroundResource(R.drawable.chat_popup_cancel);
		cancelImage.setVisibility(View.VISIBLE);
		microphoneImage.setVisibility(View.GONE);
		timeText.setBackgroundResource(R.drawable.shape_voice_record_tips);
		timeText.setText(looseToCancelHint);
		// This is called again each time the finger moves, so the dialog is shown only when it is
		// not already up.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void showTooShort() {
		cancelImage.setBackgroundResource(R.drawable.chat_popup_tishi);
		cancelImage.setVisibility(View.VISIBLE);
		microphoneImage.setVisibility(View.GONE);
		timeText.setBackgroundResource(0);
		timeText.setText(ResourceUtil.getString(R.string.recording_time_too_short));
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog == null)
			return;
		dialog.dismiss();
	}

	public void setTimeText(String text) {
		if (timeText != null)
			timeText.setText(text);
	}

	public void setVolumeLevel(int level) {
		if (volumeDrawable == null)
			return;
		volumeDrawable.setLevel(level);
	}
}
