/*
 * Builds the grouped, alphabetised contact list for the contacts tab. loadContactsFromDB reads all
 * stored buddies on an IO thread, and loadContactsFromServer fetches the buddy list, replaces the
 * whole local table with it, then groups it on a computation thread. Both deliver to
 * onContactListChanged on the main thread. Grouping sorts by pinyin, backfilling and saving
 * missing pinyin first, and inserts a separator row whenever the initial letter changes. The
 * server path also stops the refresh indicator on completion or error.
 */
package com.evrovan.xiaop_android.business.contacts;

import android.text.TextUtils;

import com.wellevio.hutils.LogUtils;
import com.wellevio.hutils.PinyinUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BasePresenter;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactListPresenterImpl extends BasePresenter<ContactListContract.ContactListView> implements ContactListContract.ContactListPresenter {

    @Override
    public void loadContactsFromDB() {
        // Observable.just(1) only defers the work: the flatMap body, including the database read
        // and the grouping, runs at subscription on the IO scheduler rather than on the caller's
        // thread.
        Observable.just(1).flatMap(integer -> Observable.just(fillContactList(Buddy.getAllBuddy())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    try {
                        if (mView != null) {
                            mView.onContactListChanged(list);
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> SogouPlus.onException(e));
    }


    @Override
    public void loadContactsFromServer() {
        if (mView != null) {
            XiaopServiceWrapper.getDefault().getBuddyList(true, false)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(Schedulers.io())
                    //更新联系人缓存表
                    .flatMap((ArrayList<Buddy> list) -> Observable.just(refreshContactDB(list)))
                    //排序处理
                    .compose(transformContactList())
                    .compose(mView.bindToLifecycle())
                    .subscribe(list -> {
                        try {
                            if (mView != null) {
                                mView.onContactListChanged(list);
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, e -> {
                        SogouPlus.onException(e);
                        if (mView != null) {
                            LogUtils.d(e.getMessage());
                            // Errors and completion both clear the indicator, because
                            // pull-to-refresh calls this same method.
                            mView.showRefreshing(false);
                        }
                    }, () -> {
                        if (mView != null) {
                            mView.showRefreshing(false);
                        }
                    });
        }
    }

    /**
     * 处理联系人列表，添加后置分割
     */
    private Observable.Transformer<List<Buddy>, List<ContactListData>> transformContactList() {
        return observer -> observer.observeOn(Schedulers.computation())
                .flatMap(list -> Observable.just(fillContactList(list)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 对联系人按拼音首字母进行分组自动填充
     */
    private List<ContactListData> fillContactList(List<Buddy> list) {
        // A null input yields null, which ContactsTabFragment.onContactListChanged ignores. The
        // input list is sorted in place before rows are built.
        List<ContactListData> listData = null;
        if (list != null) {
            //联系人排序
            sortContactListByPinyin(list);

            listData = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Buddy cp = list.get(i);
                // The first row always gets a separator. Example with pinyin li, liu, wang and one
                // empty: L, li, liu, W, wang, #, then the empty-pinyin contact.
                if (i == 0) {
                    String word = TextUtils.isEmpty(cp.getPy()) ? "#" : String.valueOf(cp.getPy().charAt(0)).toUpperCase();
                    listData.add(new ContactListData(ContactListData.TYPE_CONTACT_SEPARATOR, 0, word, null));
                } else {
                    Buddy cp0 = list.get(i - 1);
                    // When the previous contact has no pinyin, no separator is added: the sort
                    // puts all such contacts last, so they already sit under the single "#" row.
                    if (!TextUtils.isEmpty(cp0.getPy())) {
                        if (TextUtils.isEmpty(cp.getPy())) {
                            listData.add(new ContactListData(ContactListData.TYPE_CONTACT_SEPARATOR, 0, "#", null));
                        } else {
                            String word = String.valueOf(cp.getPy().charAt(0));
                            String word0 = String.valueOf(cp0.getPy().charAt(0));
                            // Initials are compared ignoring case, so "Li" and "liu" share one "L"
                            // row.
                            if (!word.equalsIgnoreCase(word0)) {
                                listData.add(new ContactListData(ContactListData.TYPE_CONTACT_SEPARATOR, 0, word.toUpperCase(), null));
                            }
                        }
                    }
                }
                listData.add(new ContactListData(ContactListData.TYPE_CONTACT, 0, "", cp));
            }
        }

        return listData;
    }

    /**
     * 将Buddy按照pinyin排序
     */
    private void sortContactListByPinyin(List<Buddy> list) {
        if (list != null) {
            // Pinyin is filled from the name for each contact lacking it, and the whole list is
            // written back in one call only when at least one was filled.
            boolean needSave = false;
            for (Buddy cp : list) {
                if (TextUtils.isEmpty(cp.getPy())) {
                    needSave = true;
                    cp.setPy(PinyinUtils.convertToPinyin(cp.getName()));
                }
            }
            if (needSave) {
                Buddy.addBuddyTx(list);
            }
            // Order: contacts with pinyin first, by pinyin ignoring case; those without follow, by
            // name ignoring case, with a null name after a non-null one.
            Collections.sort(list, (ct1, ct2) -> {
                String sort1 = ct1.getPy();
                String sort2 = ct2.getPy();
                int result = -1;
                if (sort1.length() > 0 && sort2.length() == 0) {
                    result = -1;
                } else if (sort1.length() == 0 && sort2.length() > 0) {
                    result = 1;
                } else if (sort1.length() == 0 && sort2.length() == 0) {
                    if (ct1.getName() == null) {
                        result = 1;
                    } else if (ct2.getName() == null) {
                        result = -1;
                    } else {
                        result = ct1.getName().compareToIgnoreCase(ct2.getName());
                    }
                } else {
                    result = sort1.compareToIgnoreCase(sort2);
                }
                return result;
            });
        }
    }

    /**
     * 更新联系人缓存
     */
    private List<Buddy> refreshContactDB(ArrayList<Buddy> list) {
        // The table is emptied before inserting, so contacts absent from the server response
        // disappear locally; the same list object is passed on for grouping.
        Buddy.cleanBuddy();
        Buddy.addBuddyTx(list);
        return list;
    }
}
