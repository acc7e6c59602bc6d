package com.zhihu.matisse.internal.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhihu.matisse.MatisseCache;
import com.zhihu.matisse.event.PreViewPageBodyClickEvent;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import org.greenrobot.eventbus.EventBus;

/**
 * One preview page: the item's image (its edited version when there is one), fitted to the
 * screen. A tap on it posts {@link PreViewPageBodyClickEvent}.
 */
public class PreviewItemFragment extends Fragment {

    private static final String ARGS_ITEM = "args_item";

    private ImageView mImageView;

    public static PreviewItemFragment newInstance(Item item) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mImageView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Item item = getArguments().getParcelable(ARGS_ITEM);
        if (item == null) {
            return;
        }
        view.setOnClickListener(v -> EventBus.getDefault().post(new PreViewPageBodyClickEvent(item)));
        reloadImage(MatisseCache.getImgRealUri(item.getContentUri()));
    }

    /**
     * Shows the image at uri (e.g. the edited file) in place of the current one.
     */
    public void reloadImage(Uri uri) {
        if (mImageView == null) {
            return;
        }
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        SelectionSpec.getInstance().imageEngine.loadImage(getContext(), w, h, mImageView, uri);
    }
}
