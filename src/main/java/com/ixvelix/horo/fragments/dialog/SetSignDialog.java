/*
 * Lets the user pick a zodiac sign from a list shown in a popup dialog. onCreateView inflates the
 * layout, routes the cancel button to this fragment's onClick and fills the ListView with sign
 * titles through SetSignAdapter, which is also given this dialog. onStart then sizes the content
 * panel to 90% of the display width and dims the screen behind the dialog.
 */
package com.ixvelix.horo.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvelix.horo.R;
import com.ixvelix.horo.adapter.SetSignAdapter;
import com.ixvelix.horo.core.ZodiacSign;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class SetSignDialog extends DialogFragment implements View.OnClickListener{

    private LinearLayout content;
    private ListView list_view;
    private Button btn_cancel;
    private ProgressBar progress_bar;

    private ImageButton btn_close;
    public String title_checked_item;
    private ImageView img_deck, img_dealer, img_blackjack, img_double, img_split;

    private Button btn_ask_for_prayer;

    public final Lo Lo = new Lo(this);

    private LinearLayout wrap_deck, wrap_dealer, wrap_blackjack, wrap_double,wrap_split;

    public SetSignDialog() {

    }

    public static SetSignDialog newInstance() {
        SetSignDialog d = new SetSignDialog();
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_set_sign, container, false);

        content = (LinearLayout) view.findViewById(R.id.content);
        list_view = (ListView) view.findViewById(R.id.list_view);

        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // The dialog itself is the click listener, so onClick tells sources apart by view id.
        btn_cancel.setOnClickListener(this);

        // setData writes to list_view, so it must run after the lookup above.
        setData();

        return view;
    }

    private void setData() {
        Lo.g("# setData: ");
        // Arrays.asList returns a fixed-size list backed by the titles array, so items cannot be
        // added to it or removed from it.
        List<String> strings = Arrays.asList(ZodiacSign.getSignTitles(getActivity()));
        SetSignAdapter adapter = new SetSignAdapter(getActivity(), strings, this);
        list_view.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Popup);
        dialog.setTitle(null);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        Lo.g("# onClick: " + v);
        int id = v.getId();
        // Only the cancel button is handled; a click from any other view reaching this listener
        // does nothing.
        if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast assumes the content panel's parent gives it margin-aware layout params. The
        // panel is sized directly, not the window, so 0.9 * 720 px gives a 648 px wide panel.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        params.width = (int) (0.9 * Utils.getDisplayW());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(params);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // This uses the same dim as the progress popup, and FLAG_DIM_BEHIND must be set for
        // dimAmount to apply.
        windowParams.dimAmount = 0.7f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }
}
