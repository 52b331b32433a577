/*
 * Shows a list of story users in a fragment. When the view is created it checks the host's saved
 * items and cookie age. It then asks for the reels tray, either with built-in headers or with the
 * stored session cookie, and turns each tray entry into a UsersVo. updateAdapter then hands those
 * entries to StoryUsersAdapter and refreshes the first tab's title. A pasted link enters through
 * handleStoryUrl: story links fetch one user by name, while short links are resolved to a redirect
 * whose highlight id yields one user plus a StoryVo list. The users and stories fields are shared
 * by every fetch path, and each path rewrites them before calling updateAdapter. The host must be
 * a MainActivity that implements OnInstaStoryInteractionListener.
 */
package com.ns.whasappstatus.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ns.whasappstatus.activity.AuthActivity
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.uimodel.ReelsMediaResponseNew
import com.ns.whasappstatus.uimodel.ReelsTrayResponse
import com.ns.whasappstatus.uimodel.StoryVo
import com.ns.whasappstatus.uimodel.UsersVo
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.CookieUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import api.AccountService
import api.InstaApiClient
import api.SecondaryApiClient
import adapters.StoryUsersAdapter
import app.db.UserInfoDao
import okhttp3.ResponseBody
import org.apache.commons.text.StringEscapeUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Holds view references, the adapter and the two data lists between network replies; the view
 * references and adapter are dropped in onDestroyView, and the listener is dropped in onDetach.
 */
class InstaStoryFragment : Fragment() {
    /**
     * Taken from the context in onAttach and passed to StoryUsersAdapter, so taps on a row reach
     * the host through onStorySelected.
     */
    private var listener: OnInstaStoryInteractionListener? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null

    private var noRecordImage: ImageView? = null
    private var lottieView: LottieAnimationView? = null
    private var noRecordText: TextView? = null

    /**
     * Read from the arguments in onCreate; 1 or less gives a vertical list, and any larger value
     * gives a grid with that many columns.
     */
    private var columnCount = 1
    private var adapter: StoryUsersAdapter? = null
    /**
     * Each fetch clears this list and refills it rather than assigning a new one, so the list
     * object handed to the adapter keeps showing the current contents.
     */
    private var users: ArrayList<UsersVo>? = null
    /**
     * Only the highlight path fills this list; handleStoryUrl and both tray fetches set it to
     * null, so the adapter receives null for tray and user-name results.
     */
    private var stories: ArrayList<StoryVo>? = null
    /**
     * Created once and kept across view recreations; loadStories and fetchStoryTrayWithCookie read
     * its cookie, so both need onCreateView to have run first.
     */
    private var session: UserInfoDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, and 0 falls into the linear-layout branch
            // of onCreateView.
            columnCount = requireArguments().getInt(COLUMN_COUNT_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Created only when absent, so a recreated view reuses the same session object.
        if (session == null) {
            session = UserInfoDao()
        }

        val view = inflater.inflate(R.layout.fragment_insta_story, container, false)
        recyclerView = view.findViewById(R.id.rvInstaStoryList)
        emptyLayout = view.findViewById(R.id.llNoRecordFound)

        noRecordImage = view.findViewById(R.id.ivNoRecordFound)
        lottieView = view.findViewById(R.id.lottieAnimationView)
        noRecordText = view.findViewById(R.id.tvNoRecordFound)

        // With saved items, a stale cookie sends the user to sign in again instead of loading;
        // with a fresh cookie, or with no saved items, checkAuthAndLoad decides what to show.
        // Loading only enqueues requests, so the replies are handled after this method has set the
        // layout manager and the users list below.
        if(mainActivity.hasSavedItems()){
            if(CommonUtils.shouldRefreshIgCookie()){
                // Cookie too old -> ask the user to sign in again
                CommonUtils.startAuthIfNeeded(mainActivity)
            }else{
                // Cookie is still fresh, so load the tray directly without prompting for sign-in.
                checkAuthAndLoad(showLogin = false)
            }
        }else{
            // With no saved items, checkAuthAndLoad shows the not-signed-in state and resets the
            // tab title.
            checkAuthAndLoad(showLogin = false)
        }

        // A tap on the empty state leads into the sign-in flow through onEmptyViewClick.
        emptyLayout?.setOnClickListener { view: View -> this.onEmptyViewClick(view) }
        // Example: a columnCount of 1 gives a LinearLayoutManager, while 3 gives a
        // GridLayoutManager with three columns.
        if (columnCount <= 1) {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        } else {
            recyclerView?.layoutManager = GridLayoutManager(context, columnCount)
        }
        // Each new view starts with an empty list, which the next fetch fills.
        users = ArrayList()
        return view
    }

    /**
     * listener is the attached host set in onAttach and is cleared in onDetach. With no
     * MainActivity host this returns silently.
     */
    fun checkAuthAndLoad(showLogin: Boolean) { // Only a MainActivity host can load stories
        val host = listener as? MainActivity ?: return

        // The host's saved items decide the branch: when they exist the list is shown and
        // loadStories runs; otherwise the empty sign-in state is shown.
        if (host.hasSavedItems()) {
            updateVisibility(true)
            loadStories()
        } else { // Update the UI state

            // Shows the empty layout with the animation and the not-signed-in text, and hides the
            // list.
            updateVisibility(false)


            // Reset the story tab title once the tab layout is ready
            mainActivity.tabLayout?.post {
                // Skipped when the fragment has left its activity before this runs.
                if (context == null) return@post
                resetStoryTabTitle()
            }

            // Handle Auth Activity trigger here if 'showLogin' is true
            if (showLogin) {
                // The 1 passed to startActivityWithAd is the same value that onActivityResult
                // checks as requestCode before it reloads.
                val authIntent = Intent(activity, AuthActivity::class.java).apply {
                    putExtra("action", 1)
                }
                CommonUtils.startActivityWithAd(mainActivity, authIntent, 1, false)
            }
        }
    }

    /**
     * Clears existing stories and handles the routing logic for shortcodes
     * vs direct links.
     *
     * @param storyUrl The full Instagram story URL (standard or shortcode).
     */
    fun handleStoryUrl(storyUrl: String) {
        // Clear existing state
        stories = null

        // The stories branch is checked first. A link that matches neither pattern does nothing
        // and shows no message. Example: a link containing "instagram.com/stories/someuser/1/"
        // goes to downloadStory, and one containing "instagram.com/s/abc" goes to
        // resolveShortLink.
        when {
            // Check for standard story links: "instagram.com/stories/username/..."
            storyUrl.contains("instagram.com/stories/") -> {
                downloadStory(storyUrl)
            }

            // Check for shortcode links: "instagram.com/s/..."
            storyUrl.contains("instagram.com/s/") -> {
                resolveShortLink(storyUrl)
            }
        }
    }

    /**
     * Shows the loading dialog, finds the redirect target on a worker thread and decodes it, then
     * passes it to downloadHighlights on the UI thread. From there, the dialog is hidden by
     * downloadHighlights or its callbacks, or in the catch below on failure.
     */
    private fun resolveShortLink(shortUrl: String) {
        mainActivity.showLoadingDialog(getString(R.string.fetching_insta_story))

        // kotlin.concurrent.thread starts the thread immediately, so the redirect lookup does not
        // block the UI thread.
        thread {

            try {

                //find the actual url
                val redirectedUrl = CommonUtils.findRedirectedUrl(shortUrl)
                // Decoding turns percent escapes such as %2F back into characters, so the
                // "highlights/" search and the slash search in downloadHighlights work on plain
                // text.
                val redirectedFinalUrl = URLDecoder.decode(redirectedUrl, "UTF-8")

                Logger.log(
                    "downloadHighlights",
                    "========redirectedUrl:$redirectedFinalUrl"
                )

                //update the UI
                activity?.runOnUiThread {
                    // Skipped when the fragment has no activity at the time the redirect resolves.
                    downloadHighlights(redirectedFinalUrl)
                }

            } catch (e: Exception) {
                // Any failure in finding or decoding the redirect lands here, and the UI work is
                // posted back to the main thread.
                activity?.runOnUiThread {
                    e.printStackTrace()
                    mainActivity.hideLoadingDialog()

                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.something_went_try_again),
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }

    }


    /**
     * Takes the text between "highlights/" and the next slash as the highlight id, asks for that
     * highlight reel, and builds one UsersVo and a StoryVo per usable item from the JSON reply.
     * Example: ".../stories/highlights/12345/?x" gives start just after "highlights/", end at the
     * following "/", and the id "12345". If no slash follows the id, indexOf returns -1, substring
     * throws, and the outer catch shows the generic toast.
     */
    private fun downloadHighlights(redirectedUrl: String) {
        try {
            Logger.log(
                "downloadHighlights",
                "========redirectedUrl:$redirectedUrl"
            )
            var highlightId = ""
            var start = 0
            var end = 0
            // The found index is stored in start by also; a match at index 0 counts as absent
            // because the test is > 0. The next line searches again from that index and skips past
            // the marker.
            if (redirectedUrl.indexOf("highlights/", start).also { start = it } > 0) {
                start = redirectedUrl.indexOf("highlights/", start) + "highlights/".length
                end = redirectedUrl.indexOf("/", start)
                highlightId = redirectedUrl.substring(start, end)

                Logger.log(
                    "downloadHighlights",
                    "========highlightsId:$highlightId"
                )
            }


            Logger.log(
                "downloadHighlights",
                "======highlightsId:$highlightId"
            )
            // An empty id means the link had no "highlights/" part, so the dialog is closed and no
            // request is sent.
            if (highlightId.isEmpty()) {
                mainActivity.hideLoadingDialog()
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.something_went_try_again),
                    Toast.LENGTH_LONG
                )
                    .show()
                return
            }


            val apiService: AccountService =
                InstaApiClient.getClient(5).create(
                    AccountService::class.java
                )

            // %3A is the percent-encoded colon, so the request names "highlight:<id>", which is
            // the same key looked up in the reels object below.
            apiService.getHighlightReels("highlight%3A" + highlightId)
                .enqueue(object : Callback<Any> {
                    override fun onResponse(
                        call: Call<Any>,
                        response: Response<Any>,
                    ) {
                        // A reply that arrives after the fragment left its activity is dropped
                        // before any UI work, because mainActivity would throw without an
                        // activity.
                        if (activity == null) return
                        mainActivity.hideLoadingDialog()

                        Logger.log(
                            "Response",
                            "======Response:$response"
                        )
                        if (response.isSuccessful()) {


                            try {
                                // The body is read as a raw ResponseBody and turned into text
                                // once; the JSON is then parsed by hand rather than by a
                                // converter.
                                val strResponse: String? = (response.body() as ResponseBody?)?.string()

                                Logger.log(
                                    "strResponse",
                                    "======Str Response:$strResponse"
                                )
                                // Invalid JSON, or a missing reels, user, pk, full_name,
                                // profile_pic_id or username field, throws into the catch at the
                                // end of this block.
                                val rootResponse = JSONObject(strResponse)

                                val reelsJson = rootResponse.getJSONObject("reels")
                                // The dialog is already hidden at this point, so a missing
                                // highlight key only shows the toast and stops.
                                if (!reelsJson.has("highlight:$highlightId")) {
                                    Toast.makeText(
                                        requireActivity(),
                                        getString(R.string.something_went_try_again),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return
                                }
                                val highlightJson = reelsJson
                                    .getJSONObject("highlight:$highlightId")

                                val userJson = highlightJson
                                    .getJSONObject("user")

                                // Clears the existing list instead of replacing it, and creates it
                                // only when it is null, so the adapter keeps the same list object.
                                if (this@InstaStoryFragment.users != null && this@InstaStoryFragment.users!!.size > 0) {
                                    this@InstaStoryFragment.users!!.clear()
                                }
                                if (this@InstaStoryFragment.users == null) {
                                    this@InstaStoryFragment.users = ArrayList<UsersVo>()
                                }
                                val userObj = UsersVo()
                                // In this reply both id and pk come from the "pk" field.
                                userObj.id = userJson.getString("pk")
                                userObj.fullName = userJson.getString("full_name")
                                userObj.pk = userJson.getString("pk")
                                userObj.profilePicId = userJson.getString("profile_pic_id")
                                var profilePicUrl = ""
                                // Prefers profile_pic_url_hd and falls back to profile_pic_url; if
                                // neither is present, an empty string is unescaped. unescapeJava
                                // removes backslash escapes from the URL text.
                                if (userJson.has("profile_pic_url_hd")) {
                                    profilePicUrl =
                                        userJson.getString("profile_pic_url_hd")
                                } else if (userJson.has("profile_pic_url")) {
                                    profilePicUrl = userJson.getString("profile_pic_url")
                                }
                                userObj.profilePicUrl =
                                    StringEscapeUtils.unescapeJava(
                                        profilePicUrl
                                    )
                                userObj.userName = userJson.getString("username")
                                // The fetch time is stored as a millisecond string. Strings with
                                // the same number of digits compare in numeric order, so sort
                                // orders 3 and 4 in sortStories order users by fetch time.
                                userObj.timestamp = System.currentTimeMillis().toString()

                                this@InstaStoryFragment.users?.add(userObj)

                                if (this@InstaStoryFragment.users!!.size > 0) {
                                    // The items array is turned back into text so Gson can map it
                                    // into a typed list of ReelsMediaResponseNew.Item.
                                    val itemString =
                                        highlightJson.getJSONArray("items").toString()

                                    val reelsMedia = ReelsMediaResponseNew()

                                    // The !! assertions on the Gson results throw into the catch
                                    // below if Gson yields null.
                                    reelsMedia.items = (Gson().fromJson(
                                        itemString,
                                        object :
                                            TypeToken<List<ReelsMediaResponseNew.Item?>?>() {}.type
                                    ) as MutableList<ReelsMediaResponseNew.Item>?)!!
                                    reelsMedia.user = (Gson().fromJson(
                                        userJson.toString(),
                                        object :
                                            TypeToken<ReelsMediaResponseNew.User?>() {}.type
                                    ) as ReelsMediaResponseNew.User?)!!

                                    if (reelsMedia.items != null) {
                                        // Same clear-or-create rule as users, so an older
                                        // highlight's stories do not stay in the list.
                                        if (this@InstaStoryFragment.stories != null && this@InstaStoryFragment.stories!!.size > 0) {
                                            this@InstaStoryFragment.stories!!.clear()
                                        }

                                        if (this@InstaStoryFragment.stories == null) {
                                            this@InstaStoryFragment.stories =
                                                ArrayList<StoryVo>()
                                        }
                                        for (item in reelsMedia.items) {
                                            // Only items whose mediaType is 1 or 2 become StoryVo
                                            // entries; every other item is skipped. Each entry
                                            // repeats the user's id, picture and the parsed user's
                                            // username.
                                            if (item.mediaType == 1 || item.mediaType == 2) {
                                                val storyObj = StoryVo()
                                                storyObj.id = userObj.id
                                                storyObj.userName = reelsMedia.user!!.username
                                                storyObj.profilePicUrl = userObj.profilePicUrl
                                                val mediaType = item.mediaType
                                                storyObj.mediaType = mediaType

                                                // Only the first image candidate is used, and only
                                                // when the list is non-empty; the same rule applies
                                                // to the first video version below. One item can end
                                                // up with both URLs.
                                                if (item.imageVersions2?.candidates != null && !item.imageVersions2.candidates.isEmpty()) {
                                                    val imageUrl =
                                                        item.imageVersions2.candidates.get(0).url
                                                    storyObj.imageUrl =
                                                        StringEscapeUtils.unescapeJava(
                                                            imageUrl
                                                        )
                                                }

                                                if (item.videoVersions != null && !item.videoVersions.isEmpty()) {
                                                    val videoUrl =
                                                        item.videoVersions.get(0).url
                                                    storyObj.videoUrl =
                                                        StringEscapeUtils.unescapeJava(
                                                            videoUrl
                                                        )
                                                }

                                                this@InstaStoryFragment.stories?.add(storyObj)
                                            }
                                        }
                                        if (activity != null) {
                                            // Retrofit callbacks already run on the main thread,
                                            // and Activity.runOnUiThread runs the block at once
                                            // when called from the UI thread.
                                            requireActivity().runOnUiThread(Runnable {
                                               updateAdapter()

                                            })
                                        }
                                    } else {
                                        // Shown when no items list was parsed.
                                        Toast.makeText(
                                            requireActivity(),
                                            getString(R.string.no_story),
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    }
                                }
                            } catch (e: Exception) {
                                // A reply that is not JSON or lacks reels, user or items ends
                                // here, as other failures do.
                                e.printStackTrace()
                                // The dialog was hidden on entry, so only the toast is needed
                                // here.
                                Toast.makeText(
                                    requireActivity(),
                                    getString(R.string.something_went_try_again),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            // Any unsuccessful HTTP status is reported as an expired session.
                            Toast.makeText(
                                requireActivity(),
                                getString(R.string.session_expired),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }

                    // A transport failure only logs and hides the dialog; no message is shown.
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        t.printStackTrace()
                        if (activity == null) return
                        mainActivity.hideLoadingDialog()
                    }
                })
        } catch (e: Exception) {
            // Catches failures before or during enqueue, such as the substring error from a
            // missing slash after the id.
            e.printStackTrace()
            mainActivity.hideLoadingDialog()

            Toast.makeText(
                requireActivity(),
                getString(R.string.something_went_try_again),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Downloads a story based on the provided URL by extracting the username
     * and fetching user details.
     *
     * @param strUrl The Instagram story URL.
     */
    private fun downloadStory(strUrl: String) {
        // Extract the username from the URL pattern: .../stories/USERNAME/...
        val userName = strUrl.indexOf("stories/").takeIf { it > 0 }
            ?.let {
                // Example: in ".../stories/someuser/3141/", start is just past "stories/" and end
                // is the next slash, which gives "someuser". takeIf { it > 0 } treats a match at
                // index 0 as absent.
                val start = it + "stories/".length
                // Without a slash after it, the user name runs to the end of the link.
                val end = strUrl.indexOf("/", start).takeIf { slash -> slash >= 0 } ?: strUrl.length
                strUrl.substring(start, end)
            }?.also {
                Logger.log("downloadStory", "========userName:$it")
            } ?: "" // Default to empty string if pattern is not found

        // Basic validation
        if (userName.isEmpty()) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.sorry_something_went_wrong),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // The dialog is shown only after validation, so the early return above leaves no dialog
        // open.
        mainActivity.showLoadingDialog(getString(R.string.fetching_insta_story))

        val apiService = InstaApiClient.getClient(2)
            .create(AccountService::class.java)

        // Looks the user up by the extracted name; the reply fills only users, and stories stays
        // null as set by handleStoryUrl.
        apiService.getUserByUsername(userName).enqueue(object : Callback<Any?> {

            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // An answer that arrives after the fragment left its activity is dropped.
                if (activity == null) return
                mainActivity.hideLoadingDialog()

                if (response.isSuccessful()) {
                    try {
                        // A null body fails the !! assertion, and missing data or user objects
                        // throw; all of these end in the generic toast below.
                        val jsonResponse =
                            JSONObject((response.body() as ResponseBody?)!!.string())
                        val dataObject = jsonResponse.getJSONObject("data")
                        val userJson = dataObject.getJSONObject("user")

                        // Initialize or clear existing user list
                        if (users != null && users!!.size > 0) {
                            users!!.clear()
                        }
                        if (users == null) {
                            users = ArrayList()
                        }

                        val userObj = UsersVo().apply {
                            // In this reply id, pk and profilePicId all take the "id" field.
                            id = userJson.getString("id")
                            fullName = userJson.getString("full_name")
                            pk = userJson.getString("id")
                            profilePicId = userJson.getString("id")

                            // Logic to safely get the unescaped Profile Image
                            var profilePicUrl = ""
                            if (userJson.has("profile_pic_url_hd")) {
                                profilePicUrl = userJson.getString("profile_pic_url_hd")
                            } else if (userJson.has("profile_pic_url")) {
                                profilePicUrl = userJson.getString("profile_pic_url")
                            }
                            this.profilePicUrl = StringEscapeUtils.unescapeJava(profilePicUrl)

                            this.userName = userJson.getString("username")
                            this.timestamp = System.currentTimeMillis().toString()
                        }

                        users?.add(userObj)

                        if (users!!.size > 0) {
                            // Ensure UI update happens on the Main Thread
                            if (activity != null) {
                                requireActivity().runOnUiThread {
                                    updateAdapter()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any parse failure closes the dialog again and shows the generic message.
                        mainActivity.hideLoadingDialog()
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.something_went_try_again),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    try {
                        mainActivity.hideLoadingDialog()
                        // The server's error text is shown as it is. A null errorBody fails the !!
                        // assertion and is only logged, with no toast.
                        val errorMsg = response.errorBody()!!.string()
                        Toast.makeText(requireActivity(), errorMsg, Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A transport failure shows the throwable's message, or the general error text when
            // the message is null.
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                if (activity == null) return
                mainActivity.hideLoadingDialog()

                // Show the error message or a generic error text
                val errorMessage = t.message ?: getString(R.string.general_error)
                Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Clears stories, shows the loading dialog, and asks for the reels tray with the stored
     * session cookie through the secondary client. Each tray entry with a user becomes a UsersVo.
     * A bad status, an HTTP error or a transport failure opens the session-expired dialog.
     */
    private fun fetchStoryTrayWithCookie() {

        if (this.stories != null) {
            this.stories = null
        }
        mainActivity.showLoadingDialog(getString(R.string.fetching_insta_story))

        // The !! assertion requires onCreateView to have created the session before any load
        // starts.
        val cookie = this.session!!.cookie

        val apiService: AccountService =
            SecondaryApiClient.getClient(2).create(
                AccountService::class.java
            )

        apiService.getReelsTrayWithCookie(cookie).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (activity == null) return
                mainActivity.hideLoadingDialog()
                if (response.isSuccessful()) {
                    // The body is used as an already-converted ReelsTrayResponse. The status is
                    // compared after upper-casing, so "ok", "Ok" and "OK" all pass; a null body or
                    // status goes to the dialog.
                    val reelsTrayResponse = response.body() as ReelsTrayResponse?

                    if (reelsTrayResponse != null &&
                        reelsTrayResponse.statusValue != null &&
                        reelsTrayResponse.statusValue!!.uppercase(Locale.ROOT) == "OK"
                    ) {
                        val trays = reelsTrayResponse.tray
                        // A null tray list leaves users untouched and the adapter is not
                        // refreshed.
                        if (trays != null) {
                            if (users != null && users!!.size > 0) {
                                users!!.clear()
                            }
                            if (users == null) {
                                users = ArrayList()
                            }
                            for (tray in trays) {
                                val trayId = tray.id
                                val reelsItems = tray.items
                                val user = tray.user


                                // The entry's id is the tray id, not the user's pk. The object is
                                // added to users only inside the user check, so a tray without a
                                // user is skipped.
                                val userObj = UsersVo().apply {
                                    id = trayId
                                    if (user != null) {
                                        fullName = user.fullname
                                        pk = user.pk
                                        profilePicId = user.profilePicId

                                        profilePicUrl =
                                            StringEscapeUtils.unescapeJava(
                                                user.profilePicUrl
                                            )

                                        userName = user.username


                                        timestamp = System.currentTimeMillis().toString()
                                        users?.add(this)
                                    }
                                }


                            }

                            // With no users added, updateAdapter is not called, so visibility and
                            // the tab title stay as they were.
                            if (users!!.size > 0) {
                                if (activity != null) {
                                    requireActivity().runOnUiThread(Runnable {
                                        updateAdapter()
                                    })
                                }
                            }
                        }
                    } else {
                        // A body that is missing or not OK is treated like an expired session.
                        showSessionExpiredDialog()
                    }
                } else {
                    showSessionExpiredDialog()
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (activity == null) return
                mainActivity.hideLoadingDialog()

                // Switches to the not-signed-in state before offering to sign in again.
                updateVisibility(false)
                showSessionExpiredDialog()
            }
        })
    }

    /**
     * This is the tray request used when CommonUtils.shouldUseBuiltInHeaders() is true. The
     * parsing mirrors fetchStoryTrayWithCookie.
     */
    private fun fetchStoryTray() {

        // Same reset as the cookie variant, so the adapter receives null stories for tray results.
        if (this.stories != null) {
            this.stories = null
        }
        mainActivity.showLoadingDialog(getString(R.string.fetching_insta_story))

        val apiService: AccountService =
            InstaApiClient.getClient(2).create(
                AccountService::class.java
            )

        // Unlike the cookie variant, no cookie argument is passed, and the client comes from
        // InstaApiClient.
        apiService.getReelsTray()
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (activity == null) return
                    mainActivity.hideLoadingDialog()
                    if (response.isSuccessful()) {
                        val reelsTrayResponse = response.body() as ReelsTrayResponse?


                        if (reelsTrayResponse != null &&
                            reelsTrayResponse.statusValue != null &&
                            reelsTrayResponse.statusValue!!.uppercase(Locale.ROOT) == "OK"
                        ) {
                            val trays = reelsTrayResponse.tray
                            if (trays != null) {
                                if (users != null && users!!.size > 0) {
                                    users!!.clear()
                                }
                                if (users == null) {
                                    users = ArrayList()
                                }
                                for (tray in trays) {
                                    val trayId = tray.id
                                    val reelsItems = tray.items
                                    val user = tray.user


                                    // Same rule as the cookie variant: the object joins users only
                                    // when the tray has a user.
                                    val userObj = UsersVo().apply {
                                        id = trayId
                                        if (user != null) {
                                            fullName = user.fullname
                                            pk = user.pk
                                            profilePicId = user.profilePicId

                                            profilePicUrl =
                                                StringEscapeUtils.unescapeJava(
                                                    user.profilePicUrl
                                                )

                                            userName = user.username


                                            timestamp = System.currentTimeMillis().toString()
                                            users?.add(this)
                                        }
                                    }


                                }

                                if (users!!.size > 0) {
                                    if (activity != null) {
                                        requireActivity().runOnUiThread(Runnable {
                                            updateAdapter()
                                        })
                                    }
                                }
                            }
                        } else {
                            // A missing body or a status that is not OK is handled the same way as
                            // an HTTP error.
                            showSessionExpiredDialog()
                        }
                    } else {
                        showSessionExpiredDialog()
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    if (activity == null) return
                    mainActivity.hideLoadingDialog()

                    updateVisibility(false)
                    // The view is switched to the not-signed-in state first, so closing the dialog
                    // leaves the empty layout visible.
                    showSessionExpiredDialog()
                }
            })
    }

    // Resets the title of the first tab to the plain story caption
    private fun resetStoryTabTitle() {
        // Tab 0 is treated as the story tab, and updateTabTitle writes the count into the same
        // tab.
        mainActivity.tabLayout?.getTabAt(0)?.setText(getString(R.string.story_caps))
    }



    /**
     * A stored cookie is handed to CookieUtils only when it is non-empty and passes containsSessionId.
     * An empty or invalid cookie is ignored, and the fetch still proceeds.
     */
    private fun loadStories() {
        // The !! assertion needs the session from onCreateView; a null or empty cookie is skipped
        // rather than failing.
        val cookies = session!!.cookie
        if (!cookies.isNullOrEmpty()) {
            if (CookieUtils.containsSessionId(cookies)) {
                CookieUtils.saveInstagramCookie(cookies)
            }
        }


        // Loading goes ahead on Android R or above for a fresh installation, or whenever storage
        // permission is held; otherwise nothing is fetched and no message is shown.
        if ((CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) || CommonUtils.hasStoragePermission(
                mainActivity
            )
        ) {
            // The stored storage path is passed to createStatusFolders before the tray request
            // starts.
            val currentFolder = PreferenceHelper.getString(
                "current_storage_path",
                ""
            )
            CommonUtils.createStatusFolders(
                requireActivity(),
                currentFolder
            )
            // CommonUtils.shouldUseBuiltInHeaders picks between the header-based request and the
            // cookie-based one.
            if(CommonUtils.shouldUseBuiltInHeaders()){
                fetchStoryTray()
            }else {
                fetchStoryTrayWithCookie()
            }


        }
    }

    /**
     * Public so that other code can call it. requireContext throws if the fragment is detached, so
     * the callbacks here check activity before calling it. OK starts the sign-in flow, and Cancel
     * only closes the dialog.
     */
    fun showSessionExpiredDialog() {
        // Show a dialog explaining what happened and ask user to sign in again
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(getString(R.string.session_might_exp))
        builder.setMessage(getString(R.string.session_expired))
        builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            onReloginConfirmed(dialog, which)
        }
        builder.setNegativeButton(getString(R.string.btn_cancel)) { dialog, which ->
            onDialogCancelled(dialog, which)
        }
        val dialog = builder.create()
        dialog.show()

    }

    // Called when the user confirms they want to sign in again
    private fun onReloginConfirmed(dialog: DialogInterface?, which: Int) {
        // Start Instagram auth flow prompting the user to login
        CommonUtils.startAuthIfNeeded(mainActivity)
    }

    // Called when the user cancels the dialog; nothing else to do
    private fun onDialogCancelled(dialog: DialogInterface?, which: Int) {

    }

    /**
     * Example: on Android R or above for a fresh installation without download-folder permission,
     * the directory dialog opens and nothing else happens; with that permission, or with storage
     * permission held, the sign-in activity starts with request code 1; with neither, a toast asks
     * for storage permission.
     */
    private fun onEmptyViewClick(view: View) {
        if ((CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) || CommonUtils.hasStoragePermission(
                mainActivity
            )
        ) {
            if ((CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) && !CommonUtils.hasDownloadDirPermission(
                    mainActivity
                )
            ) {
                mainActivity.showDirectoryPermissionDialog(null)
                return
            }

            val authIntent = Intent(activity, AuthActivity::class.java).apply {
                putExtra(
                    "action",
                    1
                )
            }

            CommonUtils.startActivityWithAd(
                mainActivity,
                authIntent,
                1,
                false
            )
        } else {
            Toast.makeText(
                mainActivity,
                getString(R.string.grant_storage_permission),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The first call creates the adapter from users, stories and listener and attaches it; later
     * calls pass the new lists through updateData. users must be non-null here, which onCreateView
     * and the fetch paths ensure.
     */
    private fun updateAdapter() {
        if (adapter == null) {
            adapter = StoryUsersAdapter(
                1,
                users!!,
                stories,
                listener
            )
            recyclerView?.adapter = adapter
        } else {
            adapter!!.updateData(users!!, stories)
        }
        // This only turns the list on; an empty users list leaves the current visibility
        // unchanged.
        if (!users.isNullOrEmpty()) {
            updateVisibility(true)
        }

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Scrolling down (dy > 0) hides the host's FAB; any other dy, including 0, shows it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Check if the user has scrolled down
                if (dy > 0) {
                    // FAB is on the parent activity
                    mainActivity.setFabVisible(false)

                } else {
                    // FAB is on the parent activity
                    mainActivity.setFabVisible(true)

                }

                super.onScrolled(recyclerView, dx, dy)
            }
        })


        // Posted to the tab layout so the title is written after pending layout work, and skipped
        // if the fragment has left its activity by then.
        mainActivity.tabLayout?.post {
            if (context == null) return@post
            updateTabTitle()
        }
    }

    private fun updateTabTitle() {
        // Example: an adapter with 5 items gives the story caption followed by "(5)".
        mainActivity.tabLayout?.getTabAt(0)
            ?.setText(getString(R.string.story_caps) + "(" + adapter?.itemCount + ")")
    }

    /**
     * Casts on every access and throws when the fragment has no activity, which is why the
     * callbacks return early when activity is null.
     */
    val mainActivity: MainActivity
        get() = activity as MainActivity


    /**
     * false shows the empty layout with the animation and the not-signed-in text, and hides the
     * image and the list; true shows the list and hides the empty layout. The image and animation
     * are not reset in the true branch.
     */
    private fun updateVisibility(savedAvailable: Boolean) {
        if (!savedAvailable) {
            emptyLayout?.visibility = View.VISIBLE
            noRecordImage?.visibility = View.GONE
            lottieView?.visibility = View.VISIBLE
            noRecordText?.text = getString(R.string.you_are_not_signed_in)
            recyclerView?.visibility = View.GONE
        } else {
            emptyLayout?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Only view references and the adapter are dropped here; the listener is dropped in onDetach.
     * session and stories survive, while users is replaced with a new empty list when the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.recyclerView = null
        this.emptyLayout = null
        this.noRecordImage = null
        this.lottieView = null
        this.noRecordText = null
        this.adapter = null
    }

    /**
     * Clears the host reference set in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the sign-in launches in checkAuthAndLoad and onEmptyViewClick; on
        // RESULT_OK the tray reloads without opening sign-in again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            checkAuthAndLoad(showLogin = false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnInstaStoryInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context is OnInstaStoryInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(requireContext().toString() + " must implement OnInstaStoryInteractionListener")
        }
    }


    /**
     * Order 1 sorts by name A-Z, 2 by name Z-A, 3 oldest first and 4 newest first. Any other value
     * keeps the current order but still refreshes the adapter.
     */
    fun sortStories(sortOrder: Int) {
        // A null or empty list makes this a no-op, and the adapter is not touched.
        if (users == null || users!!.isEmpty()) return

        when (sortOrder) {
            // Names are compared in lower case, so "alice" sorts before "Bob"; a null fullName
            // fails the !! assertion.
            1 -> users!!.sortBy { it.fullName!!.lowercase() }
            2 -> users!!.sortByDescending { it.fullName!!.lowercase() }
            3 -> users!!.sortBy { it.timestamp }
            4 -> users!!.sortByDescending { it.timestamp }
        }

        // The adapter must already exist, which is the case once updateAdapter has run for a
        // non-empty list.
        adapter!!.updateData(users!!, stories)
    }



    /**
     * Implemented by the host activity and passed to StoryUsersAdapter, which reports the chosen
     * user, its stories and a progress time.
     */
    interface OnInstaStoryInteractionListener {
        fun onStorySelected(position: Int, userObj: UsersVo, items: ArrayList<StoryVo>?, progressTime: Int)
    }

    companion object {
        private const val COLUMN_COUNT_KEY: String = "column-count"


        /**
         * Stores the column count under COLUMN_COUNT_KEY, which onCreate reads back into
         * columnCount.
         */
        fun newInstance(columnCount: Int): InstaStoryFragment {
            val fragment = InstaStoryFragment()
            val args = Bundle()
            args.putInt(COLUMN_COUNT_KEY, columnCount)
            fragment.arguments = args
            return fragment
        }
    }
}
