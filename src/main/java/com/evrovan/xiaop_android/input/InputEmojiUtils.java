/*
 * Fetches emoji suggestions for the input box as RxJava Observables. Empty input yields the hot
 * list, kept in static fields until TimeUtils reports a different day. Non-empty input runs a
 * search and records the keyword and results. A user preference and a per-mode module switch gate
 * each request, and null is emitted when either is off. Server responses go through transform,
 * which subscribes on the io scheduler and turns any nonzero code into an XiaopServiceException.
 * The handlers then keep only legal images and emit null when none remain.
 */
package com.evrovan.xiaop_android.input;

import android.text.TextUtils;

import com.wellevio.hutils.data.encryption.md5.MD5Helper;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.input.bean.BaseResultBean;
import com.evrovan.xiaop_android.input.bean.EmojiImgBean;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class InputEmojiUtils {

    private static final boolean IS_DIRECT_QUEST = false;

    private static long            hotImgTime;
    /**
     * Written by handleHotResult on the io thread and read by requestEmoji on the caller's thread.
     */
    private static volatile List<EmojiImgBean> hotImgs;

    /**
     * Set together by handleSearchResult; both become null when a search leaves no legal images.
     */
    private static List<EmojiImgBean> lastSearchImgs;
    private static String       lastKeyword = null;

    public static Observable<List<EmojiImgBean>> requestEmoji(String input) {
        // The preference defaults to true, so suggestions are on unless the user turned them off.
        if (!KeyValuePair.getPreferBoolean("inputEmojiSearch", true)) {
            return Observable.just(null);
        }

        if (TextUtils.isEmpty(input)) {

            if (!ModuleConfigUtils.isModuleOpen("smarthot")) {
                return Observable.just(null);
            }

            // 热门表情按天缓存
            if (hotImgs == null || TimeUtils.getDaySpace(hotImgTime) != 0) {
                return XiaopServiceWrapper.getDefault().getHotEmoji(InputConstants.QUERY_TYPE_DYNAMIC, InputConstants.FORMAT_TYPE_NORMAL)
                        .compose(InputEmojiUtils.transform())
                        .flatMap(imgs -> {
                            return handleHotResult(imgs);
                        });
            }
            // Returns the cached list instance itself, so every caller shares the same list.
            return Observable.just(hotImgs);
        } else {

            if (!ModuleConfigUtils.isModuleOpen("smarttype")) {
                return Observable.just(null);
            }

            return XiaopServiceWrapper.getDefault().searchEmoji(input, InputConstants.QUERY_TYPE_DYNAMIC, InputConstants.FORMAT_TYPE_NORMAL)
                    .compose(InputEmojiUtils.transform())
                    .flatMap(imgs -> {
                        return handleSearchResult(input, imgs);
                    });
        }
    }


    private static Observable<List<EmojiImgBean>> handleHotResult(List<EmojiImgBean> imgs) {

        // A null or empty server list emits null without touching the cache.
        if ((imgs == null ? 0 : imgs.size()) == 0) {
            return Observable.just(null);
        }

        List<EmojiImgBean> legalImgs = new ArrayList<>();
        for (EmojiImgBean img : imgs) {
            if (img != null && img.isLegal()) {
                legalImgs.add(img);
            }
        }

        // Nothing legal survived, so the cache is cleared and the next empty-input request fetches
        // again.
        if (legalImgs.size() == 0) {
            hotImgs = null;
            hotImgTime = -1;
            legalImgs = null;
        } else {
            // The timestamp marks the fetch day that getDaySpace compares against.
            hotImgTime = System.currentTimeMillis();
            hotImgs = legalImgs;
        }

        return Observable.just(legalImgs);
    }

    private static Observable<List<EmojiImgBean>> handleSearchResult(String input, List<EmojiImgBean> imgs) {

        if ((imgs == null ? 0 : imgs.size()) == 0) {
            return Observable.just(null);
        }

        // Replaced on each non-empty server result. For example, 3 images with 1 illegal emit 2
        // images and set lastKeyword to input.
        lastSearchImgs = new ArrayList<>();
        for (EmojiImgBean img : imgs) {
            if (img != null && img.isLegal()) {
                lastSearchImgs.add(img);
            }
        }

        if (lastSearchImgs.size() == 0) {
            lastSearchImgs = null;
            lastKeyword = null;
        } else {
            lastKeyword = input;
        }

        return Observable.just(lastSearchImgs);
    }

    /**
     * The signature is the lowercase MD5 of app id + today's yyyyMMdd date + secret + query type,
     * or "" if MD5Helper returns null.
     */
    private static String getHotSign() {
        StringBuilder builder = new StringBuilder();
        builder.append(InputConstants.EMOJI_APPID).append(TimeFormatUtils.formatTime("yyyyMMdd", System.currentTimeMillis()));
        builder.append(InputConstants.EMOJI_APP_SECRET).append(InputConstants.QUERY_TYPE_DYNAMIC);
        String md5 = MD5Helper.getMD5(builder.toString());

        return md5 == null ? "" : md5.toLowerCase();
    }

    private static String getSearchSign(String input, String type) {
        StringBuilder builder = new StringBuilder();
        builder.append(InputConstants.EMOJI_APPID).append(TimeFormatUtils.formatTime("yyyyMMdd", System.currentTimeMillis()));
        builder.append(InputConstants.EMOJI_APP_SECRET).append(type);
        String md5 = MD5Helper.getMD5(builder.toString());

        return md5 == null ? "" : md5.toLowerCase();
    }

    private static <T> Observable<T> transformObservable(Observable<BaseResultBean<T>> observable) {

        return observable.subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    Observable<T> result = null;
                    // Code 0 emits data, which may itself be null; the handlers then emit null.
                    switch (response.code) {
                        case 0:
                            result = Observable.just(response.data);
                            break;
                        default:
                            // Any other code becomes an error with an empty message, ending the
                            // stream at the subscriber.
                            result = Observable.error(new XiaopServiceException(response.code, ""));
                            break;
                    }
                    return result;
                });
    }

    /**
     * Wraps transformObservable as a Transformer so request chains can apply it with compose().
     */
    private static <T> Observable.Transformer<BaseResultBean<T>, T> transform() {
        return agentObservable -> {
            return transformObservable(agentObservable);
        };
    }
}
