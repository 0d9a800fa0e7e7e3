/*
 * Shows a dialog with an HTML body in a WebView and a title, both taken from the argument bundle
 * under "comboInfos" and "comboTitle", plus a button that closes it. onCreate sets a rounded
 * style, then onCreateView inflates the layout, makes the system bars transparent on API 21 and
 * up, binds the views and fills them. If no arguments were set, the dialog dismisses itself.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;

public class ComboInfoFragment extends DialogFragment {
    private View rootView;
	private WebView webView;
	private Button confirmButton;
	private TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect if it is called before the dialog is created, which is why it
		// runs in onCreate and not in onCreateView.
		setStyle(STYLE_NORMAL, R.style.dialog_rounded);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fam_doc_combo_info_layout, container);
		applyFullScreenStyle();
        bindViews();
		initContent();
		return rootView;
	}

	private void bindViews() {
        webView = (WebView) rootView.findViewById(R.id.combo_info_text);
        confirmButton = (Button) rootView.findViewById(R.id.comfirm_btn);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
    }

    private void initContent() {
	    Bundle bundle = getArguments();
	    if (bundle != null){
            String comboInfo = bundle.getString("comboInfos");
            String comboTitle = bundle.getString("comboTitle");
            // The base URL is null, so relative links or images in the HTML have nothing to
            // resolve against. The content is decoded as UTF-8.
            webView.loadDataWithBaseURL(null, comboInfo, "text/html", "utf-8", null);
            titleText.setText(comboTitle);
        } else {
	    	// Without arguments the dialog closes at once, but the button listener below is still
	    	// attached.
	    	dismiss();
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Apply full screen style on 5.0 and latest devices, including the status bar and navigation bar.
	 */
	public void applyFullScreenStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getDialog().getWindow();
			// Clears translucent status, lays the content out behind the status and navigation
			// bars, and lets the window draw both bar backgrounds, which are set to transparent.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Any exception thrown by super.show is caught and ignored. A failed show leaves no dialog
		// and gives the caller no sign of the failure.
		try {
			super.show(manager, tag);
		} catch (Exception e) {

		}
	}
}
