/*
 * Image viewer fragment that pages through a list of image URLs or absolute paths, titling the
 * toolbar with the current position over the total. newInstance stores the list, start page and
 * menu flag as arguments, onCreate reads them back, and onViewCreated attaches the pager adapter
 * to the bound ViewPager. Each page loads its image with Glide into a zoomable view. A long press
 * can open a menu whose save option fetches the decoded bitmap through Fresco, writes it as JPEG
 * into the image directory and registers it with the media store, reporting each outcome through
 * showMessage.
 */
package com.evrovan.xiaop_android.ui_component;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@Init(id = R.layout.fragment_image_pageview)
public class ImagePageViewFragment extends ToolbarFragment {
    /**
     * Read once from arguments in onCreate; the adapter reads mImages for counts, pages and
     * titles.
     */
    private ArrayList<String> mImages;
    private int mStartIdx;
    private boolean mShowLongClickMenu;

    @BindView(R.id.image_viewpager)
    ViewPager mViewPager;

    /**
     * Enables the long-press menu.
     */
    public static ImagePageViewFragment newInstance(ArrayList<String> images, int startIdx) {
        return newInstance(images, startIdx, true);
    }

    /**
     * Keys here must match those read in onCreate; entries may be network, file or content URLs or
     * plain absolute paths.
     */
    public static ImagePageViewFragment newInstance(ArrayList<String> images, int startIdx, boolean showLongClickMenu) {
        Bundle args = new Bundle();
        args.putStringArrayList("images", images);
        args.putInt("start", startIdx);
        args.putBoolean("show_menu", showLongClickMenu);
        ImagePageViewFragment f = new ImagePageViewFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mImages = args.getStringArrayList("images");
        // Negative start indexes are clamped to 0.
        mStartIdx = Math.max(0, args.getInt("start", 0));
        mShowLongClickMenu = args.getBoolean("show_menu", true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager.setAdapter(new ImagePagerAdapter());
        // The listener is added after this jump, so the first title is set by the explicit call
        // below.
        mViewPager.setCurrentItem(mStartIdx, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setFragmentTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setFragmentTitle(mStartIdx);
    }

    private void setFragmentTitle(int position) {
        // Example: position 2 of 5 images gives the title 3/5.
        setTitle(0, mViewPager.getAdapter().getPageTitle(position).toString(), true);
    }

    private void onImageLongClick(String image) {
        // With the flag off the long press is still consumed but does nothing.
        if (mShowLongClickMenu) {
            new SelectDialog.Builder(getContext())
                .addSelector("保存图片", (v) -> saveImage(image))
                .addSelector("识别图中二维码", (v) -> scanQRCode(image))
                .create().show();
        }
    }

    private void scanQRCode(String image) {
    }

    private void saveImage(String imageUri) {
        // Turns an absolute path into a file URI for the image request; the file name is then
        // taken from that URI form.
        if (imageUri.startsWith("/")) {//本地转换为可识别的URI
            imageUri = Uri.fromFile(new File(imageUri)).toString();
        }
        String name = getImageFileName(imageUri);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
            imagePipeline.fetchDecodedImage(ImageRequest.fromUri(imageUri), getContext());
        if (dataSource == null) {
            showMessage("保存图片失败");
            return ;
        }
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, so the
        // file is written on that thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@javax.annotation.Nullable Bitmap bitmap) {
                // BaseBitmapDataSubscriber provides the bitmap only during this call, so it is
                // compressed to the file here.
                if (bitmap != null) {
                    File file = new File(FilePathUtils.getImageDir(), name);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // The bytes are JPEG at quality 100 whatever the source format was.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        showMessage("文件保存成功：" + file.getAbsolutePath());
                        // The saved file is also inserted into the media store and scanned so
                        // other apps can list it.
                        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(), name, "");
                        MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null, (path, uri) -> {});
                    } catch (IOException e) {
                        e.printStackTrace();
                        showMessage("保存图片失败");
                    } finally {
                        // Closes the stream if an exception skipped the close above.
                        IOUtils.close(fos);
                    }
                } else {
                    showMessage("保存图片失败");
                }
            }
            @Override
            protected void onFailureImpl(DataSource dataSource) {
                showMessage("保存图片失败");
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Network URLs with the path prefix below use their id parameter plus .jpg; file URLs and
     * absolute paths keep the file's own name; anything else, including such a URL without an id,
     * gets a timestamp name.
     */
    private String getImageFileName(String imageUri) {
        if (URLUtil.isNetworkUrl(imageUri)) {
            Uri uri = Uri.parse(imageUri);
            if (uri.getPath().startsWith("/moa/sylla/mapi/img")) {//直接用id为文件名
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    return id + ".jpg";
                }
            }
        } else if (URLUtil.isFileUrl(imageUri)) {//本地文件
            File file = new File(Uri.parse(imageUri).getPath());
            return file.getName();
        } else if (imageUri.startsWith("/")) {//本地文件
            File file = new File(imageUri);
            return file.getName();
        }
        Date date = new Date(System.currentTimeMillis());
        // Quotes keep IMG literal, giving IMG_ plus date and time to the second; two saves in the
        // same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return  dateFormat.format(date) + ".jpg";
    }

    /**
     * Creates one page view per position on demand and removes it in destroyItem; the view itself
     * is the key object, so isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added by hand, since instantiateItem must add the
            // page to the container itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image_pageview, null);
            container.addView(view);
            ImageViewTouch image = (ImageViewTouch) view.findViewById(R.id.image);
            String imageUrlString = mImages.get(position);
            final Uri imageUri;
            // Strings with a network, file or content scheme are parsed as URIs; anything else is
            // treated as a file path.
            if (URLUtil.isNetworkUrl(imageUrlString)
                || URLUtil.isFileUrl(imageUrlString)
                || URLUtil.isContentUrl(imageUrlString)) {
                imageUri = Uri.parse(imageUrlString);
            } else {
                imageUri = Uri.fromFile(new File(imageUrlString));
            }
            Glide.with(getActivity()).load(imageUri).into(image);
            // The handler gets the original string, not the parsed URI, and saveImage does its own
            // path handling.
            view.setOnLongClickListener((v) -> {
                onImageLongClick(imageUrlString);
                return true;
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position + 1) + "/" + mImages.size();
        }
    }
}
