/*
 * Shows the user's favorited images and videos in a paged list with sticky headers, and lets a
 * multi-selection of them be forwarded to chats, deleted on the server or saved to the gallery.
 * loadData fetches pages of 20 and hands them to onDataGet on the main thread, which appends them
 * through the adapter. start, hasMore and isLoading together decide when the scroll listener asks
 * for the next page. Selection changes arrive as event-bus events, which refresh curSelectNum, the
 * toolbar titles and the bottom action menu. A delete is confirmed by a dialog and sent to the
 * server, and only then posted as a MyFavorDeleteEvent; the handler for that event removes the
 * items and pulls start back.
 */
package com.evrovan.xiaop_android.myfavor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.eid.ui.anim.AnimUtils;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.event.MediaCheckStateChangeEvent;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.myfavor.adapter.FavorImgVideoAdapter;
import com.evrovan.xiaop_android.myfavor.bean.FavorBean;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorSelectChangeEvent;
import com.evrovan.xiaop_android.myfavor.event.MyFavorDeleteEvent;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.utilities.MediaGalleryUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ContactChooseFinishedListener so the conversation picker opened by onFwdImgClick can
 * call back onChooseFinished with the chosen targets.
 */
@Init(id = R.layout.fragment_favor_img_video, eventBusType = Init.EventType.WHOLE, titleResId = R.string.img_video)
public class FavorImgVideoFragment extends ToolbarFragment implements ContactSelectFragment.ContactChooseFinishedListener {
    private static final String TAG = FavorImgVideoFragment.class.getSimpleName();

    @BindView(R.id.imgVideoList)
    public RecyclerView imgVideoList;
    @BindView(R.id.emptyNoteTxt)
    public TextView emptyNoteTxt;
    /**
     * Bottom action bar holding the forward, delete and save buttons; onFavorSelectChange slides
     * it in and out.
     */
    @BindView(R.id.fileFunctionsMenu)
    public ViewGroup functionsMenu;
    @BindView(R.id.fwdImg)
    public ImageView fwdImg;
    @BindView(R.id.favorImg)
    public ImageView favorImg;
    @BindView(R.id.fwdPerch3)
    View fwdPerch3;
    @BindView(R.id.deleteImg)
    public ImageView deleteImg;
    @BindView(R.id.downloadImg)
    public ImageView downloadImg;
    @BindView(R.id.fwdPerch5)
    View fwdPerch5;

    private FavorImgVideoAdapter favorImgVideoAdapter;
    /**
     * Messages built from the selection in onFwdImgClick and held until the picker calls
     * onChooseFinished; null before the first forward.
     */
    private List<Message> fwdMessages;
    private RecyclerViewLocateHelper favorLocateHelper;
    private CustomLinearLayoutManager linearLayoutManager;
    /**
     * Selection count read from the adapter after each selection event; the toolbar title shows it
     * only while multi-select is on and it is non-zero.
     */
    private int curSelectNum;
    /**
     * Offset of the next page, equal to the running total of counts returned by
     * addUpdateFavorData, less the items deleted since.
     */
    private int start = 0;
    /**
     * Cleared once a page comes back short, which stops scroll-triggered loading for good. A
     * failed request sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Raised before a scroll-triggered load and cleared in onDataGet, so repeated idle events
     * can't start overlapping requests; the first load from onViewCreated does not raise it.
     */
    private boolean isLoading = false;

    public static FavorImgVideoFragment newInstance() {
        return new FavorImgVideoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance rather than per view, so its items
        // survive view recreation; onDestroy releases it.
        favorImgVideoAdapter = new FavorImgVideoAdapter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImgVideoListView();
        initFunctionMenu();
        // start is 0 on first creation; if the view is created again on the same instance, loading
        // continues from the existing offset.
        loadData(start);
    }

    private void initImgVideoListView() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        imgVideoList.setHasFixedSize(true);
        imgVideoList.setLayoutManager(linearLayoutManager);
        imgVideoList.setAdapter(favorImgVideoAdapter);
        // Used by onDataGet to scroll back to the top after a non-empty first page.
        favorLocateHelper = new RecyclerViewLocateHelper(imgVideoList);

        imgVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // load the next page once the last item is visible
                        if (hasMore && !isLoading && totalItemCount > 0 && lastVisibleItem > 0 && lastVisibleItem == totalItemCount - 1) {
                            // Example: after one full page, start and totalItemCount are both 20,
                            // so settling with index 19 visible requests offset 20.
                            isLoading = true;
                            loadData(start);
                        }

                        break;
                }
            }
        });

        // The decoration takes its header views from the adapter and draws them over the list, so
        // headers are not counted as rows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(favorImgVideoAdapter);
        imgVideoList.addItemDecoration(headersDecor);
    }

    private void loadData(int pStart){
        // Builds the comma-separated type filter passed to favorGet.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(2);
        stringBuilder.append(",");
        stringBuilder.append(4);
        String types = stringBuilder.toString();

        // Requests up to 20 favors from offset pStart; 20 matches the page size onDataGet uses to
        // detect the last page, so both must change together. Results are observed on the main
        // thread because onDataGet touches views.
        XiaopServiceWrapper.getDefault().favorGet(types, -1, pStart, 20).compose(XiaopServiceWrapper.<List<FavorBean>>transform())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(favorBeans -> {
            onDataGet(favorBeans);
        }, e -> {
            ToastUtils.toast("数据加载异常");
            // Routing errors through onDataGet(null) resets isLoading. Paging stays open for a
            // retry.
            onDataGet(null);
            hasMore = true;
            SogouPlus.onException(e);
        });
    }

    /**
     * Converts each FavorBean into a MyFavorItemBean; a null list, as passed on the error path,
     * counts as an empty page. start == 0 is given to the adapter as the first-page flag, and the
     * count it returns advances start. Example: pages of 20 and then 7 leave start at 27 and
     * hasMore false, so scrolling stops fetching.
     */
    public void onDataGet(List<FavorBean> list){
        isLoading = false;
        List<MyFavorItemBean> itemBeans = new ArrayList<>();
        if (list != null){
            for (FavorBean bean : list){
                itemBeans.add((new MyFavorItemBean()).copy(bean));
            }
        }

        int size = favorImgVideoAdapter.addUpdateFavorData(itemBeans, start == 0);
        if (size < 20) {
            hasMore = false;
        }

        // Only a first page scrolls to the top and re-checks the empty note; later pages only add
        // items, so the note cannot need to appear then.
        if (start == 0 && size > 0){
            favorLocateHelper.moveToPosition(0, false);
        }

        if (start == 0){
            checkEmptyNote();
        }

        start += size;
        isLoading = false;
        Log.d(TAG, "start=" + start + ",hasMore=" + hasMore);
    }

    /**
     * emptyNoteTxt is set to null when the bindings are cleared, so the guard skips the update if
     * a delete event arrives after that.
     */
    private void checkEmptyNote(){
        if (emptyNoteTxt != null) {
            emptyNoteTxt.setVisibility(favorImgVideoAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This screen offers forward, delete and save: the favorite button and its spacer are hidden,
     * and the save button and its spacer shown.
     */
    private void initFunctionMenu(){
        favorImg.setVisibility(View.GONE);
        fwdPerch3.setVisibility(View.GONE);
        downloadImg.setVisibility(View.VISIBLE);
        fwdPerch5.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        //toolbar标题栏右侧选择功能
        modifyToolBarState();
    }

    //toolbar标题栏状态修改
    private void modifyToolBarState(){
        // Title index 2 is the right-hand select/cancel toggle and index 0 the middle title.
        // Example: in multi-select with 3 items chosen, the middle title becomes the image/video
        // title followed by the count 3.
        setTitleVisible(2, true);
        setTitle(2, favorImgVideoAdapter.isMultiSelect ? "取消" : "选择");

        String middleText = getString(R.string.img_video);
        if (favorImgVideoAdapter.isMultiSelect && curSelectNum != 0){
            middleText = middleText + "(已选" + curSelectNum + "张)";
        }
        setTitle(0, middleText, true);

        // The click listener is set again on each call; the toggle does nothing while the list is
        // empty, so multi-select can't be entered with nothing to pick.
        toolbarTitles[2].setTextColor(getResources().getColor(R.color.style_blue));
        toolbarTitles[2].setOnClickListener(v->{
            if (favorImgVideoAdapter != null && favorImgVideoAdapter.getItemCount() > 0) {
                favorImgVideoAdapter.changeMultiSelectState(!favorImgVideoAdapter.isMultiSelect);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favorImgVideoAdapter.unRegisterAll();
    }

    @Override
    public void onChooseFinished(List<ContactData> contactData, BaseFragment fragment) {
        if (fwdMessages == null || fwdMessages.size() == 0){
            fragment.popTo(this.getClass(), false);
            return;
        }

        android.app.Dialog dialog = new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(contactData, fwdMessages)
                .setStartAction(()->{showLoading();})
                .setError(e ->{
                    ToastUtils.toast("转发失败");
                    hideLoading();
                    SogouPlus.onException(e);
                })
                .setComplete(()-> {
                    ToastUtils.toast("已转发");
                    hideLoading();

                    fragment.popTo(FavorImgVideoFragment.class, false);
                    favorImgVideoAdapter.changeMultiSelectState(false);
                }).create();

        dialog.show();
    }

    @OnClick({R.id.fwdImg})
    public void onFwdImgClick(){
        // The selection is converted to Messages before the picker opens, so what gets forwarded
        // is the selection at click time.
        List<MyFavorItemBean> beanList = favorImgVideoAdapter.getSelectedItems();
        if (beanList.size() == 0){
            ToastUtils.toast("请选择需要转发的内容");
            return;
        }

        fwdMessages = new ArrayList<>();
        for (MyFavorItemBean bean : beanList){
            fwdMessages.add(bean.toMessage());
        }

        ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
        fragment.setOnContactChooseFinished(this);
        startFragment(fragment);
    }

    @OnClick({R.id.deleteImg})
    public void onDeleteImgClick(){
        List<MyFavorItemBean> beanList = favorImgVideoAdapter.getSelectedItems();
        if (beanList.size() == 0){
            ToastUtils.toast("请选择要删除的内容");
            return;
        }
        // Joins the ids as a comma-separated string; dropping the trailing comma relies on the
        // non-empty check above, since deleteCharAt(-1) would throw.
        StringBuilder ids = new StringBuilder();
        for (MyFavorItemBean bean : beanList){
            ids.append(bean.id).append(",");
        }
        ids.deleteCharAt(ids.length()-1);
        String idString = ids.toString();

        new MaterialDialog.Builder(getActivity())
                .content("确定删除？\n")
                .positiveText("确定")
                .positiveColor(Color.parseColor("#FF2B90EC"))
                .negativeText("取消")
                .negativeColor(ResUtils.getColor(R.color.style_common_gray))
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    // Multi-select is left as soon as the user confirms, before the server
                    // answers; if the delete fails the items stay listed, unselected.
                    favorImgVideoAdapter.changeMultiSelectState(false);          //取消多选
                    XiaopServiceWrapper.getDefault().favorDelete(idString)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result ->{
                        // Nothing is removed locally here: removal happens in onFavorItemDelete
                        // when this event comes back through the bus, as for any other subscriber.
                        EventBus.getDefault().post(new MyFavorDeleteEvent(beanList));      //此后收藏列表Item将被删除
                    }, e -> {
                        ToastUtils.toast("删除失败");
                        SogouPlus.onException(e);
                    });
            })
            .show();
    }

    @OnClick({R.id.downloadImg})
    public void onDownloadImgClick(){
        List<MyFavorItemBean> list = favorImgVideoAdapter.getSelectedItems();
        if (list.size() == 0){
            ToastUtils.toast("请选择要保存的内容");
            return;
        }

        // Each selected favorite becomes a message-backed save request for the gallery helper.
        List<MediaOperateParams> paramsList = new ArrayList<>();
        for (MyFavorItemBean bean : list){
            MediaMessageOperateParams param = new MediaMessageOperateParams(bean.toMessage());
            paramsList.add(param);
        }
        // The selection has already been captured in list, so clearing it here does not affect
        // what is saved.
        favorImgVideoAdapter.changeMultiSelectState(false);

        // Saving runs on the io scheduler; per-item results are ignored and only the final error
        // or completion shows a toast.
        MediaGalleryUtils.saveMediaToGallery(getContext(), paramsList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {},
            error -> {
                ToastUtils.toast("图片及视频保存失败");
                SogouPlus.onException(error);
            },
            () -> ToastUtils.toast("已保存到系统相册")
        );
    }

    //media多选状态变化监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaCheckStateChange(MediaCheckStateChangeEvent event){
        // The adapter applies the change first so getCurSelectedNum returns the updated count for
        // the title.
        favorImgVideoAdapter.onMediaCheckStateChange(event);
        curSelectNum = favorImgVideoAdapter.getCurSelectedNum();
        modifyToolBarState();
    }

    //选择状态变化时显隐功能菜单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorSelectChange(FavorSelectChangeEvent event){
        curSelectNum = favorImgVideoAdapter.getCurSelectedNum();
        modifyToolBarState();

        // Only events with an empty favorId drive the menu: a selected one slides it in with
        // duration 500, otherwise it slides out with 400. Events carrying a favorId only refresh
        // the title.
        if (TextUtils.isEmpty(event.favorId)){
            if (event.isSelected){
                AnimUtils.showView(functionsMenu, 500, R.anim.slide_bottom_in);
            } else{
                AnimUtils.hideView(functionsMenu, 400, R.anim.slide_bottom_out, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorItemDelete(MyFavorDeleteEvent event){
        // Example: with start at 40, deleting 3 listed items moves the next page's offset to 37;
        // an empty event changes nothing.
        if (event.getItemSize() == 0){
            return;
        }

        // Items deleted on the server shift later pages, so the offset moves back by the same
        // count.
        start -= favorImgVideoAdapter.removeFavorData(event.itemBeans);
        checkEmptyNote();
    }
}
