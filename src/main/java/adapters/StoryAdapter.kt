/*
 * Shows StoryVo items in the same row layout used for posts and reports taps through the nested
 * StoryActionListener. The mode given at construction picks each row's secondary action, and it is
 * also passed to onShare. A thumbnail comes from a previously downloaded file when one exists in
 * the download folder for the host activity's selected drawer item, otherwise from the remote URL.
 * Because of this, binding requires the row's context to be an InstaStoriesActivity. setStories
 * replaces the list and refreshes everything, while removeStoryAt drops a single item and notifies
 * only that row.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ns.whasappstatus.activity.InstaStoriesActivity
import com.ns.whasappstatus.uimodel.StoryVo
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.GlideViews
import com.whazappstatus.whasappstatus.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File

class StoryAdapter(
    private var mode: Int,
    private var storyVos: ArrayList<StoryVo>,
    val listener: StoryActionListener?
) : RecyclerView.Adapter<StoryAdapter.StoryViewHolder>() {

    /**
     * Every callback receives the story and the adapter position read when the tap happens; only
     * onShare also gets the adapter's mode.
     */
    interface StoryActionListener {
        fun onShare(storyVo: StoryVo, position: Int, mode: Int)
        fun onUserClick(storyVo: StoryVo, position: Int)
        fun onItemClick(storyVo: StoryVo, position: Int)
        fun onDelete(storyVo: StoryVo, position: Int)
        fun onDownload(storyVo: StoryVo, position: Int)
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        holder.story = storyVos[holder.adapterPosition]

        // Story rows never offer repost, so the icon is hidden on every bind regardless of mode.
        holder.rePostView.visibility = View.INVISIBLE

        holder.shareView.setImageDrawable(
            CommonUtils.tintDrawable(
                ContextCompat.getDrawable(holder.shareView.context, R.drawable.ic_share_24px)!!,
                CommonUtils.getAccentColor(holder.shareView.context)
            )
        )
        holder.shareView.setOnClickListener { listener?.onShare(holder.story!!, holder.adapterPosition, mode) }

        // Mode 1 offers a download action, mode 2 a delete action
        when (mode) {
            1 -> {
                holder.downloadView.setImageDrawable(
                    CommonUtils.tintDrawable(
                        ContextCompat.getDrawable(holder.downloadView.context, R.drawable.ic_arrow_downward_black_24dp)!!,
                        CommonUtils.getAccentColor(holder.downloadView.context)
                    )
                )
                holder.downloadView.contentDescription = "Download"
                holder.downloadView.setOnClickListener { listener?.onDownload(holder.story!!, holder.adapterPosition) }
            }
            2 -> {
                holder.downloadView.setImageDrawable(
                    CommonUtils.tintDrawable(
                        ContextCompat.getDrawable(holder.downloadView.context, R.drawable.ic_delete)!!,
                        CommonUtils.getAccentColor(holder.downloadView.context)
                    )
                )
                holder.downloadView.setOnClickListener { listener?.onDelete(holder.story!!, holder.adapterPosition) }
            }
        }

        // The image source is a local file path or a remote URL, as chosen by resolveMediaPath.
        // DiskCacheStrategy.ALL caches both the source data and the transformed result, and
        // skipMemoryCache(false) keeps the memory cache in use.
        GlideViews.getRequestManager(holder.postThumbView)
            .load(resolveMediaPath(holder.story!!, holder.postThumbView.context))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .into(holder.postThumbView)

        // The badge is hidden only for mediaType 1; mediaType 2 or any other value shows it.
        if (holder.story != null) {
            if (holder.story!!.mediaType == 1) {
                holder.mediaTypeView.visibility = View.INVISIBLE
            } else {
                holder.mediaTypeView.visibility = View.VISIBLE
            }
        } else {
            holder.mediaTypeView.visibility = View.VISIBLE
        }

        GlideViews.getRequestManager(holder.userThumbView)
            .load(holder.story!!.profilePicUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .apply(RequestOptions.circleCropTransform())
            .into(holder.userThumbView)

        holder.userNameView.text = holder.story!!.userName

        // The avatar and the name both route to onUserClick, and the center area routes to
        // onItemClick.
        holder.userThumbView.setOnClickListener { listener?.onUserClick(holder.story!!, holder.adapterPosition) }

        holder.userNameView.setOnClickListener { listener?.onUserClick(holder.story!!, holder.adapterPosition) }

        holder.centerContainer.setOnClickListener { listener?.onItemClick(holder.story!!, holder.adapterPosition) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_insta_post_list_item, parent, false)
        return StoryViewHolder(view)
    }

    /**
     * Builds the local path as download folder + File.separator + derived file name. For example,
     * with mediaType 2 the name is derived from videoUrl with "video", and if that file exists its
     * path is returned; otherwise videoUrl is returned. The cast throws ClassCastException unless
     * the context is an InstaStoriesActivity.
     */
    private fun resolveMediaPath(vo: StoryVo, context: Context): String {
        val fileName: String
        val remoteUrl: String
        if (vo.mediaType == 1) {
            fileName = CommonUtils.getFileNameFromUrl(vo.imageUrl, "image", context)
            remoteUrl = vo.imageUrl
        } else if (vo.mediaType == 2) {
            fileName = CommonUtils.getFileNameFromUrl(vo.videoUrl, "video", context)
            remoteUrl = vo.videoUrl
        } else {
            fileName = ""
            remoteUrl = ""
        }
        val downloadedFilePath = CommonUtils.getDownloadFolderPath(
            context,
            (context as InstaStoriesActivity).selectedDrawerItem
        )
            .toString() + File.separator + fileName

        val file = File(downloadedFilePath)
        return if (file.exists()) {
            downloadedFilePath
        } else {
            remoteUrl
        }
    }

    /**
     * Positions at or beyond the size are ignored: with 3 items, position 3 does nothing, and
     * position 1 removes the middle item and animates only that row. The list mutated is the one
     * passed in by the caller, so the caller sees the removal too.
     */
    fun removeStoryAt(position: Int) {
        if (storyVos != null && storyVos.size > position) {
            storyVos.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Like removeStoryAt, this keeps the caller's list object, and every row is rebound because no
     * diff is computed.
     */
    fun setStories(storyVos: ArrayList<StoryVo>) {
        this.storyVos = storyVos
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = storyVos.size

    inner class StoryViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        val centerContainer: RelativeLayout = mView.findViewById(R.id.rlCenterContainer)
        val postThumbView: ImageView = mView.findViewById(R.id.ivPostThumb)
        val mediaTypeView: ImageView = mView.findViewById(R.id.ivMediaType)
        val userThumbView: ImageView = mView.findViewById(R.id.ivUserThumb)
        val userNameView: TextView = mView.findViewById(R.id.tvUserName)
        val rePostView: ImageView = mView.findViewById(R.id.ivRePost)
        val shareView: ImageView = mView.findViewById(R.id.ivShare)
        val downloadView: ImageView = mView.findViewById(R.id.ivDownloadOrDelete)
        /**
         * Set on each bind so the click lambdas use the story currently shown in this recycled
         * row.
         */
        var story: StoryVo? = null
    }
}
