/*
 * Keeps the local emoji packages, both database rows and unzipped files, in line with the lists
 * the server returns, and replaces the favourite emoji table. checkEmojiIntegrity runs on the IO
 * scheduler. If nothing is stored locally, it starts a full sync. If any row lacks a code, it
 * fetches the user's list and merges it, or falls back to a second list when that reply is empty.
 * Merging stores rows in server order, deletes rows and files the server no longer lists, and
 * downloads and unzips missing packages. Changes are announced with EmojiListChangeEvent on the
 * default EventBus, and server failures are reported through SogouPlus.onException.
 */
package com.evrovan.xiaop_android.business.message;

import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.data.compress.ZIP;
import com.wellevio.hutils.file.FilePathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.event.EmojiListChangeEvent;
import com.evrovan.xiaop_android.business.message.event.EmojiLoadProgressEvent;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;
import com.evrovan.xiaop_android.chat.model.bean.AddFavorEmojiResultBean;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class EmojiUtils {

    /**
     * A null list does nothing at all. An empty list still clears the stored favourites and posts
     * a change event.
     */
    public static void updateFavorEmoji(List<AddFavorEmojiResultBean> favorList) {
        List<FavorEmoji> favorEmojiList = new LinkedList<>();
        if(favorList != null){
            for(int i = 0; i < favorList.size(); ++i){
                AddFavorEmojiResultBean bean = favorList.get(i);
                FavorEmoji favorEmoji = new FavorEmoji();
                favorEmoji.setCheckSum(bean.getChecksum());
                favorEmoji.setCode(bean.getCode());
                // A zero height or width falls back to 145; e.g. height 0 becomes 145, height 200
                // stays 200.
                favorEmoji.setH(bean.getHeight() != 0 ?bean.getHeight() : 145);
                favorEmoji.setW(bean.getWidth() != 0 ? bean.getWidth() : 145);
                favorEmojiList.add(favorEmoji);
            }
            // The old favourites are cleaned before the new list is saved, and listeners are told
            // only after both steps.
            FavorEmoji.cleanFavorEmoji();
            FavorEmoji.addOrUpdateEmoji(favorEmojiList);
            EventBus.getDefault().post(new EmojiListChangeEvent());
        }
    }

    /**
     * Returns immediately. The check runs on an IO thread, and any error that reaches the
     * subscriber is reported, not thrown.
     */
    public static void checkEmojiIntegrity() {

        Observable.fromEmitter( (Emitter<Boolean> emitter) -> {
            try {

                List<Emoji> emojiList = Emoji.getAllEmoji();
                // With no local rows the full sync runs as its own observable, and this check
                // finishes at once with false.
                if (emojiList == null || emojiList.size() == 0) {
                    syncEmojiFromServer();
                    emitter.onNext(false);
                    emitter.onCompleted();
                }
                else {
                    boolean isIntegrity = true;

                    for (Emoji emoji : emojiList) {
                        // A single row with an empty code is enough to treat the whole local set
                        // as incomplete.
                        if (TextUtils.isEmpty(emoji.getCode())) {
                            isIntegrity = false;
                            break;
                        }
                    }

                    if (isIntegrity) {
                        emitter.onNext(true);
                        emitter.onCompleted();
                    }
                    else {
                        XiaopServiceWrapper.getDefault().getMyEmojiList(1, 0, 1000)
                                .compose(XiaopServiceWrapper.<List<EmojiPkgsBean>>transform())
                                .subscribe( (List<EmojiPkgsBean> emojiPkgList) -> {
                                    // An empty reply for the user's list falls back to
                                    // combineAndreport; a non-empty reply is merged with the local
                                    // rows.
                                    if (emojiPkgList == null || emojiPkgList.size() == 0) {
                                        combineAndreport(emojiList, emitter);
                                    }
                                    else {
                                        combineEmojiFromServer(emojiList, emojiPkgList, emitter);
                                    }
                                }, (Throwable e1) -> {
                                    e1.printStackTrace();
                                    emitter.onError(e1);
                                    emitter.onCompleted();
                                });
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
                emitter.onCompleted();
            }


        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe( result -> {}, e -> {
                    SogouPlus.onException(e);
                });
    }

    /**
     * Prunes local rows against a second server list, stores what remains, reports the remaining
     * codes back, and then completes the emitter with true. It is only reached when the user's own
     * list came back empty.
     */
    private static void combineAndreport(List<Emoji> localEmojiList, Emitter emitter) {

        final List<Emoji> emojiList = localEmojiList;
        XiaopServiceWrapper.getDefault().getEmojiList(0, 1000).compose(XiaopServiceWrapper.<List<EmojiPkgsBean>>transform())
                .subscribe( (List<EmojiPkgsBean> emojiPkgList) -> {
                    boolean isChange = false;
                    // An empty reply wipes every local row and its files, and the report below
                    // then sends an empty string.
                    if (emojiPkgList == null || emojiPkgList.size() == 0) {
                        Emoji.clearEmoji();
                        for(Emoji emoji : emojiList) {
                            deleteEmojiRes(emoji);
                        }
                        emojiList.clear();
                        isChange = true;
                    }
                    else {
                        int emojiCount = emojiList.size();
                        // The loop walks backwards so that remove(i) never shifts an index not yet
                        // visited; e.g. with 3 rows, removing index 2 leaves indexes 1 and 0
                        // valid.
                        for (int i = emojiCount-1; i >= 0; --i) {
                            Emoji localEmoji = emojiList.get(i);
                            EmojiPkgsBean emojiPkgsBean = EmojiUtils.findEmojiPkgByEmojiID(localEmoji.getEmojiid(), emojiPkgList);
                            if (emojiPkgsBean == null) {
                                EmojiUtils.deleteEmoji(localEmoji);
                                emojiList.remove(i);
                                isChange = true;
                            }
                            else {
                                // A kept row takes the server's current fields before it is saved.
                                localEmoji.copy(emojiPkgsBean);
                            }
                        }
                    }

                    Emoji.addOrUpdateEmoji(emojiList);

                    StringBuilder sb = new StringBuilder();
                    for (Emoji emoji : emojiList) {
                        // Codes are joined with commas; a null code is appended as the text "null"
                        // through string concatenation.
                        sb.append(""+emoji.getCode()).append(",");
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length()-1);
                    }

                    // The report is fire-and-forget; the emitter completes without waiting for it.
                    XiaopServiceWrapper.getDefault().reportEmojiPkgs(sb.toString())
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .subscribe( (code) -> {
                            }, (Throwable e) -> {
                                SogouPlus.onException(e);
                            });

                    if (isChange) {
                        EventBus.getDefault().post(new EmojiListChangeEvent());
                    }
                    emitter.onNext(true);
                    emitter.onCompleted();
                }, (Throwable e2) -> {
                    e2.printStackTrace();
                    emitter.onError(e2);
                    emitter.onCompleted();
                });
    }

    /**
     * Removes the row and its files only, with no event and no server call, unlike
     * deleteEmojiByUser.
     */
    private static void deleteEmoji(Emoji emoji) {
        if (emoji == null) {
            return;
        }

        Emoji.removeEmojiByEmojiID(emoji.getEmojiid());
        deleteEmojiRes(emoji);
    }

    /**
     * Removes the row and files, notifies listeners, then asks the server to delete the code. A
     * server failure is only reported, so the local delete stands.
     */
    public static void deleteEmojiByUser(Emoji emoji) {
        if (emoji == null) {
            return;
        }

        Emoji.removeEmojiByEmojiID(emoji.getEmojiid());
        deleteEmojiRes(emoji);
        EventBus.getDefault().post(new EmojiListChangeEvent());
        XiaopServiceWrapper.getDefault()
                .delEmoji(emoji.getCode())
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe( (code) -> {
                }, (Throwable e) -> {
                    SogouPlus.onException(e);
                });
    }

    /**
     * Returns true only if both deletions succeed. The &= operator still runs the zip deletion
     * when the folder deletion fails.
     */
    public static boolean deleteEmojiRes(Emoji emoji) {
        if (emoji == null) {
            return false;
        }

        boolean result = false;
        String dirPath = emoji.getPath();
        String zipPath = FilePathUtils.getEmojiZipFilePath(emoji.getEmojiid());

        result = FileUtils.deleteFile(dirPath);
        result &= FileUtils.deleteFile(zipPath);

        return result;
    }

    /**
     * A linear search that returns the first package whose id matches, or null for a null list, an
     * empty list or no match.
     */
    public static EmojiPkgsBean findEmojiPkgByEmojiID(int emojiID, List<EmojiPkgsBean> emojiList) {
        if (emojiList == null || emojiList.size() == 0) {
            return null;
        }

        for (EmojiPkgsBean emoji: emojiList) {
            if (emojiID == emoji.id) {
                return emoji;
            }
        }

        return null;
    }

    /**
     * A linear search on local rows by emoji id, returning the first match or null.
     */
    public static Emoji findEmojiByEmojiID(int emojiID, List<Emoji> emojiList) {
        if (emojiList == null || emojiList.size() == 0) {
            return null;
        }

        for (Emoji emoji: emojiList) {
            if (emojiID == emoji.getEmojiid()) {
                return emoji;
            }
        }

        return null;
    }

    /**
     * Treats the server list as the authority. Matched rows are removed from localEmojiList, which
     * is the caller's list, so whatever is left over is what the server dropped.
     */
    private static void combineEmojiFromServer(List<Emoji> localEmojiList, List<EmojiPkgsBean> emojiPkgList, Emitter emitter) {
        boolean isChange = false;
        if (emojiPkgList == null || emojiPkgList.size() == 0) {
            Emoji.clearEmoji();
            for(Emoji emoji : localEmojiList) {
                deleteEmojiRes(emoji);
            }
            localEmojiList.clear();
            isChange = true;
        }
        else {
            List<Emoji> newEmojiList = new ArrayList<>();
            List<Emoji> downloadList = new ArrayList<>();
            for (EmojiPkgsBean emojiPkgsBean : emojiPkgList) {
                Emoji emoji = EmojiUtils.findEmojiByEmojiID(emojiPkgsBean.id, localEmojiList);
                if (emoji == null) {
                    isChange = true;
                    emoji = new Emoji().copy(emojiPkgsBean);
                    newEmojiList.add(emoji);
                    downloadList.add(emoji);
                }
                else {
                    localEmojiList.remove(emoji);
                    emoji.copy(emojiPkgsBean);
                    newEmojiList.add(emoji);
                    // A matched row with no path has no unpacked files, so it is queued for
                    // download again.
                    if (TextUtils.isEmpty(emoji.getPath())) {
                        downloadList.add(emoji);
                        isChange = true;
                    }
                }
            }

            // Leftover local rows mean packages were removed, which counts as a change.
            if (localEmojiList.size() != 0) {
                isChange = true;
            }

            // Rows are saved before downloads start, so unzipEmojiRes can later find them by emoji
            // id.
            Emoji.addOrUpdateEmoji(newEmojiList);

            //delete unused emoji
            for(Emoji emoji : localEmojiList) {
                deleteEmoji(emoji);
            }

            for (Emoji emoji : downloadList) {
                // The false flag means no add request is sent, since these packages already come
                // from the server's list.
                downloadEmojiRes(emoji, false);
            }
        }

        if (isChange) {
            EventBus.getDefault().post(new EmojiListChangeEvent());
        }

        // True is emitted once downloads have started, not when they finish.
        emitter.onNext(true);
        emitter.onCompleted();
    }

    /**
     * A zip already on disk is unzipped directly with a size of −1, which skips the success
     * progress event. Otherwise the file is downloaded to the same zip path first.
     */
    public static void downloadEmojiRes(Emoji emoji, boolean reportToServer) {
        if (emoji == null) {
            return;
        }

        int emojiID = emoji.getEmojiid();
        String zipFilePath = FilePathUtils.getEmojiZipFilePath(emojiID);
        if (FileUtils.isFileExist(zipFilePath, true)) {
            unzipEmojiRes(emoji, zipFilePath, -1, reportToServer);
            return;
        }

        FileDownloadHelper.startUnifyLoadTask(emoji.getFile(), zipFilePath,
                new FileDownloadListenerAdapter() {
                    // Keeps the last reported total so the completion and error events can carry
                    // it; a negative total is stored as 0.
                    int totalSize = 0;
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);

                        totalSize = totalBytes >= 0 ? totalBytes : 0;

                        // Progress events carry the raw totalBytes, even when it is negative.
                        EventBus.getDefault().post(new EmojiLoadProgressEvent(emojiID, soFarBytes, totalBytes));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);

                        unzipEmojiRes(emoji, zipFilePath, totalSize, reportToServer);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);

                        // Failure is posted with the last known total and false; no row or file is
                        // changed.
                        EventBus.getDefault().post(new EmojiLoadProgressEvent(emojiID, totalSize, false));
                    }
                });
    }

    /**
     * Unzips into the shared emoji folder, saves the resulting path and a sort number on the row,
     * and then notifies listeners. Any exception is only printed, so a failed unzip posts no
     * event.
     */
    private static void unzipEmojiRes(Emoji emoji, String zipFilePath, int loadTotalSize, boolean reportToServer) {
        if (emoji == null) {
            return;
        }

        try {
            int emojiID = emoji.getEmojiid();
            String unzipFileDir = FilePathUtils.getEmojiDir().getAbsolutePath() + "/";
            // The folder returned by the unzip replaces the base folder and becomes the row's
            // path.
            unzipFileDir = ZIP.UnZipFolder(zipFilePath, unzipFileDir);

            Emoji dbEmoji = Emoji.getEmojiByEmojiID(emojiID);
            if (dbEmoji != null) {
                // Copies the stored row's id onto this object so the save below targets that row.
                emoji.setId(dbEmoji.getId());
            }
            emoji.setPath(unzipFileDir);

            dbEmoji = Emoji.getMaxSortNumEmoji();
            // The package goes after the current highest sort number; e.g. a maximum of 4 gives 5,
            // and no rows gives 0. This also applies when a package already stored is unzipped
            // again.
            emoji.setSortNum(dbEmoji == null ? 0 : dbEmoji.getSortNum()+1);
            Emoji.addOrUpdateEmoji(emoji);

            // Only a real download passes a size of 0 or more, so the cached-zip path posts no
            // success progress event.
            if (loadTotalSize >= 0) {
                EventBus.getDefault().post(new EmojiLoadProgressEvent(emojiID, loadTotalSize, true));
            }

            EventBus.getDefault().post(new EmojiListChangeEvent());

            // Only callers that pass true have the code sent to the server with addEmoji; failures
            // are only reported.
            if (reportToServer) {
                XiaopServiceWrapper.getDefault()
                        .addEmoji(emoji.getCode())
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .subscribe( (code) -> {
                        }, (Throwable e) -> {
                            SogouPlus.onException(e);
                        });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's list on an IO thread and merges it with every locally stored row. A fetch
     * error is reported and no merge happens.
     */
    public static void syncEmojiFromServer() {
        Observable.fromEmitter( (Emitter<Boolean> emitter) -> {
            XiaopServiceWrapper.getDefault().getMyEmojiList(0, 0, 1000)
                    .compose(XiaopServiceWrapper.<List<EmojiPkgsBean>>transform())
                    .subscribe((List<EmojiPkgsBean> emojiPkgList) -> {
                        List<Emoji> localEmojiList = Emoji.getAllEmoji();
                        combineEmojiFromServer(localEmojiList, emojiPkgList, emitter);
                    }, (Throwable e) -> {
                        SogouPlus.onException(e);
                    });

        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, e -> {
                    SogouPlus.onException(e);
                });
    }

}
