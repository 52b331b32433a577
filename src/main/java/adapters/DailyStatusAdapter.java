/*
 * Binds a mixed grid of status entries: an entry with a null or empty category name is a media
 * tile, and any other entry is a header showing that name. The list given to the constructor is
 * the backing store. setItems, shuffleItems, toggleSelection and the bulk select methods change it
 * in place, including each model's selected flag, and then notify the RecyclerView. The
 * RecyclerView then calls getItemViewType, onCreateViewHolder and onBindViewHolder to redraw. Taps
 * and long presses on media tiles are passed to the fragment listener as save and share requests.
 */
package adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ns.whasappstatus.fragment.DailyStatusFragment.OnDailyStatusFragmentInteractionListener;
import com.ns.whasappstatus.uimodel.DailyStatusModel;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.GlideViews;
import com.whazappstatus.whasappstatus.R;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DailyStatusAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller, not copied: every read and write in the adapter goes through this
     * one list, and getDailyStatusModels hands out the same object.
     */
    private final ArrayList dailyStatusModels;
    /**
     * May be null; both click handlers check it before forwarding, so with a null listener taps
     * simply do nothing.
     */
    private final OnDailyStatusFragmentInteractionListener listener;

    public DailyStatusAdapter(ArrayList dailyStatusModels, OnDailyStatusFragmentInteractionListener listener) {
        super();
        this.dailyStatusModels = dailyStatusModels;
        this.listener = listener;
    }

    /**
     * Replaces the contents rather than the reference, so the list the caller passed to the
     * constructor is emptied and refilled before the whole grid is redrawn.
     */
    public final void setItems(List<DailyStatusModel> dailyStatusModels) {
        this.dailyStatusModels.clear();
        this.dailyStatusModels.addAll(dailyStatusModels);
        notifyDataSetChanged();
    }

    /**
     * Shuffles in place; an empty list skips the full refresh because there is nothing to reorder.
     */
    public final void shuffleItems() {
        Collection dailyStatusModels = this.dailyStatusModels;
        if (!(dailyStatusModels == null || dailyStatusModels.isEmpty())) {
            Collections.shuffle(this.dailyStatusModels);
            notifyDataSetChanged();

        }
    }

    public final ArrayList<DailyStatusModel> getDailyStatusModels() {
        return dailyStatusModels;
    }

    /**
     * Marks every media entry (null or empty category name) as selected without clearing earlier
     * selections and leaves headers untouched; one full refresh then redraws the checkmarks.
     */
    public final void selectUncategorized() {
        ArrayList dailyStatusModels = this.dailyStatusModels;
        if (dailyStatusModels != null) {
            Iterator it = dailyStatusModels.iterator();
            while (it.hasNext()) {
                DailyStatusModel model = (DailyStatusModel) it.next();
                CharSequence categoryName = model.getCategoryName();
                if (categoryName == null || categoryName.length() == 0) {
                    model.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the flag on every entry, headers included, then redraws all rows.
     */
    public final void deselectAll() {
        ArrayList dailyStatusModels = this.dailyStatusModels;
        if (dailyStatusModels != null) {
            Iterator it = dailyStatusModels.iterator();
            while (it.hasNext()) {
                ((DailyStatusModel) it.next()).setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return dailyStatusModels.size();
    }

    // 1 = category header, 2 = media item
    @Override
    public int getItemViewType(int position) {
        // For example a model with category "Love" becomes a header row, while "" or null becomes
        // a media tile.
        CharSequence categoryName = ((DailyStatusModel) dailyStatusModels.get(position)).getCategoryName();
        return categoryName == null || categoryName.length() == 0 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw adapter type makes RecyclerView call this base signature; the cast holds because
        // onCreateViewHolder only ever returns this adapter's ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout follows the type from getItemViewType, so header rows and media tiles get
        // different item views.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_daily_status_category_grid_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_daily_status_grid_item, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Rebuilds the selected list on each call, so the cost is one pass over all entries.
     */
    public final int getSelectedCount() {
        return getSelectedItems().size();
    }

    /**
     * Returns a fresh list holding the same model objects in adapter order; an empty result means
     * nothing is selected.
     */
    public final ArrayList<DailyStatusModel> getSelectedItems() {
        ArrayList list = new ArrayList();
        ArrayList dailyStatusModels = this.dailyStatusModels;
        if (dailyStatusModels != null) {
            for (DailyStatusModel model : (ArrayList<DailyStatusModel>) dailyStatusModels) {
                if (model.isSelected()) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    public final void toggleSelection(int position) {
        // A position at or past the end is ignored rather than throwing; notifyItemChanged then
        // rebinds only that one row to show the new state.
        if (dailyStatusModels.size() > position) {
            ((DailyStatusModel) dailyStatusModels.get(position)).setSelected(
                    !((DailyStatusModel) dailyStatusModels.get(position)).isSelected()
            );
            notifyItemChanged(position);
        }
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stores the model on the holder so the click listeners below read whatever model the
        // holder is bound to at click time.
        holder.setModel((DailyStatusModel) dailyStatusModels.get(holder.getAdapterPosition()));

        if (getItemViewType(position) == 1) {
            // Header rows stop here: they get only the category text, with no click listeners and
            // no selection overlay.
            holder.getCategoryNameView().setText(holder.getModel().getCategoryName());
        } else {

            // Media type 1 loads the status URL itself as a center-cropped thumbnail and shows the
            // accent-tinted crop-original icon.
            if (holder.getModel().getMediaType() == 1) {
                GlideViews.getRequestManager(holder.getThumbnailView())
                        .loadFromString(holder.getModel().getStatusUrl())
                        .apply(RequestOptions.centerCropTransform())
                        .into(holder.getThumbnailView());

                Drawable drawable = ContextCompat.getDrawable(holder.getMediaTypeView().getContext(), R.drawable.ic_crop_original_black_18dp);

                CommonUtils.Companion companion = CommonUtils.Companion;

                Drawable tintedDrawable = companion.tintDrawable(drawable,
                        companion.getAccentColor(holder.getMediaTypeView().getContext()));
                holder.getMediaTypeView().setImageDrawable(tintedDrawable);

            } else {
                // Media type 2 shows the tinted play icon; any other media type gets no icon or
                // thumbnail set here.
                if (holder.getModel().getMediaType() == 2) {

                    Drawable drawable = ContextCompat.getDrawable(holder.getMediaTypeView().getContext(), R.drawable.ic_play_circle_outline_black_18dp);

                    CommonUtils.Companion companion = CommonUtils.Companion;

                    Drawable tintedDrawable = companion.tintDrawable(drawable, companion.getAccentColor(holder.getMediaTypeView().getContext()));
                    holder.getMediaTypeView().setImageDrawable(tintedDrawable);


                    String url = holder.getModel().getStatusUrl();
                    // The poster URL swaps the extension: for "a/b.mp4" the last dot sits before
                    // "mp4", so baseName is "a/b" and posterUrl is "a/b.jpg".
                    String baseName = url.substring(0, url.lastIndexOf("."));
                    String posterUrl = baseName + ".jpg";
                    // For "jame_" files the thumbnail is the .jpg with the same base name
                    if (url.contains("jame_")) {
                        url = posterUrl;
                    }

                    // Loads either the original URL or the swapped .jpg, center-cropped into the
                    // thumbnail.
                    GlideViews.getRequestManager(holder.getThumbnailView())
                            .loadFromString(url)
                            .apply(RequestOptions.centerCropTransform())
                            .into(holder.getThumbnailView());
                }
            }

            // Listeners are set again on each bind and replace those left from the holder's
            // previous item. The position is read at click time through getAdapterPosition, so it
            // reflects later inserts or removals.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSaveRequested(holder.getModel(), holder.getAdapterPosition());
                    }
                }
            });

            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (listener != null) {
                        listener.onShareRequested(holder.getModel(), holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the ordinary click does not also
                    // fire.
                    return true;
                }
            });

            // Both branches set visibility explicitly because a recycled holder may still show the
            // previous item's selection state.
            if (holder.getModel().isSelected()) {
                if (holder.getSelectedView() != null) {
                    ImageView selectedView = holder.getSelectedView();
                    if (selectedView != null) {
                        selectedView.setVisibility(View.VISIBLE);
                    }
                    TextView overlayView = holder.getOverlayView();
                    if (overlayView != null) {
                        overlayView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ImageView selectedView = holder.getSelectedView();
                if (selectedView != null) {
                    selectedView.setVisibility(View.GONE);
                }
                TextView overlayView = holder.getOverlayView();
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
            }
        }
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryNameView;
        private ImageView thumbnailView;
        private ImageView selectedView;
        private TextView overlayView;
        private ImageView mediaTypeView;
        private final View itemView;
        /**
         * Set on each bind and read by the click listeners.
         */
        private DailyStatusModel model;

        public ViewHolder(View view) {
            super(view);
            itemView = view;

            // findViewById returns null for an ID absent from the inflated layout, which leaves
            // that field null; this is why the bind step null-checks the selection views.
            categoryNameView = (TextView) view.findViewById(R.id.tvCategoryName);
            thumbnailView = (ImageView) view.findViewById(R.id.ivPhotoOrVideoThumb);
            selectedView = (ImageView) view.findViewById(R.id.ivSelected);
            overlayView = (TextView) view.findViewById(R.id.tvOverlay);
            mediaTypeView = (ImageView) view.findViewById(R.id.ivMediaType);
        }

        public final View getItemView() {
            return itemView;
        }

        public final TextView getCategoryNameView() {
            return categoryNameView;
        }

        public final ImageView getThumbnailView() {
            return thumbnailView;
        }

        public final ImageView getSelectedView() {
            return selectedView;
        }

        public final TextView getOverlayView() {
            return overlayView;
        }

        public final ImageView getMediaTypeView() {
            return mediaTypeView;
        }

        public final DailyStatusModel getModel() {
            return model;
        }

        public final void setModel(DailyStatusModel model) {
            this.model = model;
        }
    }


}
