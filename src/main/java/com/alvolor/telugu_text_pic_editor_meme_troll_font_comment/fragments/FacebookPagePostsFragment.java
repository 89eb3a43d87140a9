/*
 * Shows posts from Facebook pages in a two-column staggered grid, with pull-to-refresh, a page
 * filter spinner, and paging that loads the next page when the list reaches its bottom. initialize
 * wires the views in a fixed order and then starts a first load through FacebookPagePostsManager.
 * Each load cancels any request still held in currentExecuteApiRequestAsyncTask, refills
 * facebookPagePostsToList, and moves the adapter between loading, normal and error modes. Favorite
 * toggles go to the server first, then to FavoriteWorksManager's local store, and are reported to
 * the host through FacebookPagePostsFragmentListener. A banner can start the host's in-app billing
 * flow or open a support-call dialog.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvolor.boilerplate.base.FbbFragment;
import com.alvolor.boilerplate.media.FileIconLoader;
import com.alvolor.boilerplate.utils.BasicNetworkType;
import com.alvolor.boilerplate.utils.FbbApi;
import com.alvolor.boilerplate.utils.FbbUtils;
import com.alvolor.boilerplate.utils.UserRegistrationManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.activities.MainActivity;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.adapters.FacebookPagePostsRecyclerAdapter;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.FacebookPagePostsManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.FavoriteWorksManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FacebookPageInfo;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FacebookPagePost;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FavoriteWork;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.RemoveDefaultWatermarkType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Must be hosted by an activity that implements FacebookPagePostsFragmentListener; the purchase
 * and support actions also cast the host to MainActivity.
 */
public class FacebookPagePostsFragment extends FbbFragment {
    RecyclerView rvFacebookPagePosts;
    FacebookPagePostsRecyclerAdapter facebookPagePostsRecyclerAdapter;
    /**
     * Backing list given to the recycler adapter. Every reload clears and refills this same object
     * instead of assigning a new list.
     */
    ArrayList<FacebookPagePost> facebookPagePostsToList;
    public FacebookPagePostsManager facebookPagePostsManager;
    FacebookPagePostsFragmentListener parentListener;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    FavoriteWorksManager favoriteWorksManager;
    /**
     * The request in flight, or null when none. It is set when a first-page or next-page request
     * starts, set back to null in each callback, and cancelled before a new first-page load.
     */
    FbbApi.ExecuteApiRequestAsyncTask currentExecuteApiRequestAsyncTask;

    View llFacebookPageInfosFilterContainer;
    public Spinner spFacebookPageInfos;
    TextView tvPagerInfo;
    View imgRefreshButton;
    /**
     * Spinner items: index 0 is always null and stands for "Show All Pages", and the manager's
     * page infos follow it.
     */
    ArrayList<FacebookPageInfo> facebookPageInfos;
    ArrayAdapter<FacebookPageInfo> facebookPageInfoArrayAdapter;
    /**
     * Current filter, where null means the "Show All Pages" entry; it is sent with each first-page
     * request.
     */
    FacebookPageInfo selectedFacebookPageInfo = null;

    View llRemoveAdsForOneYear;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initialize, because every findViewById call below reads it.
        inflateRootView(inflater, container);

        initialize();

        return rootView;
    }


    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_facebook_page_posts, container, false);
        return rootView;
    }

    @Override
    protected void initialize() {
        // Order matters: startLoadingFacebookPagePosts uses swipeRefreshLayout,
        // rvFacebookPagePosts, the adapter and imgRefreshButton, so the recycler and filter areas
        // must be set up before it runs.
        initializeVariables();
        initializeButtons();
        initializePurchasePremiumArea();
        initializeRecyclerViews();
        initializeFilterArea();


        startLoadingFacebookPagePosts();
    }



    @Override
    protected void initializeVariables() {
        facebookPagePostsManager = FacebookPagePostsManager.getInstance(getActivity());
        favoriteWorksManager = FavoriteWorksManager.getInstance(getActivity());
        facebookPagePostsToList = new ArrayList<>();
        // Seeds the list from the manager's cache, but the load started at the end of initialize
        // clears it again.
        facebookPagePostsToList.addAll(facebookPagePostsManager.getFacebookPagePostsInCache());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement the listener.
        parentListener = (FacebookPagePostsFragmentListener) activity;
    }



    /**
     * Called on downward scrolls with dy > 40. Visibility is checked before posting and again
     * inside the runnable, because several scroll events can post before the first runnable runs;
     * only the first one changes anything.
     */
    private void hideFacebookPageInfosFilterContainer(){
        if(llFacebookPageInfosFilterContainer.getVisibility()==View.VISIBLE){
            llFacebookPageInfosFilterContainer.post(new Runnable() {
                @Override
                public void run() {
                    if(llFacebookPageInfosFilterContainer.getVisibility()==View.VISIBLE){
                        llFacebookPageInfosFilterContainer.setVisibility(View.GONE);
                    }
                }
            });

        }
    }


    /**
     * Mirror of the hide method, used for upward scrolls with dy < -40.
     */
    private void showFacebookPageInfosFilterContainer(){
        if(llFacebookPageInfosFilterContainer.getVisibility()==View.GONE){
            llFacebookPageInfosFilterContainer.post(new Runnable() {
                @Override
                public void run() {
                    if(llFacebookPageInfosFilterContainer.getVisibility()==View.GONE){
                        llFacebookPageInfosFilterContainer.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }


    private void initializeFilterArea() {
        // Starts unfiltered, matching spinner position 0.
        selectedFacebookPageInfo = null;

        llFacebookPageInfosFilterContainer = rootView.findViewById(R.id.llFacebookPageInfosFilterContainer);
        llFacebookPageInfosFilterContainer.setVisibility(View.GONE);
        spFacebookPageInfos = rootView.findViewById(R.id.spFacebookPageInfos);
        imgRefreshButton = rootView.findViewById(R.id.imgRefreshButton);
        tvPagerInfo = rootView.findViewById(R.id.tvPagerInfo);
        tvPagerInfo.setText("");


        this.facebookPageInfos = new ArrayList<>();
        // Resource id 0 is passed because both view methods below inflate their own layouts
        // instead of using ArrayAdapter's default one.
        this.facebookPageInfoArrayAdapter = new ArrayAdapter<FacebookPageInfo>(getActivity(),0,facebookPageInfos){

            // Built views keyed by the item's string form, so a null item gives the key "null".
            // Inline views use the same key with "_ddl" appended, so the two kinds never collide.
            // convertView is ignored, and each item's view is reused from this map instead.
            HashMap<String,View> viewsCache = new HashMap<>();

            @Override
            public void notifyDataSetChanged() {
                // Cleared so that views built for old items are not served again after the item
                // list is rebuilt.
                viewsCache.clear();
                super.notifyDataSetChanged();
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                final FacebookPageInfo facebookPageInfo = facebookPageInfos.get(position);

                final View view;
                // Example: an item whose string form is "A" is cached as "A" here and as "A_ddl"
                // by getView.
                if(viewsCache.containsKey("" + facebookPageInfo)){
                    view = viewsCache.get("" + facebookPageInfo);
                }else{
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_facebook_page_info_dropdown,parent,false);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);

                    if(facebookPageInfo==null){
                        ((TextView)view.findViewById(R.id.tvDisplayName)).setText("Show All Pages");
                    }else{
                        ((TextView)view.findViewById(R.id.tvDisplayName)).setText(facebookPageInfo.getDisplayName());
                        // The logo arrives later; the callback sets it on the captured view, which
                        // is the one kept in the cache.
                        facebookPageInfo.getLogoImageAsync(getActivity(), new FileIconLoader.OnFileIconLoaderListener() {
                            @Override
                            public void onFileIconLoadingComplete(Bitmap bitmap) {
                                ((ImageView)view.findViewById(R.id.imgLogo)).setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFileIconLoadingError() {
                                log("onFileIconLoadingError");
                            }
                        });
                    }
                    viewsCache.put("" + facebookPageInfo,view);
                }
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final FacebookPageInfo facebookPageInfo = facebookPageInfos.get(position);

                final View view;
                if(viewsCache.containsKey("" + facebookPageInfo+"_ddl")){
                    view = viewsCache.get("" + facebookPageInfo+"_ddl");
                }else{
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_facebook_page_info_inline,parent,false);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                    if(facebookPageInfo==null){
                        ((TextView)view.findViewById(R.id.tvDisplayName)).setText("Show All Pages");
                    }else{
                        ((TextView)view.findViewById(R.id.tvDisplayName)).setText(facebookPageInfo.getDisplayName());
                        facebookPageInfo.getLogoImageAsync(getActivity(), new FileIconLoader.OnFileIconLoaderListener() {
                            @Override
                            public void onFileIconLoadingComplete(Bitmap bitmap) {
                                ((ImageView)view.findViewById(R.id.imgLogo)).setImageBitmap(bitmap);
                            }

                            @Override
                            public void onFileIconLoadingError() {
                                log("onFileIconLoadingError");
                            }
                        });
                    }
                    viewsCache.put("" + facebookPageInfo+"_ddl",view);
                }
                return view;
            }
        };

        // Position 0 is the "Show All Pages" entry, and the real pages follow it from the manager.
        facebookPageInfos.add(null);
        facebookPageInfos.addAll(facebookPagePostsManager.getFacebookPageInfos());

        spFacebookPageInfos.setAdapter(facebookPageInfoArrayAdapter);
        spFacebookPageInfos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int i, long l) {
                // Reference comparison. The spinner's first selection callback reports position 0,
                // whose null equals the starting filter, so it does not start a second load.
                if(selectedFacebookPageInfo!=facebookPageInfos.get(i)){
                    setFilterCriteria(facebookPageInfos.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from the first page with the current filter.
                reloadCurrentPageData();
            }
        });

    }


    /**
     * Sets the item count text and rebuilds the spinner list when the number of pages differs.
     * Only counts are compared: with 3 pages listed (size 4 with the null entry) and 3 new pages,
     * nothing is rebuilt. With 4 new pages, the list becomes null plus those 4, and
     * notifyDataSetChanged clears the view cache.
     */
    private void updatePagerInfo(int totalNumberOfRows,int totalNumberOfPages,ArrayList<FacebookPageInfo> facebookPageInfosNew){
        tvPagerInfo.setText( totalNumberOfRows + " Items ");

        // The +1 accounts for the null "Show All Pages" entry at index 0.
        if(facebookPageInfosNew.size()+1!=facebookPageInfos.size()){
            facebookPageInfos.clear();
            facebookPageInfos.add(null);
            facebookPageInfos.addAll(facebookPageInfosNew);
            facebookPageInfoArrayAdapter.notifyDataSetChanged();
        }
    }


    private void setFilterCriteria(FacebookPageInfo facebookPageInfoNew) {
        // Stored before the load, so startLoadingFacebookPagePosts sends the new filter.
        selectedFacebookPageInfo = facebookPageInfoNew;
        startLoadingFacebookPagePosts();
    }



    /**
     * The refresh button and pull-to-refresh both land here; passing the current filter restarts
     * from the first page.
     */
    protected void reloadCurrentPageData() {
        setFilterCriteria(selectedFacebookPageInfo);
    }

    protected void initializePurchasePremiumArea() {
        llRemoveAdsForOneYear = rootView.findViewById(R.id.llRemoveAdsForOneYear);
        // When this is false, the banner's visibility and listeners stay as the layout defines
        // them.
        if(!UserRegistrationManager.getInstance(getActivity()).shallShowPurchasePremiumView()){
            log("User already has interstitial removed or this view closed : not showing llRemoveAdsForOneYear (shallShowPurchasePremiumView is false) ");
        }else{
            llRemoveAdsForOneYear.setVisibility(View.VISIBLE);
            llRemoveAdsForOneYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBuyPremiumToRemoveAdsFlow();
                }
            });
            llRemoveAdsForOneYear.findViewById(R.id.ivRemoveAdsForOneYearClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePurchasePremiumArea();
                }
            });
            // Besides opening the support dialog, this asks the host activity to check for pending
            // consumable purchases.
            llRemoveAdsForOneYear.findViewById(R.id.tvRemoveAdsForOneYearCall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContactUsToResolveIssuesDialog();
                    ((MainActivity)getActivity()).checkForPendingConsumablesInGoogleInAppBilling();
                }
            });

        }
    }


    /**
     * Only hides the banner; unlike removePurchasePremiumArea, it records nothing.
     */
    public void hidePurchasePremiumArea() {
        llRemoveAdsForOneYear.setVisibility(View.GONE);
    }


    /**
     * Hides the banner and also records the close with UserRegistrationManager.
     */
    protected void removePurchasePremiumArea() {
        llRemoveAdsForOneYear.setVisibility(View.GONE);
        UserRegistrationManager.getInstance(getActivity()).setAsPurchasePremiumViewClosed();
    }


    /**
     * Starts the host's Google in-app billing flow for the one-year ads-only type, which requires
     * MainActivity as host.
     */
    protected void showBuyPremiumToRemoveAdsFlow() {
        ((MainActivity)getActivity()).showBuyPremiumViaGoogleInAppBilling(RemoveDefaultWatermarkType.ADS_ONLY_FOR_ONE_YEAR);
    }


    protected void showContactUsToResolveIssuesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Contact Us Via Phone?");
        String message = getResources().getString(R.string.callUsDialogDescription);
        // The string resource holds the placeholder "@primarySupportNumber@", which is replaced
        // with the support number before display.
        message = message.replace("@primarySupportNumber@",FbbUtils.getPrimarySupportPhoneNumber(getActivity()));
        builder.setMessage(message);
        // The positive button dials the number; the neutral button copies it and confirms with a
        // toast.
        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FbbUtils.callToPhoneNo(getActivity(),FbbUtils.getPrimarySupportPhoneNumber(getActivity()));
            }
        });
        builder.setNeutralButton("Copy Phone No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FbbUtils.setClipboardData(getActivity(),FbbUtils.getPrimarySupportPhoneNumber(getActivity()));
                FbbUtils.showShortToast(getActivity(),"Phone Number copied to clipboard");
            }
        });
        builder.show();
    }

    @Override
    protected void initializeRecyclerViews() {

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        // Pull-to-refresh reloads the first page with the current filter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCurrentPageData();
            }
        });

        rvFacebookPagePosts = rootView.findViewById(R.id.rvFacebookPagePosts);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        rvFacebookPagePosts.setHasFixedSize(true);
        // Two columns with vertical scrolling.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        rvFacebookPagePosts.setLayoutManager(staggeredGridLayoutManager);
        // The number 100 is passed through as given. The adapter's error view retries the
        // first-page load.
        facebookPagePostsRecyclerAdapter = new FacebookPagePostsRecyclerAdapter(
                getActivity(),
                facebookPagePostsToList,
                rvFacebookPagePosts,
                100,
                new FacebookPagePostsRecyclerAdapter.FacebookPagePostsRecyclerAdapterListener() {
                    @Override
                    public void onFacebookPagePostSelected(FacebookPagePost facebookPagePost) {
                        itemSelected(facebookPagePost);
                    }

                    @Override
                    public void onToggleFavoriteClicked(FacebookPagePost facebookPagePost, FacebookPagePostsRecyclerAdapter.FacebookPagePostViewHolder facebookPagePostViewHolder) {
                        toggleFavoriteStatusOfFacebookPagePost(facebookPagePost,facebookPagePostViewHolder);
                    }

                    @Override
                    public void onErrorViewClicked() {
                        startLoadingFacebookPagePosts();
                    }
                }
        );
        rvFacebookPagePosts.setAdapter(facebookPagePostsRecyclerAdapter);



        rvFacebookPagePosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A next page is requested only when the list cannot scroll further down, the
                // adapter is neither loading nor in error, and the device is online. Error mode
                // blocks paging, so after a failed first load only the error view or a refresh
                // starts loading again.
                if (!recyclerView.canScrollVertically(1) && !facebookPagePostsRecyclerAdapter.isInLoadingMode() && !facebookPagePostsRecyclerAdapter.isInErrorMode() && BasicNetworkType.isConnectedToInternet(getActivity())) {
                    getNextPageDataOfFacebookPagePosts();
                }

                // Example: a 50 px scroll down hides the filter bar, and 50 px up shows it; moves
                // of 40 px or less leave it alone. Any exception here is swallowed, so scrolling
                // is not interrupted.
                try{
                    if(dy>40){
                        hideFacebookPageInfosFilterContainer();
                    }else if(dy<-40){
                        showFacebookPageInfosFilterContainer();
                    }
                }catch (Exception  e){

                }
            }
        });

    }






    /**
     * The new state is taken from the post before the server call. Only after the server succeeds
     * is the local favorites store changed and the parent told. A local add or delete failure, or
     * a server failure, shows a toast; after a server failure the row shows its old state again.
     */
    private void toggleFavoriteStatusOfFacebookPagePost(final FacebookPagePost facebookPagePost, final FacebookPagePostsRecyclerAdapter.FacebookPagePostViewHolder facebookPagePostViewHolder) {
        // Puts the row's favorite button in a loading state until a server callback arrives.
        facebookPagePostViewHolder.setAsToggleFavoriteStatusLoading();
        // Taken before the call, so the server request and the later choice between local add and
        // delete use the same target state.
        final boolean newSetAsFavorite = !facebookPagePost.isAddedToFavorites();
        favoriteWorksManager.toggleFavoriteStatusOfTrendingWorkInServer(facebookPagePost, newSetAsFavorite, new FavoriteWorksManager.ToggleFavoriteStatusOfTrendingWorkInServerListener() {
            @Override
            public void onToggleFavoriteStatusOfTrendingWorkInServerSuccessful() {
                // Redraws the button after server success, before the local store step finishes.
                facebookPagePostViewHolder.updateAddOrRemoveFavoriteButton();
                if(newSetAsFavorite){
                    // Adding: the host learns of the new FavoriteWork only after the local add
                    // succeeds.
                    FavoriteWorksManager.getInstance(getActivity()).addTrendingWorkToFavoriteWorksAsync(facebookPagePost, new FavoriteWorksManager.AddTrendingWorkToFavoriteWorksListener() {
                        @Override
                        public void onAddTrendingWorkToFavoriteWorksSuccessful(FavoriteWork favoriteWork) {
                            parentListener.onFavoriteWorkAdded(favoriteWork);
                        }

                        @Override
                        public void onAddTrendingWorkToFavoriteWorksFailed(String error) {
                            FbbUtils.showShortToast(getActivity(),error);
                        }
                    });
                }else{
                    // Removing: the stored FavoriteWork is looked up by the post's id, and the
                    // host is told with fromVault set to true.
                    final FavoriteWork favoriteWork = favoriteWorksManager.getFavoriteWorkFromId(facebookPagePost.getId());
                    favoriteWorksManager.deleteSingleFavoriteWorkFromVaultAsync(favoriteWork,new FavoriteWorksManager.DeleteSingleFavoriteWorkFromVaultListener(){
                        @Override
                        public void onFavoriteWorkDeleteSuccessful() {
                            parentListener.onFavoriteWorkRemoved(favoriteWork,true);
                        }

                        @Override
                        public void onFavoriteWorkDeleteError() {
                            FbbUtils.showShortToast(getActivity(),"Could not remove the favorite work");
                        }
                    });
                }
            }

            @Override
            public void onToggleFavoriteStatusOfTrendingWorkInServerFailed(String error) {
                FbbUtils.showShortToast(getActivity(),error);
                facebookPagePostViewHolder.updateAddOrRemoveFavoriteButton();
            }
        });
    }


    /**
     * Does nothing when the manager reports no further page, so scroll events at the bottom of the
     * last page start no request.
     */
    private void getNextPageDataOfFacebookPagePosts() {
        if(facebookPagePostsManager.hasNextPage()){
            // The refresh button is hidden while a page request runs; each callback shows it
            // again.
            imgRefreshButton.setVisibility(View.INVISIBLE);
            // Posted so the adapter change and the scroll run on the view's message queue, not
            // inside the scroll callback that called this method; the scroll goes to the adapter's
            // last position, getItemCount()-1.
            rvFacebookPagePosts.post(new Runnable() {
                @Override
                public void run() {
                    facebookPagePostsRecyclerAdapter.setToLoadingMode();
                    rvFacebookPagePosts.scrollToPosition(facebookPagePostsRecyclerAdapter.getItemCount()-1);
                }
            });


            currentExecuteApiRequestAsyncTask = facebookPagePostsManager.getNextPageFromServer(new FacebookPagePostsManager.GetAllFacebookPagePostsListener() {
                @Override
                public void onGetAllFacebookPagePostsSuccessful(ArrayList<FacebookPagePost> newFacebookPagePosts,int totalNumberOfRows,int totalNumberOfPages) {
                    facebookPagePostsToList.clear();
                    // Rebuilt from the whole cache instead of appending newFacebookPagePosts, so
                    // the list matches whatever the manager's cache holds after the request.
                    facebookPagePostsToList.addAll(facebookPagePostsManager.getFacebookPagePostsInCache());
                    facebookPagePostsRecyclerAdapter.setToNormalMode();

                    currentExecuteApiRequestAsyncTask = null;
                    imgRefreshButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onGetAllFacebookPagePostsError(String error) {
                    // A next-page failure only shows a toast and returns the adapter to normal
                    // mode, not error mode, so scrolling to the bottom can try again.
                    FbbUtils.showShortToast(getActivity(),"Error loading next page data : " + error);
                    facebookPagePostsRecyclerAdapter.setToNormalMode();

                    currentExecuteApiRequestAsyncTask = null;
                    imgRefreshButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }



    private void startLoadingFacebookPagePosts() {
        // A request still running would add its posts too.
        if(currentExecuteApiRequestAsyncTask!=null){
            // cancel(true) may interrupt the task's thread if it is running.
            currentExecuteApiRequestAsyncTask.cancel(true);
        }
        // The refresh spinner stays on until either callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        facebookPagePostsToList.clear();
        imgRefreshButton.setVisibility(View.INVISIBLE);

        // Posted for the same reason as in getNextPageDataOfFacebookPagePosts; the list is already
        // empty when this runs.
        rvFacebookPagePosts.post(new Runnable() {
            @Override
            public void run() {
                facebookPagePostsRecyclerAdapter.setToLoadingMode();
            }
        });


        currentExecuteApiRequestAsyncTask = facebookPagePostsManager.getAllFacebookPagePostsFromServer(selectedFacebookPageInfo, new FacebookPagePostsManager.GetAllFacebookPagePostsListener() {
            @Override
            public void onGetAllFacebookPagePostsSuccessful(ArrayList<FacebookPagePost> newFacebookPagePosts,int totalNumberOfRows,int totalNumberOfPages) {
                swipeRefreshLayout.setRefreshing(false);

                // First-page results are appended to the emptied list directly, unlike the
                // next-page path, which copies from the cache.
                facebookPagePostsToList.addAll(newFacebookPagePosts);
                facebookPagePostsRecyclerAdapter.setToNormalMode();

                currentExecuteApiRequestAsyncTask = null;


                log("onGetAllFacebookPagePostsSuccessful : " + totalNumberOfPages + ", " + totalNumberOfRows + ", " + facebookPagePostsManager.getFacebookPageInfos().size());

                // Page infos are read from the manager after the request, so the spinner can pick
                // up pages the request returned.
                updatePagerInfo(totalNumberOfRows,totalNumberOfPages, facebookPagePostsManager.getFacebookPageInfos());
                imgRefreshButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetAllFacebookPagePostsError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                // Error mode shows the adapter's error view, whose click calls this method again.
                facebookPagePostsRecyclerAdapter.setToErrorMode();

                currentExecuteApiRequestAsyncTask = null;
                imgRefreshButton.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Called by the host to resync with the manager's cache and scroll near positionToBeSelected.
     * The list is refilled when forced or when its size differs from the cache's size.
     */
    public void loadCurrentFacebookPagePostsFromCacheIfNecessary(int positionToBeSelected,boolean forceNotifyDatasetChanged) {
        log("loadCurrentFacebookPagePostsFromCacheIfNecessary ("+forceNotifyDatasetChanged+") : " + facebookPagePostsToList.size() + " ,, " + facebookPagePostsManager.getFacebookPagePostsInCache().size());
        if(forceNotifyDatasetChanged || facebookPagePostsToList.size() != facebookPagePostsManager.getFacebookPagePostsInCache().size()){
            facebookPagePostsToList.clear();
            facebookPagePostsToList.addAll(facebookPagePostsManager.getFacebookPagePostsInCache());
            log("added items from cache ");
            // If setToNormalMode returns false, notifyDataSetChanged is called directly so the
            // refilled list is redrawn.
            if(!facebookPagePostsRecyclerAdapter.setToNormalMode()){
                facebookPagePostsRecyclerAdapter.notifyDataSetChanged();
            }

            // The target moves up to two items past the chosen position and is capped at the last
            // index. With 10 items, 5 becomes 7; with 7 items, 5 becomes 6; with 6 items, 5 stays
            // 5. A position of 0, or one at or past the list size, causes no scroll.
            int newPosition = positionToBeSelected;
            if(positionToBeSelected >0 && facebookPagePostsToList.size() > newPosition){
                newPosition++;
                if(newPosition>=facebookPagePostsToList.size()){
                    newPosition--;
                }
                newPosition++;
                if(newPosition>=facebookPagePostsToList.size()){
                    newPosition--;
                }
                log("newPosition : " + newPosition + " : " + positionToBeSelected);
                if(newPosition == -1)newPosition=0;
                rvFacebookPagePosts.scrollToPosition(newPosition);
            }
        }else{
            // Same scroll rule as above, without refilling the list.
            int newPosition = positionToBeSelected;
            if(positionToBeSelected >0 && facebookPagePostsToList.size() > newPosition) {
                newPosition++;
                if (newPosition >= facebookPagePostsToList.size()) {
                    newPosition--;
                }
                newPosition++;
                if (newPosition >= facebookPagePostsToList.size()) {
                    newPosition--;
                }
                log("newPosition : " + newPosition + " : " + positionToBeSelected);
                rvFacebookPagePosts.scrollToPosition(newPosition);
            }
        }
    }





    private void itemSelected(FacebookPagePost facebookPagePost) {
        // Forwards the tapped post to the host.
        parentListener.onFacebookPagePostSelected(facebookPagePost);
    }



    public static FacebookPagePostsFragment newInstance(int position){
        FacebookPagePostsFragment facebookPagePostsFragment = new FacebookPagePostsFragment();
        // positionInViewPager is a field of the parent class, set here on the new instance.
        facebookPagePostsFragment.positionInViewPager = position;
        return facebookPagePostsFragment;
    }

    /**
     * A holder bound on screen is updated in place; an item without one is changed in the list and
     * rebound when it shows again. The item is always marked as not favorited, with its count taken
     * from favoriteWork.
     */
    public void updateFacebookPagePostFavoriteInfoInRecyclerView(FavoriteWork favoriteWork) {

        // A value of -1 means the adapter holds no item for this favorite work.
        final int indexOfItem = facebookPagePostsRecyclerAdapter.getViewHolderIndexOfItem(favoriteWork);
        log("indexOfItem  : " + indexOfItem);
        if(indexOfItem!=-1){
            // Null when that adapter position is not currently laid out.
            final FacebookPagePostsRecyclerAdapter.FacebookPagePostViewHolder  viewHolderForAdapterPosition = (FacebookPagePostsRecyclerAdapter.FacebookPagePostViewHolder )rvFacebookPagePosts.findViewHolderForAdapterPosition(indexOfItem);
            log("getIndexOfItem findViewHolderForAdapterPosition : " + viewHolderForAdapterPosition);
            if(viewHolderForAdapterPosition!=null){
                viewHolderForAdapterPosition.facebookPagePost.setNumberOfFavorites(favoriteWork.getNumberOfFavorites());
                viewHolderForAdapterPosition.facebookPagePost.setIsAddedToFavorites(false);
                viewHolderForAdapterPosition.updateAddOrRemoveFavoriteButton();
            }else{
                facebookPagePostsToList.get(indexOfItem).setNumberOfFavorites(favoriteWork.getNumberOfFavorites());
                facebookPagePostsToList.get(indexOfItem).setIsAddedToFavorites(false);
                facebookPagePostsRecyclerAdapter.notifyItemChanged(indexOfItem);
            }
        }
    }

    /**
     * Callbacks the host activity must implement, on top of FbbFragment.FbbFragmentEvents.
     */
    public interface FacebookPagePostsFragmentListener extends FbbFragment.FbbFragmentEvents{
        void onFacebookPagePostSelected(FacebookPagePost facebookPagePost);

        void onFavoriteWorkAdded(FavoriteWork favoriteWork);

        /**
         * When called from this fragment's favorite toggle, fromVault is true after the local
         * delete succeeds.
         */
        void onFavoriteWorkRemoved(FavoriteWork favoriteWork,boolean fromVault);
    }






}
