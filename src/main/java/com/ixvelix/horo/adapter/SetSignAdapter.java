/*
 * Fills a sign-picker list in SetSignDialog with one radio row per sign name, checking the row
 * whose name matches the saved sign regardless of case. Choosing a row saves the lowercase name to
 * LocalStorage and CrossPromo metadata, asks MainActivity to reload its pages, and dismisses the
 * dialog. The adapter's context must be a MainActivity, because handleCheckCat casts it.
 */
package com.ixvelix.horo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.fragments.dialog.SetSignDialog;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.Lo;

import java.util.List;

public class SetSignAdapter extends ArrayAdapter<String> {

    private SetSignDialog setSignDialog;
    /**
     * Remembers the radio last shown checked so a new choice can clear it; recycled views make
     * this reference approximate.
     */
    private RadioButton checked_item;
    public final Lo Lo = new Lo(this);

    public SetSignAdapter(Context context, List<String> data, SetSignDialog setSignDialog) {
        super(context, 0, data);
        this.setSignDialog = setSignDialog;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are inflated only when no recycled view is offered; otherwise the old row is
        // rebound below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_set_sign, parent, false);
        }

        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);
        TextView title = (TextView) convertView.findViewById(R.id.title);

        //check what is checked
        LocalStorage storage = new LocalStorage(getContext());
        // Read again for every row, so the check state follows storage and not adapter state.
        String title_savedSign = storage.getZodiacSign();

        String title_current = getItem(position);

        if (title_current.equalsIgnoreCase(title_savedSign)) {
            radio.setChecked(true);
            checked_item = radio;
        } else radio.setChecked(false);

        title.setText(getItem(position));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row is passed on as if the row's radio button had been tapped.
                handleCheckCat(view.findViewById(R.id.radio), position);
            }
        });

        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCheckCat(view, position);
            }
        });

        return convertView;
    }

    private void handleCheckCat(View view, int position) {

        //save new sign
        Lo.g("=> handleCheckCat");
        // Lowercased before storing, which is why getView compares ignoring case.
        new LocalStorage(getContext()).setZodiacSign(getContext(), getItem(position).toLowerCase());

        CrossPromo.persistMetadata(getContext(),"sign",getItem(position).toLowerCase());

        // update page content in MainActivity
        ((MainActivity) getContext()).setPagesContent();

        setSignDialog.dismiss();

        RadioButton tempRB = (RadioButton) view;
        // Only the previous radio is unchecked, and only when it differs from the tapped one; a
        // repeat tap leaves it checked.
        if (checked_item == null || !checked_item.equals(tempRB)) {
            if (checked_item != null) {
                checked_item.setChecked(false);
            }
            tempRB.setChecked(true);
            checked_item = tempRB;
        }
    }
}
