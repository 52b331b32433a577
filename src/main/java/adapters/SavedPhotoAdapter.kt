/*
 * Binds saved post items to rows that show a post thumbnail, an author avatar and name, a media
 * badge and three tinted action buttons. Items live in the photos list: removeItem and addItem
 * change it in place with per-item notifies, and setPhotos swaps in another list with a full
 * redraw. Each bind first stores its item on the holder. Then, for a MainActivity listener, it
 * checks the download folder for the selected nav item, and if the file is already there it
 * rewrites the item's url to that local path before the thumbnail loads. Taps are forwarded to the
 * listener with the holder's item and adapter position.
 */
package adapters

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.fragment.SavedInstaPostFragment
import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.GlideViews
import com.whazappstatus.whasappstatus.R

import java.io.File

/**
 * Like the other adapters, the list is mutated in place and shared with the caller. When the
 * listener is a MainActivity, it also serves as the Context and supplies the nav item that drives
 * repost visibility and the local-file lookup.
 */
class SavedPhotoAdapter(private var photos: ArrayList<InstaPostPhoto>, val listener: SavedInstaPostFragment.OnSavedInstaPostFragmentInteractionListener?) : RecyclerView.Adapter<SavedPhotoAdapter.InstaPostViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstaPostViewHolder {
        return InstaPostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_insta_post_list_item, parent, false))
    }

    /**
     * position must be within 0 until size, or removeAt throws IndexOutOfBoundsException.
     */
    fun removeItem(position: Int) {
        photos.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * New items go to the top, and notifyItemInserted(0) shifts every existing row down by one.
     */
    fun addItem(instaPostPhoto: InstaPostPhoto) {
        photos.add(0, instaPostPhoto)
        notifyItemInserted(0)
    }

    /**
     * Replaces the reference, so later removeItem and addItem calls change the new list, not the
     * one given to the constructor.
     */
    fun setPhotos(instaPostPhotos: ArrayList<InstaPostPhoto>) {
        this.photos = instaPostPhotos
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: InstaPostViewHolder, position: Int) {
        // The item is read by adapter position and kept on the holder, where the click handlers
        // below read it when tapped.
        holder.photo = photos[holder.getAdapterPosition()]

        // All three action buttons are re-tinted with the current accent colour on every bind.
        var drawable = ContextCompat.getDrawable(
            holder.rePostButton.context,
            R.drawable.ic_repeat_black_24dp) as Drawable
        drawable = CommonUtils.tintDrawable(drawable, CommonUtils.getAccentColor(holder.rePostButton.context))
        holder.rePostButton.setImageDrawable(drawable)

        // This runs only for a MainActivity listener. Otherwise repost visibility keeps whatever
        // the recycled view last had, and url is left untouched.
        if (listener is MainActivity) {
            // INVISIBLE keeps the button's space in the layout. Any other nav item leaves
            // visibility as the recycled view had it.
            if (listener.getSelectedNavItemId() == R.id.nav_insta_post) {
                holder.rePostButton.setVisibility(View.VISIBLE)
            } else if (listener.getSelectedNavItemId() == R.id.nav_tiktok_video_dowload) {
                holder.rePostButton.setVisibility(View.INVISIBLE)
            }
            // Point the item at the local copy when the media was already downloaded
            if (holder.photo!!.type.equals("video")) {
                // For videos the file name comes from videoUrl, but the local path is written into
                // url. url is what the post thumbnail loads below, so this step must stay before
                // that load.
                val fileName: String = CommonUtils.getFileNameFromUrl(holder.photo!!.videoUrl, holder.photo!!.type, listener)
                // Example: with a download folder D and a file name f.mp4, localPath is D/f.mp4,
                // since File.separator is "/" on Android.
                val localPath: String = CommonUtils.getDownloadFolderPath(listener, listener.getSelectedNavItemId()) + File.separator + fileName
                if (File(localPath).exists()) {
                    // This writes to the shared model, so the local path stays for later binds and
                    // is what listeners receive.
                    holder.photo!!.url = localPath
                }
            } else if (holder.photo!!.type.equals("image")) {
                // Images take the file name from url itself. Once url has been rewritten, later
                // binds pass the local path to getFileNameFromUrl.
                val fileName: String = CommonUtils.getFileNameFromUrl(holder.photo!!.url, holder.photo!!.type, listener)
                val localPath: String = CommonUtils.getDownloadFolderPath(listener, listener.getSelectedNavItemId()) + File.separator + fileName
                if (File(localPath).exists()) {
                    holder.photo!!.url = localPath
                }
            }
        }

        drawable = ContextCompat.getDrawable(
            holder.shareButton.context,
            R.drawable.ic_share_24px) as Drawable
        drawable = CommonUtils.tintDrawable(drawable, CommonUtils.getAccentColor(holder.shareButton.context))
        holder.shareButton.setImageDrawable(drawable)

        drawable = ContextCompat.getDrawable(
                holder.downloadOrDeleteButton.context,
                R.drawable.ic_delete) as Drawable
        drawable = CommonUtils.tintDrawable(drawable, CommonUtils.getAccentColor(holder.downloadOrDeleteButton.context))
        holder.downloadOrDeleteButton.setImageDrawable(drawable)

        // url may already point to a downloaded local file from the lookup above.
        GlideViews.getRequestManager(holder.postThumb)
                .loadFromString(holder.photo!!.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(holder.postThumb)

        // Only the exact type "video" shows the media badge. A null photo, a null type or any
        // other value hides it.
        if (holder.photo != null && holder.photo!!.type != null) {
            if (holder.photo!!.type == "video") {
                holder.mediaTypeIcon.setVisibility(View.VISIBLE)
            } else {
                holder.mediaTypeIcon.setVisibility(View.INVISIBLE)
            }
        } else {
            holder.mediaTypeIcon.setVisibility(View.INVISIBLE)
        }

        // The flags overload of Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form. authorName is parsed as HTML, so markup in it renders as styled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.userNameView.setText(Html.fromHtml(if (holder.photo != null) holder.photo!!.authorName else null, Html.FROM_HTML_MODE_LEGACY))
        } else {
            holder.userNameView.setText(Html.fromHtml(if (holder.photo != null) holder.photo!!.authorName else null))
        }

        // The avatar is circle-cropped. Both Glide loads cache every form on disk
        // (DiskCacheStrategy.ALL) and keep the memory cache in use.
        GlideViews.getRequestManager(holder.userThumb)
                .loadFromString(holder.photo!!.profilePhoto)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.userThumb)

        // Every handler is set anew on each bind and reads holder.photo and getAdapterPosition
        // only when tapped, so it follows the row's current item.
        holder.centerContainer.setOnClickListener {
            if (listener != null) {
                listener.onPhotoShare(holder.photo!!, holder.getAdapterPosition())
            }
        }

        holder.rePostButton.setOnClickListener {
            if (listener != null) {
                listener.onPhotoDelete(holder.photo!!, holder.getAdapterPosition())
            }
        }

        holder.shareButton.setOnClickListener {
            if (listener != null) {
                listener.onPhotoSave(holder.photo!!, holder.getAdapterPosition())
            }
        }

        holder.downloadOrDeleteButton.setOnClickListener {
            listener?.onPhotoSelected(holder.photo!!, holder.getAdapterPosition())
        }

        // Tapping the avatar and tapping the author name both trigger onPhotoOpen.
        holder.userThumb.setOnClickListener {
            if (listener != null) {
                listener.onPhotoOpen(holder.photo!!, holder.getAdapterPosition())
            }
        }
        holder.userNameView.setOnClickListener {
            if (listener != null) {
                listener.onPhotoOpen(holder.photo!!, holder.getAdapterPosition())
            }
        }
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter.
     */
    inner class InstaPostViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Null until the first bind. The handlers use !! on it, and they are only attached after a
         * bind has set it.
         */
        var photo: InstaPostPhoto? = null
        val centerContainer: RelativeLayout
        val postThumb: ImageView
        val mediaTypeIcon: ImageView
        val userThumb: ImageView
        val userNameView: TextView
        val rePostButton: ImageView
        val shareButton: ImageView
        val downloadOrDeleteButton: ImageView

        /**
         * Views are found once per holder. Each cast throws if the layout lacks that id, so
         * fragment_insta_post_list_item must contain all eight.
         */
        init {
            centerContainer = mView.findViewById(R.id.rlCenterContainer) as RelativeLayout
            postThumb = mView.findViewById(R.id.ivPostThumb) as ImageView
            mediaTypeIcon = mView.findViewById(R.id.ivMediaType) as ImageView
            userThumb = mView.findViewById(R.id.ivUserThumb) as ImageView
            userNameView = mView.findViewById(R.id.tvUserName) as TextView
            rePostButton = mView.findViewById(R.id.ivRePost) as ImageView
            shareButton = mView.findViewById(R.id.ivShare) as ImageView
            downloadOrDeleteButton = mView.findViewById(R.id.ivDownloadOrDelete) as ImageView
        }
    }
}
