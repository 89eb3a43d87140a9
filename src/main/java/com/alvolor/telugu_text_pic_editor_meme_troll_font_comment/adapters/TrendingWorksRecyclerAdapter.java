/*
 * Keeps a mode that decides whether one extra footer row follows the works. The mode setters
 * notify the RecyclerView, and they defer the notice while it computes layout. Rows are plain
 * positions into the caller's list, with the footer at index size. Each work holder binds its
 * work, starts an asynchronous image load and draws the favorite button. Clicks go to the listener
 * with whatever work the row shows at click time.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvolor.boilerplate.media.FileIconLoader;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FavoriteWork;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import java.util.List;

/**
 * Shows the list it is given, a row a work with its image and favorite control, and in loading or
 * error mode a footer row after the works: a spinner, or an error text that loads again when tapped.
 */
public class TrendingWorksRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface TrendingWorksRecyclerAdapterListener {
        void onTrendingWorkSelected(TrendingWork trendingWork);
        void onToggleFavoriteClicked(TrendingWork trendingWork, TrendingWorkViewHolder trendingWorkViewHolder);
        void onErrorViewClicked();
    }

    /**
     * NORMAL has no footer; LOADING and ERROR each add one.
     */
    private enum Mode { NORMAL, LOADING, ERROR }

    private static final int VIEW_TYPE_WORK = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private final Context context;
    /**
     * The caller's list itself is kept, not a copy, so works the caller adds appear once it
     * notifies.
     */
    private final List<? extends TrendingWork> trendingWorks;
    private final RecyclerView recyclerView;
    private final int minimumImageHeightInDp;
    private final TrendingWorksRecyclerAdapterListener listener;
    private Mode mode = Mode.NORMAL;

    public TrendingWorksRecyclerAdapter(Context context, List<? extends TrendingWork> trendingWorks, RecyclerView recyclerView, int minimumImageHeightInDp, TrendingWorksRecyclerAdapterListener listener) {
        this.context = context;
        this.trendingWorks = trendingWorks;
        this.recyclerView = recyclerView;
        this.minimumImageHeightInDp = minimumImageHeightInDp;
        this.listener = listener;
    }

    public boolean isInLoadingMode() {
        return mode == Mode.LOADING;
    }

    public boolean isInErrorMode() {
        return mode == Mode.ERROR;
    }

    public void setToLoadingMode() {
        setMode(Mode.LOADING);
    }

    public void setToErrorMode() {
        setMode(Mode.ERROR);
    }

    /**
     * Leaves loading or error mode and notifies the change, returning true; returns false when
     * already normal, so that the caller notifies.
     */
    public boolean setToNormalMode() {
        if (mode == Mode.NORMAL) {
            return false;
        }
        setMode(Mode.NORMAL);
        return true;
    }

    private void setMode(Mode newMode) {
        mode = newMode;
        // A mode change may come from a scroll callback while the list lays itself out; the
        // change is then announced once that is over.
        if (recyclerView.isComputingLayout()) {
            // RecyclerView rejects change notices during layout, hence the post to a later
            // main-loop turn.
            recyclerView.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    /** The adapter position of the work with the favorite's id, or -1. */
    public int getViewHolderIndexOfItem(FavoriteWork favoriteWork) {
        // A linear scan by id. The index is also the adapter position, since the works come before
        // the footer.
        for (int i = 0; i < trendingWorks.size(); i++) {
            if (trendingWorks.get(i).getId().equals(favoriteWork.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // For example, 10 works in loading mode give 11 items, with the footer at position 10.
        return trendingWorks.size() + (mode == Mode.NORMAL ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past the list's size is the footer, and only one exists, at index
        // size.
        return position < trendingWorks.size() ? VIEW_TYPE_WORK : VIEW_TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_FOOTER) {
            View footer = inflater.inflate(R.layout.item_works_footer, parent, false);
            // The click listener is set once, when the footer is made. It only receives taps while
            // the error text is visible, that is, in error mode.
            footer.findViewById(R.id.tvError).setOnClickListener(v -> listener.onErrorViewClicked());
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // Work rows go through createWorkViewHolder so that a subclass can supply its own holder.
        return createWorkViewHolder(inflater.inflate(R.layout.item_work, parent, false));
    }

    protected TrendingWorkViewHolder createWorkViewHolder(View view) {
        return new TrendingWorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Work holders include subclasses; any other holder here is the footer.
        if (holder instanceof TrendingWorkViewHolder) {
            ((TrendingWorkViewHolder) holder).bind(trendingWorks.get(position));
        } else {
            // Loading mode shows the spinner and hides the error text; error mode does the
            // reverse.
            holder.itemView.findViewById(R.id.pbLoading).setVisibility(isInLoadingMode() ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.tvError).setVisibility(isInErrorMode() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the row's current work; bind must run before the favorite button is drawn or tapped.
     */
    public class TrendingWorkViewHolder extends RecyclerView.ViewHolder {
        public TrendingWork trendingWork;
        private final ImageView imgWork;
        private final TextView tvFavorite;

        public TrendingWorkViewHolder(View itemView) {
            super(itemView);
            imgWork = itemView.findViewById(R.id.imgWork);
            tvFavorite = itemView.findViewById(R.id.tvFavorite);
            // Converts dp to pixels: 120 dp at density 2.0 gives 240 px, and the cast drops any
            // fraction.
            imgWork.setMinimumHeight((int) (minimumImageHeightInDp * context.getResources().getDisplayMetrics().density));
            // Both click lambdas read the trendingWork field at click time, so a recycled row
            // reports the work it now shows.
            itemView.setOnClickListener(v -> listener.onTrendingWorkSelected(trendingWork));
            tvFavorite.setOnClickListener(v -> listener.onToggleFavoriteClicked(trendingWork, this));
        }

        void bind(final TrendingWork work) {
            trendingWork = work;
            // Clears the previous work's image, so a recycled row shows no stale picture while the
            // new one loads.
            imgWork.setImageBitmap(null);
            updateAddOrRemoveFavoriteButton();
            FileIconLoader.loadAsync(work.getImageUrl(), new FileIconLoader.OnFileIconLoaderListener() {
                @Override
                public void onFileIconLoadingComplete(Bitmap bitmap) {
                    // The row may show another work by the time the image arrives.
                    if (trendingWork == work) {
                        imgWork.setImageBitmap(bitmap);
                    }
                }

                // A failed load leaves the row without an image.
                @Override
                public void onFileIconLoadingError() {
                }
            });
        }

        public void setAsToggleFavoriteStatusLoading() {
            // Disabled while the loading mark shows; updateAddOrRemoveFavoriteButton enables it
            // again.
            tvFavorite.setEnabled(false);
            tvFavorite.setText("…");
        }

        /** "★ 6" for a favorited work with six favorites, "☆ 5" otherwise. */
        public void updateAddOrRemoveFavoriteButton() {
            tvFavorite.setEnabled(true);
            tvFavorite.setText((trendingWork.isAddedToFavorites() ? "★ " : "☆ ") + trendingWork.getNumberOfFavorites());
        }
    }
}
