/*
 * Shows a matched app function as a row in the search list. getHolder inflates the shared user row
 * layout, and bindView passes this result to the holder. The holder shows a fixed icon and the
 * highlighted function name on one line. On tap, it opens a chat only for functionType 1. There is
 * no "more" link, and the row has no avatar lookup, because every function row uses the same
 * drawable.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.search.model.bean.FunctionBean;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.StringUtils;

public class FunctionSearchResult extends BaseSearchResult {

    /**
     * Public and null with the no-argument constructor. bindView reads functionName and
     * functionType from it, so it must be set before binding.
     */
    public FunctionBean function;


    public FunctionSearchResult() {
    }

    public FunctionSearchResult(FunctionBean function) {
        this.function = function;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(final Context context, ViewGroup parent,
            int viewType) {
        return new SearchResultHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_result_user, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((SearchResultHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return 12;
    }

    @Override
    public String getSectionTitle() {
        // Differs from the other section titles returned by the sibling result classes.
        return "功能";
    }

    public static class SearchResultHolder extends BaseSearchResult.SearchViewHolder {
        FunctionSearchResult searchResult;

        public SearchResultHolder(View itemView) {
            super(itemView);
        }

        private void bindView(final FunctionSearchResult result) {
            this.searchResult = result;
            contentLayout.setVisibility(View.VISIBLE);

            checkBox.setVisibility(View.GONE);

            contentArrowGo.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);

            // The placeholder and the controller both point at the same my_computer drawable. The
            // image still shows before the controller has loaded it, and animation auto-play is on
            // in case the drawable animates.
            headIcon.getHierarchy().setPlaceholderImage(R.drawable.my_computer);
            headIcon.setController(Fresco.newDraweeControllerBuilder().setUri(
                    ImageUtils.getDrawableUrl(R.drawable.my_computer)).setAutoPlayAnimations(true)
                    .build());
            nameTxt.setVisibility(View.GONE);
            descTxt.setVisibility(View.GONE);
            singleNameTxt.setVisibility(View.VISIBLE);
            singleNameTxt.setText(Html.fromHtml(StringUtils
                    .getFormateHtmlTxt(result.function.functionName, result.searchKey, "#2B90EC")));
            contentLayout.setOnClickListener(v -> {
                // Only functionType 1 acts on a tap. For any other type the listener does nothing.
                if (result.function.functionType == 1) {
                    TopicUtils
                            .checkTopic(MessageUtils.getMyComputerSid(), "我的电脑", (resp, isChecked, e) -> {
                                if (null != resp) {
                                    new ChatUtils.Launcher(resp).fire();
                                }
                            });
                }
            });

            splitLine.setVisibility(View.GONE);
        }
    }

}
