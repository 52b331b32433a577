/*
 * Shows a list of saved status models in a RecyclerView, either as list rows or as grid cells. The
 * choice comes from the "IS_SWITCH_LIST" preference, read at construction and again in
 * reloadPreference. Binding loads the thumbnail through Glide, fills the media icon, name and
 * date, and sends clicks to an optional listener with the bound model and its current adapter
 * position. Selection is stored as a flag on each model; the select, deselect and toggle methods
 * change it and notify. The adapter edits the list it was given in the constructor in place, so
 * the caller's list and the adapter share the same contents.
 */
package adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ns.whasappstatus.fragment.StatusListFragment;
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.GlideViews;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.ns.whasappstatus.utils.StatusDiffCallback;
import com.whazappstatus.whasappstatus.R;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusAdapter extends RecyclerView.Adapter {

    /**
     * May be null; every click handler checks it before calling, so a null listener makes the rows
     * inert rather than crashing.
     */
    private final StatusListFragment.OnSavedFragmentInteractionListener listener;
    /**
     * Raw list of WhatsAppStatusModel, held by reference, not copied. Every mutation method edits
     * it and then sends the matching notify call.
     */
    private final ArrayList whatsAppStatusModels;
    /**
     * Cached layout mode: true gives view type 1 (list layout), false gives view type 2 (grid
     * layout). It changes only in reloadPreference, so getItemViewType and bindItem agree between
     * reloads.
     */
    private boolean isListView;

    public StatusAdapter(ArrayList arrayList, StatusListFragment.OnSavedFragmentInteractionListener listener) {
        super();
        whatsAppStatusModels = arrayList;
        this.listener = listener;
        this.isListView = PreferenceHelper.Companion.getBoolean("IS_SWITCH_LIST", false);
    }

    /**
     * Looks the model up by holder.getAdapterPosition() rather than index and stores it on the
     * holder. The click handlers below read the holder's model and position when the click
     * happens, not when the row was bound, so they report the current row after insertions or
     * removals.
     */
    public void bindItem(StatusAdapter.StatusViewHolder holder, int index) {
        holder.setModel((WhatsAppStatusModel)this.whatsAppStatusModels.get(holder.getAdapterPosition()));
        if (this.isListView) {
            // List mode forces a square thumbnail of the size CommonUtils gives, crops it to a
            // circle and uses a gray date. Grid mode keeps the layout's size, center-crops the
            // image and uses the accent color for the date.
            holder.getThumbnail().getLayoutParams().height = CommonUtils.companion.getStatusImageSize(holder.getThumbnail().getContext());
            holder.getThumbnail().getLayoutParams().width = CommonUtils.companion.getStatusImageSize(holder.getThumbnail().getContext());

            GlideViews.getRequestManager(holder.getThumbnail()).loadFromString(holder.getModel().getFilePath()).apply(RequestOptions.circleCropTransform()).into(holder.getThumbnail());
            holder.getDateView().setTextColor(ContextCompat.getColor(holder.getDateView().getContext(), android.R.color.darker_gray));
        } else {
            GlideViews.getRequestManager(holder.getThumbnail()).loadFromString(holder.getModel().getFilePath()).apply(RequestOptions.centerCropTransform()).into(holder.getThumbnail());
            holder.getDateView().setTextColor(CommonUtils.companion.getAccentColor(holder.getDateView().getContext()));
        }

        // Type 1 gets the crop-original drawable and type 2 the play-circle drawable. Any other
        // type leaves the icon view as it was.
        if (holder.getModel().getType() == 1) {
            Drawable drawable = ContextCompat.getDrawable(holder.getMediaTypeIcon().getContext(), R.drawable.ic_crop_original_black_18dp);
            holder.getMediaTypeIcon().setImageDrawable(drawable);
        } else if (holder.getModel().getType() == 2) {
            Drawable drawable = ContextCompat.getDrawable(holder.getMediaTypeIcon().getContext(), R.drawable.ic_play_circle_outline_black_18dp);
            holder.getMediaTypeIcon().setImageDrawable(drawable);
        }

        // Shows the user-given name, or the click_pencil prompt string when none is set. The
        // layout in use may have no name view, hence the null checks.
        if (holder.getModel().getUserGivenFileName() != null) {
            if (holder.getNameView() != null) {
                holder.getNameView().setText(holder.getModel().getUserGivenFileName());
            }
        } else if (holder.getNameView() != null) {
            holder.getNameView().setText(holder.getNameView().getContext().getString(R.string.click_pencil));
        }

        holder.getDateView().setText(holder.getModel().getDateCreated());
        // A tap passes the model and its current adapter position to onSavedStatusClicked.
        holder.getRootView().setOnClickListener(new OnClickListener() {
            public void onClick(@NotNull View v) {
                if (StatusAdapter.this.listener != null) {
                    StatusAdapter.this.listener.onSavedStatusClicked(holder.getModel(), holder.getAdapterPosition());
                }

            }
        });
        // A long press reports the row through onStatusSelected.
        holder.getRootView().setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(@NotNull View v) {
                if (StatusAdapter.this.listener != null) {
                    StatusAdapter.this.listener.onStatusSelected(holder.getModel(), holder.getAdapterPosition());
                }

                // Returning true marks the long press as consumed, so Android does not also
                // deliver a normal click for the same gesture.
                return true;
            }
        });
        // The delete, share and rename buttons exist only in some layouts. Each gets a handler
        // only when findViewById found it.
        if (holder.getDeleteButton() != null) {
            holder.getDeleteButton().setOnClickListener(new OnClickListener() {
                public void onClick(@NotNull View v) {
                    if (StatusAdapter.this.listener != null) {
                        StatusAdapter.this.listener.onSavedStatusDeleteClicked(holder.getModel(), holder.getAdapterPosition());
                    }

                }
            });
        }

        if (holder.getShareButton() != null) {
            holder.getShareButton().setOnClickListener(new OnClickListener() {
                public void onClick(@NotNull View v) {
                    if (StatusAdapter.this.listener != null) {
                        StatusAdapter.this.listener.onStatusShared(holder.getModel(), holder.getAdapterPosition());
                    }

                }
            });
        }

        if (holder.getEditNameButton() != null){
            holder.getEditNameButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSavedStatusRenameClicked(holder.getModel(), holder.getAdapterPosition());
                    }
                }
            });
        }

        // Action icons are loaded and tinted with the accent color on every bind. checkNotNull
        // throws if the drawable resource cannot be loaded.
        if (holder.getDeleteButton() != null) {
            Drawable drawable = ContextCompat.getDrawable(holder.getDeleteButton().getContext(), R.drawable.ic_delete);
            Intrinsics.checkNotNull(drawable);
            drawable = CommonUtils.companion.tintDrawable(drawable, CommonUtils.companion.getAccentColor(holder.getDeleteButton().getContext()));
            holder.getDeleteButton().setImageDrawable(drawable);
        }

        if (holder.getShareButton() != null) {
            Drawable drawable = ContextCompat.getDrawable(holder.getShareButton().getContext(), R.drawable.ic_share_24px);
            Intrinsics.checkNotNull(drawable);
            drawable = CommonUtils.companion.tintDrawable(drawable, CommonUtils.companion.getAccentColor(holder.getShareButton().getContext()));
            holder.getShareButton().setImageDrawable(drawable);
        }

        if  (holder.getEditNameButton() != null) {
            Drawable drawable = ContextCompat.getDrawable(holder.getEditNameButton().getContext(), R.drawable.baseline_edit_black_24);
            Intrinsics.checkNotNull(drawable);
            drawable = CommonUtils.companion.tintDrawable(drawable, CommonUtils.companion.getAccentColor(holder.getEditNameButton().getContext()));
            holder.getEditNameButton().setImageDrawable(drawable);
        }

        // Both the selected and unselected branches must set state, because recycled holders keep
        // the previous item's background or visibility. List mode marks a selected row with a
        // background color. Grid mode shows the check icon and overlay instead.
        if (holder.getModel().isSelected()) {
            if (this.isListView) {
                // MaterialColors falls back to the given light gray when the theme does not define
                // color_dark.
                int color = MaterialColors.getColor(holder.itemView.getContext(), R.attr.color_dark, Color.parseColor("#E3E3E3"));
                holder.itemView.setBackgroundColor(color);
            } else if (holder.getSelectedIcon() != null) {
                if (holder.getSelectedIcon() != null) {
                    holder.getSelectedIcon().setVisibility(View.VISIBLE);
                }

                if (holder.getOverlayView() != null) {
                    holder.getOverlayView().setVisibility(View.VISIBLE);
                }
            }
        } else if (this.isListView) {
            // Unselected list rows return to the theme's bg_color, or white when that attribute is
            // missing.
            int color = MaterialColors.getColor(holder.itemView.getContext(), R.attr.bg_color, Color.WHITE);
            holder.itemView.setBackgroundColor(color);
        } else {
            if (holder.getSelectedIcon() != null) {
                holder.getSelectedIcon().setVisibility(View.GONE);
            }

            if (holder.getOverlayView() != null) {
                holder.getOverlayView().setVisibility(View.GONE);
            }
        }

    }

    @Override
    @NotNull
    public StatusAdapter.StatusViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // View type 1 inflates the list-item layout and any other value inflates the grid layout,
        // matching the 1/2 values from getItemViewType.
        View view = viewType == 1 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_saved_list_item, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_save_and_saved_grid_item, parent, false);
        return new StatusAdapter.StatusViewHolder(view);
    }

    /**
     * The position must be valid or ArrayList.remove throws. Removing before notifying lets
     * RecyclerView animate out the row that is already gone from the data.
     */
    public final void removeItem(int position) {
        this.whatsAppStatusModels.remove(position);
        this.notifyItemRemoved(position);
    }

    /**
     * Renames the model in place. notifyItemChanged then rebinds that row so the name view shows
     * the new text.
     */
    public final void renameItem(@NotNull String userGivenFileName, int position) {
        Intrinsics.checkNotNullParameter(userGivenFileName, "userGivenFileName");
        WhatsAppStatusModel model = (WhatsAppStatusModel)this.whatsAppStatusModels.get(position);
        Intrinsics.checkNotNullExpressionValue(model, "whatsAppStatusModels.get(position)");
        model.setUserGivenFileName(userGivenFileName);
        this.notifyItemChanged(position);
    }

    /**
     * Inserts at the head. With three items, the new model becomes index 0 and the old index 0
     * moves to 1, which notifyItemInserted(0) tells RecyclerView.
     */
    public final void addItem(@NotNull WhatsAppStatusModel whatsAppStatusModel) {
        Intrinsics.checkNotNullParameter(whatsAppStatusModel, "whatsAppStatusModel");
        this.whatsAppStatusModels.add(0, whatsAppStatusModel);
        this.notifyItemInserted(0);
    }

    /**
     * The diff is computed while the backing list still holds the old items. Only afterwards is
     * the list cleared and refilled, and dispatchUpdatesTo runs last so RecyclerView sees the new
     * contents when it applies the moves, inserts and removals.
     */
    public final void updateItems(@NotNull List whatsAppStatusModels) {
        Intrinsics.checkNotNullParameter(whatsAppStatusModels, "whatsAppStatusModels");
        DiffUtil.Callback diffCallback = new StatusDiffCallback(this.whatsAppStatusModels, whatsAppStatusModels);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);
        this.whatsAppStatusModels.clear();
        this.whatsAppStatusModels.addAll(whatsAppStatusModels);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Marks every model selected. notifyDataSetChanged rebinds all rows so the selection styling
     * appears.
     */
    public final void selectAll() {
        ArrayList models = this.whatsAppStatusModels;
        if (models != null) {
            Iterator iterator = models.iterator();

            while(iterator.hasNext()) {
                WhatsAppStatusModel model = (WhatsAppStatusModel) iterator.next();
                model.setSelected(true);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Walks the whole list on each call through getSelectedItems.
     */
    public final int getSelectedCount() {
        return this.getSelectedItems().size();
    }

    @NotNull
    public final ArrayList<WhatsAppStatusModel> getSelectedItems() {
        ArrayList fileList = new ArrayList();
        ArrayList models = this.whatsAppStatusModels;
        if (models != null) {
            Iterator iterator = models.iterator();

            while(iterator.hasNext()) {
                WhatsAppStatusModel model = (WhatsAppStatusModel) iterator.next();
                if (model.isSelected()) {
                    fileList.add(model);
                }
            }
        }

        return fileList;
    }

    /**
     * Clears the selected flag on every model and rebinds all rows so the selection styling is
     * removed.
     */
    public final void deselectAll() {
        ArrayList models = this.whatsAppStatusModels;
        if (models != null) {
            Iterator iterator = models.iterator();

            while(iterator.hasNext()) {
                WhatsAppStatusModel model = (WhatsAppStatusModel) iterator.next();
                model.setSelected(false);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Rereads the layout preference. notifyDataSetChanged makes RecyclerView ask for view types
     * again, so holders are inflated in the new layout.
     */
    public final void reloadPreference() {
        this.isListView = PreferenceHelper.Companion.getBoolean("IS_SWITCH_LIST", false);
        this.notifyDataSetChanged();
    }

    /**
     * Flips one model's selected flag and rebinds only that row. The index must be in range.
     */
    public final void toggleSelection(int index) {
        ArrayList models = this.whatsAppStatusModels;
        if (models != null) {
            WhatsAppStatusModel model = (WhatsAppStatusModel)models.get(index);
            model.setSelected(!((WhatsAppStatusModel)this.whatsAppStatusModels.get(index)).isSelected());
            this.notifyItemChanged(index);
        }

    }

    @Override
    public int getItemCount() {
        // Counts rows straight from the backing list, so it stays in step with every mutation
        // above.
        return this.whatsAppStatusModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so all rows switch layout together.
        return this.isListView ? 1 : 2;
    }

    @NotNull
    public final WhatsAppStatusModel getItem(int index) {
        WhatsAppStatusModel model = (WhatsAppStatusModel)this.whatsAppStatusModels.get(index);
        Intrinsics.checkNotNullExpressionValue(model, "whatsAppStatusModels.get(index)");
        return model;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((StatusAdapter.StatusViewHolder)holder, position);
    }

    /**
     * Looks up child views once, at creation. Thumbnail, date and media icon must exist in both
     * layouts, or checkNotNull throws here; the other views may be null depending on which layout
     * was inflated.
     */
    public final class StatusViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView thumbnail;

        private final TextView dateView;

        private final ImageView mediaTypeIcon;

        @Nullable
        private ImageView selectedIcon;
        @Nullable
        private TextView overlayView;
        @Nullable
        private TextView nameView;
        @Nullable
        private ImageView deleteButton;
        @Nullable
        private ImageView shareButton;

        private ImageView editNameButton;
        @Nullable
        private WhatsAppStatusModel model;

        public StatusViewHolder(@NotNull View mView) {
            super(mView);
            this.rootView = mView;
            View view = mView.findViewById(R.id.ivPhotoOrVideoThumb);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.ivPhotoOrVideoThumb)");
            this.thumbnail = (ImageView)view;
            this.selectedIcon = (ImageView)mView.findViewById(R.id.ivSelected);
            this.overlayView = (TextView)mView.findViewById(R.id.tvOverlay);
            this.nameView = (TextView)mView.findViewById(R.id.tvPhotoName);
            view = mView.findViewById(R.id.tvDate);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.tvDate)");
            this.dateView = (TextView)view;
            view = mView.findViewById(R.id.ivMediaType);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.ivMediaType)");
            this.mediaTypeIcon = (ImageView)view;
            this.deleteButton = (ImageView)mView.findViewById(R.id.ivDelete);
            this.shareButton = (ImageView)mView.findViewById(R.id.ivShare);
            this.editNameButton = (ImageView)mView.findViewById(R.id.ivEditName);
        }

        public final View getRootView() {
            return this.rootView;
        }

        public final ImageView getThumbnail() {
            return this.thumbnail;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public final ImageView getMediaTypeIcon() {
            return this.mediaTypeIcon;
        }

        @Nullable
        public final ImageView getSelectedIcon() {
            return this.selectedIcon;
        }

        @Nullable
        public final TextView getOverlayView() {
            return this.overlayView;
        }

        @Nullable
        public final TextView getNameView() {
            return this.nameView;
        }

        @Nullable
        public final ImageView getDeleteButton() {
            return this.deleteButton;
        }

        @Nullable
        public final ImageView getShareButton() {
            return this.shareButton;
        }

        public final ImageView getEditNameButton(){
            return this.editNameButton;
        }

        @Nullable
        public final WhatsAppStatusModel getModel() {
            return this.model;
        }

        public final void setModel(@Nullable WhatsAppStatusModel model) {
            this.model = model;
        }
    }
}
