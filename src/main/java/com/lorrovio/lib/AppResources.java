/*
 * Maps the R resource ids that the library's shared code reads onto names grouped by kind, with
 * one nested holder class per group and each field copying a single R field. Several holders cover
 * the same resource type under different names: string, StringIds and Strings all hold R.string
 * ids. Some ids also appear in more than one holder. Each nested class is initialized on first
 * use, and its fields then keep the values R held at that moment. Renaming or deleting a resource
 * makes this file fail to compile until the matching field is changed.
 */
package com.lorrovio.lib;

/**
 * Resource ids used by the shared library code, under the names that code reads. Every value
 * points at the resource generated into R from src/main/res.
 */
public final class AppResources {

	/**
	 * Private, so AppResources itself is never instantiated; the nested holders declare no
	 * constructors of their own and carry only static fields.
	 */
	private AppResources() {
	}

	/**
	 * The class name is lower-case like R's own anim class, and the field keeps the resource's
	 * name, so anim.fade_in and R.anim.fade_in hold the same id. A field here is a compile-time
	 * constant, usable as a switch label, only if the R field it copies is one.
	 */
	public static final class anim {
		public static final int fade_in = R.anim.fade_in;
	}

	/**
	 * A second holder of R.anim ids, with a capitalised name; fade_in and loading live in
	 * different holders, so callers must know which class declares each animation.
	 */
	public static final class Anims {
		public static final int loading = R.anim.loading;
	}

	/**
	 * Holds the same R.array.array_expression id as Emoticons.chat and Values.chatEmoticon, so all
	 * three are always equal and move together if the resource changes.
	 */
	public static final class ArrayIds {
		public static final int expressions = R.array.array_expression;
	}

	/**
	 * Array ids whose field names match the resource names exactly, unlike ArrayIds, where the
	 * field name differs from array_expression.
	 */
	public static final class Arrays {
		public static final int level_for_effect = R.array.level_for_effect;
		public static final int visitor_count_for_effect = R.array.visitor_count_for_effect;
	}

	/**
	 * Plain int attribute ids; Styleable holds int[] arrays of attribute ids instead, so the two
	 * groups are not interchangeable.
	 */
	public static final class Attrs {
		public static final int dialogStyle = R.attr.dialogStyle;
		public static final int smoothProgressBarStyle = R.attr.smoothProgressBarStyle;
	}

	/**
	 * The field names drop the underscores of spb_default_mirror_mode and spb_default_reversed, so
	 * searching the code by resource name will not find these fields.
	 */
	public static final class Bools {
		public static final int spbDefaultMirrorMode = R.bool.spb_default_mirror_mode;
		public static final int spbDefaultReversed = R.bool.spb_default_reversed;
	}

	/**
	 * Each of name, normal VIP and super VIP has an Alt twin, plus divider and mountLoadingColor.
	 * These are resource ids, not ARGB values: a caller must resolve them through Resources before
	 * drawing, and passing one where a color int is expected compiles but draws the wrong color.
	 */
	public static final class ColorIds {
		public static final int divider = R.color.divider;
		public static final int mountLoadingColor = R.color.mount_loading_color;
		public static final int nameColor = R.color.name_color;
		public static final int nameColorAlt = R.color.name_color_alt;
		public static final int normalVipColor = R.color.normal_vip_color;
		public static final int normalVipColorAlt = R.color.normal_vip_color_alt;
		public static final int superVipColor = R.color.super_vip_color;
		public static final int superVipColorAlt = R.color.super_vip_color_alt;
	}

	/**
	 * More R.color ids kept apart from ColorIds; both groups are the same resource type, but a
	 * color can be reached only through the holder that declares its field.
	 */
	public static final class Colors {
		public static final int chatKeyword = R.color.chat_keyword;
		public static final int spbDefaultColor = R.color.spb_default_color;
	}

	/**
	 * Dimension ids; the stroke width and separator length still have to be resolved, for example
	 * with getDimensionPixelSize, before they give a pixel size.
	 */
	public static final class Dimens {
		public static final int spbDefaultSeparatorLength = R.dimen.spb_default_separator_length;
		public static final int spbDefaultStrokeWidth = R.dimen.spb_default_stroke_width;
	}

	/**
	 * Holds one R.drawable id; DrawableIds and drawable hold other drawables, so three holder
	 * classes share this resource type.
	 */
	public static final class Dividers {
		public static final int chatDivider = R.drawable.chat_divider;
	}

	/**
	 * Keeps R's resource names: 31 badge icons numbered 0 to 30, one placeholder, and 41 level
	 * icons numbered 0 to 40. Nothing here maps a number to an id, so code that picks an icon by
	 * badge or level number must do that mapping itself. A new icon needs both a drawable file and
	 * a new field here.
	 */
	public static final class drawable {
		public static final int badge_icon_0 = R.drawable.badge_icon_0;
		public static final int badge_icon_1 = R.drawable.badge_icon_1;
		public static final int badge_icon_2 = R.drawable.badge_icon_2;
		public static final int badge_icon_3 = R.drawable.badge_icon_3;
		public static final int badge_icon_4 = R.drawable.badge_icon_4;
		public static final int badge_icon_5 = R.drawable.badge_icon_5;
		public static final int badge_icon_6 = R.drawable.badge_icon_6;
		public static final int badge_icon_7 = R.drawable.badge_icon_7;
		public static final int badge_icon_8 = R.drawable.badge_icon_8;
		public static final int badge_icon_9 = R.drawable.badge_icon_9;
		public static final int badge_icon_10 = R.drawable.badge_icon_10;
		public static final int badge_icon_11 = R.drawable.badge_icon_11;
		public static final int badge_icon_12 = R.drawable.badge_icon_12;
		public static final int badge_icon_13 = R.drawable.badge_icon_13;
		public static final int badge_icon_14 = R.drawable.badge_icon_14;
		public static final int badge_icon_15 = R.drawable.badge_icon_15;
		public static final int badge_icon_16 = R.drawable.badge_icon_16;
		public static final int badge_icon_17 = R.drawable.badge_icon_17;
		public static final int badge_icon_18 = R.drawable.badge_icon_18;
		public static final int badge_icon_19 = R.drawable.badge_icon_19;
		public static final int badge_icon_20 = R.drawable.badge_icon_20;
		public static final int badge_icon_21 = R.drawable.badge_icon_21;
		public static final int badge_icon_22 = R.drawable.badge_icon_22;
		public static final int badge_icon_23 = R.drawable.badge_icon_23;
		public static final int badge_icon_24 = R.drawable.badge_icon_24;
		public static final int badge_icon_25 = R.drawable.badge_icon_25;
		public static final int badge_icon_26 = R.drawable.badge_icon_26;
		public static final int badge_icon_27 = R.drawable.badge_icon_27;
		public static final int badge_icon_28 = R.drawable.badge_icon_28;
		public static final int badge_icon_29 = R.drawable.badge_icon_29;
		public static final int badge_icon_30 = R.drawable.badge_icon_30;
		/**
		 * Sits between the two numbered runs because the fields follow the alphabetical order of
		 * the resource names.
		 */
		public static final int image_placeholder = R.drawable.image_placeholder;
		public static final int level_icon_0 = R.drawable.level_icon_0;
		public static final int level_icon_1 = R.drawable.level_icon_1;
		public static final int level_icon_2 = R.drawable.level_icon_2;
		public static final int level_icon_3 = R.drawable.level_icon_3;
		public static final int level_icon_4 = R.drawable.level_icon_4;
		public static final int level_icon_5 = R.drawable.level_icon_5;
		public static final int level_icon_6 = R.drawable.level_icon_6;
		public static final int level_icon_7 = R.drawable.level_icon_7;
		public static final int level_icon_8 = R.drawable.level_icon_8;
		public static final int level_icon_9 = R.drawable.level_icon_9;
		public static final int level_icon_10 = R.drawable.level_icon_10;
		public static final int level_icon_11 = R.drawable.level_icon_11;
		public static final int level_icon_12 = R.drawable.level_icon_12;
		public static final int level_icon_13 = R.drawable.level_icon_13;
		public static final int level_icon_14 = R.drawable.level_icon_14;
		public static final int level_icon_15 = R.drawable.level_icon_15;
		public static final int level_icon_16 = R.drawable.level_icon_16;
		public static final int level_icon_17 = R.drawable.level_icon_17;
		public static final int level_icon_18 = R.drawable.level_icon_18;
		public static final int level_icon_19 = R.drawable.level_icon_19;
		public static final int level_icon_20 = R.drawable.level_icon_20;
		public static final int level_icon_21 = R.drawable.level_icon_21;
		public static final int level_icon_22 = R.drawable.level_icon_22;
		public static final int level_icon_23 = R.drawable.level_icon_23;
		public static final int level_icon_24 = R.drawable.level_icon_24;
		public static final int level_icon_25 = R.drawable.level_icon_25;
		public static final int level_icon_26 = R.drawable.level_icon_26;
		public static final int level_icon_27 = R.drawable.level_icon_27;
		public static final int level_icon_28 = R.drawable.level_icon_28;
		public static final int level_icon_29 = R.drawable.level_icon_29;
		public static final int level_icon_30 = R.drawable.level_icon_30;
		public static final int level_icon_31 = R.drawable.level_icon_31;
		public static final int level_icon_32 = R.drawable.level_icon_32;
		public static final int level_icon_33 = R.drawable.level_icon_33;
		public static final int level_icon_34 = R.drawable.level_icon_34;
		public static final int level_icon_35 = R.drawable.level_icon_35;
		public static final int level_icon_36 = R.drawable.level_icon_36;
		public static final int level_icon_37 = R.drawable.level_icon_37;
		public static final int level_icon_38 = R.drawable.level_icon_38;
		public static final int level_icon_39 = R.drawable.level_icon_39;
		public static final int level_icon_40 = R.drawable.level_icon_40;
	}

	/**
	 * Drawable ids under descriptive names that often differ from the file names, for example
	 * defaultAvatar is default_head and defaultImage is default_img. Search by the R name when
	 * tracing which file a field uses.
	 */
	public static final class DrawableIds {
		public static final int chatBackground = R.drawable.chat_background;
		public static final int chatSelector = R.drawable.chat_selector;
		public static final int defaultAvatar = R.drawable.default_head;
		public static final int defaultImage = R.drawable.default_img;
		public static final int famousIcon = R.drawable.famous_icon;
		public static final int guardIcon = R.drawable.guard_online;
		public static final int indicator_normal = R.drawable.indicators_default;
		public static final int indicator_selected = R.drawable.indicators_now;
		public static final int managerRoleIcon = R.drawable.manager_role_icon;
		public static final int mcIcon = R.drawable.mc_icon;
		/**
		 * Points at new_app_icon2, which is a different drawable from the new_app_icon used by
		 * shortcut_icon below.
		 */
		public static final int notificationIcon = R.drawable.new_app_icon2;
		public static final int otherBubbleBackground = R.drawable.other_bubble_background;
		public static final int popup_background = R.drawable.popup_background;
		public static final int popup_item_background = R.drawable.popup_item_background;
		public static final int presiderIcon = R.drawable.presider_icon;
		public static final int rankerIcon = R.drawable.ranker_icon;
		public static final int runnerIcon = R.drawable.runner_icon;
		public static final int selfBubbleBackground = R.drawable.self_bubble_background;
		public static final int shortcut_icon = R.drawable.new_app_icon;
		public static final int spendMostIcon = R.drawable.spend_first;
		/**
		 * superVipIcon, trialVipIcon and vipIcon map to img_vip_extreme, img_trial_vip and
		 * img_vip_normal respectively, so the field and file names do not line up.
		 */
		public static final int superVipIcon = R.drawable.img_vip_extreme;
		public static final int systemAvatar = R.drawable.system_avatar;
		public static final int trialVipIcon = R.drawable.img_trial_vip;
		public static final int userRoleIcon = R.drawable.user_role_icon;
		public static final int vipIcon = R.drawable.img_vip_normal;
	}

	/**
	 * Third alias of R.array.array_expression, always equal to ArrayIds.expressions and
	 * Values.chatEmoticon.
	 */
	public static final class Emoticons {
		public static final int chat = R.array.array_expression;
	}

	/**
	 * Integer resource ids; the interpolator here is stored as an integer, so turning it into an
	 * interpolator object is left to the code that reads it.
	 */
	public static final class Integers {
		public static final int spbDefaultInterpolator = R.integer.spb_default_interpolator;
		public static final int spbDefaultSectionsCount = R.integer.spb_default_sections_count;
	}

	/**
	 * Layout ids with mixed naming: footerLayout and listLayout are camel case, while the rest
	 * keep the resource names.
	 */
	public static final class LayoutIds {
		public static final int footerLayout = R.layout.footer_layout;
		public static final int listLayout = R.layout.list_layout;
		public static final int list_dialog = R.layout.list_dialog;
		public static final int popup_item = R.layout.popup_item;
		public static final int popup_item_single_choice = R.layout.popup_item_single_choice;
		public static final int popup_items = R.layout.popup_items;
	}

	/**
	 * Upper-case names here are the hint layouts, and chatItem and the dialog layouts follow in
	 * camel case. Layout ids are for inflating, while ViewIds holds ids for findViewById; both are
	 * ints, so the compiler cannot tell them apart.
	 */
	public static final class Layouts {
		public static final int FAILED_HINT = R.layout.failed_hint;
		public static final int GO_RECHARGE_EMPTY = R.layout.go_recharge_empty;
		public static final int LOADING_HINT = R.layout.loading_hint;
		public static final int NO_DATA_HINT = R.layout.no_data_hint;
		public static final int REQUEST_HINT_CONTAINER = R.layout.request_hint_container;
		public static final int UN_LOGIN_HINT = R.layout.un_login_hint;
		public static final int WIFI_OFF_HINT = R.layout.wifi_off_hint;
		public static final int chatItem = R.layout.chat_item;
		public static final int confirmDialog = R.layout.confirm_dialog;
		public static final int datePickerDialog = R.layout.date_picker_dialog;
		public static final int favStarNotification = R.layout.fav_star_notification;
		public static final int loadingDialog = R.layout.loading_dialog;
		public static final int messageDialog = R.layout.message_dialog;
		public static final int muteUserDialog = R.layout.mute_user_dialog;
	}

	/**
	 * The lower-case string holder keeps the resource names. The numbered level strings, from
	 * level1_vip0_free to level40_main_chat_error, are separate ids rather than one formatted
	 * string, so choosing one by level is up to the caller.
	 */
	public static final class string {
		public static final int cancel = R.string.cancel;
		public static final int chat_muted = R.string.chat_muted;
		public static final int chat_please_select_receiver = R.string.chat_please_select_receiver;
		public static final int chat_voice_send_tip = R.string.chat_voice_send_tip;
		public static final int coin_not_enough = R.string.coin_not_enough;
		public static final int comm_input_please = R.string.comm_input_please;
		public static final int comm_vip_recharge_now = R.string.comm_vip_recharge_now;
		public static final int common_choose_server = R.string.common_choose_server;
		public static final int common_detail = R.string.common_detail;
		public static final int common_official_server = R.string.common_official_server;
		public static final int common_test_server = R.string.common_test_server;
		public static final int gift_count_invalid = R.string.gift_count_invalid;
		public static final int gift_not_selected = R.string.gift_not_selected;
		public static final int level1_vip0_free = R.string.level1_vip0_free;
		public static final int level2_free = R.string.level2_free;
		public static final int level3_free = R.string.level3_free;
		public static final int level4_free = R.string.level4_free;
		public static final int level6_private = R.string.level6_private;
		public static final int level7_private = R.string.level7_private;
		public static final int level8_private = R.string.level8_private;
		public static final int level40_main_chat_error = R.string.level40_main_chat_error;
		public static final int recharge = R.string.recharge;
		public static final int special_gift_name = R.string.special_gift_name;
	}

	/**
	 * Three more R.string ids kept apart from string and Strings, so this one resource type is
	 * spread across three holders.
	 */
	public static final class StringIds {
		public static final int defaultText = R.string.default_text;
		public static final int defaultTitle = R.string.default_title;
		public static final int roomTitle = R.string.room_title;
	}

	/**
	 * The largest string holder. Its upper-case names share spellings with fields in ViewIds
	 * (FAILED_MESSAGE, NO_DATA_MESSAGE, UN_LOGIN_MESSAGE, WIFI_OFF_MESSAGE), but here they point
	 * at R.string and there at R.id. Both are ints, so mixing them up compiles and fails only at
	 * run time.
	 */
	public static final class Strings {
		public static final int DEFAULT_MESSAGE = R.string.default_message;
		public static final int FAILED_MESSAGE = R.string.failed_message;
		public static final int NO_DATA_MESSAGE = R.string.no_data_message;
		public static final int TITLE = R.string.title;
		public static final int UN_LOGIN_MESSAGE = R.string.un_login_message;
		public static final int WIFI_OFF_MESSAGE = R.string.wifi_off_message;
		public static final int accountRequestFailed = R.string.account_request_failed;
		public static final int announceText = R.string.announce_text;
		public static final int awardCoinFormat = R.string.award_coin_format;
		public static final int awardVerb = R.string.award_verb;
		public static final int bannerText = R.string.banner_text;
		public static final int broadcastText = R.string.broadcast_text;
		public static final int check_shortcut_name = R.string.check_shortcut_name;
		public static final int checking_update = R.string.checking_update;
		public static final int communityText = R.string.community_text;
		public static final int currencyText = R.string.currency_text;
		public static final int download_failed = R.string.download_failed;
		public static final int download_finished = R.string.download_finished;
		public static final int enterRoomText = R.string.enter_room_text;
		public static final int favStarOnlineText = R.string.fav_star_online_text;
		public static final int favStarOnlineTitle = R.string.fav_star_online_title;
		public static final int followFailed = R.string.follow_failed;
		public static final int followSuccess = R.string.follow_success;
		public static final int followText = R.string.follow_text;
		public static final int forbidText = R.string.forbid_text;
		public static final int fortuneCountFormat = R.string.fortune_count_format;
		public static final int giftCountText = R.string.gift_count_text;
		public static final int giftRejected = R.string.gift_rejected;
		public static final int giftSendFailed = R.string.gift_send_failed;
		public static final int greeting_receiver_name = R.string.greeting_receiver_name;
		public static final int guardEnterRoomText = R.string.guard_enter_room_text;
		public static final int guideBonusDone = R.string.guide_bonus_done;
		public static final int hiddenUserName = R.string.hidden_user_name;
		public static final int kickText = R.string.kick_text;
		public static final int kicked_out_of_room = R.string.kicked_out_of_room;
		public static final int levelText = R.string.level_text;
		public static final int level_insufficient_tip = R.string.level_insufficient_tip;
		public static final int loginRequiredTip = R.string.login_required_tip;
		public static final int luckyText = R.string.lucky_text;
		public static final int mountPrefix = R.string.mount_prefix;
		public static final int mountText = R.string.mount_text;
		public static final int muteFiveMinutes = R.string.mute_five_minutes;
		public static final int muteOneHour = R.string.mute_one_hour;
		public static final int muteResultPrefix = R.string.mute_result_prefix;
		public static final int muteTwelveHours = R.string.mute_twelve_hours;
		public static final int networkUnavailable = R.string.network_unavailable;
		public static final int noMountText = R.string.no_mount_text;
		public static final int no_new_version = R.string.no_new_version;
		public static final int noticeText = R.string.notice_text;
		public static final int offlineUserFormat = R.string.offline_user_format;
		public static final int onlineUserFormat = R.string.online_user_format;
		public static final int praiseText = R.string.praise_text;
		public static final int puzzleWin = R.string.puzzle_win;
		public static final int puzzleWinEnd = R.string.puzzle_win_end;
		public static final int puzzleWinStep = R.string.puzzle_win_step;
		public static final int registerLoading = R.string.register_loading;
		public static final int rewardText = R.string.reward_text;
		public static final int select_self_tip = R.string.select_self_tip;
		public static final int selfNickName = R.string.self_nick_name;
		public static final int sendFeatherFailed = R.string.send_feather_failed;
		public static final int sendText = R.string.send_text;
		public static final int shareText = R.string.share_text;
		public static final int shortcut_name = R.string.shortcut_name;
		public static final int shut_up_recovered = R.string.shut_up_recovered;
		public static final int sofaText = R.string.sofa_text;
		public static final int songText = R.string.song_text;
		/**
		 * Declared as a string resource, not an integer or float, so code that needs a number from
		 * this speed value has to parse the text.
		 */
		public static final int spbDefaultSpeed = R.string.spb_default_speed;
		public static final int speakText = R.string.speak_text;
		public static final int specialMountName = R.string.special_mount_name;
		public static final int specialMountPrefix = R.string.special_mount_prefix;
		public static final int starLevelText = R.string.star_level_text;
		public static final int starUpgradeText = R.string.star_upgrade_text;
		public static final int systemNoticePrefix = R.string.system_notice_prefix;
		public static final int systemText = R.string.system_text;
		public static final int toText = R.string.to_text;
		public static final int treasureCongratulation = R.string.treasure_congratulation;
		public static final int treasureCount = R.string.treasure_count;
		public static final int treasureReceived = R.string.treasure_received;
		public static final int treasureRoomAward = R.string.treasure_room_award;
		public static final int unfollowFailed = R.string.unfollow_failed;
		public static final int unfollowSuccess = R.string.unfollow_success;
		public static final int unforbidText = R.string.unforbid_text;
		public static final int unmuted = R.string.unmuted;
		public static final int update_check_failed = R.string.update_check_failed;
		public static final int upgradeText = R.string.upgrade_text;
		public static final int userInfoRejected = R.string.user_info_rejected;
		public static final int voice_upload_failed = R.string.voice_upload_failed;
		public static final int voice_upload_success = R.string.voice_upload_success;
		public static final int whisperText = R.string.whisper_text;
	}

	/**
	 * Unlike every other holder, these fields are int[]. The assignment copies the reference, so
	 * each field is the same array object as its R.styleable counterpart, and any write into it is
	 * seen through R as well.
	 */
	public static final class Styleable {
		public static final int[] RelativeLayoutWithRelativeScreenRatio = R.styleable.RelativeLayoutWithRelativeScreenRatio;
		public static final int[] RoundImageView = R.styleable.RoundImageView;
		public static final int[] dialogTheme = R.styleable.dialogTheme;
		public static final int[] smoothProgressBar = R.styleable.smoothProgressBar;
	}

	/**
	 * defaultDialogTheme maps to DefaultDialogTheme and dialogWindowAnimation maps to
	 * dialogWindowAnim, so the field names differ from the style names.
	 */
	public static final class Styles {
		public static final int defaultDialogTheme = R.style.DefaultDialogTheme;
		public static final int dialogWindowAnimation = R.style.dialogWindowAnim;
	}

	/**
	 * Holds the same array_expression id as ArrayIds.expressions and Emoticons.chat.
	 */
	public static final class Values {
		public static final int chatEmoticon = R.array.array_expression;
	}

	/**
	 * View ids for findViewById. The upper-case names follow the naming used in Layouts and
	 * Strings, and the camel-case ones follow the dialog and chat layouts' naming.
	 */
	public static final class ViewIds {
		public static final int FAILED_MESSAGE = R.id.failed_message;
		public static final int FAILED_VIEW = R.id.failed_view;
		public static final int GO_RECHARGE_BUTTON = R.id.go_recharge_button;
		public static final int LOADING_TEXT = R.id.loading_text;
		/**
		 * Copies R.id.message, as does the lower-case message field further down, so the two are
		 * always equal.
		 */
		public static final int MESSAGE = R.id.message;
		public static final int NO_DATA_MESSAGE = R.id.no_data_message;
		public static final int NO_DATA_VIEW = R.id.no_data_view;
		public static final int UN_LOGIN_MESSAGE = R.id.un_login_message;
		public static final int UN_LOGIN_VIEW = R.id.un_login_view;
		public static final int WIFI_OFF_MESSAGE = R.id.wifi_off_message;
		public static final int WIFI_OFF_VIEW = R.id.wifi_off_view;
		public static final int chatItemAvatar = R.id.chat_item_avatar;
		public static final int chatItemContent = R.id.chat_item_content;
		public static final int chatItemRow = R.id.chat_item_row;
		public static final int chatItemSelfAvatar = R.id.chat_item_self_avatar;
		public static final int chatItemTime = R.id.chat_item_time;
		public static final int confirmDialogButton = R.id.confirm_dialog_button;
		public static final int confirmDialogText = R.id.confirm_dialog_text;
		public static final int container = R.id.container;
		public static final int contentContainer = R.id.content_container;
		public static final int dateConfirmButton = R.id.date_confirm_button;
		public static final int dayWheel = R.id.day_wheel;
		public static final int dialogTitle = R.id.dialog_title;
		public static final int icon = R.id.icon;
		public static final int list = R.id.list;
		public static final int loadingMessage = R.id.loading_message;
		public static final int loadingView = R.id.loading_view;
		public static final int message = R.id.message;
		public static final int messageText = R.id.message_text;
		public static final int monthWheel = R.id.month_wheel;
		public static final int muteFiveMinutes = R.id.mute_five_minutes;
		public static final int muteOneHour = R.id.mute_one_hour;
		public static final int muteTwelveHours = R.id.mute_twelve_hours;
		public static final int negativeButton = R.id.negative_button;
		public static final int notificationImage = R.id.notification_image;
		public static final int notificationText = R.id.notification_text;
		public static final int notificationTitle = R.id.notification_title;
		public static final int positiveButton = R.id.positive_button;
		public static final int progress = R.id.progress;
		public static final int text = R.id.text;
		public static final int title = R.id.title;
		public static final int titleText = R.id.title_text;
		public static final int unmute = R.id.unmute;
		public static final int yearWheel = R.id.year_wheel;
	}
}
