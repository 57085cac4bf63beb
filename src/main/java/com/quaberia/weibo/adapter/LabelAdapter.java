/*
 * Shows a list of label strings, each row pairing a text with a checkbox whose checked state comes
 * from a map keyed by position. The constructor fills that map with false for every label, and
 * getView reads it when binding a row. getCheckedStates hands out the same map, so changes made
 * through it appear on the next bind. Rows reuse their inflated views through a holder stored in
 * the view tag.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaberia.weibo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelAdapter extends BaseAdapter {

	private Context context;
	private List<String> labels;
	private LayoutInflater inflater = null;
	
	private List<CheckBox> cbs = new ArrayList<CheckBox>();

	/**
	 * Keyed by list position, not by label text. An entry must exist for every position getView
	 * binds, because the Boolean is unboxed directly into setChecked.
	 */
	private HashMap<Integer, Boolean> checkedStates;
	
	public LabelAdapter(List<String> labels, Context context) {
		this.context = context;
		this.labels = labels;
		inflater =LayoutInflater.from(context);
		checkedStates = new HashMap<Integer, Boolean>();
		initCheckedStates();
	}

	/**
	 * Runs once from the constructor, so positions added to labels afterward get no entry.
	 */
	private void initCheckedStates() {
		for (int i = 0; i < labels.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}
	
	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LabelViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new LabelViewHolder();

			convertView = inflater.inflate(R.layout.label_item_layout, null);
			
			viewHolder.labelText = (TextView) convertView.findViewById(R.id.item_tv);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LabelViewHolder) convertView.getTag();
		}
		
		viewHolder.labelText.setText(labels.get(position));
		// Set on every bind, not only on inflation, because a recycled row would otherwise keep
		// the previous position's check.
		viewHolder.checkBox.setChecked(getCheckedStates().get(position));
		
		return convertView;
	}
	
	public class LabelViewHolder {
		public TextView labelText;
		public CheckBox checkBox;
	}

}
