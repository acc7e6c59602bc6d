/*
 * Builds a search screen whose toolbar text box drives a child SearchResultFragment. Factory
 * methods pack the search type, entry point and starting text into arguments, and onCreate reads
 * them back. The view setup picks a hint from the type and attaches or reuses the result fragment.
 * After that, every text change and the first visible moment feed doSearch, which toggles the
 * category area and the results container. Clicks in the category area open a new instance of this
 * screen with a fixed type.
 */
package com.evrovan.xiaop_android.business.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

@Init(id = R.layout.fragment_search)
public class SearchFragment extends ToolbarFragment
{
    @BindView(R.id.fragmentContainer)
    RelativeLayout fragmentContainer;
    @BindView(R.id.searchCategoryArea)
    RelativeLayout searchCategoryArea;

    /**
     * Defaults of 1 match the fallbacks in onCreate and newInstance. Type 1 is the only type that
     * shows the category area.
     */
    private int searchType = 1;
    private int searchReqFrom = 1;
    private String searchTxt;
    private SearchResultFragment mBodyFragment;

    // set when the fragment is opened with initial text that still has to be searched
    private boolean isNeedSearch;

    /**
     * Chains through the overloads: newInstance(5) becomes newInstance(5, "") and then
     * newInstance(5, 1, "").
     */
    public static SearchFragment newInstance(int searchType)
    {
        return newInstance(searchType, "");
    }

    /**
     * @param searchType    搜索的内容类型
     * @param searchReqFrom 搜索的入口
     */
    public static SearchFragment newInstance(int searchType, int searchReqFrom)
    {
        return newInstance(searchType, searchReqFrom, "");
    }

    public static SearchFragment newInstance(int searchType, String searchTxt)
    {
        return newInstance(searchType, 1, searchTxt);
    }

    /**
     * The key names written here must match the ones read in onCreate.
     */
    public static SearchFragment newInstance(int searchType, int searchReqFrom, String searchTxt)
    {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("searchType", searchType);
        args.putInt("searchReqFrom", searchReqFrom);
        args.putString("searchTxt", searchTxt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        searchType = mArguments.getInt("searchType", 1);
        searchReqFrom = mArguments.getInt("searchReqFrom", 1);
        searchTxt = mArguments.getString("searchTxt", "");
        // Keeps searchTxt non-null, because initToolBar calls length() on it.
        if (searchTxt == null)
            searchTxt = "";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initSearchView(savedInstanceState);
    }

    @Override
    protected void initToolBar()
    {
        super.initToolBar();
        mToolbar.setContentInsetsRelative(ViewUtils.dpToPxInt(12), 0);
        mToolbar.setContentInsetsAbsolute(ViewUtils.dpToPxInt(12), 0);
        toolbarEdit.setVisibility(View.VISIBLE);

        // The text is set while no watcher is attached yet, so this does not trigger a search.
        toolbarEdit.setText(searchTxt);
        // Puts the cursor after the starting text. For example, "abc" gives selection 3.
        toolbarEdit.setSelection(searchTxt.length());
        isNeedSearch = !TextUtils.isEmpty(searchTxt);

        // Each edit, including clearing the box, runs doSearch with the full current text.
        toolbarEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                doSearch(editable.toString());
            }
        });

    }

    /**
     * Types 1 to 13 each get a hint. Any other type shows an error, leaves the screen and returns
     * before mBodyFragment is assigned.
     */
    private void initSearchView(Bundle savedInstanceState)
    {
        searchCategoryArea.setVisibility(searchType == 1 ? View.VISIBLE : View.GONE);
        if (searchType == 1)
            toolbarEdit.setHint("搜索");
        else if (searchType == 2)
            toolbarEdit.setHint("搜索全员");
        else if (searchType == 3)
            toolbarEdit.setHint("搜索离职员工");
        else if (searchType == 4)
            toolbarEdit.setHint("搜索服务号");
        else if (searchType == 5)
            toolbarEdit.setHint("搜索万嗨");
        else if (searchType == 6)
            toolbarEdit.setHint("搜索兴趣小组");
        else if (searchType == 7)
            toolbarEdit.setHint("搜索群组");
        else if (searchType == 8)
            toolbarEdit.setHint("搜索会议室");
        else if (searchType == 9)
            toolbarEdit.setHint("搜索服务号文章");
        else if (searchType == 10)
            toolbarEdit.setHint("搜索兴趣小组帖子");
        else if (searchType == 11)
            toolbarEdit.setHint("搜索");
        else if (searchType == 12)
            toolbarEdit.setHint("搜索聊天记录");
        else if (searchType == 13)
            toolbarEdit.setHint("搜索通讯录");
        else
        {
            showMessage("非法的搜索类型（" + searchType + "）");
            _mActivity.onBackPressed();
            return;
        }

        // After a state restore, the child fragment already sits in the container. Reusing it
        // avoids loading a second copy on top.
        if (savedInstanceState != null)
            mBodyFragment = (SearchResultFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (mBodyFragment == null)
        {
            mBodyFragment = SearchResultFragment.newInstance(searchType, searchReqFrom);
            loadMultipleRootFragment(R.id.fragmentContainer, 0, mBodyFragment);
        }
    }

    /**
     * Stores the text so onSupportVisible can tell whether the box is empty.
     */
    private void doSearch(String searchTxt)
    {
        this.searchTxt = searchTxt;
        // Empty text hides the results and brings back the category area, but only for type 1. The
        // empty string is still passed on to the result fragment.
        if (TextUtils.isEmpty(searchTxt))
        {
            fragmentContainer.setVisibility(View.GONE);
            searchCategoryArea.setVisibility(searchType == 1 ? View.VISIBLE : View.GONE);
        } else
        {
            searchCategoryArea.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
        }
        mBodyFragment.search(searchTxt);
    }

    @Override
    public void onSupportVisible()
    {
        super.onSupportVisible();
        // The keyboard is raised only when there is no text yet.
        if (TextUtils.isEmpty(searchTxt))
            showSoftInput(toolbarEdit);
        // Runs the deferred starting search once, then clears the flag so later visibility changes
        // do not repeat it.
        if (isNeedSearch)
        {
            doSearch(searchTxt);
            isNeedSearch = false;
        }
    }

    /**
     * Each category click opens a new search screen with a fixed type, entry point 1 and empty
     * text. The clicked button's id decides the type.
     */
    @OnClick(R.id.searchUserTxt)
    public void onUserClick()
    {
        startFragment(newInstance(2));
    }

    @OnClick(R.id.searchHappyTxt)
    public void onHappyClick()
    {
        startFragment(newInstance(5));
    }

    @OnClick(R.id.searchPubnoTxt)
    public void onPubnoClick()
    {
        startFragment(newInstance(4));
    }

    @OnClick(R.id.searchArticleTxt)
    public void onPubnoArticleClick()
    {
        startFragment(newInstance(9));
    }

    @OnClick(R.id.searchTieZiTxt)
    public void onXqxzTieZiClick()
    {
        startFragment(newInstance(10));
    }

    @OnClick(R.id.searchXqxzTxt)
    public void onXqxzClick()
    {
        startFragment(newInstance(6));
    }
}
