/*
 * Shows a grid of rooms whose category comes from the intent's listType extra: 1 selects HOT_STAR,
 * and any other value selects RECOMMEND. A loading dialog opens before the grid is set up and
 * closes when the grid reports back through its listener, with a toast for result codes 1 and 2.
 * The title text comes from the args extra, and the back button finishes the activity.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.IndexGridView;
import com.quaberia.weibo.adapter.OnItemSelectListener;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

public class IndexActivity extends BaseSlideClosableActivity {

    private IndexGridView roomGridView;
    private TextView titleView;
    private ImageView backButton;
    private LoadingDialog loadingDialog;
    /**
     * Stays 0 when the intent carries no listType extra, which leads to the RECOMMEND category.
     */
    private int listType = 0;
    private RoomCategory roomType;

    private void initViews() {
        roomGridView = (IndexGridView) findViewById(R.id.room_gridview);
        titleView = (TextView) findViewById(R.id.title_tv);
        backButton = (ImageView) findViewById(R.id.back_btn);
        loadingDialog = LoadingDialog.create(this);
        // Shown before setup so that the grid's callback always has a visible dialog to close.
        loadingDialog.show();

        listType = getIntent().getIntExtra("listType",0);
        if (listType == 1){
            roomType = RoomCategory.HOT_STAR;
        }else {
            roomType = RoomCategory.RECOMMEND;
        }
        roomGridView.setup(false, new OnItemSelectListener() {
            @Override
            public void onItemSelected(int msgCode) {
                if (msgCode == 1){
                    ToastUtils.showToast("数据加载成功",Toast.LENGTH_SHORT);
                }else if(msgCode == 2){
                    ToastUtils.showToast("数据加载失败",Toast.LENGTH_SHORT);
                }
                // Reached for every msgCode, so codes other than 1 and 2 still close the dialog
                // without a toast.
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        },listType,roomType);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setText(getIntent().getStringExtra("args"));
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.layout_index);
        // Runs after setContentView because initViews looks up views in this layout.
        initViews();
    }
}
