package com.evrovan.xiaop_android.mytask.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.mytask.TaskDetailFragment;
import com.evrovan.xiaop_android.mytask.model.TaskInfoBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的任务列表: 父任务后面紧跟它的子任务, 视图类型即 TaskInfoBean.taskType
 * (0 未完成父任务, 1 已完成父任务, 2 未完成子任务, 3 已完成子任务); 点击进入任务详情
 */
public class MyTaskAdapter extends SwipeMenuAdapter<MyTaskAdapter.TaskViewHolder> {

    public List<TaskInfoBean> taskInfoBeanList = new ArrayList<>();
    private final BaseFragment mFragment;

    public MyTaskAdapter(BaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_childtaskdetail, parent, false);
    }

    @Override
    public TaskViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new TaskViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        TaskInfoBean bean = taskInfoBeanList.get(position);
        boolean done = bean.getStatus() != 0;
        holder.taskTitle.setText(bean.getName());
        holder.taskTitle.getPaint().setStrikeThruText(done);
        holder.taskTitle.setTextColor(done ? -5921358 : -14606047);
        holder.circle.setImageResource(done ? R.drawable.woderenwuquanbuwanchengluseduihao : R.drawable.woderenwuweiwanchangzijihenggang);
        holder.time.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
        holder.time.setText(XiaopUtils.formatYYMMDD2(bean.getDeadtime()));
        holder.userHeadIcon.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
        holder.userHeadIcon.setImageURI(XiaopUtils.getAvatarUrl(bean.getOwner()));
        holder.itemView.setOnClickListener(v -> mFragment.startFragment(TaskDetailFragment.newInstance(bean.getId())));
    }

    @Override
    public int getItemViewType(int position) {
        return taskInfoBeanList.get(position).getTaskType();
    }

    @Override
    public int getItemCount() {
        return taskInfoBeanList.size();
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView circle;
        TextView taskTitle;
        TextView time;
        SimpleDraweeView userHeadIcon;

        TaskViewHolder(View itemView) {
            super(itemView);
            circle = itemView.findViewById(R.id.circle);
            taskTitle = itemView.findViewById(R.id.taskTitle);
            time = itemView.findViewById(R.id.time);
            userHeadIcon = itemView.findViewById(R.id.userHeadIcon);
        }
    }
}
