/*
 * Shows a progress layout as a cancelable popup with a transparent window background and a 70% dim
 * behind it. onCreateDialog builds a titleless dialog with the Popup style, 95% of the display
 * width wide. onCreateView clears the window background before it inflates the layout. onStart
 * re-applies the cancel and dim settings each time the dialog starts.
 */
package com.ixvelix.horo.fragments.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvelix.horo.R;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.Utils;

public class ObsuredWindProgressDialog extends DialogFragment {
    public final Lo Lo = new Lo(this);

    public static ObsuredWindProgressDialog newInstance() {
        ObsuredWindProgressDialog d = new ObsuredWindProgressDialog();
        d.setArguments(new Bundle());
        return d;
    }

    public ObsuredWindProgressDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Make the background transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_dialog_progress_obscured_wind, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Popup);
        dialog.setTitle(null);
        // requestFeature has to run before any content is added to the window, which is why it
        // comes before show().
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        // With a display width of 1080 px this gives (int) (0.95 * 1080) = 1026 px, and the height
        // follows the content.
        lp.width = (int) (0.95 * Utils.getDisplayW());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The size is applied after show(), once the window has been created.
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // FLAG_DIM_BEHIND is what makes dimAmount take effect; at 0.7 the screen behind is
        // darkened strongly but not fully.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }
}
