package net.ralrera.slenderman.layout_controllers;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of the map list: one row of the given layout (a TextView) per text.
 */
public class SlenderListAdapter extends ArrayAdapter<String> {

	public SlenderListAdapter(Context context, int rowLayout, List<String> rows) {
		super(context, rowLayout, rows);
	}
}
