/*
 * Shows the signed-in user's balances and two level meters, and links to the pay, exchange and
 * record screens. onCreate binds views through initViews; onResume then re-reads the Finance
 * object from UserInfoHelper and calls updateData, which fills the balances and draws a
 * spending-level meter and, for star users only, a star-level meter. onClick reads the same cached
 * finance to pass the silver balance to the exchange screen.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.CustomProgressBar;

public class AccountCenterActivity extends BaseSlideClosableActivity implements View.OnClickListener {

    private RelativeLayout financeLevelLayout;

    private RelativeLayout starLevelLayout;

    // 支付记录
    private RelativeLayout payRecordLayout;

    // 消费记录
    private RelativeLayout spendRecordLayout;

    // 抽奖记录
    private RelativeLayout lotteryRecordLayout;

    // 购买金币按钮
    private Button goldBalanceBtn;

    private Button silverBalanceBtn;

    private TextView goldBalanceNumber;

    private TextView silverBalanceNumber;

    private ImageView financeLevelNowImg;

    private ImageView financeLevelNextImg;

    private ImageView starLevelNowImg;

    private ImageView starLevelNextImg;

    private CustomProgressBar financeLevelProgressBar;

    private CustomProgressBar starLevelProgressBar;

    private TextView financeLevelText;

    private TextView financeLevelTextFull;

    private TextView starLevelText;

    private TextView starLevelTextFull;

    /**
     * Set in onResume before each updateData call; both updateData and the silver-balance click
     * read it, so neither may run before the first resume.
     */
    private Finance finance;

    /**
     * Looks up each view once and attaches this activity as listener to the three record rows and
     * two balance buttons; the level layouts, images and texts are only written later by
     * updateData.
     */
    private void initViews() {
        financeLevelLayout = (RelativeLayout) findViewById(R.id.id_finace_level);
        starLevelLayout = (RelativeLayout) findViewById(R.id.id_star_level);
        payRecordLayout = (RelativeLayout) findViewById(R.id.id_pay_record);
        payRecordLayout.setOnClickListener(this);
        spendRecordLayout = (RelativeLayout) findViewById(R.id.id_spend_record);
        spendRecordLayout.setOnClickListener(this);
        lotteryRecordLayout = (RelativeLayout) findViewById(R.id.id_lottery_record);
        lotteryRecordLayout.setOnClickListener(this);
        goldBalanceBtn = (Button) findViewById(R.id.id_gold_balance_btn);
        goldBalanceBtn.setOnClickListener(this);
        silverBalanceBtn = (Button) findViewById(R.id.id_silver_balance_btn);
        silverBalanceBtn.setOnClickListener(this);
        goldBalanceNumber = (TextView) findViewById(R.id.id_gold_balance_number);
        silverBalanceNumber = (TextView) findViewById(R.id.id_silver_balance_number);
        financeLevelNowImg = (ImageView) findViewById(R.id.id_finace_level_now_img);
        financeLevelNextImg = (ImageView) findViewById(R.id.id_finace_level_next_img);
        starLevelNowImg = (ImageView) findViewById(R.id.id_star_level_now_img);
        starLevelNextImg = (ImageView) findViewById(R.id.id_star_level_next_img);
        financeLevelProgressBar = (CustomProgressBar) findViewById(R.id.id_finace_level_progressbar);
        starLevelProgressBar = (CustomProgressBar) findViewById(R.id.id_star_level_progressbar);
        financeLevelText = (TextView) findViewById(R.id.id_finace_level_text);
        financeLevelTextFull = (TextView) findViewById(R.id.id_finace_level_text_full);
        starLevelText = (TextView) findViewById(R.id.id_star_level_text);
        starLevelTextFull = (TextView) findViewById(R.id.id_star_level_text_full);
    }

    private void updateData() {
        float firstProgress= 0.0f;
        // The star meter is filled only for PrivType.STAR accounts and is measured against
        // beanCountTotal; every other account has the whole star layout hidden.
        if (UserInfoHelper.getUserInfo().getData().getPrivType() == PrivType.STAR) {
            starLevelLayout.setVisibility(View.VISIBLE);
            LevelUtils.LevelInfo starLevelInfo = LevelUtils.getSpendLevelInfo(finance.getBeanCountTotal());
            starLevelNowImg.setImageResource(LevelUtils.getBadgeIcon((int) starLevelInfo.getLevel()));
            starLevelProgressBar.setBarDrawable(getBaseContext().getResources().getDrawable(R.drawable.img_user_info_progress_bar));
            float starProgress = 0.0f;
            if(starLevelInfo.getProgressCoins()>0)
            {
            	// Whole-percent progress through the current level: with a span of 200 and 50
            	// progress coins, (200-50)*100/200 = 75, 100-75 = 25, giving 0.25. Long division
            	// truncates, so a span of 3 and 1 coin gives 100-66 = 34, or 0.34; Math.min keeps
            	// the value at or below 1.0 when progress coins exceed the span.
            	starProgress=Math.min(1.0f, (100L-(starLevelInfo.getLevelSpan()-starLevelInfo.getProgressCoins())*100L/starLevelInfo.getLevelSpan())/100.0f);
            }
            starLevelProgressBar.setPercent(starProgress);
            // At level 30 or above the label shows the max-level text, the total is printed
            // against a fixed 55000000 ceiling, and the next badge repeats the current one.
            if (starLevelInfo.getLevel() >= 30) {
                starLevelText.setText(getString(R.string.max_level));
                starLevelTextFull.setText(finance.getBeanCountTotal() + "/55000000");
                starLevelNextImg.setImageResource(LevelUtils.getBadgeIcon((int) starLevelInfo.getLevel()));
            } else {
                // Below the cap the label is filled with the coins still missing to the next
                // level, and the next badge shows level + 1.
                starLevelText.setText(String.format(getString(R.string.distance_next_star_level), (starLevelInfo.getLevelSpan() - starLevelInfo.getProgressCoins())));
                starLevelNextImg.setVisibility(View.VISIBLE);
                starLevelNextImg.setImageResource(LevelUtils.getBadgeIcon((int) starLevelInfo.getLevel() + 1));
            }
        } else {
        	starLevelLayout.setVisibility(View.GONE);
        }
        // The spending meter applies to every user and is measured against coinSpendTotal, while
        // the gold and silver numbers come from coinCount and beanCount.
        LevelUtils.LevelInfo financeLevelInfo = LevelUtils.getLevelInfo(finance.getCoinSpendTotal());
        goldBalanceNumber.setText(finance.getCoinCount() + "");
        silverBalanceNumber.setText(finance.getBeanCount() + "");
        financeLevelNowImg.setImageResource(LevelUtils.getLevelIcon((int) financeLevelInfo.getLevel()));
        financeLevelProgressBar.setBarDrawable(getBaseContext().getResources().getDrawable(R.drawable.img_user_info_progress_bar));
        if(financeLevelInfo.getProgressCoins()>0)
        {
        	// Same truncated-percent formula as the star meter; with no progress coins
        	// firstProgress stays 0.
        	firstProgress=Math.min(1.0f, (100L-(financeLevelInfo.getLevelSpan()-financeLevelInfo.getProgressCoins())*100L/financeLevelInfo.getLevelSpan())/100.0f);
        }
        financeLevelProgressBar.setPercent(firstProgress);
        // Spending levels cap at 40, shown against a fixed 27840000 total; below that the
        // remaining gap and the level + 1 icon are shown as for stars.
        if (financeLevelInfo.getLevel() >= 40) {
            financeLevelText.setText(getString(R.string.max_level));
            financeLevelTextFull.setText(finance.getCoinSpendTotal() + "/27840000");
            financeLevelNextImg.setImageResource(LevelUtils.getLevelIcon((int) financeLevelInfo.getLevel()));
        } else {
            financeLevelText.setText(String.format(getString(R.string.distance_next_finance_level),
                    (financeLevelInfo.getLevelSpan() - financeLevelInfo.getProgressCoins())));
            financeLevelNextImg.setVisibility(View.VISIBLE);
            financeLevelNextImg.setImageResource(LevelUtils.getLevelIcon((int) financeLevelInfo.getLevel() + 1));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_gold_balance_btn:
                // 充值
                intent = new Intent(this, NewPayActivity.class);
                startActivity(intent);
                break;
            case R.id.id_silver_balance_btn:
                intent = new Intent(this, ExchangeActivity.class);
                // The silver balance travels as a String extra under bean_count, not as a number.
                intent.putExtra("bean_count", finance.getBeanCount() + "");
                startActivity(intent);
                break;
            case R.id.id_pay_record:
                intent = new Intent(this, PayRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.id_spend_record:
                intent = new Intent(this, SpendRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.id_lottery_record:
                intent = new Intent(this, LotteryRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_center);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.account_center);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    /**
     * Refreshing here instead of in onCreate makes the screen pick up whatever finance data
     * UserInfoHelper holds each time it returns to the foreground, such as after the pay or
     * exchange screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        finance = UserInfoHelper.getUserInfo().getData().getFinance();
        updateData();
    }
}
