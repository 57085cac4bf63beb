/*
 * A grid of picked photo thumbnails followed by an add cell, capped at three cells. Tapping the
 * add cell calls the PhotoPicker's pickPhoto. Long-pressing a thumbnail opens a one-item menu
 * whose entry deletes the file, drops its path and refreshes the grid. onMeasure lets the grid
 * grow to the height of all its rows.
 */
package com.quaberia.weibo.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quaberia.weibo.PhotoPicker;
import com.quaberia.weibo.R;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.popup.ItemSelectListener;
import com.lorrovio.lib.widget.popup.ListDialog;
import com.lorrovio.sdk.utils.BitmapDecoder;
import com.lorrovio.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片GridView
 */
public class UploadPhotoGridView extends GridView{

	/**
	 * Paths of the shown photos in cell order; cell i shows photoPaths.get(i).
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private PhotoPicker listener;
	/**
	 * Position 0 of this menu is the delete action handled in showDeleteMenu.
	 */
	private String[] menuItems = { "删除" };

	public UploadPhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// adapter is a field initializer, which runs before this constructor body, so setAdapter
		// receives the built adapter.
		initAdapter(context);
	}

	private void showDeleteMenu(final int position){
		ListDialog<Object> dialog = new ListDialog<Object>(getContext(), new ItemSelectListener<Object>() {
			
			@Override
			public void onItemSelected(Dialog dialog, PopupWindow popupWindow,
					int which, String item, String subItem, long itemId,
					Object data) {
				switch (which) {
				case 0:
					deletePhoto(position);
					break;

				default:
					break;
				}
			}
		});
		dialog.setTitleVisibility(View.GONE);
		int textColor = getResources().getColor(R.color.sub_title_text);
		dialog.getList().setTextColor(textColor);
		dialog.getList().setItems(menuItems);
		dialog.show();
	}
	
	private void initAdapter(Context context){
		setAdapter(adapter);
	}
	
	private void deletePhoto(int position) {
		// The path is dropped only when the file deletion succeeds; an out-of-range position or a
		// failed delete shows a retry toast and changes nothing.
		if (position < photoPaths.size() && FileUtils.deletePath(photoPaths.get(position))) {
			photoPaths.remove(position);
			adapter.notifyDataSetChanged();
		}else{
			ToastUtils.showToast("删除图片失败，请重试!", Toast.LENGTH_SHORT);
		}
	}
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// One extra cell for adding, capped at three: 0 photos give 1 cell, 2 photos give 3
			// cells, and 3 photos give 3 cells, so the add cell disappears once three are picked.
			int count=photoPaths.size()+1;
			return Math.min(count, 3);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View itemView;
			// Positions past the last photo are the add cell; each call inflates a fresh view and
			// ignores convertView.
			if (position > photoPaths.size() - 1) {
				itemView = View.inflate(getContext(),
						R.layout.add_photo_item, null);
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.pickPhoto();
						}
					}
				});
			}else{
				itemView = View.inflate(getContext(),
						R.layout.accuse_photo_item, null);
				ImageView photo = (ImageView)itemView;
				// Screen width is used as both size limits for decoding the file.
				int maxSide = getResources().getDisplayMetrics().widthPixels;
				photo.setImageBitmap(BitmapDecoder.decodeSampledFile(photoPaths.get(position), maxSide, maxSide));
				photo.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showDeleteMenu(position);
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
			}
			return itemView;
		}
	};

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry lets the grid measure every row
		// instead of scrolling, so it can sit at full height inside a scrolling parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
