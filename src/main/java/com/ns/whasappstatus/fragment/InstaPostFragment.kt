/*
 * Shows the media found behind a link the user copied, as a list or grid, and passes taps on each
 * item to the host activity through InstaPostListener. handleCopiedUrl picks a path from
 * navItemId. Instagram links go through downloadPrivateReel, then downloadInstaPost, which steps
 * through URL variants counted by urlAttempt, then downloadInstaPostFallback, and last
 * retryWithPostPage into startDownload. TikTok links go to startDownload, which uses
 * SnapTikService or WebViewVideoFetcher. Every path that finds media replaces the shared
 * instaPostPhotos list and calls refreshPhotos, which fills the PhotoAdapter and updates the first
 * tab's count and the tips panel. Network and thread callbacks check getActivity() first, so an
 * answer that arrives after the fragment has left its activity does nothing more.
 */
package com.ns.whasappstatus.fragment

import adapters.PhotoAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.AccountService
import api.SecondaryApiClient
import com.airbnb.lottie.LottieAnimationView
import com.ns.WhasAppStatusApp
import com.ns.whasappstatus.activity.AuthActivity
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.CookieUtils
import com.ns.whasappstatus.utils.InstaPostParser
import com.ns.whasappstatus.utils.ScrapeResult
import com.ns.whasappstatus.utils.SnapTikService
import com.ns.whasappstatus.utils.WebViewVideoFetcher
import com.whazappstatus.whasappstatus.R
import app.db.UserInfoDao
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import okhttp3.ResponseBody
import kotlin.concurrent.thread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.apache.commons.text.StringEscapeUtils

/**
 * All download paths read and write the same instance fields (urlAttempt, lastUrl,
 * instaPostPhotos), so a second link handled while an earlier download is still running shares
 * that state with it.
 */
class InstaPostFragment : Fragment() {

    /**
     * Last link given to handleCopiedUrl, stored even when it is empty or rejected; onDownloaded
     * restarts downloadPrivateReel with it when a logged-in Instagram fetch returns no usable
     * author.
     */
    private var lastUrl = ""

    /**
     * Step counter for downloadInstaPost. handleCopiedUrl and onDownloaded reset it to 0 before
     * calling downloadPrivateReel, and each outer callback of downloadInstaPost adds one. Values 1
     * to 7 choose a URL variant; at 8 or more the next step is downloadInstaPostFallback.
     */
    private var urlAttempt = 0
    /**
     * The host activity as listener, handed to PhotoAdapter for item actions; cleared in onDetach.
     */
    private var listener: InstaPostListener? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var tipsLayout: LinearLayout? = null
    private var animationView: LottieAnimationView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var adapter: PhotoAdapter? = null
    /**
     * Set to a fresh empty list in onCreateView, then replaced as a whole by each successful
     * download and never added to in place; because it is lateinit, getPhotos and getPhotoPaths
     * throw UninitializedPropertyAccessException before onCreateView.
     */
    private lateinit var instaPostPhotos: ArrayList<InstaPostPhoto>
    /**
     * Shadows the Fragment activity property with the host typed as MainActivity. It is set in
     * onAttach and not cleared in onDetach, so callbacks use getActivity(), which is null after
     * detach, to tell whether the fragment is still attached.
     */
    private var activity: MainActivity? = null
    /**
     * Read once in onAttach from the host's selected navigation item. It chooses between the
     * Instagram and TikTok behaviour in every method below and does not follow later navigation
     * changes.
     */
    private var navItemId: Int = 0
    /**
     * Taken from the arguments set by newInstance; 1 or less gives a vertical list, and any larger
     * value gives a grid with that many columns.
     */
    private var columnCount = 1
    /**
     * Created lazily in onCreateView and kept across view recreation; handleCopiedUrl reads the
     * stored cookie from it.
     */
    private var sessionStore: UserInfoDao? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener check runs first, so a host that is not an InstaPostListener fails with
        // this RuntimeException. A host that is a listener but not a MainActivity fails at the
        // cast below with ClassCastException.
        if (context !is InstaPostListener) {
            throw RuntimeException("${requireContext()} must implement OnInstaPostFragmentInteractionListener")
        }
        this.activity = context as MainActivity
        listener = context
        navItemId = this.activity!!.getSelectedNavItemId()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, columnCount keeps its default of 1.
            columnCount = requireArguments().getInt(COLUMN_COUNT_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (sessionStore == null) {
            sessionStore = UserInfoDao()
        }
        val view = inflater.inflate(R.layout.fragment_status, container, false)

        swipeLayout = view.findViewById(R.id.srlSwipeToRefresh)
        // Pull-to-refresh is turned off; the list changes only when a download finishes.
        swipeLayout?.isEnabled = false
        recyclerView = view.findViewById(R.id.rvStatusList)
        tipsLayout = view.findViewById(R.id.llTips)
        animationView = view.findViewById(R.id.lottieAnimationView)
        titleView = view.findViewById(R.id.tvTitle)
        descView = view.findViewById(R.id.tvDesc)
        // Set the layout manager
        if (columnCount <= 1) {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        } else {
            recyclerView?.layoutManager = GridLayoutManager(context, columnCount)
        }
        // Each new view starts with an empty list, so media shown before the view was destroyed is
        // not shown again; the adapter below is built on this list.
        instaPostPhotos = ArrayList<InstaPostPhoto>()
        setupRecycler()
        return view
    }

    override fun onResume() {
        super.onResume()
        // On Android R or above, a fresh installation returns here without the storage permission
        // toast.
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            return
        }
        // Missing storage permission only brings a long toast; nothing else is blocked here.
        if (!CommonUtils.hasStoragePermission(activity!!)) {
            Toast.makeText(
                this.activity,
                getString(R.string.grant_storage_permission),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Returns the fragment's own list, not a copy.
     */
    fun getPhotos(): ArrayList<InstaPostPhoto> {
        return instaPostPhotos
    }

    private fun refreshPhotos() {
        // Callers include a background thread and Retrofit callbacks, so the adapter update and
        // tab text are posted to the UI thread.
        activity!!.runOnUiThread {
            adapter?.setPhotos(instaPostPhotos)

            var photoTab = this.activity?.getTabLayout()?.getTabAt(0)
            if (photoTab != null) {
                // The first tab shows the post label followed by the item count in brackets; for
                // example, three merged carousel items give the label plus "(3)".
                photoTab.text = getString(R.string.post_caps) + "(" + adapter?.itemCount + ")"
            }
            updateTipsVisibility()
        }
    }

    private fun setupRecycler() {
        adapter = PhotoAdapter(instaPostPhotos, listener)
        recyclerView?.adapter = adapter
        // Scrolling down (dy > 0) turns the activity's selection mode off; scrolling up or a zero
        // dy turns it on.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    this@InstaPostFragment.activity?.setFragmentsSelectionMode(false);
                } else {
                    this@InstaPostFragment.activity?.setFragmentsSelectionMode(true);
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        });
        // Posted to the tab layout so that the first count, normally "(0)" for the new empty list,
        // and the tips state are set once the layout is ready.
        this.activity?.getTabLayout()?.post {
            // Skipped when the fragment has left its activity before this runs.
            if (context == null) return@post
            var photoTab = activity?.getTabLayout()?.getTabAt(0)
            if (photoTab != null) {
                photoTab.text = getString(R.string.post_caps) + "(" + adapter?.itemCount + ")"
            }
            updateTipsVisibility()
        }
    }

    private fun updateTipsVisibility() {
        // Any items hide the tips. With no items, the TikTok tab shows the warning panel only when
        // the country code is "IN". The Instagram tab shows the panel with the light animation and
        // keeps the title and text the layout already has. Other tabs leave the panel as it is.
        if (adapter != null && adapter!!.itemCount > 0) {
            tipsLayout?.visibility = View.GONE
        } else if (navItemId == R.id.nav_tiktok_video_dowload) {
            val countryCode = CommonUtils.getCountryCode(activity!!)
            if (countryCode != null && countryCode.equals("IN")) {
                tipsLayout?.visibility = View.VISIBLE
                animationView?.setAnimation(R.raw.warning)
                animationView?.playAnimation()
                titleView?.text = getString(R.string.tips)
                descView?.text = getString(R.string.tiktok_banned)
            } else {
                tipsLayout?.visibility = View.GONE
            }
        } else if (navItemId == R.id.nav_insta_post) {
            animationView?.setAnimation(R.raw.light)
            tipsLayout?.visibility = View.VISIBLE
            animationView?.playAnimation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // All view references are dropped with the view; the listener and instaPostPhotos are kept
        // until detach.
        swipeLayout = null
        recyclerView = null
        tipsLayout = null
        animationView = null
        titleView = null
        descView = null
        adapter = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface InstaPostListener {
        fun onPhotoPreview(photo: InstaPostPhoto?, position: Int)
        fun onPhotoSave(photo: InstaPostPhoto?, position: Int)
        fun onPhotoShare(photo: InstaPostPhoto?, position: Int)
        fun onPhotoDelete(photo: InstaPostPhoto?, position: Int)
        fun onPhotoOpen(photo: InstaPostPhoto?, position: Int)
    }


    fun handleCopiedUrl(copiedUrl: String): Boolean {
        // Stored before the empty check, so even an empty link replaces the previous one.
        lastUrl = copiedUrl
        if (copiedUrl.isEmpty()) {
            return false
        }

        if (navItemId == R.id.nav_insta_post) {
            if (!copiedUrl.contains("instagram.com")) {
                return false
            }
            if (copiedUrl.contains("/stories/") || copiedUrl.contains("/s/")) {
                return false
            }
            val cookie = sessionStore!!.getCookie()
            // A missing cookie, or one without a session id, counts as logged out: the stored
            // cookie is blanked, the step counter is reset and the download starts with isLoggedIn
            // false.
            if (cookie.isNullOrEmpty() || !CookieUtils.containsSessionId(cookie)) {
                CookieUtils.saveInstagramCookie("")
                urlAttempt = 0
                downloadPrivateReel(copiedUrl, false)
                return true
            } else if (CommonUtils.shouldRefreshIgCookie()) {
                CommonUtils.startAuthIfNeeded(getActivity() as MainActivity)
                return false
            }
            // A valid, current cookie is saved and the logged-in download starts from the first
            // step.
            CookieUtils.saveInstagramCookie(cookie!!)
            urlAttempt = 0
            downloadPrivateReel(copiedUrl, true)
            return true
        } else if (navItemId == R.id.nav_tiktok_video_dowload) {
            if (copiedUrl.contains("tiktok.com")) {
                val downloadingTiktok = getString(R.string.downloading_tiktok)
                startDownload(copiedUrl, downloadingTiktok, false)
            }
            // Returns true on this tab even when the link has no tiktok.com and nothing was
            // started.
            return true
        }
        return false
    }

    /**
     * Shows the loading dialog, then fetches according to the tab. On the Instagram tab, a
     * background thread parses the post page with InstaPostParser and hands the photo to
     * onDownloaded on the UI thread. On the TikTok tab, it uses WebViewVideoFetcher when the
     * in-app browser option is on and SnapTikService otherwise; both end in handleDownloadResult.
     * isLoggedIn is used only on the Instagram tab.
     */
    private fun startDownload(
        instaPostUrl: String,
        dialogMessage: String,
        isLoggedIn: Boolean
    ) {
        activity?.showLoadingDialog(dialogMessage)
        var instaPhoto: InstaPostPhoto? = null
        when (navItemId) {
            R.id.nav_insta_post -> {
                // fetchPostPhoto runs on its own thread, off the main thread.
                thread {
                    instaPhoto = InstaPostParser.fetchPostPhoto(instaPostUrl)
                    // Dropped when the fragment has left its activity during the fetch.
                    getActivity()?.runOnUiThread {
                        onDownloaded(instaPhoto, isLoggedIn)
                    }
                }
            }

            R.id.nav_tiktok_video_dowload -> {
                var responseCount = 0
                var myVideoUrl: String? = null
                var myInstaPostPhoto: InstaPostPhoto? = null
                val context: Context = activity!!
                val applicationContext = context.applicationContext
                (applicationContext as WhasAppStatusApp).getRewardedAdLoader()?.loadAd()
                val resultListener = object : SnapTikService.ResultListener {
                    override fun onResult(scrapeResult: ScrapeResult?) {
                        if (getActivity() == null) return
                        // Setting the count to 2 marks the answer as final; handleDownloadResult
                        // ignores every other value.
                        responseCount = 2
                        if (scrapeResult != null && scrapeResult.items != null) {
                            myInstaPostPhoto = InstaPostPhoto()
                            // Only the first item is used, and it must be a
                            // ScrapeResult.DownloadLink because the cast throws otherwise. An
                            // empty items list leaves myVideoUrl null, so handleDownloadResult
                            // adds no video URL.
                            if (scrapeResult.items!!.size > 0) { //always take first video
                                myVideoUrl = (scrapeResult.items!![0] as ScrapeResult.DownloadLink).url
                            }
                            if (myInstaPostPhoto != null) myInstaPostPhoto!!.authorName =
                                scrapeResult.userName
                            if (myInstaPostPhoto != null) myInstaPostPhoto!!.profilePhoto =
                                scrapeResult.profilePic
                            if (myInstaPostPhoto != null) myInstaPostPhoto!!.caption =
                                scrapeResult.videoTitle
                        }
                        // The TikTok path always reports isLoggedIn as false.
                        handleDownloadResult(responseCount, myVideoUrl, myInstaPostPhoto, false)
                    }
                }
                // When the TikTok web-browser option is off, SnapTikService is used directly.
                val isSnapTok = !CommonUtils.isTiktokWebBrowserEnabled()
                if (isSnapTok) {
                    SnapTikService.startFetch(requireActivity(), instaPostUrl, resultListener)
                } else {
                    WebViewVideoFetcher(requireActivity()) { scrapeResult ->
                        if (getActivity() == null) return@WebViewVideoFetcher
                        Logger.log("Tag", "==========Result========$scrapeResult")
                        // A null result from the WebView sends the same link to SnapTikService
                        // with the same listener, on the UI thread.
                        if (scrapeResult == null) {
                            activity!!.runOnUiThread {
                                SnapTikService.startFetch(requireActivity(), instaPostUrl, resultListener)
                            }
                        } else {
                            responseCount = 2
                            // When items is null, handleDownloadResult gets no video URL and
                            // reports the failure.
                            if (scrapeResult.items != null) {
                                myInstaPostPhoto = InstaPostPhoto()
                                if (scrapeResult.items!!.size > 0) { //always take first video
                                    myVideoUrl = (scrapeResult.items!![0] as ScrapeResult.DownloadLink).url
                                }
                                if (myInstaPostPhoto != null) myInstaPostPhoto!!.authorName =
                                    scrapeResult.userName
                                if (myInstaPostPhoto != null) myInstaPostPhoto!!.profilePhoto =
                                    scrapeResult.profilePic
                                if (myInstaPostPhoto != null) myInstaPostPhoto!!.caption =
                                    scrapeResult.videoTitle
                            }
                            handleDownloadResult(responseCount, myVideoUrl, myInstaPostPhoto, false)
                        }
                    }.fetchVideo(instaPostUrl)
                }
            }
        }
    }

    /**
     * Acts only on the final answer (responseCount 2). With a video URL, it fills in whatever the
     * scraper left empty. A result with no author, caption or album becomes authorName "Tiktok
     * User", caption "N.A.", and albumId and photoId both the current time in milliseconds as text
     * (for example "1234567890123"), with type "video" and postType 1. videoUrl is always
     * overwritten, but url only when it is empty. Without a video URL, the photo goes to
     * onDownloaded unchanged.
     */
    private fun handleDownloadResult(
        responseCount: Int,
        videoUrl: String?,
        instaPostPhoto: InstaPostPhoto?,
        isLoggedIn: Boolean
    ) {
        if (responseCount != 2) {
            return
        }
        var instaPhoto: InstaPostPhoto? = instaPostPhoto
        if (!videoUrl.isNullOrEmpty()) {
            if (instaPostPhoto == null) {
                instaPhoto = InstaPostPhoto()
            }
            // instaPhoto is non-null here: it is either the caller's photo or the new one.
            instaPhoto!!.postType = 1
            if (instaPhoto.albumId.isNullOrEmpty()) {
                instaPhoto.albumId = System.currentTimeMillis().toString()
                instaPhoto.photoId = instaPhoto.albumId
            }
            if (instaPhoto.authorName.isNullOrEmpty()) {
                instaPhoto.authorName = "Tiktok User"
            }
            if (instaPhoto.caption.isNullOrEmpty()) {
                instaPhoto.caption = "N.A."
            }
            instaPhoto.type = "video"
            if (instaPhoto.url.isNullOrEmpty()) {
                instaPhoto.url = videoUrl
            }
            instaPhoto.videoUrl = videoUrl
        }
        // Both callers pass false for isLoggedIn.
        onDownloaded(instaPhoto, isLoggedIn)

    }

    /**
     * Hides the loading dialog and then runs two separate checks. On the Instagram tab, a null
     * photo, or one whose author is empty or "Instagram User", counts as a failed fetch. When
     * logged out, it asks the user to log in. When logged in, it shows the fail toast if no cookie
     * is stored, or else blanks the cookie and restarts downloadPrivateReel on lastUrl.
     * Separately, a photo without a url stops here, with a toast on the TikTok tab only; any other
     * photo is expanded into the list and shown.
     */
    private fun onDownloaded(instaPhoto: InstaPostPhoto?, isLoggedIn: Boolean) {
        Logger.log(
            TAG,
            "====onDownloaded:instaPhoto:$instaPhoto isLoggedIn:$isLoggedIn"
        )

        activity?.hideLoadingDialog();
        if (navItemId == R.id.nav_insta_post && (instaPhoto == null ||
                    instaPhoto.authorName.isNullOrEmpty() || instaPhoto.authorName.equals(
                "Instagram User"
            ))
        ) {
            activity!!.runOnUiThread {
                // The only call to showLoginDialog is here with false, so it always shows the
                // login variant.
                if (!isLoggedIn) {
                    showLoginDialog(isLoggedIn)
                } else {
                    val cookie = CookieUtils.getInstagramCookie()
                    if (cookie.isNullOrEmpty()) {
                        Toast.makeText(this.activity, getString(R.string.fail), Toast.LENGTH_LONG)
                            .show()
                        Logger.log(TAG, "====onDownloaded:Stopped Retrying")
                    } else {
                        // The retry starts again from the first step with isLoggedIn true, after
                        // the stored cookie is blanked.
                        CookieUtils.saveInstagramCookie("")
                        urlAttempt = 0;
                        downloadPrivateReel(
                            lastUrl,
                            isLoggedIn
                        )

                    }
                }
            }
        }

        // This check does not depend on the one above, so an "Instagram User" photo that has a url
        // is still listed even after the retry or dialog has started.
        if (instaPhoto == null || instaPhoto.url.isNullOrEmpty()) {
            this.activity!!.runOnUiThread {
                // Taken together, the two conditions mean being on the TikTok tab.
                if (this.navItemId != R.id.nav_insta_post && this.navItemId == R.id.nav_tiktok_video_dowload) {
                    Toast.makeText(
                        this.activity,
                        getString(R.string.something_went_try_again),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            return
        }
        // Replaces the whole list, dropping earlier results.
        instaPostPhotos = expandPosts(instaPhoto)
        refreshPhotos()
    }

    /**
     * A carousel with children becomes one entry per child, and the parent itself is left out; a
     * parent with three posts gives three entries, each carrying the parent's author, caption and
     * profile photo. A post without children becomes the only entry once its URLs are normalized
     * in place.
     */
    private fun expandPosts(instaPostPhoto: InstaPostPhoto): ArrayList<InstaPostPhoto> {
        val entries = ArrayList<InstaPostPhoto>()

        val posts = instaPostPhoto.posts
        if (posts != null && posts.size > 0) {
            for (child in posts) {
                entries.add(mergePost(instaPostPhoto, child))
            }
        } else {
            instaPostPhoto.profilePhoto = normalizeUrl(
                instaPostPhoto.profilePhoto
            )
            instaPostPhoto.url = normalizeUrl(instaPostPhoto.url)
            instaPostPhoto.videoUrl = normalizeUrl(
                instaPostPhoto.videoUrl
            )
            entries.add(instaPostPhoto)
        }
        return entries
    }

    /**
     * Builds a flat copy. Identity, type and media URLs come from the child, while author, caption
     * and profile photo come from the parent; posts is null, so entries never nest.
     */
    private fun mergePost(parent: InstaPostPhoto, child: InstaPostPhoto): InstaPostPhoto {
        val merged = InstaPostPhoto()
        merged.albumId = child.albumId
        merged.authorName = parent.authorName
        merged.caption = parent.caption
        merged.photoId = child.photoId
        merged.posts = null
        merged.profilePhoto = normalizeUrl(parent.profilePhoto)
        merged.type = child.type
        merged.url = normalizeUrl(child.url)
        merged.videoUrl = normalizeUrl(child.videoUrl)
        return merged
    }

    /**
     * Builds and shows a two-button dialog. When not logged in, the positive button opens
     * AuthActivity with extra "action" = 1 through startActivityWithAd; when logged in, it starts
     * authentication through CommonUtils. Cancel only closes the dialog. Any exception while
     * building or showing is swallowed, and then no dialog appears.
     */
    private fun showLoginDialog(isLoggedIn: Boolean) {
        try {
            val builder = MaterialAlertDialogBuilder(activity!!)
            if (!isLoggedIn) {
                builder.setTitle(getString(R.string.action_required))
                builder.setMessage(getString(R.string.try_after_login))
            } else {
                builder.setTitle(getString(R.string.session_might_exp))
                builder.setMessage(getString(R.string.session_expired))
            }
            if (!isLoggedIn) {
                builder.setPositiveButton(
                    getString(R.string.action_fb_login)
                ) { dialogInterface, _ ->
                    val loginIntent = Intent(activity!!, AuthActivity::class.java)
                    loginIntent.putExtra("action", 1)
                    CommonUtils.startActivityWithAd(
                        activity!!, loginIntent,
                        1, false
                    )
                }
                builder.setNegativeButton(getString(R.string.btn_cancel)) { dialogInterface, _ -> }
            } else {
                builder.setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
                    CommonUtils.startAuthIfNeeded(activity!!)
                }
                builder.setNegativeButton(getString(R.string.btn_cancel)) { dialogInterface, _ -> }
            }
            val dlg = builder.create()
            dlg.show()
        } catch (_: Exception) {
        }
    }

    private fun downloadInstaPost(postUrl: String, isLoggedIn: Boolean) {
        (getActivity() as MainActivity).showLoadingDialog("1. " + getString(R.string.downloading_insta))
        val questionMark = postUrl.indexOf("/?")
        var mediaUrl = postUrl
        // Only /reel/ links with "/?" after their first character get variants.
        if (questionMark > 0 && postUrl.contains("/reel/")) {
            val trimmedUrl = postUrl.substring(0, questionMark)
            when (urlAttempt) {
                1 -> mediaUrl = String.format("%s&__a=1", postUrl)
                2 -> mediaUrl = trimmedUrl.replace("/reel/", "/p/") + "/?__a=1"
                3 -> mediaUrl = trimmedUrl.replace("/reel/", "/p/") + "/embed/captioned"
                4 -> mediaUrl = trimmedUrl.replace("/reel/", "/p/") + "/embed/captioned/"
                5 -> mediaUrl = trimmedUrl + "/?__a=1"
                6 -> mediaUrl = trimmedUrl + "/embed/captioned"
                7 -> mediaUrl = trimmedUrl + "/embed/captioned/"
            }
        } else {
            // Any other link sets the counter to 8, so the first answer that brings no media goes
            // straight to the fallback.
            urlAttempt = 8
        }
        Logger.log("", "======mediaId url======$mediaUrl")
        val instaService =
            SecondaryApiClient.getClient(3).create(AccountService::class.java)
        instaService.fetchUrl(mediaUrl).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // An answer that arrives after the fragment left its activity is dropped.
                if (getActivity() == null) return
                (getActivity() as MainActivity).hideLoadingDialog()
                // A failed request also counts as an attempt before the next step is chosen.
                urlAttempt++
                if (urlAttempt >= 8) { // all URL variants tried, use the fallback
                    downloadInstaPostFallback(postUrl, isLoggedIn)
                } else {
                    downloadInstaPost(postUrl, isLoggedIn)
                }
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                if (getActivity() == null) return
                ++urlAttempt;
                // The "trying" toast appears on every second attempt, when the raised counter is
                // even.
                if (urlAttempt % 2 == 0) {
                    requireActivity().runOnUiThread(Runnable {
                        Toast.makeText(
                            this@InstaPostFragment.activity, this@InstaPostFragment.getString(
                                R.string.trying_pls_wait
                            ), Toast.LENGTH_LONG
                        ).show()
                    })
                }
                Logger.log("", "======mediaId postUrlTries======$urlAttempt")
                Logger.log("", "======mediaId response======$response")
                if (response != null && response.isSuccessful && response.body() != null) {
                    // The body can be read only once, so the text is kept in stringResponse for
                    // both the parse and the media id search.
                    val stringResponse: String? = response.body()!!.string()
                    if (stringResponse != null) {
                        instaPostPhotos = InstaPostParser.parsePostResponse(stringResponse);
                        if (instaPostPhotos.isNotEmpty()) {
                            (getActivity() as MainActivity).hideLoadingDialog()
                            refreshPhotos()
                        } else {
                            // When the parser finds nothing, the raw text is searched for
                            // "media_id":"…". A body containing "media_id":"123_456" gives
                            // parsedMediaId 123_456 and an info URL ending in
                            // /media/123_456/info/. A missing key or closing quote leaves both
                            // empty.
                            var parsedMediaId = ""
                            var mediaInfoUrl = ""
                            val matchString = "\"media_id\":\""
                            val startIndex: Int = stringResponse.indexOf(matchString);

                            if (startIndex != -1) { // Found the "media_id"
                                val mediaIdStartIndex = startIndex + matchString.length;
                                val mediaIdEndIndex: Int = stringResponse.indexOf(
                                    "\"",
                                    mediaIdStartIndex
                                );

                                if (mediaIdEndIndex != -1) {
                                    parsedMediaId = stringResponse.substring(
                                        mediaIdStartIndex, mediaIdEndIndex
                                    );
                                    mediaInfoUrl =
                                        "https://i.instagram.com/api/v1/media/$parsedMediaId/info/"
                                }
                            }

                            Logger.log("", "======mediaId mediaId======$parsedMediaId")
                            if (!parsedMediaId.isEmpty()) {
                                val instaService =
                                    SecondaryApiClient.getClient(4).create(AccountService::class.java)
                                // The info request does not change urlAttempt. Its outcome leads
                                // to the next variant or, once the counter is at 8 or more, to the
                                // fallback, just as the outer answer would.
                                instaService.fetchUrl(mediaInfoUrl).enqueue(object : Callback<ResponseBody> {
                                    // A transport failure on the info request hides the dialog
                                    // and, like the outer callback, tries the next variant or the
                                    // fallback.
                                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                        Logger.log(
                                            "",
                                            "======mediaId onFailure======$stringResponse"
                                        )
                                        if (getActivity() == null) return
                                        (getActivity() as MainActivity).hideLoadingDialog()
                                        if (urlAttempt >= 8) {
                                            downloadInstaPostFallback(postUrl, isLoggedIn)
                                        } else {
                                            downloadInstaPost(postUrl, isLoggedIn)
                                        }
                                    }

                                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                                        if (getActivity() == null) return
                                        Logger.log("", "======mediaId response======$response")
                                        if (response != null && response.isSuccessful && response.body() != null) {
                                            val stringResponse: String? = response.body()!!.string()
                                            if (stringResponse != null) {
                                                Logger.log(
                                                    "",
                                                    "======mediaId stringResponse======$stringResponse"
                                                )
                                                // Media found in the info answer replace the list
                                                // and are shown.
                                                instaPostPhotos = InstaPostParser.parsePostResponse(stringResponse)
                                                if (instaPostPhotos.isNotEmpty()) {
                                                    (getActivity() as MainActivity).hideLoadingDialog()
                                                    refreshPhotos()
                                                } else if (urlAttempt >= 8) { // In case  there is Empty response
                                                    (getActivity() as MainActivity).hideLoadingDialog()
                                                    downloadInstaPostFallback(postUrl, isLoggedIn)
                                                } else {
                                                    downloadInstaPost(postUrl, isLoggedIn)
                                                }
                                            }
                                        } else if (urlAttempt >= 8) {
                                            (getActivity() as MainActivity).hideLoadingDialog()
                                            downloadInstaPostFallback(postUrl, isLoggedIn)
                                        } else {
                                            downloadInstaPost(postUrl, isLoggedIn)
                                        }
                                    }

                                })
                            } else {
                                // Without a media id, the search goes on with the next variant, or
                                // with the fallback once the counter has reached 8.
                                if (urlAttempt >= 8) { // If media id is found as Empty
                                    (getActivity() as MainActivity).hideLoadingDialog()
                                    downloadInstaPostFallback(postUrl, isLoggedIn)
                                } else {
                                    downloadInstaPost(postUrl, isLoggedIn)
                                }
                            }
                        }
                    } else if (urlAttempt >= 8) {
                        (getActivity() as MainActivity).hideLoadingDialog()
                        downloadInstaPostFallback(postUrl, isLoggedIn)
                    } else {
                        downloadInstaPost(postUrl, isLoggedIn)
                    }
                } else {
                    // A non-success status or a missing body leads to the same choice between the
                    // next variant and the fallback.
                    Logger.log(
                        "",
                        "======mediaId failedFirstAttempt======$urlAttempt"
                    )
                    if (urlAttempt >= 8) { // if response is not success lets try fallback method
                        (getActivity() as MainActivity).hideLoadingDialog()
                        downloadInstaPostFallback(postUrl, isLoggedIn)
                    } else {
                        downloadInstaPost(postUrl, isLoggedIn)
                    }
                }
            }
        })
    }

    /**
     * This only calls startDownload. Its branch follows navItemId, so on the Instagram tab it does
     * the parsed-page fetch.
     */
    private fun retryWithPostPage(mediaUrl: String, isLoggedIn: Boolean) {
        val downloadingInsta = getString(R.string.downloading_insta)
        // The dialog prefixes "1.", "2." and "3." show the stage reached: variant search,
        // fallback, and this parsed-page fetch.
        startDownload(
            mediaUrl,
            "3. $downloadingInsta",
            isLoggedIn
        )
    }

    private fun downloadPrivateReel(mediaUrl: String, isLoggedIn: Boolean) {
        var dialogMessage = getString(R.string.downloading_insta)
        if (!isLoggedIn) {
            val mustLogin = getString(R.string.must_login)
            dialogMessage = "$mustLogin\n\n$dialogMessage"
        }
        (getActivity() as MainActivity).showLoadingDialog(dialogMessage)
        val lastIndex = mediaUrl.lastIndexOf("/")
        if (lastIndex > 0) {
            val newMediaUrl = mediaUrl.substring(
                0, lastIndex
            )
            val lastIndexStart = newMediaUrl.lastIndexOf("/")
            val reelsPostId = mediaUrl.substring(
                lastIndexStart + 1, lastIndex
            )
            Logger.log("downloadPrivatePost160823", "========reelsId:$reelsPostId")
            val queryUrl = "https://www.instagram.com/graphql/query/?query_hash=b3055c01b4b222b8a47dc12b090e4e64&variables=%7B%22child_comment_count%22%3A3%2C%22fetch_comment_count%22%3A40%2C%22has_threaded_comments%22%3Atrue%2C%22parent_comment_count%22%3A24%2C%22shortcode%22%3A%22replace_with_reels_post_id%22%7D".replace(
                "replace_with_reels_post_id",
                reelsPostId
            )
            val secureApiService =
                SecondaryApiClient.getClient(5).create(AccountService::class.java)
            val post = secureApiService.fetchUrl(queryUrl)
            post.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    if (getActivity() == null) return
                    (getActivity() as MainActivity).hideLoadingDialog()
                    downloadInstaPost(mediaUrl, isLoggedIn)
                }

                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    if (getActivity() == null) return
                    if (response != null && response.isSuccessful && response.body() != null) {
                        val stringResponse: String? = response.body()!!.string()
                        if (stringResponse != null) {
                            instaPostPhotos = InstaPostParser.parsePostResponse(stringResponse)
                            if (instaPostPhotos.isEmpty()) {
                                (getActivity() as MainActivity).hideLoadingDialog()
                                downloadInstaPost(mediaUrl, isLoggedIn)
                            } else {
                                (getActivity() as MainActivity).hideLoadingDialog()
                                refreshPhotos()
                            }
                        } else {
                            (getActivity() as MainActivity).hideLoadingDialog()
                            downloadInstaPost(mediaUrl, isLoggedIn)
                        }
                    } else {
                        (getActivity() as MainActivity).hideLoadingDialog()
                        downloadInstaPost(mediaUrl, isLoggedIn)
                    }
                }
            })
        }
    }



    /**
     * Second stage, run on a background thread because fetchPostJson is called directly on it. It
     * tries the link itself first. Only if that gives nothing and the link has "/?" after its
     * first character does it try the part before "/?" plus "/embed/captioned", and then the same
     * with a trailing slash. Parsed media replace the list and are shown; no data or an empty
     * parse hides the dialog and starts retryWithPostPage on the UI thread.
     */
    private fun downloadInstaPostFallback(privatePostUrl: String, isLoggedIn: Boolean) {
        (getActivity() as MainActivity).showLoadingDialog("2. " + getString(R.string.downloading_insta))
        thread {
            var data: String? = InstaPostParser.fetchPostJson(privatePostUrl)
            if (data == null) {
                val questionMark = privatePostUrl.indexOf("/?")
                if (questionMark > 0) {
                    val trimInstaPostUrl = privatePostUrl.substring(0, questionMark)
                    val tryUrl = trimInstaPostUrl + "/embed/captioned"
                    data = InstaPostParser.fetchPostJson(tryUrl)
                    if (data == null) {
                        val trimUrl = privatePostUrl.substring(0, questionMark)
                        val tryUrlWithSlash = trimUrl + "/embed/captioned" + "/"
                        data = InstaPostParser.fetchPostJson(tryUrlWithSlash)
                    }
                }
            }
            // Nothing more is done once the fragment has left its activity during the fetch.
            if (getActivity() == null) return@thread
            if (data != null) {
                instaPostPhotos = InstaPostParser.parsePostResponse(
                    data
                )
                if (instaPostPhotos.isEmpty()) {
                    (getActivity() as MainActivity).hideLoadingDialog()
                    activity!!.runOnUiThread {
                        retryWithPostPage(privatePostUrl, isLoggedIn)
                    }
                } else {
                    // refreshPhotos posts its own work to the UI thread, so it can be called from
                    // this thread.
                    refreshPhotos()
                    (getActivity() as MainActivity).hideLoadingDialog()
                }
            } else {
                (getActivity() as MainActivity).hideLoadingDialog()
                activity!!.runOnUiThread {
                    retryWithPostPage(privatePostUrl, isLoggedIn)

                }
            }
        }
    }

    companion object {
        private const val TAG = "InstaPostFragment"

        private const val COLUMN_COUNT_KEY = "column-count"

        fun normalizeUrl(url: String): String {
            if (url.isEmpty()) {
                return ""
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return StringEscapeUtils.unescapeJava(url)
            }
            if (url.startsWith("//")) {
                return StringEscapeUtils.unescapeJava(
                    String.format(
                        "http:%s",
                        url
                    )
                )
            }
            if (url.startsWith("/")) {
                return StringEscapeUtils.unescapeJava(
                    String.format(
                        "http:/%s",
                        url
                    )
                )
            }
            return StringEscapeUtils.unescapeJava(
                String.format(
                    "http://%s",
                    url
                )
            )
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param columnCount Number of grid columns.
         * @return A new instance of fragment InstaPostFragment.
         */
        fun newInstance(columnCount: Int): InstaPostFragment {
            val fragment = InstaPostFragment()
            val args = Bundle()
            // onCreate reads the count back under this key.
            args.putInt(COLUMN_COUNT_KEY, columnCount)
            fragment.arguments = args
            return fragment
        }
    }

    fun getPhotoPaths(): ArrayList<String> {
        val downloadableImagesList = ArrayList<String>()
        for (instaPostPhoto in instaPostPhotos) {
            if (instaPostPhoto.type.equals("video")) {
                val fileName = CommonUtils.getFileNameFromUrl(
                    instaPostPhoto.videoUrl, instaPostPhoto.type, activity!!
                )
                // The folder follows the host's currently selected item, read again here rather
                // than taken from navItemId.
                var filePath = CommonUtils.getDownloadFolderPath(
                    activity!!, activity!!.getSelectedNavItemId()
                ) + File.separator + fileName
                val file = File(filePath)
                if (file.exists()) {
                    // On Android R and above, fresh installs refer to saved files by a SAF URI
                    // once the download folder is granted, else by the file path.
                    if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2() && CommonUtils.hasDownloadDirPermission(activity!!)) {
                        val safUri =
                            CommonUtils.getSafUriFromFilePath(activity!!, filePath)
                        filePath = safUri
                    }
                    val selectedImageList =
                        "video" + "`" + filePath + "``" + "1"
                    downloadableImagesList.add(selectedImageList)
                } else {
                    val selectedImageList =
                        "video" + "`" + instaPostPhoto.videoUrl + "``" + "1"
                    downloadableImagesList.add(selectedImageList)
                }
            } else if (instaPostPhoto.type.equals("image")) {
                val fileName = CommonUtils.getFileNameFromUrl(
                    instaPostPhoto.url, instaPostPhoto.type, activity!!
                )
                var filePath = CommonUtils.getDownloadFolderPath(
                    activity!!, activity!!.getSelectedNavItemId()
                ) + File.separator + fileName
                val file = File(filePath)
                if (file.exists()) {
                    if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2() && CommonUtils.hasDownloadDirPermission(activity!!)) {
                        val safUri =
                            CommonUtils.getSafUriFromFilePath(activity!!, filePath)
                        filePath = safUri
                    }
                    val selectedImageList =
                        "image" + "`" + filePath + "``" + "1"
                    downloadableImagesList.add(selectedImageList)
                } else {
                    val selectedImageList =
                        "image" + "`" + instaPostPhoto.url + "``" + "1"
                    downloadableImagesList.add(selectedImageList)
                }
            }
        }
        return downloadableImagesList
    }
}
