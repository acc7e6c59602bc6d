/*
 * Screen where the user picks a round avatar and types an alias, then submits both. onCreate
 * rebuilds the HappyEvent from the JSON argument written by newInstance, and onViewCreated reads
 * it for its two tip texts. An input filter built on filterInput limits what can be typed,
 * onImagesPicked records the chosen image's Uri, and onModifyClick needs both before it verifies
 * the alias and uploads the image with it on an IO thread. The pending request is kept in
 * aliasSubscription so onDestroyView can cancel it.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.wellevio.hutils.LogUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.okhttp.OKHttpUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SupportHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_happy_user_define, titleResId = R.string.happy_user_define)
public class HappyModifyFragment extends ImagePickerFragment {

    @BindView(R.id.headImage)
    SimpleDraweeView headView;
    @BindView(R.id.addIcon)
    ImageView headAdd;
    @BindView(R.id.addTxt)
    TextView headAddTxt;
    @BindView(R.id.inputEdit)
    EditText inputEdit;
    @BindView(R.id.bottomLayout)
    View bottomLayout;
    @BindView(R.id.tipText1)
    TextView tipText1;
    @BindView(R.id.tip1)
    TextView tip1;
    @BindView(R.id.tip2)
    TextView tip2;
    @BindView(R.id.scroll)
    NestedScrollView scroll;

    /**
     * Stays null when the argument JSON is missing, which onViewCreated tolerates.
     */
    HappyEvent happyEvent;
    /**
     * Set only after a picked file decodes as a bitmap; onModifyClick refuses to submit while it
     * is null.
     */
    private Uri imagePathUri;
    /**
     * Held so onDestroyView can unsubscribe, keeping late callbacks away from released views.
     */
    private Subscription aliasSubscription;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Every typed or pasted chunk goes through filterInput with a budget of 16: a null return
        // keeps the source as is, a returned sequence replaces it, and an empty string drops it.
        inputEdit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // Deletions arrive as an empty source and are always allowed, so the field can shrink
            // even at its limit.
            if (source == null || source.length() == 0) {
                return null;
            }
            String string = inputEdit.getText().toString();
            CharSequence text = filterInput(source,
                    start,
                    end,
                    dest,
                    dstart,
                    dend,
                    string,
                    16);
            return text == null ? null : text;
        }});
        // Circle rounding plus a placeholder show an empty round slot until an image is picked.
        headView.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
        headView.getHierarchy().setPlaceholderImage(R.drawable.happy_modidy_hear_circle_bg);
        // Hint is shrunk to 10dp with a span; onKeyboardStatusChanged rebuilds the same hint when
        // the keyboard closes.
        SpannableString ss = new SpannableString("输入花名（支持中英文、空格、点）");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10,true);
        ss.setSpan(ass,0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputEdit.setHint(ss);
        // Tips come from the event's modify content when present; otherwise the layout's texts
        // stay.
        HappyEvent.Content content = happyEvent == null ? null : happyEvent.getHappyModifyContent();
        if (content != null) {
            tip1.setText(content.t3);
            tip2.setText(content.t4);
        }
    }

    // Chinese characters count as two towards maxLen, everything else as one
    public static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend, String curTxt, int maxLen) {
        // The whole source must consist of these characters and be 1 to 16 long, so a longer paste
        // or one containing a digit is rejected entirely rather than trimmed.
        String patten = "[a-zA-Z\\u4e00-\\u9fa5\\u0020\\.•·.]{1,16}";
        // The range being replaced does not count towards the current length.
        curTxt = curTxt.substring(0, dstart) + curTxt.substring(dend);
        // Stripping CJK characters and comparing lengths counts them: "张三ab" leaves "ab", so
        // curLen = 2 + 2*2 = 6.
        String s = curTxt.replaceAll("[\\u4e00-\\u9fa5]","");
        int curLen = s.length() + (curTxt.length() - s.length()) * 2;
        // Already at or past the budget: reject all new input.
        if (curLen >= maxLen) {
            return "";
        }
        Pattern pt = Pattern.compile(patten);
        Matcher macher = pt.matcher(source);
        if (macher.matches()) {
            int size = source.length();
            int index = 0;
            // Accepts characters until the next would exceed maxLen: with curLen 4 and maxLen 16,
            // a 13-letter source reaches 16 after 12 letters, the 13th would make 17, so only 12
            // are inserted; at curLen 15 a CJK character would make 17 and nothing is inserted.
            for (int i = 0; i < size; i++) {
                char c = source.charAt(i);
                if (c >= 0x4e00 && c <= 0x9fa5) {
                    curLen += 2;
                } else {
                    curLen += 1;
                }
                if (curLen > maxLen) {
                    break;
                } else {
                    index = i + 1;
                }
            }
            return source.subSequence(0, index);
        }
        return "";
    }

    /**
     * The event travels as Gson JSON in the arguments, which onCreate parses back, including when
     * the fragment is recreated.
     */
    public static HappyModifyFragment newInstance(HappyEvent happyEvent) {
        HappyModifyFragment fragment = new HappyModifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("event", new Gson().toJson(happyEvent));
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String event = getArguments().getString("event");
        happyEvent = new Gson().fromJson(event, HappyEvent.class);
        isGifAble = false;
    }


    @Override
    protected void onImagesPicked(List<String> filePathList) {
        // Only the first path is used.
        if (filePathList != null && filePathList.size() > 0) {
            File file = new File(filePathList.get(0));
            if (file.exists()) {
                // Decoding serves as a check that the file is a readable image; on failure nothing
                // changes and imagePathUri keeps its earlier value.
                final Bitmap bitmap = BitmapFactory.decodeFile(filePathList.get(0));
                if (null == bitmap) {
                    LogUtils.e("--> bitmap decoding error. " + file.getAbsolutePath());
                    return;
                }
                imagePathUri = Uri.fromFile(file);
                headView.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
                headView.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(imagePathUri)
                        .setAutoPlayAnimations(true)
                        .build());
                // Hides the add icon and label over the chosen avatar.
                headAdd.setVisibility(View.INVISIBLE);
                headAddTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onImagePickedFromCamera(String filePath) {

    }

    @Override
    protected void onVideoPickedFromCamera(Bundle videoData) {

    }

    @Override
    protected void onImagesPickedFromGallery(List<String> filePathList) {

    }

    @Override
    protected void onVideoPickedFromGallery(Bundle videoData) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardStatusChanged(KeyboardEvent event) {
        // Keyboard events are broadcast, so only the visible fragment reacts.
        if (! isSupportVisible()) {
            return;
        }
        try {
            // Hint is cleared while the keyboard is up and restored afterward.
            if (event.isKeyboardShow) {
                inputEdit.setHint("");
            } else {
                SpannableString ss = new SpannableString("输入花名（支持中英文、空格、点）");
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10,true);
                ss.setSpan(ass,0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputEdit.setHint(ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.modifyButton)
    public void onModifyClick() {
        // Trimmed, so an alias of only spaces counts as empty.
        String alias = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(alias)) {
            // 请输入花名
            showMessage("请输入有效花名");
            return;
        }
        if (imagePathUri == null) {
            // 请选择头像
            showMessage("请选择头像");
            return;
        }
        // Alias is verified first; only status 0 leads to the upload, any other status becomes a
        // XiaopServiceException carrying the server's status text.
        aliasSubscription = XiaopServiceWrapper.getDefault().aliasVerify(alias).flatMap(baseBean -> {
            if (baseBean.status == 0) {
                // Sex comes from the stored user for the current uid, defaulting to "M" when none
                // is stored.
                User u = User.getSingleUserByUid(GlobalVars.uid());
                RequestBody sex = RequestBody.create(MediaType.parse("text/plain"),
                        u == null ? "M" : u.getSex());
                // The image is sent as the multipart part "imgs", read from imagePathUri.
                MultipartBody.Part file = OKHttpUtils.createFilePart(getContext(), "imgs", "image/*", imagePathUri.toString());
                RequestBody nick = RequestBody.create(MediaType.parse("text/plain"), alias);
                return XiaopServiceWrapper.getDefault().happyAliasUpdate(sex, nick, file)
                        .compose(XiaopServiceWrapper.transform());
            } else {
                return Observable.error(new XiaopServiceException(baseBean.status, baseBean.statusText));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                            // 修改成功
                            showMessage("花名修改成功");
                            // 返回上一页
                            pop();
                        },
                        e -> {
                            // Service errors show the server's text, anything else shows a generic
                            // failure message, and every error is reported.
                            if (e instanceof XiaopServiceException) {
                                showMessage(((XiaopServiceException) e).statusText);
                            } else {
                                showMessage("花名修改失败");
                            }
                            SogouPlus.onException(e);
                        });
    }

    @Override
    public void onDestroyView() {
        if (aliasSubscription != null) {
            aliasSubscription.unsubscribe();
            aliasSubscription = null;
        }
        super.onDestroyView();
    }

    @OnClick(R.id.headImage)
    public void onModifyHeadClick() {
        // Sets square PNG cropping, hidden bottom controls and a 300x300 camera size before
        // chooseSingleImage opens the picker, and hides the keyboard.
        ucropOptions = new UCrop.Options();
        ucropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
        ucropOptions.withAspectRatio(1, 1);
        ucropOptions.setHideBottomControls(true);
        setCropCameraImageSize(300, 300);
        chooseSingleImage(true, "b");
        SupportHelper.hideSoftInput(inputEdit);
    }

}
