/*
 * Backs an expandable list of the live room's audience, where each group row is one user from
 * RoomState's audience result and each group has exactly one child row of action buttons. Group
 * views read the shared RoomState (audience list, guest audience list, guards, star id, star
 * level, top spender) to decide which badges and icons to show. Child views use canOperateUser to
 * decide whether the moderation row is visible, and send button clicks to handleUserAction,
 * MuteUserDialog, or the kick and unmute API calls. Row counts and row data are both read from
 * RoomState at call time, so they must come from the same audience result for positions to line
 * up.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.NewBuyVipActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UserModerationApi;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.AudienceResult.User;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LevelUtils.LevelInfo;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.UserRoleUtils;
import com.lorrovio.lib.widget.dialog.MuteUserDialog;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.List;

/**
 * Every group has one child, so both the group view and its child view find their user by
 * groupPosition in RoomState's audience list.
 */
public class AudienceExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Rebuilt on each star-badge bind and shared by all rows; each bind assigns a fresh instance,
	 * so rows never share one LayoutParams object.
	 */
	private LinearLayout.LayoutParams starLayoutParams;

	public AudienceExpandableAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns a constant because the child row builds its data from groupPosition, not from
		// this value.
		return 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			// Views are inflated once and looked up once, then reused through the holder stored in
			// the tag.
			convertView = View.inflate(this.context, R.layout.audience_childen_expandable, null);
			holder = new ChildViewHolder();
			holder.publicChatButton = (Button) convertView.findViewById(R.id.public_chat_bt);
			holder.privateChatButton = (Button) convertView.findViewById(R.id.private_chat_bt);
			holder.browseDatumButton = (Button) convertView.findViewById(R.id.browse_datum_bt);
			holder.giftGivingButton = (Button) convertView.findViewById(R.id.gift_giving_bt);
			holder.managerLayout = (TableRow) convertView.findViewById(R.id.manager_layout);
			holder.shutUpButton = (Button) convertView.findViewById(R.id.shut_up_bt);
			holder.kickedOutButton = (Button) convertView.findViewById(R.id.kicked_out_bt);
			holder.canSpeakButton = (Button) convertView.findViewById(R.id.can_speak_bt);
			holder.kickedOutLayout = (RelativeLayout) convertView.findViewById(R.id.kicked_out_layout);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		boolean isGuard = false;
		UserInfoResult userInfo = UserInfoHelper.getUserInfo();
		// Always returns a ChatUserInfo object; its fields are filled only when an audience result
		// exists, which is why the kick and unmute clicks below skip an id of 0.
		final ChatUserInfo info = createChatUserInfo(groupPosition);

		QueryRoomGuardsResult guardsResult = RoomState.getGuardsResult();
		// Guard status counts only when logged in. The loop has no break, so once isGuard is true
		// it stays true; e.g. with guard ids 5 and 9 and current id 5, the second pass keeps true.
		if (guardsResult != null && guardsResult.getDataList() != null && LoginUtils.isLoggedIn()) {
			for (com.lorrovio.lib.model.QueryRoomGuardsResult.Data data : guardsResult.getDataList()) {
				isGuard = userInfo.getData().getId() == data.get_id() ? true : isGuard;
			}
		}

		// The manager row follows canOperateUser. The kick layout is shown only to a STAR or
		// OPERATER viewer, or to one whose role in the guest audience result is 2; everyone else
		// gets INVISIBLE, which keeps its space.
		if (userInfo != null && info != null) {
			if (canOperateUser(info, userInfo, isGuard)) {
				holder.managerLayout.setVisibility(View.VISIBLE);
			} else {
				holder.managerLayout.setVisibility(View.GONE);
			}

			AudienceResult audienceResult = RoomState.getGuestAudienceResult();
			if (audienceResult != null && audienceResult.getData() != null) {
				int role = UserRoleUtils.getUserRole(userInfo.getData().getId(), RoomState.getStarId(),
						audienceResult);
				if (userInfo.getData().getPrivType() != PrivType.STAR
						&& userInfo.getData().getPrivType() != PrivType.OPERATER && role != 2) {
					holder.kickedOutLayout.setVisibility(View.INVISIBLE);
				} else {
					holder.kickedOutLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// Listeners are set again on every bind because recycled child views would otherwise keep
		// the groupPosition and info of an older row.
		holder.publicChatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUserAction(groupPosition, v.getId());
			}
		});

		holder.privateChatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUserAction(groupPosition, v.getId());
			}
		});

		holder.browseDatumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUserAction(groupPosition, v.getId());
			}
		});

		holder.giftGivingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUserAction(groupPosition, v.getId());
			}
		});

		holder.canSpeakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.getId() != 0) {
					unmuteUser(info);
				}
			}
		});

		holder.shutUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Muting goes through a dialog that gets the target info, unlike unmute and kick,
				// which call the API directly.
				new MuteUserDialog(context, info).show();
			}
		});

		holder.kickedOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.getId() != 0) {
					// The kick is sent with 10 as its time argument.
					kickUser(info.getId(), 10, info.getName());
				}
			}
		});

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {

		// The group count is the size of the current audience user list, and 0 while no audience
		// result is loaded.
		AudienceResult result = RoomState.getAudienceResult();
		if (result != null && result.getData().getUsers() != null) {
			return result.getData().getUsers().size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, which hasStableIds reports as stable.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The VIP badge click does not depend on the row, so its listener is attached only
			// once, when the view is inflated.
			convertView = View.inflate(this.context, R.layout.layout_fans_rank_list_item, null);
			convertView.findViewById(R.id.id_vip).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, NewBuyVipActivity.class));
				}
			});
		}

		long topSpenderId = RoomState.getTopSpenderId();

		AudienceResult result = RoomState.getAudienceResult();
		AudienceResult guestResult = RoomState.getGuestAudienceResult();
		AudienceResult.User user = result.getData().getUsers().get(groupPosition);
		QueryRoomGuardsResult guardsResult = RoomState.getGuardsResult();
		// Reset before the guard scan because a recycled view may still show the badge from
		// another user; the scan stops at the first matching guard id.
		convertView.findViewById(R.id.id_guard).setVisibility(View.GONE);
		if (guardsResult != null && guardsResult.getDataList() != null && user != null) {

			for (com.lorrovio.lib.model.QueryRoomGuardsResult.Data data : guardsResult.getDataList()) {
				if (user.getId() == data.get_id()) {
					convertView.findViewById(R.id.id_guard).setVisibility(View.VISIBLE);
					((ImageView) convertView.findViewById(R.id.id_guard)).setImageResource(R.drawable.guard_online);
					break;
				} else {
					convertView.findViewById(R.id.id_guard).setVisibility(View.GONE);
				}
			}
		}
		String name = user.getNickName();
		long id = user.getId();

		ImageView img = (ImageView) convertView.findViewById(R.id.id_live_indicator_img);
		// Downward arrow when expanded, right arrow when collapsed.
		img.setImageResource(R.drawable.audience_downward);
		if (!isExpanded) {
			img.setImageResource(R.drawable.audience_right);
		}

		// These badges are cleared first so that only the ones this user qualifies for show up on
		// a recycled view.
		convertView.findViewById(R.id.id_manager).setVisibility(View.GONE);
		convertView.findViewById(R.id.id_operations_personnel).setVisibility(View.GONE);
		convertView.findViewById(R.id.id_customer_service).setVisibility(View.GONE);
		convertView.findViewById(R.id.id_proxy).setVisibility(View.GONE);

		// type 5 marks a proxy user
		switch (user.getType()) {
		case 5:
			convertView.findViewById(R.id.id_proxy).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		long starId = RoomState.getStarId();
		convertView.findViewById(R.id.id_star).setVisibility(id == starId ? View.VISIBLE : View.GONE);

		// Badge size depends on star level: above 10 it is 25dp, else 20dp, so level 11 gives 25dp
		// and level 10 gives 20dp.
		if ((convertView.findViewById(R.id.id_star)).getVisibility() == View.VISIBLE) {
			int starLevel = RoomState.getStarLevel();
			Drawable levelDrawable = context.getResources().getDrawable(LevelUtils.getBadgeIcon(starLevel));
			ImageView image = (ImageView) convertView.findViewById(R.id.id_star);
			if (starLevel > 10) {
				starLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(25), ScreenUtils.dpToPx(25));
			} else {
				starLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(20));
			}
			image.setLayoutParams(starLayoutParams);
			image.setImageDrawable(levelDrawable);
		}

		// NONE hides the badge; COMMON_VIP and TRIAL_VIP have their own images, and any other VIP
		// type falls through to the extreme image.
		convertView.findViewById(R.id.id_vip).setVisibility(View.VISIBLE);
		if (user.getVipType() == VipType.NONE) {
			convertView.findViewById(R.id.id_vip).setVisibility(View.GONE);
		} else if (user.getVipType() == VipType.COMMON_VIP) {
			((ImageView) convertView.findViewById(R.id.id_vip)).setImageResource(R.drawable.img_vip_normal);
		} else if (user.getVipType() == VipType.TRIAL_VIP) {
			((ImageView) convertView.findViewById(R.id.id_vip)).setImageResource(R.drawable.img_trial_vip);
		} else {
			((ImageView) convertView.findViewById(R.id.id_vip)).setImageResource(R.drawable.img_vip_extreme);
		}

		// The top-spender badge shows only for the user whose id matches RoomState's top spender
		// id.
		convertView.findViewById(R.id.id_spend_most).setVisibility(topSpenderId == id ? View.VISIBLE : View.GONE);

		int imageSize = ScreenUtils.dpToPx(48);
		ImageUtils.loadImage((ImageView) convertView.findViewById(R.id.id_rank_item_icon), user.getPicUrl(), imageSize,
				imageSize, R.drawable.default_head);

		// The manager badge shows when this user's id appears in the guest audience user list.
		if (guestResult != null && guestResult.getData() != null && guestResult.getData().getUsers() != null) {
			List<User> userList = guestResult.getData().getUsers();
			for (int i = 0; i < userList.size(); i++) {
				if (userList.get(i).getId() == user.getId()) {
					convertView.findViewById(R.id.id_manager).setVisibility(View.VISIBLE);
					break;
				}
			}

		}

		// The bean-based level is used only in the star-type branch below; other users get their
		// icon from the coin-spend level.
		LevelInfo rankInfo = LevelUtils.getSpendLevelInfo(user.getFinance().getBeanCountTotal());
		// The room's own star shows no level icon. Other star-type users reuse the star badge
		// image with a bean-based level and the same 25dp/20dp size rule. Everyone else shows a
		// level icon from their coin spend.
		if (id == starId) {
			convertView.findViewById(R.id.id_rank_user_level).setVisibility(View.GONE);
		} else if (user.getType() == PrivType.STAR.getValue()) {

			convertView.findViewById(R.id.id_rank_user_level).setVisibility(View.GONE);
			convertView.findViewById(R.id.id_star).setVisibility(View.VISIBLE);
			Drawable levelDrawable = context.getResources().getDrawable(LevelUtils.getBadgeIcon((int) rankInfo.getLevel()));
			ImageView image = (ImageView) convertView.findViewById(R.id.id_star);
			if (rankInfo.getLevel() > 10) {
				starLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(25), ScreenUtils.dpToPx(25));
			} else {
				starLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(20));
			}
			image.setLayoutParams(starLayoutParams);
			image.setImageDrawable(levelDrawable);
		} else {
			LevelInfo spendInfo = LevelUtils.getLevelInfo(user.getFinance().getCoinSpendTotal());
			convertView.findViewById(R.id.id_rank_user_level).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.id_rank_user_level)).setImageResource(LevelUtils
					.getLevelIcon((int) spendInfo.getLevel()));
		}

		// Coins spent in this live session: a nonzero value shows the amount with its icon; zero
		// shows a single space and hides the icon.
		long liveSpend = user.getCoinSpend();
		if (liveSpend != 0) {
			((ImageView) convertView.findViewById(R.id.species_id)).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.id_live_spend_textview)).setText(liveSpend + "金币");
		} else {
			((TextView) convertView.findViewById(R.id.id_live_spend_textview)).setText(" ");
			((ImageView) convertView.findViewById(R.id.species_id)).setVisibility(View.GONE);
		}

		// The white color and 15dp size cover only the name, so the two trailing spaces stay
		// unstyled.
		SpannableString sp = new SpannableString(name + "  ");
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPx(15)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) convertView.findViewById(R.id.id_rank_user_name)).setText(sp);

		((TextView) convertView.findViewById(R.id.id_rank_user_name)).setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				StringUtils.isBlank(user.getDeviceType()) ? 0 : R.drawable.img_cell_phone_user,
				0);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Copies the user at groupPosition into a ChatUserInfo, with level worked out from total coin
	 * spend. handleUserAction builds the same fields inline.
	 */
	private ChatUserInfo createChatUserInfo(int groupPosition) {

		AudienceResult audienceResult = RoomState.getAudienceResult();
		ChatUserInfo info = new ChatUserInfo();
		if (audienceResult != null) {
			List<User> users = audienceResult.getData().getUsers();
			User user = users.get(groupPosition);
			info.setId(user.getId());
			info.setName(user.getNickName());
			info.setVipType(user.getVipType());
			info.setType(user.getType());
			info.setLevel(LevelUtils.getLevelInfo(user.getFinance().getCoinSpendTotal()).getLevel());
			info.setUserPic(user.getPicUrl());
		}

		return info;
	}

	/**
	 * Filled once per inflated child view and kept in its tag.
	 */
	class ChildViewHolder {
		public Button publicChatButton;
		public Button privateChatButton;
		public Button browseDatumButton;
		public Button giftGivingButton;
		public Button shutUpButton;
		public Button canSpeakButton;
		public Button kickedOutButton;
		private TableRow managerLayout;
		private RelativeLayout kickedOutLayout;
	}

	/**
	 * Checks run in order: no logged-in user opens an alert, no guest audience result shows a
	 * toast, and picking yourself shows a toast. Only after these does the button id choose the
	 * action. Clicks on users with id 0 do nothing.
	 */
	private void handleUserAction(int groupPosition, int id) {

		AudienceResult audienceResult = RoomState.getAudienceResult();
		if (audienceResult != null) {

			List<User> users = audienceResult.getData().getUsers();
			User user = users.get(groupPosition);
			ChatUserInfo info = new ChatUserInfo();
			info.setId(user.getId());
			info.setName(user.getNickName());
			info.setVipType(user.getVipType());
			info.setType(user.getType());
			info.setLevel(LevelUtils.getLevelInfo(user.getFinance().getCoinSpendTotal()).getLevel());
			info.setUserPic(user.getPicUrl());

			if (info.getId() != 0) {
				UserInfoResult userInfo = UserInfoHelper.getUserInfo();
				if (userInfo == null) {
					ActivityRouter.showAlert(context, UiStrings.getRoomTitle(), UiStrings.getAudienceTitle(),
							UiStrings.getCloseText());
				} else if (RoomState.getGuestAudienceResult() == null) {
					ToastUtils.showToast(R.string.get_admin_info, Toast.LENGTH_SHORT);
				} else if (userInfo.getData().getId() == info.getId()) {
					ToastUtils.showToast(R.string.can_not_select_self, Toast.LENGTH_SHORT);
				} else if (id == R.id.public_chat_bt) {
					EventCenter.getInstance().post(EventType.PUBLIC_MESSAGE, info);
				} else if (id == R.id.private_chat_bt) {
					// Private chat additionally goes through checkPrivateChat before the event is
					// posted.
					if (UserRoleUtils.checkPrivateChat(true, context)) {
						EventCenter.getInstance().post(EventType.PRIVATE_MESSAGE, info); // 私聊
					}
				} else if (id == R.id.gift_giving_bt) {
					EventCenter.getInstance().post(EventType.SELECT_SEND_GIFT, info);
				} else if (id == R.id.browse_datum_bt) {
					// The room's star and any other star-type user open StarZoneActivity with
					// their own id; all other users open the user zone.
					if (user.getId() == RoomState.getStarId()) {
						Intent starZone = new Intent(context, StarZoneActivity.class);
						starZone.putExtra("star_id", RoomState.getStarId());
						starZone.putExtra("is_from_live_room", true);
						context.startActivity(starZone);
					} else if (user.getType() == PrivType.STAR.getValue()) {
						Intent starZone = new Intent(context, StarZoneActivity.class);
						starZone.putExtra("star_id", user.getId());
						starZone.putExtra("is_from_live_room", true);
						context.startActivity(starZone);
					} else {
						openUserZone(info);
					}
				}
			}
		}

	}

	private void openUserZone(ChatUserInfo info) {

		// The activity class is looked up by name through ActivityRouter rather than referenced
		// directly.
		Class<?> cls = ActivityRouter.getActivityClass("com.quaberia.weibo.activity.NewOtherUserZoneActivity",
				"com.quaberia.weibo.activity.NewOtherUserZoneActivity");

		Intent openUserZone = new Intent(context, cls);
		// Extras tell the target screen that it was opened from a live room and which user to
		// show.
		openUserZone.putExtra("inlive", true);
		openUserZone.putExtra("other_user_id", info.getId());
		context.startActivity(openUserZone);

	}

	/**
	 * On success it posts PAGE_FANS_NOTIFLCHANGED so listeners can refresh the audience list, then
	 * shows a toast naming the user. This adapter handles onResult as the failure toast.
	 */
	private void kickUser(long userId, int time, final String userName) {

		UserModerationApi.kickUser(UserInfoHelper.getAccessToken(), RoomState.getRoomId(), userId, time)
				.handleResult(new ResultCallback<BaseResult>() {
					@Override
					public void onSuccessResult(BaseResult result) {
						EventCenter.getInstance().post(EventType.PAGE_FANS_NOTIFLCHANGED);
						ToastUtils.showToast("已经成功将用户" + userName + "成功踢出房间", Toast.LENGTH_SHORT);
					}

					@Override
					public void onResult(BaseResult result) {
						ToastUtils.showToast("踢出房间失败", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Same callback pattern as kickUser, but posts no event on success.
	 */
	private void unmuteUser(final ChatUserInfo info) {

		UserModerationApi.recoverUser(UserInfoHelper.getAccessToken(), RoomState.getRoomId(), info.getId())
				.handleResult(new ResultCallback<BaseResult>() {
					@Override
					public void onSuccessResult(BaseResult result) {
						ToastUtils.showToast("已经成功将用户" + info.getName() + "恢复禁言", Toast.LENGTH_SHORT);
					}

					@Override
					public void onResult(BaseResult result) {
						ToastUtils.showToast("恢复禁言失败", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Both roles come from the guest audience result: role1 for the viewer, role2 for the target.
	 * The rules apply in order, and later ones override earlier ones. Role 1 is allowed only as a
	 * SUPER_VIP acting on a non-SUPER_VIP target whose role is not 2 or 3. Role 2 is allowed
	 * unless the target's role is 2 or 3. Any other role stays allowed. A guard check comes next,
	 * then STAR and OPERATER grants, and a final self check that always wins.
	 */
	private boolean canOperateUser(ChatUserInfo audienceUser, UserInfoResult userInfo, boolean isGuard) {
		AudienceResult audienceResult = RoomState.getGuestAudienceResult();
		int role1 = UserRoleUtils.getUserRole(userInfo.getData().getId(), RoomState.getStarId(), audienceResult);
		int role2 = UserRoleUtils.getUserRole(audienceUser.getId(), RoomState.getStarId(), audienceResult);

		boolean allowKickUserOff = true;

		if (role1 == 1) {
			if (UserInfoHelper.getUserInfo().getData().getVipType() == VipType.SUPER_VIP && role2 != 2 && role2 != 3
					&& audienceUser.getVipType() != VipType.SUPER_VIP) {
				allowKickUserOff = true;
			} else {
				allowKickUserOff = false;
			}
		} else if (role1 == 2) {
			if (role2 == 2 || role2 == 3) {
				allowKickUserOff = false;
			} else {
				allowKickUserOff = true;
			}
		}

		// 守护处理
		if (isGuard && (role1 != 2 && role1 != 3)) {
			QueryRoomGuardsResult guardsResult = RoomState.getGuardsResult();
			if (guardsResult != null && guardsResult.getDataList() != null) {
				// For a guard viewer whose role is not 2 or 3, access is reset to allowed, then
				// denied if the target is a guard, has role 2 or 3, or has any VIP type. For
				// example, a role-1 guard viewing a COMMON_VIP target gets false, whatever the
				// role-1 rule gave.
				allowKickUserOff = true;

				for (com.lorrovio.lib.model.QueryRoomGuardsResult.Data data : guardsResult.getDataList()) {
					allowKickUserOff = audienceUser.getId() == data.get_id() ? false : allowKickUserOff;
				}

			} else {
				allowKickUserOff = true;
			}

			if (role2 == 2 || role2 == 3
					|| audienceUser.getVipType() != VipType.NONE) {
				allowKickUserOff = false;
			}

		}

		// A STAR viewer whose id equals the room id is always allowed, overriding the role and
		// guard results.
		if (userInfo.getData().getPrivType() == PrivType.STAR
				&& userInfo.getData().getId() == RoomState.getRoomId()) {
			allowKickUserOff = true;
		}

		if (userInfo.getData().getPrivType() == PrivType.OPERATER) {
			allowKickUserOff = true;
		}

		// Checked last so no earlier grant can let users operate on themselves.
		if (audienceUser.getId() == userInfo.getData().getId()) {
			allowKickUserOff = false;
		}

		return allowKickUserOff;
	}
}
