/*
 * Base list adapter that inflates each row once from the subclass's layout, stores a ViewHolder in
 * the row's tag, and passes row, holder and position to the subclass's four-argument getView;
 * recycled rows reuse their holder.
 */
package com.torlafen.common.imageselector.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 子类给出每项的布局（itemLayoutRes），在 getView(..., ViewHolder) 里用 holder 取控件填数据
 */
public abstract class ABaseAdapter extends BaseAdapter {

	protected Activity activity;

	public ABaseAdapter(Activity activity) {
		this.activity = activity;
	}

	public abstract int itemLayoutRes();

	public abstract View getView(int position, View convertView, ViewGroup parent, ViewHolder holder);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(itemLayoutRes(), parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return getView(position, convertView, parent, holder);
	}

	public static class ViewHolder {
		/**
		 * Caches views by resource id for one row, so each id is looked up once per inflated row;
		 * an id the row lacks is stored as null and looked up again on the next call.
		 */
		private SparseArray<View> views = new SparseArray<View>();

		// 取 convertView 里的控件，取过的缓存起来
		public View obtainView(View convertView, int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
	}
}
