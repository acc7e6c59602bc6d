package com.evrovan.xiaop_android.myfavor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

/**
 * Shows one favourite on its own page: hosts FavorDetailFragment for the item passed as JSON.
 */
public class FavorDetailActivity extends BaseActivity {

    public static void startActivity(Context context, MyFavorItemBean itemBean) {
        Intent intent = new Intent(context, FavorDetailActivity.class);
        intent.putExtra(FavorDetailFragment.ITEM_BEAN, new Gson().toJson(itemBean));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.windowRootLayout,
                    FavorDetailFragment.newInstance(getIntent().getStringExtra(FavorDetailFragment.ITEM_BEAN)));
        }
    }
}
