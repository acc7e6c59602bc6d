package com.evrovan.xiaop_android.editor.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.editor.activity.FileViewActivity1;
import com.evrovan.xiaop_android.utilities.NetUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

@Init(id = R.layout.fragment_pdf)
public class PdfFragment extends BaseFileEditorFragment {

    //region 属性
    @BindView(R.id.pdfView)
    public PDFView pdfView;

    /**
     * Zero-based page to open at, read from preferences keyed by the file URI. onPageChange writes
     * the same key.
     */
    private int defaultPage;//默认从哪一页开始
    private PDFView.Configurator configurator;
    /**
     * Created before the configurator is built, because the configurator takes it as its scroll
     * handle.
     */
    private UserScrollHandle mUserScrollHandle;//滚动条
    //endregion

    //region init

    public static PdfFragment newInstance(FileOperateParams params) {
        return newInstance(params, true);
    }

    public static PdfFragment newInstance(FileOperateParams params, boolean isOpenInside) {
        PdfFragment frag = new PdfFragment();
        Bundle args = new Bundle();
        // The params are stored in the arguments as a JSON string under "fileParams". The
        // one-argument factory passes true for isOpenInside.
        args.putString("fileParams", new Gson().toJson(params));
        args.putBoolean("isOpenInside", isOpenInside);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mFileParams, mFileUri and mFileName are inherited. Without params or a URI there is
        // nothing to open, so the screen closes before the viewer is touched.
        if (mFileParams == null || TextUtils.isEmpty(mFileUri)) {
            showMessage("非法的pdf文件路径");
            exit();
            return;
        }

        initPdfView();
    }

    private void exit() {
        // When this fragment is hosted by FileViewActivity1, the whole activity is closed.
        // Elsewhere only this fragment is popped.
        if (getActivity() instanceof FileViewActivity1){
            getActivity().finish();
        }else{
            pop();
        }
    }
    //endregion

    //region 事件处理
    private void initPdfView() {
        defaultPage = XiaopSharedPreferencesHelper.getPdfRecordPage(mFileUri);
        mUserScrollHandle = new UserScrollHandle(getContext());
        if (mFileUri.startsWith("http://") || mFileUri.startsWith("https://")) {
            showLoading();
            if (TextUtils.isEmpty(mFileName)) {
                // A remote file with no display name falls back to the full URI.
                mFileName = mFileUri;
            }
            configurator = pdfView.fromSource(new HttpDocSource(mFileUri));
        } else if (mFileUri.startsWith("content://") || mFileUri.startsWith("file://")) {
            showLoading();
            configurator = pdfView.fromUri(Uri.parse(mFileUri));
        } else {
            File pdfFile;
            try {
                pdfFile = new File(mFileUri);
                // A missing file is turned into an exception, so it shares the report-and-exit
                // path with any failure from new File.
                if (!FileUtils.isFileExist(pdfFile, true)) {
                    throw new Exception("非法的pdf文件=" + mFileUri);
                }
            } catch (Throwable e) {
                SogouPlus.onException(e);
                showMessage("非法的pdf文件路径=" + mFileUri);
                exit();
                return;
            }
            if (TextUtils.isEmpty(mFileName)) {
                // A local file with no display name uses the file's own name.
                mFileName = pdfFile.getName();
            }
            showLoading();
            configurator = pdfView.fromFile(pdfFile);
        }
        // Each branch above either assigned a configurator or returned. This check stops the
        // configuration if the viewer handed back null.
        if (configurator == null) {
            showMessage("创建pdf视图失败");
            exit();
            return;
        }
        configurator
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(defaultPage)
                .onDraw(this::onDraw)
                .onDrawAll(this::onDrawAll)
                .onLoad(this::loadComplete)
                .onPageChange(this::onPageChange)
                .onPageScroll(this::onPageScroll)
                .onError(this::onError)
                .onPageError(this::onPageError)
                .onRender(this::onInitiallyRendered) // called after document is rendered
                .onTap(this::onTap) // called on single tap, return true if handled, false to toggle scroll handle visibility
                .onLongPress(this::onLongPress) //called before long press
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(mUserScrollHandle)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .spacing(4)// in dp
                .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                .linkHandler(new DefaultLinkHandler(pdfView))
                .pageFitPolicy(FitPolicy.WIDTH)
                .pageSnap(true) //只能查看整个页面，而不是只有一部分 (snap pages to screen boundaries)
                .pageFling(false) //(make a fling change only a single page like ViewPager)
                .nightMode(false) //黑夜模式 (toggle night mode)
                .load();
    }

    public void onDraw(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    public void onDrawAll(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    public void loadComplete(int nbPages) {
        hideLoading();
        // getCurrentPage is zero-based, so the badge counts from 1. The badge is shown and then
        // scheduled to hide after the delay in hideDelayed.
        mUserScrollHandle.setPageNum(pdfView.getCurrentPage() + 1);
        mUserScrollHandle.show();
        mUserScrollHandle.hideDelayed();
    }

    public void onPageChange(int page, int pageCount) {
        // Saves the zero-based page on every change, so the next open of the same URI starts
        // there.
        XiaopSharedPreferencesHelper.savePdfRecordPage(mFileUri, page);
    }

    public void onPageScroll(int page, float positionOffset) {

    }

    public void onError(Throwable t) {
        // Hides the loading state so it does not stay on screen after a failed load.
        hideLoading();
        showMessage("pdf文件加载失败");
    }

    public void onPageError(int page, Throwable t) {

    }

    public void onInitiallyRendered(int nbPages) {

    }

    public boolean onTap(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    //region paged scroll handle
    class UserScrollHandle extends RelativeLayout implements ScrollHandle {
        //region attributes
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * The page-number badge the viewer places over the document. This single hide task is what
         * gets posted and removed, which lets setScroll cancel a pending hide.
         */
        Runnable runnable = this::hide;
        protected Context context;
        protected TextView textView;
        private PDFView pdfView;
        //endregion

        public UserScrollHandle(Context context) {
            super(context);
            this.context = context;
            textView = new TextView(context);
            // The badge starts invisible and appears only through show, which setScroll and
            // loadComplete call.
            setVisibility(INVISIBLE);
            setBackgroundResource(R.drawable.btn_page_index_bg);
        }

        @Override
        public void setupLayout(PDFView pdfView) {
            // The text is centred inside this badge. The badge is then added to the PDF view near
            // its top-left corner, 16 dp from the left and 24 dp from the top.
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(textView, lp);

            //设置文字颜色
            setTextColor(Color.parseColor("#FFFFFF"));
            //文字大小
            setTextSize(16);

            //将自定义view添加到pdfview中
            LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            lp1.setMargins(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(24), 0, 0);
            pdfView.addView(this, lp1);
            //内边距
            setPadding(ViewUtils.dpToPxInt(8.0f), ViewUtils.dpToPxInt(3.0f), ViewUtils.dpToPxInt(8.0f), ViewUtils.dpToPxInt(3.0f));
            // setupLayout must run before setPageNum or destroyLayout, because both use this
            // reference.
            this.pdfView = pdfView;
        }

        @Override
        public void destroyLayout() {
            pdfView.removeView(this);
        }

        @Override
        public void setScroll(float position) {
            // Keeps the badge up while scrolling continues. If it is already shown, the pending
            // hide is cancelled, and either way a new hide is scheduled 2 s after the latest
            // scroll event.
            if (!shown()) {
                show();
            } else {
                handler.removeCallbacks(runnable);
            }

            hideDelayed();
        }

        @Override
        public void hideDelayed() {
            // Posts the hide after 2000 ms. It does not cancel an earlier post, so setScroll
            // removes the pending one first.
            handler.postDelayed(runnable, 2000);
        }

        @Override
        public void setPageNum(int pageNum) {
            // Shows, for example, 3/12 for the third of twelve pages. pageNum is taken as already
            // one-based.
            textView.setText(String.valueOf(pageNum) + "/" + String.valueOf(pdfView.getPageCount()));
        }

        @Override
        public boolean shown() {
            return getVisibility() == VISIBLE;
        }

        @Override
        public void show() {
            setVisibility(VISIBLE);
        }

        @Override
        public void hide() {
            setVisibility(INVISIBLE);
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }

        public void setTextSize(int size) {
            // The size is in dp, so the 16 passed in setupLayout means 16 dp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
    //endregion

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    //region doc source based on http

    class HttpDocSource implements DocumentSource {
        /**
         * Remote document source. The whole response body is downloaded into memory and handed to
         * Pdfium as bytes.
         */
        String url = null;

        public HttpDocSource(String url) {
            this.url = url;
        }

        @Override
        public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
            PdfDocument document = null;
            InputStream is = null;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                URL urlObj = new URL(url);
                URLConnection conn = urlObj.openConnection();
                // App-specific headers are added to the connection before it connects.
                NetUtils.addXiaopHeaders(conn).connect();
                //根据响应获取文件大小
                int fileSize = conn.getContentLength();
                //按块读取，全部保存在字节数组中
                if (fileSize != 0) {
                    is = conn.getInputStream();

                    // Reads the body in 4 KB chunks into memory. A content length of zero skips
                    // reading and leaves the document null. A length of -1, meaning unknown, still
                    // reads until end of stream.
                    byte[] buf = new byte[1024 * 4];
                    int bytesRead = 0;
                    while (-1 != (bytesRead = is.read(buf))) {
                        os.write(buf, 0, bytesRead);
                    }
                    // The password comes from the configurator, which sets it to null here.
                    document = core.newDocument(os.toByteArray(), password);
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
                // Non-IO failures are wrapped so the method keeps its IOException signature, after
                // the exception has been reported.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            } finally {
                // The buffer and input stream are closed whether or not reading succeeded. The
                // input stream stays null if the body was never opened.
                os.close();
                if (is != null) {
                    is.close();
                }
            }
            return document;
        }
    }
    //endregion

}
