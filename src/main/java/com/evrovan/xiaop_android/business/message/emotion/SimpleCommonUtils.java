package com.evrovan.xiaop_android.business.message.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.util.ui.style.UrlClickSpan;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiInfoBean;
import com.evrovan.xiaop_android.business.message.emotion.iconlist.IOSEmotionPList;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Emitter;
import rx.Observable;
import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.PageEntity;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * 表情键盘工具: builds the emoticon keyboard's page sets (the built-in emoticons, favourite
 * stickers, downloaded sticker packages) and shows the emoticon texts ("[微笑]") of a text as
 * their images. Built-in emoticon images are assets/emotion/&lt;key&gt;.png, listed in
 * assets/emotion/emotion_icons.json.
 */
public class SimpleCommonUtils {
    /** an emoticon's text: a short name in square brackets */
    private static final Pattern EMOTICON = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]");
    private static final int EMOTICON_COLUMNS = 7;
    private static final int EMOTICON_ROWS = 3;
    private static final int STICKER_COLUMNS = 4;
    private static final int STICKER_ROWS = 2;
    private static final Map<String, Bitmap> ICONS = new HashMap<>();

    private SimpleCommonUtils() {
    }

    // ------------------------------------------------------------------ text

    /** The emoticon image for an emoticon text, or null when it is not one. */
    private static Drawable emoticonDrawable(Context context, String text, int size) {
        HashMap<String, String> map = IOSEmotionPList.getInstance().getEmoticonHashMap();
        String key = map == null ? null : map.get(text);
        if (key == null) {
            return null;
        }
        Bitmap bitmap;
        synchronized (ICONS) {
            bitmap = ICONS.get(key);
            if (bitmap == null && !ICONS.containsKey(key)) {
                try (InputStream in = context.getAssets().open("emotion/" + key + ".png")) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
                ICONS.put(key, bitmap);
            }
        }
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** Puts image spans over the emoticon texts of text; size is the image's side in px. */
    private static void emoticonFilter(Context context, Spannable text, int size) {
        for (ImageSpan old : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(old);
        }
        Matcher m = EMOTICON.matcher(text);
        while (m.find()) {
            Drawable drawable = emoticonDrawable(context, m.group(), size);
            if (drawable != null) {
                text.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void spannableEmoticonFilter(TextView textView, String content) {
        spannableEmoticonFilter(textView, content, null, null, null);
    }

    /**
     * Shows content (or spannable, content with its link spans already set) in textView with its
     * emoticons as images. Web addresses not yet linked become link spans; clickPreRun runs before
     * any link click is handled. movementMethod, when given, makes the links clickable.
     */
    public static void spannableEmoticonFilter(TextView textView, String content, Spannable spannable,
                                               MovementMethod movementMethod, Runnable clickPreRun) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder ssb = spannable != null ? new SpannableStringBuilder(spannable)
                : new SpannableStringBuilder(content == null ? "" : content);
        if (movementMethod != null) {
            Matcher url = Patterns.WEB_URL.matcher(ssb);
            while (url.find()) {
                if (ssb.getSpans(url.start(), url.end(), UrlClickSpan.class).length == 0) {
                    ssb.setSpan(new UrlClickSpan(url.group()), url.start(), url.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            for (UrlClickSpan span : ssb.getSpans(0, ssb.length(), UrlClickSpan.class)) {
                if (span.clickPreRun == null) {
                    span.clickPreRun = clickPreRun;
                }
            }
        }
        emoticonFilter(textView.getContext(), ssb, (int) (textView.getTextSize() * 1.2f));
        textView.setText(ssb);
        if (movementMethod != null) {
            textView.setMovementMethod(movementMethod);
        }
    }

    /** The input shows the emoticons typed or inserted into it as images. */
    public static void initEmoticonsEditText(EmoticonsEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emoticonFilter(editText.getContext(), s, (int) (editText.getTextSize() * 1.2f));
            }
        });
    }

    /** The keyboard's delete key: removes the whole emoticon before the cursor, else one character. */
    public static void delClick(EditText editText) {
        int end = editText.getSelectionStart();
        Editable text = editText.getText();
        if (end > 0 && text.charAt(end - 1) == ']') {
            int start = text.toString().lastIndexOf('[', end - 1);
            if (start >= 0 && EMOTICON.matcher(text.subSequence(start, end)).matches()) {
                text.delete(start, end);
                return;
            }
        }
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    // ------------------------------------------------------------------ keyboard pages

    /** A page set whose pages show items rows x columns, with a delete key on each page when asked. */
    private static <T> PageSetEntity<PageEntity> pageSet(EmoticonClickListener listener, List<T> items,
                                                      int columns, int rows, boolean delBtn,
                                                      int actionType, String iconUri, String name) {
        Context context = AppEnvVars.appContext;
        PageSetEntity.Builder<PageEntity> builder = new PageSetEntity.Builder<>();
        builder.setIconUri(iconUri).setSetName(name).setShowIndicator(true);
        int perPage = columns * rows - (delBtn ? 1 : 0);
        int count = Math.max(1, (items.size() + perPage - 1) / perPage);
        for (int i = 0; i < count; i++) {
            List<T> pageItems = new ArrayList<>(items.subList(i * perPage, Math.min(items.size(), (i + 1) * perPage)));
            PageEntity page = new PageEntity();
            page.setIPageViewInstantiateItem((container, position, pageEntity) -> {
                EmoticonPageView view = new EmoticonPageView(container.getContext(), listener);
                view.setActionType(actionType);
                view.setNumColumns(columns);
                GridView grid = view.getEmoticonsGridView();
                int height = container.getHeight() > 0 ? container.getHeight() / rows : 0;
                grid.setAdapter(new StickerAdapter<>(container.getContext(), pageItems, delBtn, height, listener));
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            });
            builder.addPageEntity(page);
        }
        return builder.build();
    }

    /** Emoticons, favourite stickers and sticker packages alike: an image from the item. */
    private static class StickerAdapter<T> extends EmoticonsAdapter<T> {
        StickerAdapter(Context context, List<T> data, boolean hasDelBtn, int itemHeight, EmoticonClickListener listener) {
            super(context, data, hasDelBtn, itemHeight, listener);
        }

        @Override
        protected void bindIcon(android.widget.ImageView icon, Object item) {
            String uri = null;
            if (item instanceof EmoticonEntity) {
                uri = ((EmoticonEntity) item).getFormatIconUri();
            } else if (item instanceof FavorEmoji) {
                uri = com.evrovan.xiaop_android.utilities.XiaopUtils.getImgPath(((FavorEmoji) item).getCode(), 120, 120);
            } else if (item instanceof EmojiInfoBean) {
                uri = ((EmojiInfoBean) item).getFormatPath();
            }
            if (icon instanceof com.facebook.drawee.view.SimpleDraweeView) {
                ((com.facebook.drawee.view.SimpleDraweeView) icon).setImageURI(uri);
            }
        }
    }

    private static PageSetEntity<PageEntity> emoticonSet(EmoticonClickListener listener) {
        List<EmoticonEntity> entities = new ArrayList<>();
        String[] array = IOSEmotionPList.getInstance().getXhsEmoticonArray();
        if (array != null) {
            for (String keyAndText : array) {
                int comma = keyAndText.indexOf(',');
                entities.add(new EmoticonEntity("asset:///emotion/" + keyAndText.substring(0, comma) + ".png",
                        keyAndText.substring(comma + 1)));
            }
        }
        return pageSet(listener, entities, EMOTICON_COLUMNS, EMOTICON_ROWS, true,
                Constants.EMOTICON_CLICK_TEXT, "asset:///emotion/" + (array == null || array.length == 0 ? "" :
                        array[0].substring(0, array[0].indexOf(','))) + ".png", AppEnvVars.appContext.getString(com.evrovan.xiaop_android.R.string.img_edit_emoji));
    }

    private static PageSetEntity<PageEntity> favorSet(EmoticonClickListener listener) {
        List<FavorEmoji> favors = FavorEmoji.getAllFavorEmoji();
        return pageSet(listener, favors == null ? new ArrayList<FavorEmoji>() : favors, STICKER_COLUMNS,
                STICKER_ROWS, false, Constants.EMOTICON_CLICK_FAVOREMOJI, "res:///" + com.evrovan.xiaop_android.R.drawable.emoji_set_icon, AppEnvVars.appContext.getString(com.evrovan.xiaop_android.R.string.chat_favor));
    }

    /**
     * A downloaded sticker package: the images unzipped into its folder, by name. Each one's expId is
     * the id the server knows it by, its path in the package's zip (code/name), so that a sent one
     * draws from the server (getEmojiPath) on both sides.
     */
    private static PageSetEntity<PageEntity> stickerSet(EmoticonClickListener listener, Emoji emoji) {
        List<EmojiInfoBean> stickers = new ArrayList<>();
        File[] files = TextUtils.isEmpty(emoji.getPath()) ? null : new File(emoji.getPath()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".webp")) {
                    EmojiInfoBean bean = new EmojiInfoBean();
                    bean.setFileName(file.getName());
                    bean.setPath(file.getParent());
                    bean.setExpId(emoji.getCode() + "/" + file.getName());
                    bean.setDesc(name.substring(0, name.lastIndexOf('.')));
                    if (name.endsWith(".gif")) {
                        bean.setGifFileName(file.getName());
                    }
                    stickers.add(bean);
                }
            }
        }
        String icon = stickers.isEmpty() ? null : stickers.get(0).getFormatPath();
        return pageSet(listener, stickers, STICKER_COLUMNS, STICKER_ROWS, false,
                Constants.EMOTICON_CLICK_BIGIMAGE, icon, emoji.getName());
    }

    private static List<PageSetEntity> commonSets(EmoticonClickListener listener) {
        List<PageSetEntity> sets = new ArrayList<>();
        sets.add(emoticonSet(listener));
        sets.add(favorSet(listener));
        List<Emoji> emojis = Emoji.getAllEmoji();
        if (emojis != null) {
            for (Emoji emoji : emojis) {
                if (!TextUtils.isEmpty(emoji.getPath())) {
                    sets.add(stickerSet(listener, emoji));
                }
            }
        }
        return sets;
    }

    private static Observable<PageSetAdapter> adapterOf(Observable<List<PageSetEntity>> sets) {
        return sets.map(list -> {
            PageSetAdapter adapter = new PageSetAdapter();
            adapter.add(list);
            return adapter;
        });
    }

    private static Observable<List<PageSetEntity>> load(EmoticonClickListener listener, boolean emoticons,
                                                        boolean common) {
        return IOSEmotionPList.getInstance().loadEmotions().flatMap(pList -> Observable.<List<PageSetEntity>>fromEmitter(emitter -> {
            List<PageSetEntity> sets;
            if (common) {
                sets = commonSets(listener);
            } else if (emoticons) {
                sets = Collections.<PageSetEntity>singletonList(emoticonSet(listener));
            } else {
                sets = Collections.<PageSetEntity>singletonList(favorSet(listener));
            }
            emitter.onNext(new ArrayList<>(sets));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST));
    }

    /** The chat keyboard's pages: emoticons, favourite stickers, then each sticker package. */
    public static Observable<PageSetAdapter> getCommonAdapter(EmoticonClickListener listener) {
        return adapterOf(load(listener, true, true));
    }

    /** The chat keyboard's page sets again, after stickers changed. */
    public static Observable<List<PageSetEntity>> updateCommonAdapter(EmoticonClickListener listener) {
        return load(listener, true, true);
    }

    /** The voice-to-text editor's pages: the emoticons only. */
    public static Observable<PageSetAdapter> getVoiceTextAdapter(EmoticonClickListener listener) {
        return adapterOf(load(listener, true, false));
    }

    /** The image editor's stickers: the favourite stickers only. */
    public static Observable<PageSetAdapter> getFavorAdapter(EmoticonClickListener listener) {
        return adapterOf(load(listener, false, false));
    }
}
