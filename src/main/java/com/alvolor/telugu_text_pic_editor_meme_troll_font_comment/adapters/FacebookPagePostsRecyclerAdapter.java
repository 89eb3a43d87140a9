/*
 * Reuses the trending works adapter for Facebook page posts, changing only the row holder and the
 * listener types. The constructor wraps the post listener in a trending-works listener that casts
 * each work and holder back. createWorkViewHolder makes every work row a
 * FacebookPagePostViewHolder.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FacebookPagePost;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import java.util.List;

/** The trending works list, for posts: the same rows, modes and footer. */
public class FacebookPagePostsRecyclerAdapter extends TrendingWorksRecyclerAdapter {

    public interface FacebookPagePostsRecyclerAdapterListener {
        void onFacebookPagePostSelected(FacebookPagePost facebookPagePost);
        void onToggleFavoriteClicked(FacebookPagePost facebookPagePost, FacebookPagePostViewHolder facebookPagePostViewHolder);
        void onErrorViewClicked();
    }

    public FacebookPagePostsRecyclerAdapter(Context context, List<FacebookPagePost> facebookPagePosts, RecyclerView recyclerView, int minimumImageHeightInDp, final FacebookPagePostsRecyclerAdapterListener listener) {
        // The casts hold only because the list passed up holds posts and every work holder comes
        // from the override below.
        super(context, facebookPagePosts, recyclerView, minimumImageHeightInDp, new TrendingWorksRecyclerAdapterListener() {
            @Override
            public void onTrendingWorkSelected(TrendingWork trendingWork) {
                listener.onFacebookPagePostSelected((FacebookPagePost) trendingWork);
            }

            @Override
            public void onToggleFavoriteClicked(TrendingWork trendingWork, TrendingWorkViewHolder trendingWorkViewHolder) {
                listener.onToggleFavoriteClicked((FacebookPagePost) trendingWork, (FacebookPagePostViewHolder) trendingWorkViewHolder);
            }

            @Override
            public void onErrorViewClicked() {
                listener.onErrorViewClicked();
            }
        });
    }

    @Override
    protected TrendingWorkViewHolder createWorkViewHolder(View view) {
        // Overrides the base class hook so that every work row gets this holder type.
        return new FacebookPagePostViewHolder(view);
    }

    public class FacebookPagePostViewHolder extends TrendingWorkViewHolder {
        public FacebookPagePost facebookPagePost;

        FacebookPagePostViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(TrendingWork work) {
            // The typed reference is set before super.bind, so it matches trendingWork for the
            // same row.
            facebookPagePost = (FacebookPagePost) work;
            super.bind(work);
        }
    }
}
