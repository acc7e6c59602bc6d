/*
 * Lets the user manage their saved favourite emoji. The list is loaded off the main thread into a
 * FavorManagerAdapter, the toolbar menu item toggles edit mode, and the adapter reports each tick
 * or untick back through onSelected and onUnSelected. selectedEmoji holds the ticked items, and
 * after each change isDelEnable and isSelectAll bring the delete button, the select-all label and
 * the count text in line with it. Deleting removes the chosen items from local storage and from
 * the adapter list, sends their codes to the server in one request, then posts an
 * EmojiListReloadEvent.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.adapter.FavorManagerAdapter;
import com.evrovan.xiaop_android.business.message.event.EmojiListReloadEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_favoremoji_manager, menuResId = R.menu.menu_manager)
public class FavorEmojiManagerFragment extends ToolbarFragment implements FavorManagerAdapter.IOnEmojiSelectedListener {

    public FavorEmojiManagerFragment() {
    }

    /**
     * Attaches an empty argument bundle, so no parameters are passed in.
     */
    public static FavorEmojiManagerFragment newInstance() {
        FavorEmojiManagerFragment fragment = new FavorEmojiManagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.favoremojiList)
    RecyclerView favoremojiList;

    @BindView(R.id.bottomBar)
    RelativeLayout bottomBar;

    @BindView(R.id.selectedCount)
    TextView selectedCount;

    @BindView(R.id.selectAllBtn)
    TextView selectAllBtn;

    @BindView(R.id.delBtn)
    TextView delBtn;



    FavorManagerAdapter emojiAdapter;

    /**
     * Ticked items in the order they were ticked; this order sets the order of codes in the delete
     * request.
     */
    List<FavorEmoji> selectedEmoji = new LinkedList<>();

    private void enableDelBtn() {
        delBtn.setAlpha(1.0f);
        delBtn.setEnabled(true);
    }

    /**
     * Half opacity together with the disabled state marks that nothing is selected; the fragment
     * starts in this state from onViewCreated.
     */
    private void disableDelBtn() {
        delBtn.setAlpha(0.5f);
        delBtn.setEnabled(false);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "我添加的表情", true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Edit mode is flipped first, so the branch below reads the new state. Leaving edit mode
        // clears each item's selected flag and selectedEmoji, so the next edit session starts with
        // nothing ticked.
        emojiAdapter.setEditable(!emojiAdapter.isEditable());
        if(emojiAdapter.isEditable()){
            item.setTitle("完成");
            bottomBar.setVisibility(View.VISIBLE);
            selectedCount.setText("选中表情(" + selectedEmoji.size() + ")");
        }else{
            item.setTitle("管理");
            bottomBar.setVisibility(View.GONE);

            for(int i = 0 ;i< emojiAdapter.favorEmojiList.size();i++){
                FavorEmoji favorEmoji = emojiAdapter.favorEmojiList.get(i);
                favorEmoji.setSelected(false);
            }

            selectedEmoji.clear();
            selectedCount.setText("选中表情(" + selectedEmoji.size() + ")");
        }
        isSelectAll();
        isDelEnable();
        emojiAdapter.notifyDataSetChanged();
        // Returns false, so the click is not reported as consumed here.
        return false;
    }


    private void initEmojiList() {

        // The fragment itself is passed in as the IOnEmojiSelectedListener whose callbacks are
        // below.
        emojiAdapter = new FavorManagerAdapter(this, this);

        favoremojiList.setHasFixedSize(true);
        favoremojiList.setLayoutManager(new LinearLayoutManager(getActivity()));
        favoremojiList.setAdapter(emojiAdapter);

    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated( @NonNull View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loadData, because the subscriber writes into
        // emojiAdapter.favorEmojiList.
        initEmojiList();
        loadData();
        disableDelBtn();
    }



    private void loadData() {
        // Reads every stored favourite on an io thread and delivers the list on the main thread,
        // where the adapter and title can be touched. LATEST backpressure keeps only the newest
        // list if emissions outpace the consumer. An error goes to SogouPlus.onException and
        // leaves the list as it was.
        Observable.<List<FavorEmoji>>fromEmitter(emitter -> {
            emitter.onNext(FavorEmoji.getAllFavorEmoji());
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null) {
                        // The title carries the loaded count; for example, 12 stored emoji add
                        // "(12)". Items are appended to the adapter list, not swapped in.
                        setTitle(0, "我添加的表情" + "(" + list.size() + ")", true);
                        emojiAdapter.favorEmojiList.addAll(list);
                        emojiAdapter.notifyDataSetChanged();
                    }
                }, e -> SogouPlus.onException(e));
    }

    @Override
    public void onSelected(FavorEmoji favorEmoji) {
        // 放到列表当中
        selectedEmoji.add(favorEmoji);
        // 展示
        selectedCount.setText("选中表情(" + selectedEmoji.size() + ")");
        delBtn.setEnabled(selectedEmoji.size()>0);
        // Both refresh helpers run after each tick. For example, ticking the fifth of 5 items
        // makes both sizes 5, which switches the label to cancel-all.
        isDelEnable();
        isSelectAll();
    }

    @Override
    public void onUnSelected(FavorEmoji favorEmoji) {
        // List.remove matches by equals and drops only the first matching entry.
        selectedEmoji.remove(favorEmoji);
        // 展示
        selectedCount.setText("选中表情(" + selectedEmoji.size() + ")");
        delBtn.setEnabled(selectedEmoji.size()>0);
        isDelEnable();
        isSelectAll();
    }

    /**
     * Delete is enabled exactly when at least one item is ticked. When the list is empty, for
     * example after every item is deleted, select-all is disabled and reset to its "全选" label.
     */
    private void isDelEnable(){
        //每次有变动的时候需要去判断
        if(selectedEmoji.size()>0){
            enableDelBtn();
        }else{
            disableDelBtn();
        }

        if(emojiAdapter.favorEmojiList.size()>0){
            selectAllBtn.setEnabled(true);
        }else{
            selectAllBtn.setText("全选");
            selectAllBtn.setEnabled(false);
        }
    }

    private void isSelectAll(){
        // The label flips to cancel-all only for a non-empty list that is fully ticked, so an
        // empty list with nothing ticked (0 == 0) still shows "全选".
        if(selectedEmoji.size() == emojiAdapter.favorEmojiList.size() && emojiAdapter.favorEmojiList.size()>0){
            selectAllBtn.setText("取消全选");
        } else {
            selectAllBtn.setText("全选");
        }
    }

    @OnClick(R.id.selectAllBtn)
    public void onSelectAllBtnClicked(TextView v) {
        //全选
        if(v.getText().toString().equals("全选")){ // 点击全选
            // Clearing first stops items that were already ticked from being added a second time.
            selectedEmoji.clear();
            for(int i = 0 ;i< emojiAdapter.favorEmojiList.size();i++){
                FavorEmoji favorEmoji = emojiAdapter.favorEmojiList.get(i);
                favorEmoji.setSelected(true);
                selectedEmoji.add(favorEmoji);
            }
            v.setText("取消全选");
        }else{ // 点击了取消全选
            for(int i = 0 ;i< emojiAdapter.favorEmojiList.size();i++){
                FavorEmoji favorEmoji = emojiAdapter.favorEmojiList.get(i);
                favorEmoji.setSelected(false);

            }
            selectedEmoji.clear();
            v.setText("全选");
        }

        isDelEnable();
        selectedCount.setText("选中表情(" + selectedEmoji.size() + ")");
        emojiAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.delBtn)
    public void onDelBtnClicked(View v) {
        new MaterialDialog.Builder(getActivity())
                .title("")
                .content("删除的表情无法恢复")
                .positiveText("删除")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    // This runs only on the dialog's positive button. Each ticked item is removed
                    // from local storage by checksum and from the adapter list, and its code is
                    // joined with commas only between entries; for example, codes a, b, c give
                    // "a,b,c".
                    StringBuffer stringBuffer = new StringBuffer();
                    for(int i=0; i<selectedEmoji.size(); i++){
                        FavorEmoji favorEmoji = selectedEmoji.get(i);
                        FavorEmoji.removeFavorEmojiByCheckSum(favorEmoji.getCheckSum());
                        emojiAdapter.favorEmojiList.remove(favorEmoji);
                        stringBuffer.append(favorEmoji.getCode());
                        if(i<selectedEmoji.size()-1){
                            stringBuffer.append(",");
                        }
                    }
                    setTitle(0, "我添加的表情" + "(" + emojiAdapter.favorEmojiList.size() + ")", true);
                    emojiAdapter.notifyDataSetChanged();

                    // The list is already updated locally before this request. An error from it
                    // only reaches SogouPlus.onException, and the local removal is not rolled
                    // back.
                    XiaopServiceWrapper.getDefault().delFavorEmoji(stringBuffer.toString())
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .subscribe(o -> {
                            }, e -> SogouPlus.onException(e));

                    // The selection is cleared only after the loop and the request string, because
                    // both read selectedEmoji.
                    selectedEmoji.clear();
                    selectedCount.setText("选中表情(" + selectedEmoji.size() + ")");
                    isDelEnable();
                    isSelectAll();
                    // Lets other EventBus subscribers know the favourite list has changed.
                    EventBus.getDefault().post(new EmojiListReloadEvent());
                })
                .show();
    }
}
