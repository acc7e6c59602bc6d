/*
 * Shows search results in a list, debouncing typed keywords and loading further pages when the
 * list is scrolled to its end. Typed input from search(String) and load-more from the scroll
 * listener both arrive as delayed MSG_DELAY_SEARCH messages. dealSearch turns each message into
 * the shared mSearchKey, start and isMore fields, then picks a request by searchType. Server
 * keyword searches, ES article searches, a local chat-record query and a phone-contacts query all
 * run through RxJava and pass their results to SearchResultAdapter on the main thread. The fields
 * start, size, isSearching and searchSubscription carry paging state from one request to the next.
 */
package com.evrovan.xiaop_android.business.search.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.adapter.SearchResultAdapter;
import com.evrovan.xiaop_android.business.search.model.bean.ChatSearchResultBean;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_search_result)
public class SearchResultFragment extends BaseFragment {

    private static final String TAG = "SearchResultFragment";
    /**
     * Combine codes sent as the third argument of the server search, with SEARCH_STYPE_ALL as 0;
     * they are not the searchType values that the switch in dealSearch uses.
     */
    public static final int SEARCH_STYPE_ALL = 0;
    public static final int SEARCH_STYPE_USER = 1;
    public static final int SEARCH_STYPE_PUBNO = 2;
    public static final int SEARCH_STYPE_DISMISS_USER = 32;
    public static final int SEARCH_STYPE_GROUP = 4;
    public static final int SEARCH_STYPE_SIGROUP = 8;
    public static final int SEARCH_STYPE_MROOM = 16;
    /**
     * Category names sent with the server search, each paired with the combine code of the same
     * kind.
     */
    public static final String SEARCH_CATE_MROOM = "mroom";
    public static final String SEARCH_CATE_SIGROUP = "sigroup";
    public static final String SEARCH_CATE_GROUP = "group";
    public static final String SEARCH_CATE_PUBNO = "pubno";
    public static final String SEARCH_CATE_USER = "user";
    public static final String SEARCH_CATE_ALL = "all";
    public static final String SEARCH_CATE_DISMISS_USER = "dsuser";
    /**
     * Categories for the ES search; esSearchAll requests these three in order.
     */
    public static final String ES_SEARCH_CATE_HAPPY = "happy";
    public static final String ES_SEARCH_CATE_SIG = "sig";
    public static final String ES_SEARCH_CATE_PUBMSG = "pubmsg";


    /**
     * Page size for single-category searches and for the pubmsg step of esSearchAll.
     */
    public static final int SEARCH_REQ_NUM_OF_PAGE = 15;
    /**
     * Items per category requested by searchAll.
     */
    public static final int SEARCH_ALL_PER_NUM = 5;
    /**
     * Items requested by the happy and sig steps of esSearchAll.
     */
    public static final int SEARCH_ARTICLE_PER_NUM = 2;
    private static final int MSG_DELAY_SEARCH = 1;
    /**
     * Keyword of the latest debounced search; a load-more message carries no string, so it keeps
     * this value.
     */
    private String mSearchKey;
    private boolean isMore = false;
    /**
     * True while a tracked paged request is pending; it blocks load-more both in the scroll
     * listener and in the paged search methods.
     */
    private boolean isSearching = false;
    private Subscription searchSubscription;
    /**
     * Chooses the branch in dealSearch; it stays 1 (all) unless the arguments give another value.
     */
    private int searchType = 1;
    /**
     * The value 2 makes the user search (type 2) call searchUserWithDaily.
     */
    private int searchReqFrom = 1;
    /**
     * Debounce delay for typed input; the load-more delay below is shorter.
     */
    private static final int DELAY_TIME_OF_INPUT = 600;
    private static final int DELAY_TIME_OF_MORE = 300;
    SearchResultAdapter resultAdapter;

    @BindView(R.id.searchResult)
    RecyclerView resultList;
    @BindView(R.id.searchEmptyNote)
    TextView searchEmptyNote;

    LinearLayoutManager mLinearLayoutManager;
    /**
     * start is the offset of the next page and grows by the count the adapter reports after each
     * success; size is the page size, set by each branch before its request.
     */
    private int start, size;

    /**
     * Uses searchReqFrom 1, the regular user search.
     */
    public static SearchResultFragment newInstance(int searchType) {
        return newInstance(searchType, 1);
    }

    public static SearchResultFragment newInstance(int searchType, int searchReqFrom) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", searchType);
        bundle.putInt("searchReqFrom", searchReqFrom);
        fragment.setArguments(bundle);
        return fragment;

    }

    public SearchResultFragment() {
        super();
        mSearchKey = null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values fall back to 1, matching the field defaults.
        searchType = mArguments.getInt("searchType", 1);
        searchReqFrom = mArguments.getInt("searchReqFrom", 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built from the values read in onCreate, so they must be set before the
        // view exists.
        resultAdapter = new SearchResultAdapter(this, searchType, searchReqFrom);
        resultList.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(this.getContext());
        resultList.setLayoutManager(mLinearLayoutManager);
        resultList.setAdapter(resultAdapter);
        // Sticky section headers are drawn from the same adapter as the rows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(resultAdapter);
        resultList.addItemDecoration(headersDecor);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging hides the keyboard; settling to idle on the last item starts a
                // load-more.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftInput();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // No load-more when the adapter reports no further pages or a request is still
                    // pending.
                    if (!resultAdapter.hasMore() || isSearching) {
                        return;
                    }
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    int itemCount = mLinearLayoutManager.getItemCount();
                    // Proceeds only when the very last item is visible, e.g. position 19 of 20
                    // items.
                    if (lastVisibleItemPosition != itemCount - 1) {
                        return;
                    }
                    hideSoftInput();
                    hideEmptyNote();
                    // switch the footer to the loading state
                    resultAdapter.changeLoadState(1);
                    if (resultList != null)
                        resultList.smoothScrollToPosition(itemCount - 1);
                    handler.removeMessages(MSG_DELAY_SEARCH);
                    // arg1 -1 keeps the current start, arg2 1 marks a load-more, and the null obj
                    // keeps mSearchKey; removing earlier messages first leaves a single pending
                    // request.
                    handler.sendMessageDelayed(Message.obtain(handler, MSG_DELAY_SEARCH, -1, 1, null), DELAY_TIME_OF_MORE);

                }
            }
        });
    }

    private void hideEmptyNote() {
        if (searchEmptyNote != null)
            searchEmptyNote.setVisibility(View.GONE);
    }

    private void showEmptyNote() {
        if (searchEmptyNote != null)
            searchEmptyNote.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Drops a pending debounced search so it does not fire while the fragment is hidden; a
        // request already sent is not cancelled here.
        handler.removeMessages(MSG_DELAY_SEARCH);
    }


    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case MSG_DELAY_SEARCH:
                dealSearch(message);
                break;
        }
    }

    private void dealSearch(Message msg) {
        // Only a new search from search(String) carries a keyword.
        if (msg.obj instanceof String) {
            mSearchKey = (String) msg.obj;
        }
        // A negative arg1 (load-more) keeps the offset reached so far; search(String) passes 0 to
        // restart from the first page.
        if (msg.arg1 >= 0) {
            start = msg.arg1;
        }
        isMore = msg.arg2 == 1;
        if (!isMore) hideEmptyNote();
        dealSearch();
    }

    private void dealSearch() {
        // Each paged branch sets size to 15 before its call; searchAll, chatSearch and
        // callContactSearch do not read isMore.
        switch (searchType) {
            case 1: // all
                searchAll(mSearchKey);
                break;
            case 2: // user
                size = SEARCH_REQ_NUM_OF_PAGE;
                if (searchReqFrom == 2) {
                    searchUserWithDaily(mSearchKey, isMore);
                } else {
                    search(mSearchKey, SEARCH_CATE_USER, SEARCH_STYPE_USER, isMore);
                }
                break;
            case 3: // dismissed user
                size = SEARCH_REQ_NUM_OF_PAGE;
                search(mSearchKey, SEARCH_CATE_DISMISS_USER, SEARCH_STYPE_DISMISS_USER, isMore);
                break;
            case 4: // public number
                size = SEARCH_REQ_NUM_OF_PAGE;
                search(mSearchKey, SEARCH_CATE_PUBNO, SEARCH_STYPE_PUBNO, isMore);
                break;
            case 7: // group chat
                size = SEARCH_REQ_NUM_OF_PAGE;
                search(mSearchKey, SEARCH_CATE_GROUP, SEARCH_STYPE_GROUP, isMore);
                break;
            case 8: // meeting room
                size = SEARCH_REQ_NUM_OF_PAGE;
                search(mSearchKey, SEARCH_CATE_MROOM, SEARCH_STYPE_MROOM, isMore);
                break;
            case 5: // happy
                size = SEARCH_REQ_NUM_OF_PAGE;
                esSearch(mSearchKey, ES_SEARCH_CATE_HAPPY, isMore);
                break;
            case 10: // sig
                size = SEARCH_REQ_NUM_OF_PAGE;
                esSearch(mSearchKey, ES_SEARCH_CATE_SIG, isMore);
                break;
            case 9: // pubmsg
                size = SEARCH_REQ_NUM_OF_PAGE;
                esSearch(mSearchKey, ES_SEARCH_CATE_PUBMSG, isMore);
                break;
            case 6: // sig group
                size = SEARCH_REQ_NUM_OF_PAGE;
                search(mSearchKey, SEARCH_CATE_SIGROUP, SEARCH_STYPE_SIGROUP, isMore);
                break;
            case 11: // happy + sig + pubmsg
                // A load-more pages only the pubmsg category and continues from the start of 15
                // that esSearchAll left; a new search runs the three-step chain from start, which
                // search(String) sets to 0.
                if (isMore) {
                    size = SEARCH_REQ_NUM_OF_PAGE;
                    esSearch(mSearchKey, ES_SEARCH_CATE_PUBMSG, true);
                } else {
                    esSearchAll(mSearchKey, start);
                }
                break;
            case 12: // chat records
                // A limit of -1 makes chatSearch show chat records on their own.
                chatSearch(mSearchKey, -1);
                break;
            case 13: // phone contacts
                callContactSearch(mSearchKey);
                break;
        }
    }


    private void searchAll(final String key) {
        // Always the first page; the combined result is not paged here.
        start = 0;
        // This request is not stored in searchSubscription, so a newer search does not cancel it.
        XiaopServiceWrapper.getDefault().search(key, SEARCH_CATE_ALL, SEARCH_STYPE_ALL, start, SEARCH_ALL_PER_NUM)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listbeans -> {
                    resultAdapter.updateAllSearchResult(key, listbeans);
                    // Up to 6 chat records are queried after the server results so that
                    // updateChatByAll adds them to the combined list; the error path does the
                    // same, so chat records still appear.
                    chatSearch(key, 6);
                }, e -> {
                    chatSearch(key, 6);
                    showMessage("全部搜索失败");
                    SogouPlus.onException(e);
                });
    }

    private void chatSearch(String key, int size) {
        // Runs the local query on the io scheduler, emits one list and completes; the size
        // parameter here is the record limit and hides the page-size field.
        Observable.<List<ChatSearchResultBean>>fromEmitter(listEmitter -> {
            Log.d(TAG, "chatSearch key=" + key + ",size=" + size);
            long time = SystemClock.uptimeMillis();
            List<ChatSearchResultBean> chatResultList = Topic.searchMessage(key, size);
            // A null list counts as zero items in the log and is still emitted.
            int itemSize = chatResultList == null ? 0 : chatResultList.size();
            int messageSize = 0;
            if (itemSize != 0) {
                for (ChatSearchResultBean resultBean : chatResultList) {
                    messageSize += resultBean == null ? 0 : resultBean.getMessageSize();
                }
            }
            Log.d(TAG, "chatSearch itemSize=" + itemSize + ",messageSize=" + messageSize + ",queryTime=" + (SystemClock.uptimeMillis() - time));
            listEmitter.onNext(chatResultList);
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatResultList -> {
                    // A positive limit means the call came from searchAll.
                    if (size > 0) {
                        resultAdapter.updateChatByAll(key, chatResultList);
                    } else {
                        resultAdapter.updateChatOnly(key, chatResultList);
                    }
                    Log.d(TAG, "chatSearch refresh end");
                }, e -> {
                    showMessage("聊天记录搜索失败");
                    SogouPlus.onException(e);
                });

    }

    private void callContactSearch(String key) {
        // Reads every phone row and then matches in memory; the emitter runs on the io scheduler.
        Observable.<List<ContactBean>>fromEmitter(listEmitter -> {
            ContentResolver resolver = getActivity().getContentResolver();
            final String[] PHONES_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
            ArrayList<ContactBean> mAllContactsList = new ArrayList<>();

            Cursor phoneCursor = null;
            try {
                // Any exception from the query, including a missing contacts permission, is
                // passed to onError.
                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
                // Rows come ordered by the localized sort key, so the matches keep that order.
                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                    int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    if (phoneCursor.getCount() > 0) {
                        while (phoneCursor.moveToNext()) {
                            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                            // Rows without a phone number are skipped.
                            if (TextUtils.isEmpty(phoneNumber)) {
                                continue;
                            }
                            String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                            ContactBean contactBean = new ContactBean(contactName, phoneNumber);
                            mAllContactsList.add(contactBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After onError the method returns; the finally block still closes the cursor.
                listEmitter.onError(e);
                return;
            } finally {
                IOUtils.close(phoneCursor);
            }

            List<ContactBean> results = new ArrayList<>();
            if (mAllContactsList != null && mAllContactsList.size() > 0) {
                for (ContactBean bean : mAllContactsList) {
                    // Pinyin must be built before isMatch compares the key.
                    bean.initPinyin();
                    if (bean.isMatch(key)) {
                        results.add(bean);
                    }
                }

            }
            // An empty list is emitted when no contact matches or none has a number.
            listEmitter.onNext(results);
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageMap -> {
                    resultAdapter.updateCallContact(key, messageMap);
                }, e -> {
                    showMessage("通讯录搜索失败");
                    SogouPlus.onException(e);
                });
    }

    /**
     * A load-more made while another request is pending is dropped, not queued. A new search
     * cancels the pending request.
     */
    private void search(final String key, String cate, int combine, final boolean isMore) {
        if (!isMore && searchSubscription != null) {
            searchSubscription.unsubscribe();
            isSearching = false;
        }
        if (!isSearching) {
            isSearching = true;
            searchSubscription = XiaopServiceWrapper.getDefault().search(key, cate, combine, start, size)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listbeans -> {
                        isSearching = false;
                        // start grows by the count the adapter returns, e.g. from 0 to 15 after a
                        // full page, so the next load-more asks for offset 15.
                        start += resultAdapter.updateSignleSearchResult(key, listbeans, isMore);
                        // An item count of 1 after a fresh search is taken as no results and shows
                        // the empty note.
                        if (resultAdapter.getItemCount() == 1 && !isMore) showEmptyNote();
                    }, e -> {
                        isSearching = false;
                        // On failure the adapter gets null and start does not move, so the next
                        // load-more asks for the same page again.
                        resultAdapter.updateSignleSearchResult(key, null, isMore);
                        if (resultAdapter.getItemCount() == 1 && !isMore) showEmptyNote();
                        showMessage("搜索失败（" + cate + "）");
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Same cancel-and-drop rules as search, but it calls the server's user-with-daily request
     * instead of a category search.
     */
    private void searchUserWithDaily(final String key, final boolean isMore) {
        if (!isMore && searchSubscription != null) {
            searchSubscription.unsubscribe();
            isSearching = false;
        }
        if (!isSearching) {
            isSearching = true;
            searchSubscription = XiaopServiceWrapper.getDefault().searchUserWithDaily(key, start, size)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listbeans -> {
                        isSearching = false;
                        start += resultAdapter.updateSignleSearchResult(key, listbeans, isMore);
                        if (resultAdapter.getItemCount() == 1 && !isMore) showEmptyNote();
                    }, e -> {
                        isSearching = false;
                        resultAdapter.updateSignleSearchResult(key, null, isMore);
                        if (resultAdapter.getItemCount() == 1 && !isMore) showEmptyNote();
                        showMessage("搜索失败（userwithDaily）");
                        SogouPlus.onException(e);
                    });
        }
    }


    /**
     * Runs happy (step 0, 2 items), sig (step 1, 2 items) and pubmsg (step 2, 15 items) one after
     * another, each from offset 0; every step starts the next, even when it fails.
     */
    private void esSearchAll(String content, int step) {
        String key = ES_SEARCH_CATE_HAPPY;
        size = SEARCH_ARTICLE_PER_NUM;
        if (step == 1) {
            key = ES_SEARCH_CATE_SIG;
        } else if (step == 2) {
            key = ES_SEARCH_CATE_PUBMSG;
            size = SEARCH_REQ_NUM_OF_PAGE;
        }
        XiaopServiceWrapper.getDefault().esSearch(content, key, 0, size)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    resultAdapter.updateAllESSearchResult(content, step, result);
                    if (step < 2) {
                        esSearchAll(content, step + 1);
                    } else {
                        // start becomes 15, so a later load-more of pubmsg asks for the items
                        // after the first page.
                        start = size;
                        if (resultAdapter.getItemCount() == 1) showEmptyNote();
                    }
                }, e -> {
                    resultAdapter.updateAllESSearchResult(content, step, null);
                    if (step < 2) {
                        esSearchAll(content, step + 1);
                    } else {
                        if (resultAdapter.getItemCount() == 1) showEmptyNote();
                        // The error toast appears only when the last step fails; failures of
                        // earlier steps go only to onException.
                        showMessage("万嗨/帖子/文章搜索失败");
                    }
                    SogouPlus.onException(e);
                });
    }

    /**
     * Pages a single ES category with the same cancel-and-drop rules as search; start grows by the
     * count that updateEsOnly returns.
     */
    private void esSearch(final String key, final String cate, final boolean isMore) {
        if (!isMore && searchSubscription != null) {
            searchSubscription.unsubscribe();
            isSearching = false;
        }
        if (!isSearching) {
            isSearching = true;
            searchSubscription = XiaopServiceWrapper.getDefault().esSearch(key, cate, start, size)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        isSearching = false;
                        start += resultAdapter.updateEsOnly(key, result, isMore);
                        if (resultAdapter.getItemCount() == 1 && !isMore) showEmptyNote();
                    }, e -> {
                        isSearching = false;
                        resultAdapter.updateEsOnly(key, null, isMore);
                        if (resultAdapter.getItemCount() == 1 && !isMore) showEmptyNote();
                        showMessage("搜索失败（" + cate + "）");
                        SogouPlus.onException(e);
                    });
        }
    }

    public void search(String content) {
        // Each call drops the pending message, so typing a, b and c within 600 ms searches only
        // for abc, 600 ms after the last call.
        handler.removeMessages(MSG_DELAY_SEARCH);
        if (TextUtils.isEmpty(content)) {
            // Empty input clears the list at once and sends no request.
            resultAdapter.clearData();
        } else {
            handler.sendMessageDelayed(Message.obtain(handler, MSG_DELAY_SEARCH, 0, 0, content), DELAY_TIME_OF_INPUT);
        }
    }

}
