/*
 * Lists saved FBVideo entries and forwards open, share and delete taps on a row to the listener,
 * along with that row's video and current adapter position. The adapter changes the list object it
 * was given in place: addItem puts a video at the top and removeItem drops one row. Both use
 * item-level notifications, so only the affected rows animate. setVideos swaps in a whole new list
 * and redraws everything. Each bind loads the video path twice through Glide, once as a plain
 * thumbnail and once as a circle-cropped avatar. It also tints the share and delete icons with the
 * accent color.
 */
package adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.ns.whasappstatus.fragment.SavedFBVideoFragment
import com.ns.whasappstatus.uimodel.FBVideo
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.GlideViews
import com.whazappstatus.whasappstatus.R

/**
 * videos is the same object the caller passed in, so addItem and removeItem also change the
 * caller's list.
 */
class VideoAdapter(private var videos: ArrayList<FBVideo>, val listener: SavedFBVideoFragment.SavedFBVideoListener?) : RecyclerView.Adapter<VideoAdapter.FbVideoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FbVideoViewHolder {
        return FbVideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_fb_video_list_item, parent, false))
    }

    /**
     * position must be in 0 until size, or removeAt throws IndexOutOfBoundsException. Only that row is
     * animated out; the others are not rebound.
     */
    fun removeItem(position: Int) {
        videos.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Index 0 puts the newest video first; notifyItemInserted(0) shifts the existing rows down by
     * one, e.g. the old row 0 becomes row 1.
     */
    fun addItem(fbVideo: FBVideo) {
        videos.add(0, fbVideo)
        notifyItemInserted(0)
    }

    /**
     * Stores the given list as is and rebinds all rows, with no item animations.
     */
    fun setVideos(fbVideos: ArrayList<FBVideo>) {
        this.videos = fbVideos
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(holder: FbVideoViewHolder, position: Int) {
        // Reads the holder's current adapter position and stores the video on the holder so the
        // three click lambdas use the video now shown.
        holder.video = videos[holder.getAdapterPosition()]

        // The icon is fetched and tinted again on every bind; the cast fails with an exception if
        // getDrawable returns null.
        var drawable = ContextCompat.getDrawable(
                holder.shareButton.context,
                R.drawable.ic_share_24px) as Drawable
        drawable = CommonUtils.tintDrawable(drawable, CommonUtils.getAccentColor(holder.shareButton.context))
        holder.shareButton.setImageDrawable(drawable)

        drawable = ContextCompat.getDrawable(
                holder.deleteButton.context,
                R.drawable.ic_delete) as Drawable
        drawable = CommonUtils.tintDrawable(drawable, CommonUtils.getAccentColor(holder.deleteButton.context))
        holder.deleteButton.setImageDrawable(drawable)

        // The thumbnail is loaded from the local video path instead of from a separate image.
        GlideViews.getRequestManager(holder.videoThumb)
                .loadFromString(holder.video!!.videoPath)
                .into(holder.videoThumb)

        // Every row gets the same fixed label from the string resources, not a per-video name.
        holder.userNameView.setText(holder.userNameView.context.getString(R.string.video))

        // The same video path again, circle-cropped to fill the small user-avatar slot.
        GlideViews.getRequestManager(holder.userThumb)
                .loadFromString(holder.video!!.videoPath)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.userThumb)

        // Tapping the centre area opens the video; with a null listener, all three taps do
        // nothing.
        holder.centerContainer.setOnClickListener {
            if (listener != null) {
                listener.onVideoOpened(holder.video!!, holder.getAdapterPosition())
            }
        }

        holder.shareButton.setOnClickListener {
            if (listener != null) {
                listener.onVideoShared(holder.video!!, holder.getAdapterPosition())
            }
        }

        holder.deleteButton.setOnClickListener {
            if (listener != null) {
                listener.onVideoDeleted(holder.video!!, holder.getAdapterPosition())
            }
        }
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binds can reuse them
     * without new findViewById calls.
     */
    inner class FbVideoViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var video: FBVideo? = null
        val centerContainer: RelativeLayout
        val videoThumb: ImageView
        val userThumb: ImageView
        val userNameView: TextView
        val shareButton: ImageView
        val deleteButton: ImageView

        init {
            centerContainer = mView.findViewById(R.id.rlCenterContainer) as RelativeLayout
            videoThumb = mView.findViewById(R.id.ivVideoThumb) as ImageView
            userThumb = mView.findViewById(R.id.ivUserThumb) as ImageView
            userNameView = mView.findViewById(R.id.tvUserName) as TextView
            shareButton = mView.findViewById(R.id.ivShare) as ImageView
            deleteButton = mView.findViewById(R.id.ivDelete) as ImageView
        }
    }
}
