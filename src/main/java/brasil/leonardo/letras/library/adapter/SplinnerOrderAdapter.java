/*
 * Array-backed spinner adapter that uses the platform simple_spinner_item layout. Drop-down rows
 * are built with that same layout, in gray text on white, and the closed view is left unchanged.
 */
package brasil.leonardo.letras.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SplinnerOrderAdapter<T> extends ArrayAdapter<T> {

    public SplinnerOrderAdapter(Context context, T[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Using getView instead of getDropDownView makes drop-down rows reuse the closed-view
        // layout.
        View view = super.getView(position, convertView, parent);
        // android.R.id.text1 is the TextView inside simple_spinner_item.
        TextView tv = view.findViewById(android.R.id.text1);
        tv.setTextColor(Color.GRAY);
        tv.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
