/*
 * Shows trending works in a two-column staggered grid and keeps them in step with the filter the
 * user picks: hashtags, a date range, an order and a verified-only flag. onAttach stores the host
 * activity as the listener. onCreateView then inflates the layout, and initialize wires the views
 * and starts the first load. That load needs the refresh button from initializeFilterArea and the
 * swipe layout and adapter from initializeRecyclerViews, so it must run last. Loads go through
 * TrendingWorksManager, the request in flight is kept in currentExecuteApiRequestAsyncTask, and
 * results fill trendingWorksToList, the list handed to the recycler adapter.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvolor.boilerplate.base.FbbFragment;
import com.alvolor.boilerplate.utils.BasicNetworkType;
import com.alvolor.boilerplate.utils.FbbApi;
import com.alvolor.boilerplate.utils.FbbUtils;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.adapters.TrendingWorksRecyclerAdapter;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.FavoriteWorksManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.HashtagManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.TrendingWorksManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FavoriteWork;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.Hashtag;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import java.util.ArrayList;

public class TrendingWorksFragment extends FbbFragment {

    FavoriteWorksManager favoriteWorksManager;
    TrendingWorksManager trendingWorksManager;

    public TextView tvHashtagsToFilter;
    TextView tvPagerInfo, tvOrderByTypeAndFilterDateRange;
    View imgFilterAreaSearchIcon, imgRefreshButton;

    /**
     * Current filter state; it is sent with every full load and handed to the filter dialog so the
     * dialog opens with the current choices.
     */
    ArrayList<Hashtag> hashtagsToFilter;
    TrendingWorksManager.FilterDateRange selectedFilterDateRange;
    TrendingWorksManager.OrderByType selectedOrderByType;
    /**
     * Starts true and is set to true again in initializeFilterArea, so verified-only is the
     * default filter.
     */
    boolean selectedShowOnlyVerifiedPosts = true;

    RecyclerView rvTrendingWorks;
    TrendingWorksRecyclerAdapter trendingWorksRecyclerAdapter;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Callbacks the host activity must implement; onAttach casts the activity to this type.
     */
    public interface TrendingWorksFragmentListener extends FbbFragmentEvents {
        void onTrendingWorkSelected(TrendingWork trendingWork);
        void onFavoriteWorkAdded(FavoriteWork favoriteWork);
        void onFavoriteWorkRemoved(FavoriteWork favoriteWork, boolean fromVault);
    }
    TrendingWorksFragmentListener parentListener;

    /**
     * Holds the full-load or next-page request in flight and is set back to null in each of their
     * callbacks, so null means nothing is pending.
     */
    FbbApi.ExecuteApiRequestAsyncTask currentExecuteApiRequestAsyncTask;

    SelectFilterFragment selectFilterFragment;

    /**
     * Backing list passed to the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<TrendingWork> trendingWorksToList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before initialize, because every initialize step looks up views
        // under rootView.
        inflateRootView(inflater, container);
        initialize();

        return rootView;
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_trending_works, container, false);
        return rootView;
    }

    @Override
    protected void initialize() {
        // The order matters: startLoadingTrendingWorks uses swipeRefreshLayout and the adapter
        // from initializeRecyclerViews, and imgRefreshButton from initializeFilterArea.
        initializeVariables();
        initializeButtons();
        initializeRecyclerViews();
        initializeFilterArea();

        startLoadingTrendingWorks();
    }

    @Override
    protected void initializeVariables() {
        trendingWorksManager = TrendingWorksManager.getInstance(getActivity());
        favoriteWorksManager = FavoriteWorksManager.getInstance(getActivity());
        trendingWorksToList = new ArrayList<>();
        // Seeded from the manager's cache, although initialize next calls
        // startLoadingTrendingWorks, which clears this list before its request.
        trendingWorksToList.addAll(trendingWorksManager.getTrendingWorksInCache());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // TrendingWorksFragmentListener.
        parentListener = (TrendingWorksFragmentListener) activity;
    }

    private void initializeFilterArea() {
        hashtagsToFilter = new ArrayList<>();
        selectedFilterDateRange = TrendingWorksManager.FilterDateRange.MONTH;
        selectedOrderByType = TrendingWorksManager.OrderByType.LATEST_FIRST;
        selectedShowOnlyVerifiedPosts = true;

        imgFilterAreaSearchIcon = rootView.findViewById(R.id.imgFilterAreaSearchIcon);
        imgRefreshButton = rootView.findViewById(R.id.imgRefreshButton);
        tvHashtagsToFilter = rootView.findViewById(R.id.tvHashtagsToFilter);
        tvPagerInfo = rootView.findViewById(R.id.tvPagerInfo);
        tvOrderByTypeAndFilterDateRange = rootView.findViewById(R.id.tvOrderByTypeAndFilterDateRange);

        // This placeholder text stands for "no hashtags chosen"; setFilterCriteria shows the same
        // text when the list is empty.
        tvHashtagsToFilter.setText("Click Here To Choose Tags");
        tvPagerInfo.setText("");
        // The label reads "order, range" using each enum's friendly name.
        tvOrderByTypeAndFilterDateRange.setText(selectedOrderByType.getFriendlyName() + ", " + selectedFilterDateRange.getFriendlyName());

        tvHashtagsToFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseHashtagsToFilterDialog();
            }
        });

        // The order label, the pager text and the search icon all open the same filter dialog as
        // the hashtag text.
        tvOrderByTypeAndFilterDateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseHashtagsToFilterDialog();
            }
        });

        tvPagerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseHashtagsToFilterDialog();
            }
        });

        imgFilterAreaSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseHashtagsToFilterDialog();
            }
        });

        imgRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button reloads from the start using the current criteria; it does
                // not fetch only the next page.
                reloadCurrentPageData();
            }
        });

    }

    /**
     * Only the row count is shown; for 42 rows the text becomes "42 Items ". totalNumberOfPages is
     * not used.
     */
    private void updatePagerInfo(int totalNumberOfRows, int totalNumberOfPages) {
        tvPagerInfo.setText(totalNumberOfRows + " Items ");
    }

    private void setFilterCriteria(ArrayList<Hashtag> hashtags, TrendingWorksManager.FilterDateRange filterDateRange, TrendingWorksManager.OrderByType orderByType, boolean showOnlyVerifiedPosts) {
        // The copy is needed because reloadCurrentPageData passes hashtagsToFilter itself.
        // Clearing the field first and then adding from that same list would leave the filter
        // empty.
        ArrayList<Hashtag> temp = new ArrayList<Hashtag>();
        temp.addAll(hashtags);
        hashtagsToFilter.clear();
        hashtagsToFilter.addAll(temp);
        selectedFilterDateRange = filterDateRange;
        selectedOrderByType = orderByType;
        selectedShowOnlyVerifiedPosts = showOnlyVerifiedPosts;

        if(hashtags.size() == 0) {
            tvHashtagsToFilter.setText("Click Here To Choose Tags");
        } else {
            tvHashtagsToFilter.setText(HashtagManager.toHashtagString(hashtags));
        }
        tvOrderByTypeAndFilterDateRange.setText(selectedOrderByType.getFriendlyName() + ", " + selectedFilterDateRange.getFriendlyName());
        // Every change of criteria triggers a fresh full load, including a reload with unchanged
        // values.
        startLoadingTrendingWorks();
    }

    protected void showChooseHashtagsToFilterDialog() {
        // Pressing OK applies the chosen values and reloads through setFilterCriteria. Pressing
        // Cancel only logs, so the current criteria stay as they are.
        selectFilterFragment = SelectFilterFragment.newInstance(hashtagsToFilter, selectedFilterDateRange, selectedOrderByType, selectedShowOnlyVerifiedPosts, new SelectFilterFragment.SelectFiltersFragmentListener() {
            @Override
            public void onFilterDialogOkClicked(ArrayList<Hashtag> hashtags, TrendingWorksManager.FilterDateRange filterDateRange, TrendingWorksManager.OrderByType orderByType, boolean showOnlyVerifiedPosts) {
                log("onFilterDialogOkClicked : " + TextUtils.join(",", hashtags) + " -- " + filterDateRange + " -- " + orderByType + " ,, " + showOnlyVerifiedPosts);
                setFilterCriteria(hashtags, filterDateRange, orderByType, showOnlyVerifiedPosts);
            }

            @Override
            public void onFilterDialogCancelClicked() {
                log("onFilterDialogCancelClicked");
            }
        });
        selectFilterFragment.show(getActivity().getSupportFragmentManager(), "fragment_select_filter");
    }

    protected void reloadCurrentPageData() {
        // Reuses setFilterCriteria with the current values, so the pull-to-refresh gesture and the
        // refresh button both go through one path that cancels, clears and reloads.
        setFilterCriteria(hashtagsToFilter, selectedFilterDateRange, selectedOrderByType, selectedShowOnlyVerifiedPosts);
    }

    @Override
    protected void initializeRecyclerViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCurrentPageData();
            }
        });

        rvTrendingWorks = rootView.findViewById(R.id.rvTrendingWorks);
        // Both grid columns flow vertically; setHasFixedSize tells RecyclerView that content
        // changes do not alter the view's own size.
        rvTrendingWorks.setHasFixedSize(true);

        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvTrendingWorks.setLayoutManager(staggeredGridLayoutManager);

        trendingWorksRecyclerAdapter = new TrendingWorksRecyclerAdapter(getActivity(), trendingWorksToList, rvTrendingWorks, 100, new TrendingWorksRecyclerAdapter.TrendingWorksRecyclerAdapterListener() {
            @Override
            public void onTrendingWorkSelected(TrendingWork trendingWork) {
                itemSelected(trendingWork);
            }

            @Override
            public void onToggleFavoriteClicked(final TrendingWork trendingWork, final TrendingWorksRecyclerAdapter.TrendingWorkViewHolder trendingWorkViewHolder) {
                toggleFavoriteStatusOfTrendingWork(trendingWork, trendingWorkViewHolder);
            }

            @Override
            public void onErrorViewClicked() {
                // Tapping the adapter's error view retries the full load; the scroll loader below
                // skips its request while the adapter is in error mode.
                startLoadingTrendingWorks();
            }
        });

        rvTrendingWorks.setAdapter(trendingWorksRecyclerAdapter);

        rvTrendingWorks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot scroll any further down.
                // The mode checks stop each later scroll event from starting another request while
                // one page is loading or an error is shown. Being offline also skips the request.
                if (!recyclerView.canScrollVertically(1) && !trendingWorksRecyclerAdapter.isInLoadingMode() && !trendingWorksRecyclerAdapter.isInErrorMode() && BasicNetworkType.isConnectedToInternet(getActivity())) {
                    getNextPageDataOfTrendingWorks();
                }
            }
        });
    }

    private void toggleFavoriteStatusOfTrendingWork(final TrendingWork trendingWork, final TrendingWorksRecyclerAdapter.TrendingWorkViewHolder trendingWorkViewHolder) {
        // The holder shows a loading state until the server answers; both callbacks below call
        // updateAddOrRemoveFavoriteButton to end it.
        trendingWorkViewHolder.setAsToggleFavoriteStatusLoading();

        boolean setAsFavorite = true;
        if(trendingWork.isAddedToFavorites()) {
            setAsFavorite = false;
        }

        // setAsFavorite is reassigned above, so a final copy is needed for the anonymous listener
        // to read it.
        final boolean newSetAsFavorite = setAsFavorite;

        favoriteWorksManager.toggleFavoriteStatusOfTrendingWorkInServer(trendingWork, setAsFavorite, new FavoriteWorksManager.ToggleFavoriteStatusOfTrendingWorkInServerListener() {
            @Override
            public void onToggleFavoriteStatusOfTrendingWorkInServerSuccessful() {
                trendingWorkViewHolder.updateAddOrRemoveFavoriteButton();
                if(newSetAsFavorite) {
                    // The server has already accepted the change here; the vault is updated next,
                    // so a vault failure only shows a toast and leaves the server state as it is.
                    FavoriteWorksManager.getInstance(getActivity()).addTrendingWorkToFavoriteWorksAsync(trendingWork, new FavoriteWorksManager.AddTrendingWorkToFavoriteWorksListener() {
                        @Override
                        public void onAddTrendingWorkToFavoriteWorksSuccessful(FavoriteWork favoriteWork) {
                            parentListener.onFavoriteWorkAdded(favoriteWork);
                        }

                        @Override
                        public void onAddTrendingWorkToFavoriteWorksFailed(String errorMessage) {
                            FbbUtils.showShortToast(getActivity(), errorMessage);
                        }
                    });
                } else {
                    // The vault entry is looked up by the trending work's id before it is deleted,
                    // and the host gets the same object with fromVault set to true.
                    final FavoriteWork favoriteWork = favoriteWorksManager.getFavoriteWorkFromId(trendingWork.getId());
                    favoriteWorksManager.deleteSingleFavoriteWorkFromVaultAsync(favoriteWork, new FavoriteWorksManager.DeleteSingleFavoriteWorkFromVaultListener() {
                        @Override
                        public void onFavoriteWorkDeleteSuccessful() {
                            parentListener.onFavoriteWorkRemoved(favoriteWork, true);
                        }

                        @Override
                        public void onFavoriteWorkDeleteError() {
                            FbbUtils.showShortToast(getActivity(), "Could not remove the favorite work");
                        }
                    });
                }
            }

            @Override
            public void onToggleFavoriteStatusOfTrendingWorkInServerFailed(String errorMessage) {
                FbbUtils.showShortToast(getActivity(), errorMessage);
                trendingWorkViewHolder.updateAddOrRemoveFavoriteButton();
            }
        });
    }

    private void getNextPageDataOfTrendingWorks() {
        // With no next page the call does nothing, so reaching the bottom of the last page sends
        // no request.
        if (trendingWorksManager.hasNextPage()) {

            imgRefreshButton.setVisibility(View.INVISIBLE);
            trendingWorksRecyclerAdapter.setToLoadingMode();
            // Scrolls to the last adapter position right after loading mode is switched on, so the
            // end of the list stays in view.
            rvTrendingWorks.scrollToPosition(trendingWorksRecyclerAdapter.getItemCount() - 1);
            currentExecuteApiRequestAsyncTask = trendingWorksManager.getNextPageFromServer(new TrendingWorksManager.GetAllTrendingWorksListener() {
                @Override
                public void onGetAllTrendingWorksSuccessful(ArrayList<TrendingWork> newTrendingWorks, int totalNumberOfRows, int totalNumberOfPages) {
                    // The list is rebuilt from the manager's cache rather than by appending
                    // newTrendingWorks, so it mirrors whatever the cache holds once the page
                    // arrives. The pager text is not updated here.
                    trendingWorksToList.clear();
                    trendingWorksToList.addAll(trendingWorksManager.getTrendingWorksInCache());
                    trendingWorksRecyclerAdapter.setToNormalMode();
                    currentExecuteApiRequestAsyncTask = null;
                    imgRefreshButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onGetAllTrendingWorksError(String errorMessage) {
                    FbbUtils.showShortToast(getActivity(), "Error loading next page data : " + errorMessage);
                    // A next-page failure returns the adapter to normal mode rather than error
                    // mode, so scrolling to the bottom again can retry.
                    trendingWorksRecyclerAdapter.setToNormalMode();
                    currentExecuteApiRequestAsyncTask = null;
                    imgRefreshButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void startLoadingTrendingWorks() {
        // A request still running would add its works too.
        if (currentExecuteApiRequestAsyncTask != null) {
            currentExecuteApiRequestAsyncTask.cancel(true);
        }
        swipeRefreshLayout.setRefreshing(true);
        // The list is emptied before the request, so the grid shows only loading mode until the
        // callback adds the new works.
        trendingWorksToList.clear();
        imgRefreshButton.setVisibility(View.INVISIBLE);
        trendingWorksRecyclerAdapter.setToLoadingMode();
        currentExecuteApiRequestAsyncTask = trendingWorksManager.getAllTrendingWorksFromServer(hashtagsToFilter, selectedFilterDateRange, selectedOrderByType, selectedShowOnlyVerifiedPosts, new TrendingWorksManager.GetAllTrendingWorksListener() {
            @Override
            public void onGetAllTrendingWorksSuccessful(ArrayList<TrendingWork> newTrendingWorks, int totalNumberOfRows, int totalNumberOfPages) {
                swipeRefreshLayout.setRefreshing(false);
                // A full load appends the works returned by the request, which go into the list
                // that was emptied above, not the cache contents.
                trendingWorksToList.addAll(newTrendingWorks);
                trendingWorksRecyclerAdapter.setToNormalMode();
                currentExecuteApiRequestAsyncTask = null;
                updatePagerInfo(totalNumberOfRows, totalNumberOfPages);
                imgRefreshButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetAllTrendingWorksError(String errorMessage) {
                swipeRefreshLayout.setRefreshing(false);
                // Error mode blocks the scroll loader; the adapter's error view restarts this load
                // through onErrorViewClicked.
                trendingWorksRecyclerAdapter.setToErrorMode();
                currentExecuteApiRequestAsyncTask = null;
                imgRefreshButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public void loadCurrentTrendingWorksFromCacheIfNecessary(int positionToBeSelected, boolean forceNotifyDatasetChanged) {

        log("loadCurrentTrendingWorksFromCacheIfNecessary (" + forceNotifyDatasetChanged + ") : " + trendingWorksToList.size() + " ,, " + trendingWorksManager.getTrendingWorksInCache().size());

        // The list is reloaded only when forced or when its size differs from the cache; equal
        // sizes with different contents are treated as unchanged.
        if (forceNotifyDatasetChanged || trendingWorksToList.size() != trendingWorksManager.getTrendingWorksInCache().size()) {

            trendingWorksToList.clear();
            trendingWorksToList.addAll(trendingWorksManager.getTrendingWorksInCache());
            log("added items from cache ");
            // setToNormalMode's result is negated; a false return leads to an explicit
            // notifyDataSetChanged so the refilled list is shown.
            boolean isInLoadingOrErrorMode = !trendingWorksRecyclerAdapter.setToNormalMode();
            if (isInLoadingOrErrorMode) {
                trendingWorksRecyclerAdapter.notifyDataSetChanged();
            }

            int newPosition = positionToBeSelected;

            // The target moves up to two rows past positionToBeSelected, capped at the last index.
            // With 10 items: position 5 goes to 7, position 8 goes to 9, and position 9 stays 9.
            // Position 0, or a position outside the list, causes no scroll.
            if (positionToBeSelected > 0 && trendingWorksToList.size() > newPosition) {
                newPosition = newPosition + 1;
                if (newPosition >= trendingWorksToList.size()) {
                    newPosition = newPosition - 1;
                }
                newPosition = newPosition + 1;
                if (newPosition >= trendingWorksToList.size()) {
                    newPosition = newPosition - 1;
                }
                log("newPosition : " + newPosition + " : " + positionToBeSelected);
                rvTrendingWorks.scrollToPosition(newPosition);
            }

        } else {

            // The same scroll-target rule as above is used when the list did not need reloading.
            int newPosition = positionToBeSelected;

            if (positionToBeSelected > 0 && trendingWorksToList.size() > newPosition) {
                newPosition = newPosition + 1;
                if (newPosition >= trendingWorksToList.size()) {
                    newPosition = newPosition - 1;
                }
                newPosition = newPosition + 1;
                if (newPosition >= trendingWorksToList.size()) {
                    newPosition = newPosition - 1;
                }
                log("newPosition : " + newPosition + " : " + positionToBeSelected);
                rvTrendingWorks.scrollToPosition(newPosition);
            }

        }
    }

    private void itemSelected(TrendingWork trendingWork) {
        parentListener.onTrendingWorkSelected(trendingWork);
    }

    public static TrendingWorksFragment newInstance(int position) {
        TrendingWorksFragment trendingWorksFragment = new TrendingWorksFragment();
        // positionInViewPager is set directly on the new instance rather than passed through
        // arguments.
        trendingWorksFragment.positionInViewPager = position;
        return trendingWorksFragment;
    }

    public void updateTrendingWorkFavoriteInfoInRecyclerView(FavoriteWork favoriteWork) {
        // An index of -1 means the adapter holds no item matching this favorite, and nothing is
        // changed.
        int indexOfItem = trendingWorksRecyclerAdapter.getViewHolderIndexOfItem(favoriteWork);
        log("indexOfItem  : " + indexOfItem);
        if(indexOfItem != -1) {

            TrendingWorksRecyclerAdapter.TrendingWorkViewHolder trendingWorkViewHolder = (TrendingWorksRecyclerAdapter.TrendingWorkViewHolder) rvTrendingWorks.findViewHolderForAdapterPosition(indexOfItem);
            log("getIndexOfItem findViewHolderForAdapterPosition : " + trendingWorkViewHolder);
            // A row on screen is updated in place; an item without one is changed in the list
            // and rebound when it shows again.
            if(trendingWorkViewHolder != null) {
                // The favorite count is copied from favoriteWork and the added flag is always
                // cleared, so after this call the row shows the item as not favorited.
                trendingWorkViewHolder.trendingWork.setNumberOfFavorites(favoriteWork.getNumberOfFavorites());
                trendingWorkViewHolder.trendingWork.setIsAddedToFavorites(false);
                trendingWorkViewHolder.updateAddOrRemoveFavoriteButton();
            } else {
                // The adapter index is used to index trendingWorksToList directly, so the
                // adapter's positions and this list's order have to line up.
                trendingWorksToList.get(indexOfItem).setNumberOfFavorites(favoriteWork.getNumberOfFavorites());
                trendingWorksToList.get(indexOfItem).setIsAddedToFavorites(false);
                trendingWorksRecyclerAdapter.notifyItemChanged(indexOfItem);
            }

        }
    }



}
