/*
 * Shows the administrators of one disk volume in a RecyclerView. The volume travels as JSON in the
 * fragment arguments and is rebuilt in onCreate. The list is set up once the view exists, and it
 * is reloaded each time the fragment becomes visible or a DiskManagerListChangeEvent names the
 * same volume. Each load asks the service for the volume's users off the main thread, wraps them
 * as contact entries for DiskManagerListAdapter and toggles an empty-state text from the adapter's
 * count. The fragment stays registered on the event bus from onCreate until onDestroy.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.ndisk.adapter.DiskManagerListAdapter;
import com.evrovan.xiaop_android.business.ndisk.event.DiskManagerListChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskUserSearchResultBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_cloud_disk_manager_list)
public class CloudDiskManagerListFragment extends ToolbarFragment {
    public static final String KEY_DISK_VOLUME = "diskVolume";
    /**
     * Serialises the volume with Gson, so the fragment later works on a rebuilt copy rather than
     * the caller's instance.
     */
    public static CloudDiskManagerListFragment newInstance (DiskVolumeBean diskVolume) {
        CloudDiskManagerListFragment result = new CloudDiskManagerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DISK_VOLUME, new Gson().toJson(diskVolume));
        result.setArguments(bundle);
        return result;
    }

    /**
     * 当前需要查看管理员列表网盘
     * */
    public DiskVolumeBean mDiskVolume;


    @BindView(R.id.managerList)
    RecyclerView managerList;
    @BindView(R.id.managerEmptyTxt)
    TextView managerEmptyTxt;

    private DiskManagerListAdapter managerListAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's whole lifetime and is balanced by the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Must happen before initToolBar and loadManagers, which both read mDiskVolume.
        mDiskVolume = new Gson().fromJson(bundle.getString(KEY_DISK_VOLUME), DiskVolumeBean.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initManagerList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, mDiskVolume.getName() + "管理员", true);
    }

    private void initManagerList() {
        managerListAdapter = new DiskManagerListAdapter(this, mDiskVolume);
        managerList.setAdapter(managerListAdapter);
        managerList.setHasFixedSize(true);
        managerList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads on every return to the screen, so changes made elsewhere show up.
        loadManagers();
    }

    private void loadManagers() {
        showLoading();
        // The request runs on the io scheduler and its result is handled on the main thread.
        XiaopServiceWrapper.getDefault().searchDiskUser(mDiskVolume.getVid(), "", 1, 0, 50)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    updateSearchResult(result);
                }, e -> {
                    // A failed request is shown as an empty list plus the error message.
                    updateSearchResult(null);
                    showMessage(e.getMessage());
                    SogouPlus.onException(e);
                });
    }

    private void updateSearchResult (DiskUserSearchResultBean userBeans) {
        // managerEmptyTxt is null once the view bindings are cleared, so a response arriving after
        // the view is gone is ignored, including the hideLoading call.
        if (managerEmptyTxt != null) {
            hideLoading();

            List<SearchResultBean> searchResults = userBeans == null ? null : userBeans.getUsers();
            if (searchResults == null || searchResults.size() == 0) {
                // A null or empty result clears the adapter.
                managerListAdapter.setDataList(null);
            }
            else {
                List<ContactData> dataList = new ArrayList<>();
                for(SearchResultBean searchResult : searchResults) {
                    // Every user gets the same custom group title.
                    ContactData data = new UserContactData(searchResult);
                    data.setCustomGroupTitle("管理员");
                    dataList.add(data);
                }
                managerListAdapter.setDataList(dataList);
            }

            // Visibility follows the adapter's managerNum rather than the size of the list built
            // here.
            managerEmptyTxt.setVisibility(managerListAdapter.managerNum == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskManagerListChange (DiskManagerListChangeEvent event) {
        // Compared with equals because mDiskVolume was rebuilt from JSON and is a different
        // instance from the caller's volume.
        if (event.diskVolume != null && event.diskVolume.equals(mDiskVolume)) {
            loadManagers();
        }
    }
}
