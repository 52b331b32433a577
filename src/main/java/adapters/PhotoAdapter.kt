/*
 * Binds a list of InstaPostPhoto items into rows of the fragment_insta_post_list_item layout for a
 * RecyclerView and routes each row's taps to an InstaPostFragment.InstaPostListener. setPhotos
 * swaps the backing list and triggers a full rebind. onCreateViewHolder inflates a row whose
 * holder caches its child views, and onBindViewHolder tints the action icons, loads the post and
 * circular profile images through GlideViews, and wires the click callbacks. Whether the repost
 * icon shows depends on the listener being a MainActivity and on its selected navigation item.
 */
package adapters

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
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.fragment.InstaPostFragment
import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.GlideViews
import com.whazappstatus.whasappstatus.R
import com.bumptech.glide.request.RequestOptions

/**
 * The listener is nullable, and every click handler calls it with a safe call, so taps do nothing
 * when it is null.
 */
class PhotoAdapter(
    private var instaPostPhotos: ArrayList<InstaPostPhoto>,
    private val listener: InstaPostFragment.InstaPostListener?
) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    /**
     * Keeps the caller's list reference rather than a copy, and with no diffing every visible row
     * is rebound.
     */
    fun setPhotos(instaPostPhotos: ArrayList<InstaPostPhoto>) {
        this.instaPostPhotos = instaPostPhotos
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // The photo is stored on the holder so the click lambdas below read whatever item the
        // holder shows when tapped, not the one captured at bind time.
        holder.photo = instaPostPhotos[holder.adapterPosition]

        holder.rePostView.setImageDrawable(
            CommonUtils.tintDrawable(
                ContextCompat.getDrawable(holder.rePostView.context, R.drawable.ic_repeat_black_24dp)!!,
                CommonUtils.getAccentColor(holder.rePostView.context)
            )
        )

        // Visibility is changed only for a MainActivity listener on these two navigation items; in
        // any other case the repost icon keeps its inflated state or the state left by the row's
        // previous binding.
        if (listener is MainActivity) {
            if (listener.selectedNavItemId == R.id.nav_insta_post) {
                holder.rePostView.visibility = View.VISIBLE
            } else if (listener.selectedNavItemId == R.id.nav_tiktok_video_dowload) {
                holder.rePostView.visibility = View.INVISIBLE
            }
        }

        holder.shareView.setImageDrawable(
            CommonUtils.tintDrawable(
                ContextCompat.getDrawable(holder.shareView.context, R.drawable.ic_share_24px)!!,
                CommonUtils.getAccentColor(holder.shareView.context)
            )
        )

        holder.downloadView.setImageDrawable(
            CommonUtils.tintDrawable(
                ContextCompat.getDrawable(holder.downloadView.context, R.drawable.ic_arrow_downward_black_24dp)!!,
                CommonUtils.getAccentColor(holder.downloadView.context)
            )
        )
        holder.downloadView.setContentDescription("Download")

        // holder.photo was assigned just above, so the non-null assertion holds here.
        GlideViews.getRequestManager(holder.postThumbView)
            .load(holder.photo!!.url)
            .into(holder.postThumbView)

        // The badge shows only when type is exactly "video"; a null photo or null type hides it
        // like any other type.
        if (holder.photo != null && holder.photo!!.type != null) {
            if (holder.photo!!.type!!.contentEquals("video")) {
                holder.mediaTypeView.visibility = View.VISIBLE
            } else {
                holder.mediaTypeView.visibility = View.INVISIBLE
            }
        } else {
            holder.mediaTypeView.visibility = View.INVISIBLE
        }

        // API 24 and later take the explicit legacy mode flag, while older versions only have the
        // one-argument form; in both cases the author name is parsed as HTML, so markup in it
        // renders as styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.userNameView.text = Html.fromHtml(holder.photo?.authorName, Html.FROM_HTML_MODE_LEGACY)
        } else {
            holder.userNameView.text = Html.fromHtml(holder.photo?.authorName)
        }

        GlideViews.getRequestManager(holder.userThumbView)
            .load(holder.photo!!.profilePhoto)
            .apply(RequestOptions.circleCropTransform())
            .into(holder.userThumbView)

        // Taps map as follows: center container to onPhotoShare, repost to onPhotoDelete, share to
        // onPhotoSave, download to onPhotoPreview, and avatar or name to onPhotoOpen. The position
        // is read at tap time and can be RecyclerView.NO_POSITION (-1) if the item is gone.
        holder.centerContainer.setOnClickListener { listener?.onPhotoShare(holder.photo!!, holder.adapterPosition) }

        holder.rePostView.setOnClickListener {
            listener?.onPhotoDelete(holder.photo!!, holder.adapterPosition)
        }

        holder.shareView.setOnClickListener {
            listener?.onPhotoSave(
                holder.photo!!,
                holder.adapterPosition
            )
        }

        holder.downloadView.setOnClickListener { listener?.onPhotoPreview(holder.photo!!, holder.adapterPosition) }

        holder.userThumbView.setOnClickListener { listener?.onPhotoOpen(holder.photo!!, holder.adapterPosition) }

        holder.userNameView.setOnClickListener { listener?.onPhotoOpen(holder.photo!!, holder.adapterPosition) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_insta_post_list_item, parent, false)
        return PhotoViewHolder(view)
    }

    override fun getItemCount(): Int = instaPostPhotos.size

    /**
     * Looks up each child view once when the holder is created, so rebinding a recycled row needs
     * no further findViewById calls.
     */
    inner class PhotoViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        val centerContainer: RelativeLayout = mView.findViewById(R.id.rlCenterContainer)
        val postThumbView: ImageView = mView.findViewById(R.id.ivPostThumb)
        val mediaTypeView: ImageView = mView.findViewById(R.id.ivMediaType)
        val userThumbView: ImageView = mView.findViewById(R.id.ivUserThumb)
        val userNameView: TextView = mView.findViewById(R.id.tvUserName)
        val rePostView: ImageView = mView.findViewById(R.id.ivRePost)
        val shareView: ImageView = mView.findViewById(R.id.ivShare)
        val downloadView: ImageView = mView.findViewById(R.id.ivDownloadOrDelete)
        var photo: InstaPostPhoto? = null
    }
}
