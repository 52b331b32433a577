/*
 * Shows one row per UsersVo with a circle-cropped profile picture, full name and an "@"-prefixed
 * user name, and passes a tapped row to the fragment listener. updateData swaps in new users and
 * stories lists and redraws every row. Each bind stores the row's user on its holder, so the tap
 * handler reports the user who is currently shown.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ns.whasappstatus.fragment.InstaStoryFragment
import com.ns.whasappstatus.uimodel.StoryVo
import com.ns.whasappstatus.uimodel.UsersVo
import com.ns.whasappstatus.utils.GlideViews
import com.whazappstatus.whasappstatus.R

/**
 * Lists story users. storyIndex and stories are never read here; they are only handed to
 * onStorySelected with the tapped user.
 */
class StoryUsersAdapter(private var storyIndex: Int, private var users: ArrayList<UsersVo>, private var stories: ArrayList<StoryVo>?, private val listener: InstaStoryFragment.OnInstaStoryInteractionListener?) : RecyclerView.Adapter<StoryUsersAdapter.UserViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_insta_story_list_item, parent, false))
    }

    /**
     * Keeps the passed lists themselves rather than copies, and notifyDataSetChanged rebinds every
     * visible row; stories may be null and reaches the listener unchanged.
     */
    fun updateData(usersVos: ArrayList<UsersVo>, stories: ArrayList<StoryVo>?) {
        this.users = usersVos
        this.stories = stories
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // The holder keeps the bound user so the click lambda reads the current row's user rather
        // than one captured from an earlier bind.
        holder.user = users[holder.getAdapterPosition()]

        // DiskCacheStrategy.ALL caches both the source image and the circle-cropped result, and
        // the memory cache stays enabled.
        GlideViews.getRequestManager(holder.profilePic)
                .loadFromString(holder.user!!.profilePicUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.profilePic)

        holder.fullNameView.setText(holder.user!!.fullName)
        holder.userNameView.setText("@" + holder.user!!.userName)

        // Replaced on every bind; the position is read at tap time and can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.mView.setOnClickListener {
            if (listener != null) {
                listener.onStorySelected(storyIndex, holder.user!!, stories, holder.getAdapterPosition())
            }
        }
    }

    inner class UserViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var user: UsersVo? = null
        val profilePic: ImageView
        val userNameView: TextView
        val fullNameView: TextView

        init {
            profilePic = mView.findViewById(R.id.ivProfilePic) as ImageView
            userNameView = mView.findViewById(R.id.tvUserName) as TextView
            fullNameView = mView.findViewById(R.id.tvFullName) as TextView
        }
    }
}
