package com.evrovan.xiaop_android.business.happy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;

/**
 * 首次进入万嗨的欢迎页：显示已有多少人加入，点击进入后选择花名
 */
@Init(id = R.layout.fragment_happy_first_enter)
public class FragmentHappyFirstEnter extends BaseFragment {
    private static final String KEY_JOIN_COUNT = "joinCount";

    @BindView(R.id.indexTxt)
    TextView indexTxt;

    public static FragmentHappyFirstEnter newInstance(int joinCount) {
        FragmentHappyFirstEnter fragment = new FragmentHappyFirstEnter();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_JOIN_COUNT, joinCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user joining now is the next one after those already joined.
        indexTxt.setText(getString(R.string.happy_first_enter_index, mArguments.getInt(KEY_JOIN_COUNT, 0) + 1));
    }

    /**
     * Nicknames are offered by sex (1 = male, 0 = female); an unknown user counts as male.
     */
    public void enterNickNameChoose() {
        User user = User.getSingleUserByUid(GlobalVars.uid());
        startFragment(ChooseNickNameListFrgment.newInstance(user == null || user.isMale() ? 1 : 0));
    }
}
