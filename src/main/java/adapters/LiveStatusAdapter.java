/*
 * Binds status items to RecyclerView rows in one of two layouts, list or grid, chosen by the
 * cached switchListMode flag that both getItemViewType and bindItem read. The statuses list is
 * shared with the caller. replaceAll swaps its contents through a DiffUtil result, while removeAt,
 * markSaved, markUnsaved, toggleSelected, selectAll and deselectAll edit it in place and send the
 * matching notify call. Each bind loads the thumbnail with Glide, and the load's failure handler
 * tells the listener of a SecurityException at most once per list through securityCallbackSent.
 * Row and button taps go to the listener with the holder's current model and adapter position.
 */
package adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ns.whasappstatus.fragment.StatusFragment;
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.GlideViews;
import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.ns.whasappstatus.utils.StatusDiffCallback;
import com.whazappstatus.whasappstatus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows statuses as a list or a grid, chosen by the "IS_SWITCH_LIST" preference. Row actions go to
 * the listener, which may be null, so every call is guarded.
 */
public final class LiveStatusAdapter extends RecyclerView.Adapter {
    private final StatusFragment.StatusFragmentListener listener;

    /**
     * true selects the list layout (view type 1), false the grid layout (view type 2).
     */
    private boolean switchListMode = false;

    /**
     * Set by the first thumbnail SecurityException and cleared only by replaceAll.
     */
    private boolean securityCallbackSent = false;

    /**
     * getItemCount, removeAt, markSaved and the other position methods use this without a null
     * check, so the constructor argument must not be null.
     */
    private final ArrayList<WhatsAppStatusModel> statuses;

    public LiveStatusAdapter(ArrayList<WhatsAppStatusModel> whatsAppStatusModels,
                          StatusFragment.StatusFragmentListener statusesAdapterListener) {
        super();
        // The list is kept by reference, not copied, so the caller and getStatuses() see every
        // change made here.
        this.statuses = whatsAppStatusModels;
        this.listener = statusesAdapterListener;

        // Read once here. Later changes take effect only through reloadSwitchMode().
        switchListMode = PreferenceHelper.Companion.getBoolean("IS_SWITCH_LIST" , false);
    }


    /**
     * Saved items get the saved background and white text. Others get the accent colour. The
     * content description keeps the state readable for screen readers.
     */
    private final void bindSaveButton(TextView tvSave, WhatsAppStatusModel model) {

        if (model.isSaved()) {
            tvSave.setContentDescription("Already saved");
            tvSave.setBackgroundResource(R.drawable.saved_button_background);
            tvSave.setTextColor(ContextCompat.getColor(tvSave.getContext(), R.color.colorWhite));
        } else {
            tvSave.setContentDescription("Save");
            tvSave.setBackgroundResource(R.drawable.save_button_background);
            tvSave.setTextColor(CommonUtils.companion.getAccentColor(tvSave.getContext()));
        }

    }


    /**
     * Every row is redrawn, because any item's selection may have changed.
     */
    public final void deselectAll() {

        if (statuses != null) {
            for (WhatsAppStatusModel status : statuses) {
                status.setSelected(false);
            }
            notifyDataSetChanged();
        }

    }


    /**
     * Returns the live list, not a copy. Edits made through it send no notify call, so the
     * RecyclerView is not told about them.
     */
    public final ArrayList<WhatsAppStatusModel> getStatuses() {
        return this.statuses;
    }

    /**
     * Builds a fresh list on each call, so this costs one pass over all statuses.
     */
    public final int getSelectedCount() {
        return getSelectedItems().size();
    }




    /**
     * Keeps list order: for statuses A, B, C with A and C selected, it returns [A, C]. The result
     * is a new list, so changing it does not change the adapter.
     */
    public final ArrayList<WhatsAppStatusModel> getSelectedItems() {
        final ArrayList<WhatsAppStatusModel> selected = new ArrayList<>();
        if (statuses != null) {
            for (WhatsAppStatusModel status : statuses) {
                if (status.isSelected()) {
                    selected.add(status);
                }
            }
        }

        return selected;
    }

    /**
     * Runs for every new or recycled row, so each view it touches is set again here rather than
     * left from the previous item.
     */
    public void bindItem(final StatusViewHolder holder, int position) {


        // The model lives on the holder, and the click handlers below read holder.getModel() when
        // clicked. A rebind therefore updates what they report without new listeners.
        holder.setModel(statuses.get(holder.getAdapterPosition()));


        // A new listener is built per bind, but all of them share the adapter's
        // securityCallbackSent, so the once-per-list rule spans every row.
        final RequestListener requestListener = new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The cast requires the request below to deliver a Bitmap.
                return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // Notify the listener about a SecurityException only once until the list is replaced

                if (e != null) {
                    e.printStackTrace();

                }


                // Either a SecurityException as the first cause or the word in the message counts.
                // Other failures only print their stack trace.
                if (e != null && (
                        (e.getRootCauses() != null && e.getRootCauses().size() > 0 && e.getRootCauses().get(0) instanceof SecurityException)
                                || (e.getMessage() != null && kotlin.text.StringsKt.contains(e.getMessage(), "SecurityException", false)))
                ) {

                    Logger.log("SecurityException", "======isSecurityCallBackSent: {" + securityCallbackSent + "}");
                    if (!securityCallbackSent) {

                        if (listener != null) {
                            listener.onThumbnailSecurityException();
                        }
                    }
                    // Set even when the listener is null, so a listener can never get a later
                    // notification for the same list.
                    securityCallbackSent = true;


                }


                // Returning false lets Glide handle the failure on the target as usual.
                return false;
            }

            // Not part of RequestListener. onResourceReady forwards here with the resource cast to
            // Bitmap.
            public boolean onBitmapReady(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the bitmap into the ImageView itself.
                return false;
            }


        };


        // Only list mode forces the thumbnail to the fixed status image size. Grid rows keep the
        // size from their layout.
        if (switchListMode) {
            // Width and height get the same size, which gives a square box for the circle crop.
            holder.getThumbnail().getLayoutParams().height = CommonUtils.companion.getStatusImageSize(holder.getThumbnail().getContext());
            holder.getThumbnail().getLayoutParams().width = CommonUtils.companion.getStatusImageSize(holder.getThumbnail().getContext());

            // List rows get a circle crop; grid rows below get a centre crop.
            GlideViews.getRequestManager(holder.getThumbnail())
                    .asBitmap()
                    .load(holder.getModel().getFilePath())
                    .apply(RequestOptions.circleCropTransform())
                    .listener(requestListener)
                    .into(holder.getThumbnail());


            // List mode shows the date in grey, while grid mode uses the accent colour.
            holder.getDateText().setTextColor(ContextCompat.getColor(holder.getDateText().getContext(), android.R.color.darker_gray));
        } else {
            GlideViews.getRequestManager(holder.getThumbnail())
                    .asBitmap()
                    .load(holder.getModel().getFilePath())
                    .apply(RequestOptions.centerCropTransform())
                    .listener(requestListener)
                    .into(holder.getThumbnail());


            holder.getDateText().setTextColor(CommonUtils.companion.getAccentColor(holder.getDateText().getContext()));
        }


        // Type 1 is an image, type 2 a video
        if (holder.getModel().getType() == 1) {
            // Any type other than 1 or 2 leaves whatever icon the recycled view last showed.
            Drawable icon = ContextCompat.getDrawable(holder.getMediaTypeIcon().getContext(), R.drawable.ic_crop_original_black_18dp);
            holder.getMediaTypeIcon().setImageDrawable(icon);
        } else if (holder.getModel().getType() == 2) {
            Drawable icon = ContextCompat.getDrawable(holder.getMediaTypeIcon().getContext(), R.drawable.ic_play_circle_outline_black_18dp);
            holder.getMediaTypeIcon().setImageDrawable(icon);
        }


        // getDateCreated is shown exactly as the model holds it, with no formatting here.
        holder.getDateText().setText(holder.getModel().getDateCreated());


        // Delete, share, save, selected and overlay views exist in only some layouts. They are
        // null when absent, hence the checks. Thumbnail, date and media icon are used unchecked,
        // so both layouts must have them.
        if (holder.getDeleteIcon() != null) {
            // The delete and share icons are tinted with the current accent colour on every bind.
            Drawable icon = ContextCompat.getDrawable(holder.getDeleteIcon().getContext(), R.drawable.ic_delete);

            icon = CommonUtils.companion.tintDrawable(icon, CommonUtils.companion.getAccentColor(holder.getDeleteIcon().getContext()));

            holder.getDeleteIcon().setImageDrawable(icon);
        }

        if (holder.getShareIcon() != null) {
            Drawable icon = ContextCompat.getDrawable(holder.getShareIcon().getContext(), R.drawable.ic_share_24px);

            icon = CommonUtils.companion.tintDrawable(icon, CommonUtils.companion.getAccentColor(holder.getShareIcon().getContext()));

            holder.getShareIcon().setImageDrawable(icon);
        }


        // The handlers are replaced on each bind and read getAdapterPosition when tapped, so a row
        // moved by later notify calls reports its new index. The value can be
        // RecyclerView.NO_POSITION (-1) while a layout is pending.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {

                    listener.onLiveStatusClicked(holder.getModel(),holder.getAdapterPosition());
                }

            }
        });


        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {

                if (listener != null) {
                    listener.onStatusLongClicked(holder.getModel(),holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });


        // Save, delete and share taps each go to their own listener method, with the same model
        // and position as the row tap.
        if (holder.getSaveText() != null) {
            holder.getSaveText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onStatusSaved(holder.getModel(), holder.getAdapterPosition());
                    }
                }
            });
        }


        // The button's look comes from isSaved, so markSaved and markUnsaved show through
        // notifyItemChanged and the rebind that follows.
        if (holder.getSaveText() != null) {
            bindSaveButton(holder.getSaveText(), holder.getModel());
        }

        if (holder.getDeleteIcon() != null) {
            holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onLiveStatusDeleteClicked(holder.getModel(), holder.getAdapterPosition());
                    }
                }
            });
        }


        if (holder.getShareIcon() != null) {
            holder.getShareIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {

                        listener.onLiveStatusShareClicked(holder.getModel(),holder.getAdapterPosition());
                    }

                }
            });
        }



        // Both selected and unselected states set every view they touch. A recycled row therefore
        // never keeps a previous item's highlight.
        if (holder.getModel().isSelected()) {
            if (switchListMode) {
                // List mode shows selection as a row background taken from the theme attribute
                // color_dark. A fixed fallback colour is used if the theme lacks it.
                int color = com.google.android.material.color.MaterialColors.getColor(holder.itemView.getContext(), R.attr.color_dark, Color.parseColor("#E3E3E3"));
                holder.itemView.setBackgroundColor(color);
            } else if (holder.getSelectedIcon() != null) {
                if (holder.getSelectedIcon() != null) {
                    holder.getSelectedIcon().setVisibility(View.VISIBLE);
                }
                if (holder.getOverlayText() != null) {
                    holder.getOverlayText().setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (switchListMode) {
                // Unselected list rows take the theme's bg_color, or white if it is not defined.
                int color = com.google.android.material.color.MaterialColors.getColor(holder.itemView.getContext(), R.attr.bg_color, Color.WHITE);
                holder.itemView.setBackgroundColor(color);
            } else {
                if (holder.getSelectedIcon() != null) {
                    holder.getSelectedIcon().setVisibility(View.GONE);
                }
                if (holder.getOverlayText() != null) {
                    holder.getOverlayText().setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * viewType comes from getItemViewType, so the layout follows switchListMode at the time the
     * holder is created.
     */
    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any view type other than 1 gets the grid layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_status_list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_save_and_saved_grid_item, parent, false);
        }
        return new StatusViewHolder(view);
    }

    /**
     * pos must not be negative, because the size check lets it through to remove.
     * notifyItemRemoved moves later rows up by one instead of redrawing everything.
     */
    public final void removeAt(int pos) {
        // Positions at or past the end are ignored.
        if (statuses.size() > pos) {
            statuses.remove(pos);
            notifyItemRemoved(pos);
        }

    }

    /**
     * Flags the item at pos as saved. Out-of-range positions are ignored.
     */
    public final void markSaved(int pos) {
        // Any exception, such as one from a negative pos, is caught and dropped, so such a call
        // changes nothing.
        try {
            if (statuses.size() > pos) {
                statuses.get(pos).setSaved(true);
                notifyItemChanged(pos);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Flags the item at pos as not saved. Out-of-range positions are ignored.
     */
    public final void markUnsaved(int pos) {
        // Same guard and swallowed exception as markSaved.
        try {
            if (statuses.size() > pos) {
                statuses.get(pos).setSaved(false);
                notifyItemChanged(pos);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }


    /**
     * Example: with old [A, B] and new [B, C], the dispatched updates remove and insert only the
     * rows StatusDiffCallback finds changed, not the whole list.
     */
    public final void replaceAll(List<WhatsAppStatusModel> whatsAppStatusModels) {
        DiffUtil.DiffResult diffResult;

        // A new list may report a SecurityException once more.
        securityCallbackSent = false;

        // calculateDiff runs right away, while statuses still holds the old items, so clearing
        // afterwards does not affect the result.
        diffResult = DiffUtil.calculateDiff(new StatusDiffCallback(statuses, whatsAppStatusModels));


        // Filled in place because the list object is shared with the caller. The argument must not
        // be this same list, or clear() would empty it before addAll.
        statuses.clear();
        statuses.addAll(whatsAppStatusModels);

        // Dispatched only after the contents are swapped, so the adapter already reports the new
        // items when the updates arrive.
        diffResult.dispatchUpdatesTo(LiveStatusAdapter.this);

    }

    /**
     * The counterpart of deselectAll. Afterwards getSelectedCount equals getItemCount.
     */
    public final void selectAll() {
        if (statuses != null) {
            for (WhatsAppStatusModel status : statuses) {
                status.setSelected(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A changed preference changes getItemViewType, and the full redraw makes rows rebuild with
     * the other layout.
     */
    public final void reloadSwitchMode() {
        switchListMode = PreferenceHelper.Companion.getBoolean("IS_SWITCH_LIST" , false);
        notifyDataSetChanged();
    }

    /**
     * notifyItemChanged rebinds only this row, so its highlight updates without redrawing the
     * others.
     */
    public final void toggleSelected(int pos) {
        if (statuses.size() > pos) {
            // Flips only the item at pos. Out-of-range positions are ignored.
            statuses.get(pos).setSelected(!statuses.get(pos).isSelected());
            notifyItemChanged(pos);
        }

    }


    // 1 = list layout, 2 = grid layout
    @Override
    public int getItemViewType(int position) {
        if (switchListMode){
            return 1;
        }else {
            return 2;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StatusViewHolder.
        bindItem((StatusViewHolder) holder, position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. Views are looked
     * up once, in the constructor, and reused on every rebind.
     */
    public final class StatusViewHolder extends RecyclerView.ViewHolder {


        public final ImageView getThumbnail() {
            return this.thumbnail;
        }

        public final TextView getDateText() {
            return this.dateText;
        }

        public final TextView getSaveText() {
            return this.saveText;
        }

        public final TextView getOverlayText() {
            return this.overlayText;
        }

        public final WhatsAppStatusModel getModel() {
            return this.currentModel;
        }

        public final void setModel(WhatsAppStatusModel model) {
            this.currentModel = model;
        }

        /**
         * The same view as itemView; getItemView returns it.
         */
        private final View mView;
        private final ImageView thumbnail;
        private ImageView selectedIcon;
        private TextView overlayText;
        private final TextView dateText;
        private final ImageView mediaTypeIcon;
        private TextView saveText;

        private ImageView deleteIcon;
        private ImageView shareIcon;

        private WhatsAppStatusModel currentModel;

        public final View getItemView() {
            return this.mView;
        }

        public final ImageView getSelectedIcon() {
            return this.selectedIcon;
        }

        public final ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        public final ImageView getMediaTypeIcon() {
            return this.mediaTypeIcon;
        }



        public final ImageView getShareIcon() {
            return this.shareIcon;
        }

        public StatusViewHolder(View v) {
            super(v);

            this.mView = v;


            this.thumbnail = (ImageView) v.findViewById(R.id.ivPhotoOrVideoThumb);
            // findViewById returns null for an id the inflated layout lacks, which is how the
            // optional views end up null.
            this.selectedIcon = (ImageView) v.findViewById(R.id.ivSelected);
            this.overlayText = (TextView) v.findViewById(R.id.tvOverlay);


            this.dateText = (TextView) v.findViewById(R.id.tvDate);


            this.mediaTypeIcon = (ImageView) v.findViewById(R.id.ivMediaType);


            this.saveText = (TextView) v.findViewById(R.id.tvSave);
            this.deleteIcon = (ImageView) v.findViewById(R.id.ivDelete);
            this.shareIcon = (ImageView) v.findViewById(R.id.ivShare);


        }
    }

}
