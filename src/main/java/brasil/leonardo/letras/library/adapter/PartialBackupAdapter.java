/*
 * Shows cursor rows, each with a checkbox, and keeps the values of the checked rows in a list that
 * getSelectedSongIds exposes for a partial backup. newView inflates a fixed row layout and
 * attaches a listener. On check, the listener adds the integer parsed from that row's itemRowId
 * text, and on uncheck it removes that integer. bindView sets each checkbox from the list whenever
 * a row is bound or recycled.
 */
package brasil.leonardo.letras.library.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import brasil.leonardo.letras.R;

import java.util.ArrayList;
import java.util.List;

public class PartialBackupAdapter extends SimpleCursorAdapter {

    private List<Integer> selectedSongIds = new ArrayList<Integer>();

    public PartialBackupAdapter(Context context, int layout, Cursor c,
                                String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The superclass fills the views mapped by from and to before the checkbox state is set.
        super.bindView(view, context, cursor);

        final CheckBox checkBox = view.findViewById(R.id.checkBox1);
        // This replaces the tag set in newView with an Integer, which the listener's cast to
        // Integer relies on.
        checkBox.setTag(cursor.getPosition());
        // Both branches are needed because row views are reused. Without the unchecking branch, a
        // recycled row would keep the previous row's tick. The list holds music ids, so the row's
        // id is looked up; setChecked then fires the listener with that same id and changes nothing.
        if (selectedSongIds.contains(cursor.getInt(cursor.getColumnIndex("_id")))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.row_select_music_backup, parent, false);
        CheckBox checkBox = v.findViewById(R.id.checkBox1);
        final TextView idTextView = v.findViewById(R.id.itemRowId);
        checkBox.setTag(idTextView.getText());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = (Integer) buttonView.getTag();
                int id;
                // A row with no id text is recorded as -1. Non-numeric text would make
                // Integer.valueOf throw NumberFormatException.
                if (idTextView != null && idTextView.getText() != null)
                    id = Integer.valueOf(idTextView.getText().toString());
                else
                    id = -1;

                if (isChecked) {
                    // The contains check keeps each value in the list at most once, even if the
                    // same row is checked again.
                    if (!selectedSongIds.contains(id))
                        selectedSongIds.add(id);
                } else {
                    // Boxing to Integer calls remove(Object), which removes the value itself
                    // instead of treating id as a list index.
                    selectedSongIds.remove(Integer.valueOf(id));
                }
            }
        });
        return v;
    }

    public List<Integer> getSelectedSongIds() {
        // Returns the live list, so later check changes show up in it and callers' changes affect
        // the adapter.
        return selectedSongIds;
    }
}
