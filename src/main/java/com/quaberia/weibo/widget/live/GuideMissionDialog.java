/*
 * Shows the signed-in user's tasks in a bottom-anchored list dialog and routes taps on them.
 * loadTasks asks the server for the task list. Its callback stores the full list in tasks and
 * updates the failure view. It then keeps the tasks that are not both finished and claimed in
 * visibleTasks, sorts them, and tells the adapter to redraw. The same callback caches the full
 * list, refreshes a current MissionHostActivity and broadcasts MISSION_CHANGE. A
 * GUIDE_MISSION_DONE event reloads the list, and dismiss drops the event registrations.
 */
package com.quaberia.weibo.widget.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.BoundMobileActivity;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.MainActivity;
import com.quaberia.weibo.activity.NewPayActivity;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.BaseListAdapter;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.lib.model.TaskListResult;
import com.lorrovio.lib.model.TaskListResult.Data.Task;
import com.lorrovio.lib.ui.MissionHostActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GuideMissionDialog extends BaseDialog implements
		DataChangeListener {

	/**
	 * The constructor's context, used in bindView to read strings and colors.
	 */
	private Context context;


	/**
	 * Static, so every instance of this dialog shares the one count.
	 */
	private static int counter = 0;
	/**
	 * Full task list from the last response, including finished and claimed tasks; null until a
	 * response arrives.
	 */
	private List<Task> tasks;
	/**
	 * Filtered, sorted rows the adapter reads; it is cleared and refilled in place, so the adapter
	 * always sees this same list object.
	 */
	private List<Task> visibleTasks = new ArrayList<Task>();

	private ListView listView;
	private TaskAdapter adapter;

	public GuideMissionDialog(Context context) {
		super(context, R.layout.layout_guidemisson_dialog,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);

		this.context = context;
		// Runs after super has inflated the layout, because initView looks up the list view by id.
		initView();
		// The dialog also registers for MISSION_CHANGE, but onDataChanged ignores that type, so
		// the MISSION_CHANGE that loadTasks broadcasts does not start another load.
		EventCenter.getInstance().register(EventType.MISSION_CHANGE, this);
		EventCenter.getInstance().register(EventType.GUIDE_MISSION_DONE, this);
	}
	
	/**
	 * Precondition: tasks is non-null. An empty list shows the failure view and requests the list
	 * once more: counter counts the empty lists since the last list with tasks, and only the
	 * first of them is asked again.
	 */
	private void refreshView(){
		if(tasks.size()!=0){
			counter = 0;
			findViewById(R.id.id_guide_mission_fail).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.id_guide_mission_fail).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if (counter++ == 0) {
				loadTasks();
			}
		}
	}

	void initView() {
		listView = (ListView) findViewById(R.id.id_guide_mission_listview);
		adapter = new TaskAdapter();
		loadTasks();
		listView.setAdapter(adapter);
	}

	/**
	 * Without an access token, this only broadcasts REQUEST_MISSION_FAIL; tasks and the views stay
	 * as they were.
	 */
	public void loadTasks() {

		if (UserInfoHelper.getAccessToken() == null) {
			EventCenter.getInstance().notifyDataChanged(EventType.REQUEST_MISSION_FAIL);
		} else {
			ExchangeApi.requestTaskList(UserInfoHelper.getAccessToken())
					.execute(new ResultCallback<TaskListResult>() {

						@Override
						public void onSuccessResult(TaskListResult result) {
							tasks = result.getData().getTask();
							// This runs on the raw list before filtering, so an empty server list
							// can also start another loadTasks.
							refreshView();
							visibleTasks.clear();
							// A task is dropped only when taskStatus and status are both 1; for
							// example, the pairs (1,1), (1,0) and (0,0) keep only (1,0) and (0,0).
							for (int i = 0; i < tasks.size(); i++) {// 过滤掉已完成并已领取的任务
								Task task = tasks.get(i);
								if (task.getTaskStatus() == 1
										&& task.getStatus() == 1) {

								} else {
									visibleTasks.add(task);
								}
							}
							// 排序
							Collections.sort(visibleTasks,
									new Comparator<Task>() {
										// Sorts by descending taskStatus, so status 1 rows come
										// before status 0 rows; Collections.sort is stable, so
										// equal rows keep the server's order, e.g. [0,1,0] becomes
										// [1,0,0].
										public int compare(Task t1, Task t2) {// 重写方法，实现排序规则
											Integer status1 = t1.getTaskStatus();
											Integer status2 = t2.getTaskStatus();
											return status2.compareTo(status1);
										}
									});
							// If every task was filtered out, the dialog closes, which also
							// unregisters it. refreshView has already shown the list, because the
							// raw list was not empty.
							if (visibleTasks.size() == 0) {
								dismiss();
							} else {
								adapter.notifyDataSetChanged();
							}
							// Caches the unfiltered list from the response, not visibleTasks.
							CacheManager
									.getImageCache()
									.put("MissionList",
											result.getData().getTask());
							// Only refreshes the host activity if it is the one currently on top.
							if (ActivityManager.getInstance()
									.getCurrentActivity() instanceof MissionHostActivity) {
								MissionHostActivity activity = (MissionHostActivity) ActivityManager
										.getInstance().getCurrentActivity();
								activity.refreshMission();
							}
							EventCenter.getInstance().notifyDataChanged(EventType.MISSION_CHANGE);

						}

						@Override
						public void onResult(TaskListResult result) {
							// A non-success result leaves an empty list. refreshView then shows
							// the failure view and may call loadTasks once more.
							tasks = new ArrayList<Task>();
							refreshView();
							EventCenter.getInstance().notifyDataChanged(EventType.REQUEST_MISSION_FAIL);
							// Passes the server's result code on to the router, after the failure
							// broadcast.
							ActivityRouter.handleResultCode(getContext(), result.getCode());
						}
					});
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregisters this listener from both event types, so a later GUIDE_MISSION_DONE no longer
		// reloads this dialog.
		EventCenter.getInstance().unregister(this);
	}

	@Override
	public void onDataChanged(EventType type, Object data) {
		if (type.equals(EventType.GUIDE_MISSION_DONE)) {
			loadTasks();
		}
	}

	@SuppressLint("ResourceAsColor")
	protected class TaskAdapter extends BaseListAdapter {

		@Override
		public int getCount() {
			// Guards against a null list, which gives an empty list view.
			return visibleTasks == null ? 0 : visibleTasks.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Task task = visibleTasks.get(position);
			ViewHolder holder;
			// Inflates and looks up the row views only for a new row; a recycled row reuses the
			// holder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(GuideMissionDialog.this.getContext(),
						R.layout.layout_task_guide, null);
				holder.taskArea = convertView.findViewById(R.id.task_get);
				holder.image = (ImageView) convertView
						.findViewById(R.id.task_img);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.task_title);
				holder.infoView = (TextView) convertView
						.findViewById(R.id.task_info);
				holder.goButton = (Button) convertView
						.findViewById(R.id.id_task_go_img);
				holder.goLabel = (TextView) convertView
						.findViewById(R.id.id_task_go_img1);
				holder.countView = (TextView) convertView
						.findViewById(R.id.id_task_count_total);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			bindView(holder, task);
			return convertView;
		}

		private void bindView(ViewHolder holder, final Task task) {
			int total = task.getTaskTotal();
			int count = task.getTaskCount();
			System.out.println("guidemission total="+total+" count:"+count);
			
			ImageUtils.loadImage(holder.image, task.getPicUrl(), Integer.MAX_VALUE,
					Integer.MAX_VALUE, R.drawable.img_room_def);
			holder.titleView.setText(task.getTitle());
			// The text is the task content, the reward label and the info. The free_charge string
			// is removed only when the first_time string was found and removed.
			String info = task.getTaskContent() + context.getString(R.string.reward)
					+ task.getInfo();
			if(info.contains(context.getString(R.string.first_time))){
				info = info.replace(context.getString(R.string.first_time), "");
				if(info.contains(context.getString(R.string.free_charge))){
					info = info.replace(context.getString(R.string.free_charge), "");
				}
			}
			// 奖励部分标红
			int start = info.indexOf(context.getString(R.string.reward)) + 2;
			// The +2 moves the red span two characters past the first place the reward label
			// occurs. For example, a label at index 5 in a 20-character text colors 7 to 20.
			SpannableString spanStr = new SpannableString(info);
			spanStr.setSpan(
					new ForegroundColorSpan(Color.RED), start, info.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.infoView.setText(spanStr);
			// The status pairs (1,1), (0,0) and (1,0) each set the go button and go label. For any
			// other pair, the row keeps the look it was last bound with.
			if (task.getTaskStatus() == 1 && task.getStatus() == 1) {
				// 任务完成
				holder.goLabel.setVisibility(View.GONE);
				holder.goButton.setVisibility(View.VISIBLE);
				holder.goButton.setText(context.getString(R.string.daily_sign_received));
				holder.goButton.setTextColor(context.getResources().getColor(R.color.rank_main_bg));
				holder.goButton
						.setBackgroundResource(R.color.transparent);
			}
			if (task.getTaskStatus() == 0 && task.getStatus() == 0) {
				// 前往
				holder.goButton.setVisibility(View.GONE);
				holder.goLabel.setVisibility(View.VISIBLE);
				holder.goLabel.setText(context.getString(R.string.do_task));
			} else if (task.getTaskStatus() == 1 && task.getStatus() == 0) {
				// 领取
				holder.goLabel.setVisibility(View.GONE);
				holder.goButton.setVisibility(View.VISIBLE);
				holder.goButton.setText(context.getString(R.string.daily_sign));
				holder.goButton
						.setBackgroundResource(R.drawable.xml_task_get_btn);
			}
			if (total != 0) {
				holder.countView.setVisibility(View.VISIBLE);
				// Shows remaining work clamped at zero. For example, total 5 with count 2 reads
				// 3/5, and count 7 reads 0/5. A total of 0 hides the counter.
				int remaining = total - count;
				if(remaining<0){
					remaining = 0;
				}
				holder.countView.setText("任务进度" + remaining + "/"
						+ total);
			} else {
				holder.countView.setVisibility(View.GONE);
			}

			// The go button only claims a task that is finished but not yet claimed, pair (1,0).
			// Any other click does nothing and leaves the dialog open.
			holder.goButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (task.getTaskStatus() == 1 && task.getStatus() == 0) {
						DataRequestHelper.completeGuideMission(task.getId(),
								GuideMissionDialog.this.getContext());
					}
				}
			});
			// A tap on the row routes unstarted tasks by urlType, claims (1,0) tasks and toasts
			// for (1,1). It then always dismisses the dialog.
			holder.taskArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (task.getTaskStatus() == 0) {
						// urlType 0 posts an event only for ids 10, 12 and 13, with the id as
						// data; other ids just close the dialog.
						if (task.getUrlType() == 0) {
							if (task.getId() == 10) {
								EventCenter.getInstance().notifyDataChanged(
										EventType.From_MissionList_2_Integer,
										10);
							} else if (task.getId() == 12) {
								EventCenter.getInstance().notifyDataChanged(
										EventType.From_MissionList_2_Integer,
										12);
							} else if (task.getId() == 13) {
								EventCenter.getInstance().notifyDataChanged(
										EventType.From_MissionList_2_Integer,
										13);
							}
						} else if (task.getUrlType() == 1) {
							Intent goIntent = new Intent(GuideMissionDialog.this.getContext(),
									LoginActivity.class);
							GuideMissionDialog.this.getContext().startActivity(goIntent);
						} else if (task.getUrlType() == 2) {

							// urlType 2 posts an event when logged in, and opens login otherwise.
							if (LoginUtils.isLoggedIn()) {
								EventCenter
										.getInstance()
										.notifyDataChanged(EventType.From_MissionList_2_More,
												0);
							} else {
								Intent goIntent = new Intent(GuideMissionDialog.this.getContext(),
										LoginActivity.class);
								GuideMissionDialog.this.getContext().startActivity(goIntent);
							}
						} else if (task.getUrlType() == 3) {

							Intent goIntent = new Intent(GuideMissionDialog.this.getContext(),
									BoundMobileActivity.class);
							GuideMissionDialog.this.getContext().startActivity(goIntent);

						} else if (task.getUrlType() == 4) {

							if (LoginUtils.isLoggedIn()) {
								Intent goIntent = new Intent(GuideMissionDialog.this.getContext(),
										NewPayActivity.class);
								GuideMissionDialog.this.getContext().startActivity(goIntent);
							} else {
								Intent goIntent = new Intent(GuideMissionDialog.this.getContext(),
										LoginActivity.class);
								GuideMissionDialog.this.getContext().startActivity(goIntent);

							}

						} else if(task.getUrlType() > 4 || task.getUrlType() < 0){
							Intent goIntent = new Intent(GuideMissionDialog.this.getContext(),
									MainActivity.class);
							GuideMissionDialog.this.getContext().startActivity(goIntent);
						}
					} else if (task.getTaskStatus() == 1
							&& task.getStatus() == 0) {
						DataRequestHelper.completeGuideMission(task.getId(),
								GuideMissionDialog.this.getContext());
					} else if (task.getTaskStatus() == 1
							&& task.getStatus() == 1) {
						ToastUtils.showToast(context.getString(R.string.this_task_has_done), Toast.LENGTH_LONG);
					}
					// Runs for every row tap, including claims and unmatched ids, and so also
					// unregisters the dialog's events.
					dismiss();
				}
			});

		}

		/**
		 * Holds one row's views so recycled rows skip the findViewById calls.
		 */
		private class ViewHolder {
			private View taskArea;
			private ImageView image;
			private TextView titleView;
			private TextView infoView;
			private Button goButton;
			private TextView goLabel;
			private TextView countView;
		}
	}

}
