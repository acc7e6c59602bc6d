/*
 * Shows the device's phone contacts in a sticky-header list with a side index bar, or a
 * no-permission panel when READ_CONTACTS is missing. Each time the fragment becomes visible before
 * data has loaded, it either asks for the permission (first use only) or just checks it. Then
 * loadData reads the phone rows on an IO thread and hands a ContactBean list to the adapter on the
 * main thread. A ContentObserver, registered on the first load and removed in onDestroyView,
 * re-runs loadData when phone data changes. Tapping a contact dials it through Linphone or
 * CallUtils, depending on isNewPhone.
 */
package com.evrovan.xiaop_android.voip.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.ui_component.ZSideBar;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.adapter.ContactListAdapter;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_call_contact, menuResId = R.menu.menu_message)
public class ContactListFragment extends ToolbarFragment implements ContactListAdapter.ItemClickListener {

  public static ContactListFragment newInstance() {
    return new ContactListFragment();
  }

  @BindView(R.id.contactListLayout)
  RelativeLayout contactListLayout;
  @BindView(R.id.contactRecyclerView)
  RecyclerView contactRecyclerView;
  @BindView(R.id.zSidebar)
  ZSideBar zSidebar;
  @BindView(R.id.noPermissionNoteLayout)
  RelativeLayout noPermissionNoteLayout;

  /**
   * Created in onCreate, before any view exists. The fragment itself is passed in as the
   * item-click listener.
   */
  private ContactListAdapter contactListAdapter = null;
  private ContentObserver observer = null;
  /**
   * Becomes true only when a load result reaches the main thread, which stops onSupportVisible
   * from querying again. It is reset in onDestroyView.
   */
  private boolean isDataLoaded = false;
  /**
   * Copied from a CallMainFragment parent and defaults to true for any other parent. onItemClick
   * uses it to choose between Linphone and CallUtils.
   */
  private boolean isNewPhone;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    isSupportSwipBack = false;
    Fragment fragment = getParentFragment();
    isNewPhone = fragment instanceof CallMainFragment ? ((CallMainFragment) fragment).isNewPhone : true;
    contactListAdapter = new ContactListAdapter(this, this);
  }

  @Override
  protected ImmersionBar setImmersionBar(ImmersionBar immersionBar) {
    return super.setImmersionBar(immersionBar).keyboardMode(50);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    contactRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    contactRecyclerView.setAdapter(contactListAdapter);

    // The adapter supplies the header for each row, so headers stay pinned while scrolling.
    StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactListAdapter);
    contactRecyclerView.addItemDecoration(headersDecor);
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    setTitle(0, "通讯录", true);
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    // The first-use flag is read and then saved straight away. Only the first visible pass shows
    // the runtime prompt (one retry); later passes only check whether the permission is granted.
    if (!isDataLoaded) {
      boolean isFirst = XiaopSharedPreferencesHelper.isFirstUseCallContact();
      XiaopSharedPreferencesHelper.saveFirstUseCallContact();
      if (isFirst) {
        new XiaopAndPermissionUtils.Builder(_mActivity)
            .setRetryCount(1)
            .setPermissions(Manifest.permission.READ_CONTACTS)
            .setSuccessCallback(this::showContactListViewAndLoadData)
            .setFailCallback(this::showNoPermissionView)
            .request();
      } else {
        if (AndPermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
          showContactListViewAndLoadData();
        } else {
          showNoPermissionView();
        }
      }
    }
  }

  private void showContactListViewAndLoadData() {
    // Permission callbacks can arrive after unbind has nulled these views, so the layout switch
    // and the load are skipped then.
    if (noPermissionNoteLayout != null && contactListLayout != null) {
      noPermissionNoteLayout.setVisibility(View.GONE);
      contactListLayout.setVisibility(View.VISIBLE);
      loadData();
    }
  }

  private void loadData() {
    // The observer is registered before the query, and only once, because the null check in
    // checkAndRegisterContentObserver stops duplicates on reloads.
    checkAndRegisterContentObserver();
    Observable.fromEmitter((Action1<Emitter<List<ContactBean>>>) emitter -> {
      ContentResolver resolver = AppEnvVars.appContext.getContentResolver();
      List<ContactBean> mAllContactsList = new ArrayList<>();
      Cursor phoneCursor = null;
      try {
        // Rows come out ordered by the localized sort key. The grouping below compares each row
        // only with the row before it, so rows are marked as one contact only when they are
        // adjacent in this order.
        phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY},
            null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");

        // A null or empty cursor skips the loop, but an empty list is still emitted below.
        if (phoneCursor != null && phoneCursor.getCount() > 0) {
          int PHONES_CONTACT_ID_INDEX =
              phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
          int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
          int PHONES_DISPLAY_NAME_INDEX =
              phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
          int PHONE_TYPE_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

          if (phoneCursor.getCount() > 0) {
            ContactBean lastBean = null;
            while (phoneCursor.moveToNext()) {
              int contactId = phoneCursor.getInt(PHONES_CONTACT_ID_INDEX);
              String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
              // Rows with no number are skipped without touching lastBean, so the next row of the
              // same contact still compares against the last row that was kept.
              if (TextUtils.isEmpty(phoneNumber)) {
                continue;
              }

              String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
              String phoneType = null;
              // Turns the numeric phone type into its localized label. If the label resource is
              // missing, it falls back to a fixed label.
              try {
                int type = phoneCursor.getInt(PHONE_TYPE_INDEX);
                phoneType = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
              } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                phoneType = "手机";
              }
              ContactBean contactBean = new ContactBean(contactId, contactName, phoneType, phoneNumber);
              // Example: contact 7 "Ann" has a mobile row followed by a work row. Both beans get
              // hasMorePhoneNum=true. A third adjacent row would set the flag on the second bean
              // again and on itself.
              if (lastBean != null && lastBean.getContactID() == contactId
                  && TextUtils.equals(lastBean.getName(), contactName)) {
                lastBean.setHasMorePhoneNum(true);
                contactBean.setHasMorePhoneNum(true);
              }
              mAllContactsList.add(contactBean);
              lastBean = contactBean;
            }
          }

        }
      } catch (Exception e) {
        // Any failure during the query still lets the list built so far be emitted after the
        // finally block.
        e.printStackTrace();
      } finally {
        IOUtils.close(phoneCursor);
      }
      // Exactly one list is emitted per load, and it may be empty.
      emitter.onNext(mAllContactsList);
      emitter.onCompleted();
    }, Emitter.BackpressureMode.LATEST)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Action1<List<ContactBean>>) contactList -> {
          // This is set even for an empty result, so no re-query happens on later visibility. An
          // empty list leaves the adapter's previous rows in place.
          isDataLoaded = true;
          if (contactList != null && contactList.size() > 0) {
            contactListAdapter.updateCallData(contactList, true);
            contactRecyclerView.smoothScrollToPosition(0);
            // The side bar is attached again after each non-empty load.
            zSidebar.setupWithRecycler(contactRecyclerView);
          }
        }, (Action1<Throwable>) throwable -> {
        });
  }

  private void checkAndRegisterContentObserver() {
    if (observer == null) {
      // The Handler binds to the looper of the thread that creates it. The first loadData call
      // comes from the UI callbacks, so onChange runs there too, and each change re-runs the whole
      // query.
      observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
          super.onChange(selfChange);
          loadData();
        }
      };
      // The second argument is true so changes under descendant URIs of the phone table also
      // notify.
      _mActivity.getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true,
          observer);
    }
  }

  private void unregisterContentObserver() {
    if (observer != null) {
      _mActivity.getContentResolver().unregisterContentObserver(observer);
      // Clearing the field lets the next loadData register a new observer.
      observer = null;
    }
  }

  private void showNoPermissionView() {
    if (noPermissionNoteLayout != null && contactListLayout != null) {
      contactListLayout.setVisibility(View.GONE);
      noPermissionNoteLayout.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.setPermissionBtn)
  public void onSetPermissionBtnClick() {
    AndPermissionUtils.setPermission(getContext(), null, Manifest.permission.READ_CONTACTS);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unregisterContentObserver();
    // Resetting the flag makes a recreated view load the contacts again when it becomes visible.
    isDataLoaded = false;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    super.onMenuItemClick(item);
    if (item.getItemId() == R.id.message_id_funs) {
      // Opens the system add-contact editor with an empty phone extra.
      Intent addIntent = new Intent(Intent.ACTION_INSERT,
          Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
      addIntent.setType("vnd.android.cursor.dir/person");
      addIntent.setType("vnd.android.cursor.dir/contact");
      addIntent.setType("vnd.android.cursor.dir/raw_contact");
      addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, "");
      startActivity(addIntent);
    } else if (item.getItemId() == R.id.message_id_search) {
      startFragment(SearchFragment.newInstance(13));
    }
    // Every menu click is reported as handled, including ids matched by neither branch.
    return true;
  }

  @Override
  public void onItemClick(ContactBean contactData, int pos) {
    // The stored number is run through PhoneFormatUtil before dialing. An empty result does
    // nothing.
    String num = PhoneFormatUtil.formatPhoneNumWithOut86(contactData.getPhoneNum());
    if (!TextUtils.isEmpty(num)) {
      if (isNewPhone) {
        ToastUtils.toast("暂时不支持linphone呼叫手机");
        // The Linphone call proceeds only if LinphoneContext.checkCall allows it, and then only
        // after camera and audio permissions are granted.
        if (LinphoneContext.checkCall(false, true)) {
          new XiaopAndPermissionUtils.Builder(getActivity())
              .setFailMsg("摄像头和音频录制权限没有授权")
              .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
              .setSuccessCallback(() -> {
                // Spaces are removed so the stored call parameter and the dialed number are the
                // same string.
                String callNum = num.replaceAll(" ", "");
                VoipVars.setCallParam(callNum);
                LinphoneManager.getCallManager().newOutgoingCall(callNum, "");
                UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(11));
              })
              .setFailCallback(
                  () -> ToastUtils.toast("摄像头和音频录制权限申请失败"))
              .request();
        }
      } else {
        // Non-Linphone path: dials through CallUtils with spaces removed and the contact name
        // attached.
        CallUtils.callPhone(getActivity(), num.replaceAll(" ", ""), contactData.getName(), true);
      }
    }
  }
}
