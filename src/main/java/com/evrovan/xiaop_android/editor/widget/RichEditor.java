package com.evrovan.xiaop_android.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Rich-text editor of memos and daily reports: a WebView over assets/editor/editor.html (a
 * contenteditable page). Commands go to the page as calls on its RE object; the page answers
 * through the "RichEditorBridge" interface (text changes, the html/text/images of the content,
 * image and import clicks, window scrolls). Commands given before the page has loaded are queued.
 */
public class RichEditor extends WebView {

    private static final String EDITOR_URL = "file:///android_asset/editor/editor.html";

    public interface OnTextChangeListener {
        void onTextChange(String html);
    }

    public interface OnWindowScrollListener {
        void onWindowScroll();
    }

    public interface OnHtmlTextImageGetListener {
        /**
         * @param content JSON {html, text, images}
         */
        void onGet(String content);
    }

    public interface OnImgClickListener {
        void onImgClick(String img);
    }

    public interface OnMemoImportClickListener {
        void onMemoImportClick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> pending = new LinkedList<>();
    private boolean isReady;
    private String html;
    private OnTextChangeListener textChangeListener;
    private OnWindowScrollListener windowScrollListener;
    private OnHtmlTextImageGetListener htmlTextImageListener;
    private OnImgClickListener imgClickListener;
    private OnMemoImportClickListener importClickListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isReady = EDITOR_URL.equalsIgnoreCase(url);
                if (isReady) {
                    for (String js : pending) {
                        evaluate(js);
                    }
                    pending.clear();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        loadUrl(EDITOR_URL);
    }

    private final class Bridge {
        @JavascriptInterface
        public void onTextChange(String newHtml) {
            handler.post(() -> {
                html = newHtml;
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(newHtml);
                }
            });
        }

        @JavascriptInterface
        public void onGet(String content) {
            handler.post(() -> {
                if (htmlTextImageListener != null) {
                    htmlTextImageListener.onGet(content);
                }
            });
        }

        @JavascriptInterface
        public void onImgClick(String src) {
            handler.post(() -> {
                if (imgClickListener != null) {
                    imgClickListener.onImgClick(src);
                }
            });
        }

        @JavascriptInterface
        public void onImportClick() {
            handler.post(() -> {
                if (importClickListener != null) {
                    importClickListener.onMemoImportClick();
                }
            });
        }

        @JavascriptInterface
        public void onWindowScroll() {
            handler.post(() -> {
                if (windowScrollListener != null) {
                    windowScrollListener.onWindowScroll();
                }
            });
        }
    }

    private void exec(String js) {
        if (isReady) {
            evaluate(js);
        } else {
            pending.add(js);
        }
    }

    private void evaluate(String js) {
        evaluateJavascript(js, null);
    }

    private static String quote(String s) {
        return JSONObject.quote(s == null ? "" : s);
    }

    private static String cssColor(int color) {
        return quote(String.format("#%06X", 0xFFFFFF & color));
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setWindowScrollListener(OnWindowScrollListener listener) {
        windowScrollListener = listener;
    }

    public void setHtmlTextImageListener(OnHtmlTextImageGetListener listener) {
        htmlTextImageListener = listener;
    }

    public void setImgClickListener(OnImgClickListener listener) {
        imgClickListener = listener;
    }

    public void setImportClickListener(OnMemoImportClickListener listener) {
        importClickListener = listener;
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        exec("RE.setHtml(" + quote(html) + ");");
    }

    /**
     * The content as of the last change the page reported (or the last setHtml).
     */
    public String getHtml() {
        return html;
    }

    /**
     * Asks the page for its html, text and images; the answer comes to OnHtmlTextImageGetListener.
     */
    public void requestGetHtmlTextImages() {
        exec("RE.getHtmlTextImages();");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        exec("RE.setPadding('" + left + "px','" + top + "px','" + right + "px','" + bottom + "px');");
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.setPlaceholder(" + quote(placeholder) + ");");
    }

    public void setEditorFontColor(int color) {
        exec("RE.setBaseTextColor(" + cssColor(color) + ");");
    }

    public void setEditorFontSize(int px) {
        exec("RE.setBaseFontSize('" + px + "px');");
    }

    public void setInputEnabled(boolean enabled) {
        exec("RE.setInputEnabled(" + enabled + ");");
    }

    public void focusEditor() {
        requestFocus();
        exec("RE.focus();");
    }

    public void backupRange() {
        exec("RE.backupRange();");
    }

    public void restoreRange() {
        exec("RE.restoreRange();");
    }

    public void addImgClickAction() {
        exec("RE.addImgClickAction();");
    }

    public void showHideImportBtn(boolean show) {
        exec("RE.showHideImportBtn(" + show + ");");
    }

    public void setBullets() {
        exec("RE.setBullets();");
    }

    public void setNumbers() {
        exec("RE.setNumbers();");
    }

    public void insertTodo() {
        exec("RE.insertTodo();");
    }

    public void insertLine(int color) {
        exec("RE.insertLine(" + cssColor(color) + ");");
    }

    public void insertImage(String url, String alt) {
        exec("RE.insertImage(" + quote(url) + "," + quote(alt) + ");");
    }

    public void insertText(String text) {
        exec("RE.insertText(" + quote(text) + ");");
    }

    public void insertHtml(String insertHtml) {
        if (!TextUtils.isEmpty(insertHtml)) {
            exec("RE.insertHtml(" + quote(insertHtml) + ");");
        }
    }

    /**
     * The whole content drawn into a bitmap (for saving a memo as an image); null when it has no
     * size yet or memory runs out.
     */
    public Bitmap getWebViewContent() {
        int width = getWidth();
        int height = (int) (getContentHeight() * getResources().getDisplayMetrics().density);
        if (height <= 0) {
            height = getHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
