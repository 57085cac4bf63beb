/*
 * Shows a read-only profile of one star passed in through the star_info intent extra. onCreate
 * stores the extra, then initViews looks up each view and calls bindData, which fills the views
 * only when the extra and its data are present. Tapping the portrait encodes the displayed image
 * as PNG bytes and hands them, together with the shown name, to ImageShowerActivity.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.StarTagsLayout;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LevelUtils.LevelInfo;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.RoundImageView;

import java.io.ByteArrayOutputStream;

/**
 * Description:明星的相关信息
 */

public class StarInfoActivity extends BaseSlideClosableActivity {


    /**名字**/
    private TextView nameView;
    /**ID**/
    private TextView idView;
    /**所在城市**/
    private TextView addressView;
    /**性别**/
    private TextView sexView;
    /**个性签名**/
    private TextView signatureView;
    /**是否是VIP**/
    private ImageView vipView;
    /**等级**/
    private ImageView levelView;
    /**头像**/
    private RoundImageView portraitView;
    private StarTagsLayout tagsLayout;

    /**
     * Set once in onCreate before initViews; when it is null, bindData leaves the layout as
     * inflated.
     */
    private UserArchiveResult starInfo;

    private void initViews() {
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.star_info));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        portraitView = (RoundImageView) findViewById(R.id.id_star_info_portrait);
        portraitView.setCornerRadius(20, 20);
        nameView = (TextView) findViewById(R.id.id_star_info_name);
        idView = (TextView) findViewById(R.id.id_star_info_id);
        addressView = (TextView) findViewById(R.id.id_star_info_address);
        signatureView = (TextView) findViewById(R.id.id_star_info_personality_signature);
        sexView = (TextView) findViewById(R.id.id_star_info_sex);
        vipView = (ImageView) findViewById(R.id.id_star_info_vip);
        levelView = (ImageView) findViewById(R.id.id_star_info_level);
        tagsLayout = (StarTagsLayout) findViewById(R.id.id_star_info_tags_layout);
        //不可点击
        tagsLayout.setClickable(false);
        bindData();
    }

    private void bindData() {
        // A null result or null data skips all binding, including the portrait click handler, so
        // in that case tapping the portrait does nothing.
        if (starInfo != null && starInfo.getData() != null) {
            // The portrait is requested at 48 dp square, with default_head as the fallback image.
            ImageUtils.loadImage(portraitView, starInfo.getData().getPicUrl(), ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), R.drawable.default_head);
            nameView.setText(starInfo.getData().getNickName());
            idView.setText(starInfo.getData().getId() + "");
            // A null location or signature is shown as empty text rather than being passed on as
            // null.
            addressView.setText(starInfo.getData().getLocation() != null ? starInfo.getData().getLocation() : "");
            signatureView.setText(starInfo.getData().getQianMing() != null ? starInfo.getData().getQianMing() : "");
            // The badge comes from the total bean count: LevelUtils maps that count to a level,
            // and the level, cast to int, selects the badge icon.
            LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(starInfo.getData().getFinance().getBeanCountTotal());
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageResource(LevelUtils.getBadgeIcon((int) levelInfo.getLevel()));
            // The VIP mark shows for every VipType except NONE.
            if (starInfo.getData().getVipType() == VipType.NONE) {
                vipView.setVisibility(View.GONE);
            } else {
                vipView.setVisibility(View.VISIBLE);
            }
            // A sex value of 0 shows the girl string; any other value shows the boy string.
            sexView.setText(starInfo.getData().getSex() == 0 ? getString(R.string.girl) : getString(R.string.boy));
            portraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawable is read when the portrait is tapped, so the bytes are whatever
                    // the view shows at that moment. PNG is lossless, so the quality value 100 has
                    // no effect.
                    Bitmap bmp = ((BitmapDrawable) portraitView.getDrawable()).getBitmap();
    ByteArrayOutputStream os = new ByteArrayOutputStream();//新建一个字节数组输出流
    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);//压缩位图
    byte[] bytes = os.toByteArray();//创建分配字节数组
    String name = (String) nameView.getText();
    Intent intent = new Intent(StarInfoActivity.this, ImageShowerActivity.class);
    intent.putExtra("starName", name);
    intent.putExtra("bitmap", bytes);//将图片字节数组以Intent的方式传递
    startActivity(intent);
                }
            });
            tagsLayout.setStarId(starInfo.getData().getId());
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_star_info);
		// The extra is read before initViews, because initViews calls bindData, which needs
		// starInfo.
		starInfo = (UserArchiveResult) getIntent().getExtras()
				.get("star_info");
		initViews();
	}

}
