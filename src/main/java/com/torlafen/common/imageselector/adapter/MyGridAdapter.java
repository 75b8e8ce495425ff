package com.torlafen.common.imageselector.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlafen.R;
import com.torlafen.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGridAdapter extends ABaseAdapter {

	private List<String> tempSelectBitmap = new ArrayList<String>();
	private Activity mContext;

	public MyGridAdapter(Activity context, ArrayList<String> arrayList) {
		super(context);
		mContext = context;
		tempSelectBitmap = arrayList;
	}

	@Override
	public int getCount() {
		// Adds one cell for the add button, so 3 items give 4 cells. At exactly 9 items the
		// count is 9, with no add button.
		return tempSelectBitmap.size() == 9 ? 9 : (tempSelectBitmap.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.item_published_grida;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
		ImageView imageView = (ImageView) holder.obtainView(convertView, R.id.item_grida_image);

		View title_layout = holder.obtainView(convertView, R.id.title_layout);
		// With fewer than 9 items the add cell sits at index size; with 9 the positions stop at 8,
		// so this branch never runs.
		if (position == tempSelectBitmap.size()) {
			// 最后一格显示添加图片的按钮
			ImageLoaderMgr.getInstance().display("drawable://" + R.mipmap.icon_addpic, imageView);
			title_layout.setVisibility(View.VISIBLE);
		} else {
			title_layout.setVisibility(View.GONE);

			if (tempSelectBitmap.get(position).startsWith("http://")) {

				String url = tempSelectBitmap.get(position);
				if (!StringUtils.isEmpty(url)) {
					int index = url.lastIndexOf(".");
					url = url.substring(0, index) + "_200_200"
							+ url.substring(index, url.length());
				}

				ImageLoaderMgr.getInstance().display(url, imageView);

			} else {
				imageView.setImageBitmap(lessenUriImage(tempSelectBitmap.get(position)));
			}
		}

		return convertView;
	}

	public static final Bitmap lessenUriImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
		BitmapFactory.decodeFile(path, opts); // 此时返回的bitmap为null
		opts.inJustDecodeBounds = false; // 这里一定要将其设置回false，因为之前我们将其设置成了true
		// The sample size comes from the height alone, truncated, so 1280 gives 4 and 300 gives 0,
		// raised to 1. The decoder rounds the value down to a power of two, so 1000 / 320 = 3
		// decodes at 1/2.
		int be = (int) (opts.outHeight / (float) 320);
		if (be <= 0)
			be = 1;
		opts.inSampleSize = be;

		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm != null) {
			int w = bm.getWidth();
			int h = bm.getHeight();
			System.out.println(w + " " + h);
		}

		return bm;
	}
}
