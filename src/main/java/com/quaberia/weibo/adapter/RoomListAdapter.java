/*
 * Backs a list of live rooms in one of two modes. Built with a RoomCategory, it reads the cached
 * room list for that category on every getCount; built with a RoomListResult, it shows that fixed
 * list, which setRoomList can replace. getCount must run before getView, because it refreshes
 * rooms and records itemCount, which getView uses to spot the last row. Each row shows name,
 * cover, live state, visitor count, level badge, a new-star mark and a start time.
 */
package com.quaberia.weibo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.RoomVisitorUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * True for the RoomCategory constructor, false for the RoomListResult one; it decides whether
	 * getCount consults the cache.
	 */
	private boolean useDataSource = true; // 用于判断直播间数据是实时获取，还是根据参数获取
	private boolean showAllRooms = false; // 用于判断是否显示全部直播间
	/**
	 * Starts true in both constructors and is cleared once getView binds the row at itemCount - 1.
	 */
	private boolean firstPage = false; // 首轮绘制，绑定最后一项后结束
	private String emptyText = "";
	/**
	 * Last value returned by getCount, kept so getView can detect the final row.
	 */
	private int itemCount = 0;
	List<RoomListResult.Data> rooms;

	/**
	 * 
	 * @param context
	 * @param dataSource
	 *            获取直播间列表的数据源
	 */
	public RoomListAdapter(Context context, RoomCategory dataSource) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dataSource = dataSource;
		firstPage = true;
		showAllRooms = false;
	}

	/**
	 * 
	 * @param context
	 * @param result
	 *            直播间列表
	 */
	public RoomListAdapter(Context context, RoomListResult result) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		rooms = result.getDataList();
		useDataSource = false;
		firstPage = true;
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(String time) {
		// The string must hold epoch milliseconds, since parseLong throws NumberFormatException
		// otherwise; the result is hour and minute in the default time zone.
		DateFormat df = new SimpleDateFormat("HH:mm");
		Date date = new Date(Long.parseLong(time));
		return df.format(date);
	}

	/**
	 * 返回 List 中前 16 项数据
	 */
	private List<RoomListResult.Data> truncateToSixteen(List<RoomListResult.Data> rooms){
		List<RoomListResult.Data> firstSixteen = new ArrayList<RoomListResult.Data>(); 
		for(int index = 0 ; index < 16 ; index++){
			firstSixteen.add(rooms.get(index));
		}
		return firstSixteen;
	}
	
	public void setRoomList(RoomListResult result) {
		rooms = result.getDataList();
	}

	public void setShowAllRooms(boolean showAllRooms) {
		this.showAllRooms = showAllRooms;
	}

	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (useDataSource) {
			RoomListResult result = RoomVisitorUtils
					.getCachedRoomList(dataSource);
			// A missing or empty cache gives a count of 0 and leaves rooms as it was.
			if (result != null && result.getDataList() != null
					&& result.getDataList().size() > 0) {
				rooms = result.getDataList();
				// Long lists are cut to their first 16 unless setShowAllRooms(true) was called;
				// e.g. 31 cached rooms show 16, while 30 show all 30.
				if (rooms.size() > 30 && !showAllRooms) {
					rooms = truncateToSixteen(rooms);
				}
				count = rooms.size();
			}
		} else {
			// In fixed-list mode rooms must be non-null, since the constructor and setRoomList
			// take it straight from the result.
			count = rooms.size();
		}
		itemCount = count;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomItemHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.layout_room_list_item, null);
			holder = new RoomItemHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.id_star_name);
			holder.liveIcon = (ImageView) convertView
					.findViewById(R.id.id_playing);
			holder.audienceText = (TextView) convertView
					.findViewById(R.id.id_user_count);
			holder.focusIcon = (ImageView) convertView
					.findViewById(R.id.is_focus);
			holder.fansText = (TextView) convertView
					.findViewById(R.id.fans_count);
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.id_image);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.id_sofa_user_level_icon);
			holder.startTimeText = (TextView) convertView
					.findViewById(R.id.lanch_time_tv);
			holder.newStarIcon = (ImageView) convertView
					.findViewById(R.id.new_star);
			convertView.setTag(holder);
		} else {
			holder = (RoomItemHolder) convertView.getTag();
		}

		RoomListResult.Data roomInfo = rooms.get(position);

		holder.nameText.setText(roomInfo.getNickName());
		ImageUtils.loadImage(holder.coverImage, roomInfo.getCoverUrl(),
				ApiConfig.imageWidth(), ApiConfig.imageHeight(),
				R.drawable.list_dafult);
		holder.focusIcon.setImageResource(R.drawable.icon_unfocus);
		if (roomInfo.getIsLive()) {
			ActivityRouter.setIcon(holder.liveIcon, R.drawable.icon_playing);
			holder.audienceText.setText(context.getString(
					R.string.audience_count, roomInfo.getVisitorCount()));
		} else {
			ActivityRouter.setIcon(holder.liveIcon, R.drawable.icon_no_play);
			holder.audienceText.setText(context.getString(R.string.resting));
		}
		holder.levelIcon.setImageResource(LevelUtils
				.getBadgeIcon(roomInfo.getLevel()));
		if (roomInfo.getIsLive()) {
			holder.fansText.setText("" + roomInfo.getVisitorCount());
		} else {
			holder.fansText.setText(R.string.resting);
		}

		// A room counts as new for seven days after its found time; 7 * 24 * 60 * 60 * 1000 is
		// 604,800,000 ms, which still fits in an int. A found time in the future gives a negative
		// gap and hides the mark.
		long sinceFound = System.currentTimeMillis() - roomInfo.getFoundTime();
		if (sinceFound > 0 && sinceFound < 7 * 24 * 60 * 60 * 1000) {
			holder.newStarIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newStarIcon.setVisibility(View.GONE);
		}

		// Cleared first so a recycled row does not keep the previous room's time when this room
		// has none.
		holder.startTimeText.setText("");
		if (roomInfo.getmTimestamp() != null) {
			if (!"".equals(roomInfo.getmTimestamp())) {
				holder.startTimeText.setText(formatTime(roomInfo
						.getmTimestamp()));
			}
		}

		if (position == (itemCount - 1)) {
			firstPage = false;
		}
		return convertView;
	}

	private RoomCategory dataSource;

	class RoomItemHolder {
		ImageView coverImage;
		TextView nameText;
		ImageView liveIcon;
		TextView audienceText;
		ImageView focusIcon;
		TextView fansText;
		ImageView levelIcon;
		TextView startTimeText;
		ImageView newStarIcon;
	}

}
