/*
 * Tells RecyclerView's DiffUtil how two lists of WhatsAppStatusModel differ: the same file path
 * means the same item, and the same path plus the same saved flag means unchanged content.
 * Toggling only the saved state therefore shows up as a change to an existing item, not a removal
 * and insertion.
 */
package com.ns.whasappstatus.utils;

import com.ns.whasappstatus.uimodel.WhatsAppStatusModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StatusDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
    private final List oldList;
    private final List newList;

    public StatusDiffCallback(List mOldWhatsAppStatusModelList, List mNewWhatsAppStatusModelList) {
        super();
        Intrinsics.checkNotNullParameter(mOldWhatsAppStatusModelList, "mOldWhatsAppStatusModelList");
        Intrinsics.checkNotNullParameter(mNewWhatsAppStatusModelList, "mNewWhatsAppStatusModelList");
        this.oldList = mOldWhatsAppStatusModelList;
        this.newList = mNewWhatsAppStatusModelList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Both lists must hold WhatsAppStatusModel with non-null file paths, or the cast or the
        // contentEquals call throws.
        WhatsAppStatusModel oldModel = (WhatsAppStatusModel)this.oldList.get(oldItemPosition);
        WhatsAppStatusModel newModel = (WhatsAppStatusModel)this.newList.get(newItemPosition);
        return oldModel.getFilePath().contentEquals(newModel.getFilePath()) && oldModel.isSaved() == newModel.isSaved();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((WhatsAppStatusModel)this.oldList.get(oldItemPosition)).getFilePath().contentEquals(((WhatsAppStatusModel)this.newList.get(newItemPosition)).getFilePath());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base callback returns null, so changed items get a full rebind instead of a partial
        // payload update.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
