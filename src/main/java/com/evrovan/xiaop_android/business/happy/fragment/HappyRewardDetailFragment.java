/*
 * Shows a caller-supplied list of praise entries, newest first, in a vertical RecyclerView.
 * newInstance serializes the list to JSON in the fragment arguments, and onViewCreated parses it
 * back, sorts it by sendTime and hands it to HappyRewardAdapter. The rewardList view must already
 * be bound when onViewCreated runs.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.happy.adapter.HappyRewardAdapter;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Init(id = R.layout.fragment_happy_reward_detail, titleResId = R.string.happy_reward)
public class HappyRewardDetailFragment extends ToolbarFragment {
    @BindView(R.id.happy_reward_list)
    RecyclerView rewardList;

    HappyRewardAdapter rewardAdapter;

    private List<HappyBean.Praise> praiseList = new ArrayList<>();

    public static HappyRewardDetailFragment newInstance(List<HappyBean.Praise> data) {
        HappyRewardDetailFragment fragment = new HappyRewardDetailFragment();
        Bundle arg = new Bundle();
        // The list is stored as a JSON string under "praises", the key onViewCreated reads; a null
        // list becomes the text "null".
        arg.putString("praises", new Gson().toJson(data));
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built by newInstance, so the arguments and the "praises" key
        // exist.
        praiseList = new Gson().fromJson(getArguments().getString("praises"), new TypeToken<List<HappyBean.Praise>>() {
        }.getType());
        // Gson yields null for the text "null", so a null input list ends up as an empty list
        // here.
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }

        Collections.sort(praiseList, new Comparator<HappyBean.Praise>() {
            @Override
            public int compare(HappyBean.Praise o1, HappyBean.Praise o2) {
                // Sorts by descending sendTime, so times 5 and 9 list 9 first; comparing instead
                // of subtracting avoids overflow.
                return o1.sendTime > o2.sendTime ? -1 : (o1.sendTime < o2.sendTime ? 1 : 0);
            }
        });
        // The adapter gets the already sorted list and this fragment.
        rewardAdapter = new HappyRewardAdapter(getContext(), praiseList, this);

        rewardList.setLayoutManager(new LinearLayoutManager(getContext()));
        rewardList.setAdapter(rewardAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

}
