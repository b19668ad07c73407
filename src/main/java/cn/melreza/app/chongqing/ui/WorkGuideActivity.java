/*
 * Guide screen that shows a two-level expandable list below a header view. Groups come from a
 * WorkGuideReq request, and each group's child list feeds the second level. The request callback
 * replaces the group and child lists and notifies the adapter, which reads both lists by position,
 * so child must hold one entry per group in the same order. Tapping a child only shows a toast
 * with its position.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.apireq.WorkGuideReq;
import cn.melreza.app.chongqing.model.WorkGuideBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务指南页面
 *
 */
public class WorkGuideActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView expandableListView;
    /**
     * group and child are parallel lists: child.get(i) holds the children of group.get(i).
     * getChildrenCount treats a null entry as zero children.
     */
    private List<WorkGuideBean> group = new ArrayList<>();

    private List<List<WorkGuideBean.ChildListBean>> child = new ArrayList<>();

    private myAdapter myAdapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView)findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_guide));

        findViewById(R.id.iv_back).setOnClickListener(this);
        expandableListView = findViewById(R.id.list);

        View headerView = getLayoutInflater().inflate(R.layout.work_head, null);
        expandableListView.addHeaderView(headerView);
        expandableListView.setGroupIndicator(null);

        myAdapter = new myAdapter();

        // The request starts before setAdapter, and its success callback notifies myAdapter, which
        // already exists at this point. The reply can therefore be applied whenever it arrives.
        initMyData();

        expandableListView.setAdapter(myAdapter);

    }

    @Override
    protected int setLayoutResouceId() {

        return R.layout.activity_work_guide;
    }


    /**
     * 设置适配器
     */
    public class myAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return group == null ? 0 : group.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (child == null || child.get(groupPosition) == null) {
                return 0;
            } else {
                return child.get(groupPosition).size();
            }

        }

        @Override
        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The row title comes from getAmTypeName. The arrow follows the expanded state: up when
         * the group is open, down when it is closed.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.list_item_guide_group, null);

            TextView mTvTitle = view.findViewById(R.id.tv_title);
            mTvTitle.setText(group.get(groupPosition).getAmTypeName());

            ImageView imageView = view.findViewById(R.id.iv_expand);
            if (isExpanded) {//展开状态
                imageView.setImageResource(R.mipmap.uparrow);
            } else {//合起状态
                imageView.setImageResource(R.mipmap.downarrow);

            }


            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.list_item_guide_childe, null);
            TextView mTvTitle = view.findViewById(R.id.tv_child);
            mTvTitle.setText(child.get(groupPosition).get(childPosition).getAmTypeName());

            // The listener captures childPosition, which is the index within its group, so tapping
            // the third child of any group shows 2.
            view.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortToast("点击了" + childPosition);
                }
            });

            return view;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * 获取网络信息
     */
    private void initMyData() {
        // On success, the returned list becomes group, and child is rebuilt from each group's
        // getChildList in the same order. For three groups with 2, 0 and 4 children, child ends up
        // with three lists of sizes 2, 0 and 4; a null child list gives a count of 0. On failure,
        // the previous lists are left untouched.
        new WorkGuideReq() {
            @Override
            public void onGetGuideListSuc(List<WorkGuideBean> workGuideBeans) {
                group.clear();
                child.clear();

                group = workGuideBeans;
                child = new ArrayList<>();
                for (int i =0;i<group.size();i++){
                    child.add(group.get(i).getChildList());
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetGuideListFail(String msg) {

            }
        }.getGuideList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
