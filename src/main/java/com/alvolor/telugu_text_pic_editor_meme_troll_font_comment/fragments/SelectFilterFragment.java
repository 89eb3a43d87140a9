/*
 * Builds the filter dialog from the criteria given to newInstance. It inflates the layout, fills
 * each widget from those fields, and reads the widgets back only when OK is tapped. Each spinner
 * lists its enum's values() in order, so a constant's ordinal is its spinner position both when
 * selecting and when reading the choice. Cancel reports nothing but the click.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.HashtagManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.TrendingWorksManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.Hashtag;

import java.util.ArrayList;

/**
 * Shows the trending works' criteria for change: hashtags typed as text, the date range and order
 * to pick from, and whether only verified posts show. OK hands the chosen ones to the listener.
 */
public class SelectFilterFragment extends DialogFragment {

    public interface SelectFiltersFragmentListener {
        void onFilterDialogOkClicked(ArrayList<Hashtag> hashtags, TrendingWorksManager.FilterDateRange filterDateRange, TrendingWorksManager.OrderByType orderByType, boolean showOnlyVerifiedPosts);
        void onFilterDialogCancelClicked();
    }

    /**
     * These are the criteria the dialog opens with; the OK callback sends new values and leaves
     * these fields unchanged.
     */
    ArrayList<Hashtag> hashtags;
    TrendingWorksManager.FilterDateRange filterDateRange;
    TrendingWorksManager.OrderByType orderByType;
    boolean showOnlyVerifiedPosts;
    SelectFiltersFragmentListener listener;

    /**
     * filterDateRange and orderByType must not be null, since onCreateDialog calls ordinal() on
     * them. The listener receives both button clicks.
     */
    public static SelectFilterFragment newInstance(ArrayList<Hashtag> hashtags, TrendingWorksManager.FilterDateRange filterDateRange, TrendingWorksManager.OrderByType orderByType, boolean showOnlyVerifiedPosts, SelectFiltersFragmentListener listener) {
        SelectFilterFragment selectFilterFragment = new SelectFilterFragment();
        selectFilterFragment.hashtags = hashtags;
        selectFilterFragment.filterDateRange = filterDateRange;
        selectFilterFragment.orderByType = orderByType;
        selectFilterFragment.showOnlyVerifiedPosts = showOnlyVerifiedPosts;
        selectFilterFragment.listener = listener;
        return selectFilterFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, since the builder's setView places it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_select_filter, null);
        final EditText etHashtags = view.findViewById(R.id.etHashtags);
        final Spinner spFilterDateRange = view.findViewById(R.id.spFilterDateRange);
        final Spinner spOrderByType = view.findViewById(R.id.spOrderByType);
        final CheckBox cbShowOnlyVerifiedPosts = view.findViewById(R.id.cbShowOnlyVerifiedPosts);

        etHashtags.setText(HashtagManager.toHashtagString(hashtags));
        // ArrayAdapter shows each constant through toString, which returns the friendly name.
        spFilterDateRange.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, TrendingWorksManager.FilterDateRange.values()));
        // This works because position equals ordinal; for example, MONTH has ordinal 1 and is the
        // second item of values().
        spFilterDateRange.setSelection(filterDateRange.ordinal());
        spOrderByType.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, TrendingWorksManager.OrderByType.values()));
        spOrderByType.setSelection(orderByType.ordinal());
        cbShowOnlyVerifiedPosts.setChecked(showOnlyVerifiedPosts);

        // The OK handler reads the text, spinners and check box at click time. The casts hold
        // because each spinner's adapter holds only its enum's constants.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Filter Trending Works")
                .setView(view)
                .setPositiveButton("OK", (dialog, which) -> listener.onFilterDialogOkClicked(
                        HashtagManager.fromHashtagString(etHashtags.getText().toString()),
                        (TrendingWorksManager.FilterDateRange) spFilterDateRange.getSelectedItem(),
                        (TrendingWorksManager.OrderByType) spOrderByType.getSelectedItem(),
                        cbShowOnlyVerifiedPosts.isChecked()))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onFilterDialogCancelClicked())
                .create();
    }
}
