/*
 * Lets the user pick up to six personal tags from the cached full tag list and uploads the choice
 * as part of the user profile. onCreate reads the profile's saved tag ids and the cached tags into
 * two parallel lists, where names and ids share each index. It then pre-checks the matching rows
 * in the adapter's position-to-checked map. Row clicks toggle that map while selectedCount
 * enforces the limit. The title-bar save button runs saveLabels, which uploads with request code
 * 10, and onDataChanged acts only on upload events carrying that code.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.LabelAdapter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.AllTagsResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的标签
 */
public class MyLabelActivity extends BaseSlideClosableActivity implements View.OnClickListener, DataChangeListener {
    private ListView labelListView;
    /**
     * Holds selected tag ids, not names; it starts as the profile's own list and is rebuilt by
     * saveLabels.
     */
    private List<String> selectedLabels;
    private List<String> tagNames = new ArrayList<String>();
    private List<String> tagIds = new ArrayList<String>();
    private LabelAdapter labelAdapter;
    /**
     * Count of checked rows, kept in step with the checked-state map and capped at six by the
     * click handler.
     */
    private int selectedCount;
    private UserInfoResult userInfo;


    //获取所有的用户标签
    private void loadAllTags() {
        // tagNames and tagIds are filled in the same order, so list position i maps to
        // tagIds.get(i). A missing or empty cache entry leaves both lists empty.
        List<AllTagsResult.AllTag> allTagList = (List<AllTagsResult.AllTag>) CacheManager.getImageCache().get("all_user_tags_list_key");
        if (allTagList != null && allTagList.size() > 0) {
            for (int i=0; i<allTagList.size(); i++) {
                tagNames.add(allTagList.get(i).getName());
                tagIds.add(allTagList.get(i).getId());
            }
        }
    }




    //保存用户选择的标签
    private void saveLabels(){
        if(selectedLabels != null){
            selectedLabels.clear();
        }else{
            selectedLabels = new ArrayList<String>();
        }

        labelAdapter.getCheckedStates().keySet();
        String joinedIds = "";
        // Walks positions 0 up to the checked-state count minus one and collects the id at every
        // position marked true.
        for(int i=0; i<labelAdapter.getCheckedStates().size(); i++){
            if(labelAdapter.getCheckedStates().get(i)){
                joinedIds += ","+tagIds.get(i);
                selectedLabels.add(tagIds.get(i));
            }
        }

        // Drops the leading comma; for example, checked ids 5 and 9 build ",5,9", which becomes
        // "5,9".
        if(joinedIds.length() != 0){
            joinedIds=joinedIds.substring(1,joinedIds.length());
        }
        // With nothing selected, the upload string is a lone comma rather than empty.
        if(selectedLabels.size() == 0){
            joinedIds=",";
        }

        userInfo.getData().setmLablesUpLoad(joinedIds);
        userInfo.getData().setLabels(selectedLabels);
        // Request code 10 marks this upload so onDataChanged can tell its result events apart from
        // other uploads.
        DataRequestHelper.uploadUserInfo(userInfo, this, 10);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;
            case R.id.title_right_img:
                saveLabels();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_choose_layout);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.title_right_img).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.myself_label));

        labelListView = (ListView) findViewById(R.id.my_label_listview);
        //从本地读取标签
        userInfo = UserInfoHelper.getUserInfo();
        selectedLabels = userInfo.getData().getLabels();
        loadAllTags();

        labelAdapter = new LabelAdapter(tagNames, this);

        //将已选的标签checkbox选中
        if(selectedLabels != null && selectedLabels.size() > 0){
            if(tagNames != null && tagNames.size() > 0) {
                for(String label :selectedLabels){
                    // Each saved id is compared with every tag id, and each match checks that row
                    // and raises selectedCount.
                    for (int i=0; i<tagIds.size(); i++) {
                        if(tagIds.get(i).equals(label)){
                            selectedCount++;
                            labelAdapter.getCheckedStates().put(i,true);
                        }
                    }
                }
            }
        }

        labelListView.setAdapter(labelAdapter);

        labelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LabelAdapter.LabelViewHolder holder = (LabelAdapter.LabelViewHolder) view.getTag();
                // The row's checkbox shows its current state, so a checked row can always be
                // unchecked, while an unchecked row is checked only below six. For example, with
                // six checked, the toast appears and nothing changes.
                if (holder.checkBox.isChecked()) {
                    labelAdapter.getCheckedStates().put(position, false);
                    selectedCount--;
                } else {
                    if (selectedCount < 6) {
                        labelAdapter.getCheckedStates().put(position, true);
                        selectedCount++;
                    } else {
                        ToastUtils.showToast(R.string.label_more_num, Toast.LENGTH_SHORT);
                    }
                }
                labelAdapter.notifyDataSetChanged();
            }
        });

        EventCenter.getInstance().registerListener(EventType.UPLOAD_USER_INFO_SUCCESS, this);
        EventCenter.getInstance().registerListener(EventType.UPLOAD_USER_INFO_FAIL, this);
    }


    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if(eventType.equals(EventType.UPLOAD_USER_INFO_SUCCESS)) {
            int requestType = (Integer)data;
            // Other request codes are ignored. On success the screen closes; on failure it stays
            // open with the edited selection.
            if (requestType == 10) {
                ToastUtils.showToast(R.string.modify_tags_success, Toast.LENGTH_SHORT);
                finish();
            }
        } else if(eventType.equals(EventType.UPLOAD_USER_INFO_FAIL)) {
            int requestType = (Integer)data;
            if (requestType == 10) {
                ToastUtils.showToast(R.string.modify_tags_fail, Toast.LENGTH_SHORT);
            }
        }
    }




}
