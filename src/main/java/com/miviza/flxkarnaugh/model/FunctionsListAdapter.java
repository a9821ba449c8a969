package com.miviza.flxkarnaugh.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.miviza.libs.electronics.Function;

import java.util.List;

/**
 * One text row per function. Each row view carries its Function as its tag, which MainActivity
 * reads on a tap and in the row action bar.
 */
public class FunctionsListAdapter extends ArrayAdapter<Function> {

	public FunctionsListAdapter(Context context, List<Function> functions) {
		super(context, android.R.layout.simple_list_item_1, functions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setTag(getItem(position));
		return row;
	}
}
