/*
 * Shows one user's Instagram stories in a RecyclerView and lets the user share, save or delete
 * each story. onCreate reads the intent. With fromWhere 1 it uses the passed story list or fetches
 * one over the network by the user's pk; with fromWhere 2 it loads saved stories from IssStoryDao.
 * Both paths end in bindStoryList. A save runs two downloads, the story media and the profile
 * picture, which report into shared Ref holders so that persistStory writes the user and story
 * rows once both have finished. The isVisible flag, kept by onResume and onPause, gates the UI
 * actions that follow an asynchronous download or delay.
 */
package com.ns.whasappstatus.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ns.WhasAppStatusApp
import adapters.StoryAdapter
import app.analytics.AnalyticsEvents
import app.db.IssStoryDao
import app.db.UserInfoDao
import app.db.UsersDao
import com.ns.whasappstatus.fragment.GalleryFragment
import com.ns.whasappstatus.uimodel.ReelsMediaResponse
import com.ns.whasappstatus.uimodel.ReelsMediaResponseNew
import com.ns.whasappstatus.uimodel.StoryVo
import com.ns.whasappstatus.uimodel.UsersVo
import com.ns.whasappstatus.utils.CommonUtils
import org.apache.commons.text.StringEscapeUtils
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.FileDownloadListener
import com.ns.whasappstatus.utils.StatusActionListener
import com.ns.whasappstatus.utils.StringCallback
import com.whazappstatus.whasappstatus.R
import com.google.gson.Gson
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import api.AccountService
import api.InstaApiClient
import api.SecondaryApiClient
import java.io.File
import kotlin.jvm.internal.Ref

/**  Provides functionality to fetch and download Instagram stories **/
class InstaStoriesActivity : BaseStatusActivity(), StoryAdapter.StoryActionListener{

    /**
     * Source selector read from the "fromWhere" extra. The values 1 and 2 choose the loading
     * branch in onCreate, and any other value loads nothing. The value is also passed to
     * StoryAdapter and appended to each gallery entry built in buildStoryPaths.
     */
    private var fromWhere = -1

    /**
     * True only between onResume and onPause. Download callbacks and the delayed ad check read it
     * so they neither share files nor show ads while the screen is in the background.
     */
    private var isVisible: Boolean = false
    /**
     * Drawer position from the intent, or -1 when absent. It is passed to
     * CommonUtils.getDownloadFolderPath and downloadStatus, so it decides which folder story files
     * are written to, looked up in and deleted from.
     */
    var selectedDrawerItem: Int = 0
        private set

    // DAOs for database operations
    private var sessionStore: UserInfoDao? = null
    /**
     * Upserts the current user in persistStory, and removes that user in onDelete once no saved
     * story of theirs remains.
     */
    private var userDao: UsersDao? = null
    /**
     * Story rows are inserted in persistStory, looked up and deleted by imageUrl, and queried by
     * user id for fromWhere 2.
     */
    private var storyDao: IssStoryDao? = null

    // Data models
    private var storyVos: ArrayList<StoryVo>? = null
    /**
     * Taken from the "usersVo" extra and dereferenced with !! in both load branches, in
     * persistStory and in onDelete, so the intent must carry it. Its id links the story rows to
     * the user row.
     */
    private var currentUser: UsersVo? = null

    private var toolbar: Toolbar? = null
    private var storyList: RecyclerView? = null
    /**
     * Created by bindStoryList on the first bind; later binds hand it the list through setStories
     * instead of replacing it.
     */
    private var storyAdapter: StoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the activity is being recreated from saved state, it is passed to
        // CommonUtils.finishActivity first.
        if(savedInstanceState!=null){
            CommonUtils.finishActivity(this)
        }
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use the selected style.
        setTheme(CommonUtils.getSelectedThemeStyle(this))

        super.onCreate(savedInstanceState)

        // Each DAO is created only if the field is still null, so an instance assigned earlier is
        // kept.
        if (sessionStore == null) {
            sessionStore = UserInfoDao()
        }
        if (userDao == null) {
            userDao = UsersDao()
        }
        if (storyDao == null) {
            storyDao = IssStoryDao()
        }

        setContentView(R.layout.activity_insta_stories)

        toolbar = findViewById(R.id.toolbar)
        storyList = findViewById(R.id.rvStoryList)

        setSupportActionBar(toolbar)
        title = getString(R.string.insta_stories)
        // supportActionBar is non-null here because setSupportActionBar was called just above with
        // the layout's toolbar. The up arrow it enables is handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Retrieve data from intent
        fromWhere = intent.getIntExtra("fromWhere", -1)
        selectedDrawerItem = intent.getIntExtra("currentlySelectedDrawerItem",-1)
        currentUser = intent.getParcelableExtra("usersVo")
        // storyVos is null or empty when the caller sent no list; branch 1 below then fetches the
        // stories over the network.
        storyVos = intent.getParcelableArrayListExtra("storyVos")

        // Fetch or display stories based on source
        when(fromWhere){
            1 -> {
                // An empty or missing list is replaced with a fresh one and filled asynchronously.
                // CommonUtils.shouldUseBuiltInHeaders picks between the raw-JSON endpoint from
                // InstaApiClient and the typed endpoint from SecondaryApiClient, which also sends
                // the stored cookie. A non-empty list from the intent is bound at once without any
                // request.
                if(storyVos == null || storyVos!!.isEmpty()){
                    storyVos = ArrayList()
                    if(CommonUtils.shouldUseBuiltInHeaders()){
                        getReelMediaNew(currentUser!!.pk)
                    }else{
                        fetchReelsByPk(currentUser!!.pk)
                    }
                }else{
                    bindStoryList()
                }
            }

            2 -> {
                // Branch 2 reads saved rows whose id column equals the current user's id. The
                // result is cast to ArrayList, so queryStories has to return that type.
                storyVos = storyDao!!.queryStories(null, arrayOf("id"), arrayOf(currentUser!!.id), null, null, null) as ArrayList<StoryVo>
                bindStoryList()
            }
        }
    }
    // Fetches the user's reel media and parses it from the raw JSON response
    private fun getReelMediaNew(userPk: String){

        // The loading dialog is hidden at the start of both callbacks. The body is read as a plain
        // string and parsed by hand, keyed by userPk, instead of through a typed converter.
        showLoadingDialog(getString(R.string.fetching_insta_story))
        val retrofit = InstaApiClient.getRetrofit(2)
        val client =  retrofit.create(AccountService::class.java)

        val call = client.getReelsMedia(userPk)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                hideLoadingDialog()
                if (response != null && response.isSuccessful) {
                    try {
                        val responseString = response.body()!!.string()
                        // An empty "reels" object is detected by a substring match before any
                        // parsing; the screen then shows a toast and closes. The match is exact,
                        // so any other form of an empty object goes on to parsing, where the
                        // missing userPk key throws into the catch below.
                        if(responseString.contains("\"reels\":{}")){
                            Toast.makeText(
                                this@InstaStoriesActivity,
                                getString(R.string.no_story),
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                            return
                        }

                        val jsonObject: JSONObject = JSONObject(responseString)
                        // Both getJSONObject calls and getJSONArray throw JSONException when a key
                        // is missing, and the catch below turns that into the generic retry toast.
                        val reel: JSONObject  = jsonObject.getJSONObject("reels").getJSONObject(userPk)
                        val userString = reel.getJSONObject("user").toString()
                        val itemString = reel.getJSONArray("items").toString()

                        // Only the user object and the items array are used. Each is serialised
                        // back to a string and mapped with Gson through a TypeToken, so the
                        // generic List element type is kept.
                        val reelsMediaResponse = ReelsMediaResponseNew()
                        val items: List<ReelsMediaResponseNew.Item>
                            = Gson().fromJson(itemString,
                                object : TypeToken<List<ReelsMediaResponseNew.Item?>?>() {}.type)
                        reelsMediaResponse.setItems(items)

                        val user: ReelsMediaResponseNew.User
                            = Gson().fromJson(userString,
                                object : TypeToken<ReelsMediaResponseNew.User?>() {}.type)
                        reelsMediaResponse.setUser(user)

                        Logger.log("","")
                        val list: List<ReelsMediaResponseNew.Item>? = reelsMediaResponse.getItems()
                        if (list != null) {
                            // Clearing keeps the same list instance; a new list is created only
                            // when the field is null.
                            if (storyVos != null && storyVos!!.size > 0) {
                                storyVos?.clear()
                            }
                            if (storyVos == null) {
                                storyVos = ArrayList()
                            }
                            for (item: ReelsMediaResponseNew.Item in list) {
                                val mediaType: Int = item.getMediaType()
                                // Only media types 1 and 2 become stories; every other type is
                                // skipped. For items of types 1, 2 and 8, two StoryVo objects are
                                // added.
                                if (!(mediaType == 1 || mediaType == 2)) {
                                    continue
                                }
                                val storyVo = StoryVo()
                                // Each story takes its id and profile picture from currentUser,
                                // but its user name from the response's top-level user object.
                                storyVo.id = currentUser!!.id;
                                storyVo.userName = reelsMediaResponse.getUser()!!.getUsername()
                                storyVo.profilePicUrl = currentUser!!.profilePicUrl
                                storyVo.mediaType = mediaType

                                val imgCandidates = item.getImageVersions2()?.getCandidates()
                                if (imgCandidates != null && imgCandidates.isNotEmpty()) {
                                    // Only the first image candidate and the first video version
                                    // are used. Their URLs pass through unescapeJava, so Java
                                    // escape sequences in them become plain characters.
                                    storyVo.imageUrl = StringEscapeUtils.unescapeJava(imgCandidates[0].getUrl())
                                }

                                val videoVersions = item.getVideoVersions()
                                if (videoVersions != null && videoVersions.isNotEmpty()) {
                                    storyVo.videoUrl = StringEscapeUtils.unescapeJava(videoVersions[0].getUrl())
                                }
                                storyVos?.add(storyVo)
                            }
                            // The list is bound only when at least one item passed the filter. If
                            // every item was skipped, nothing is bound and no toast is shown.
                            if (storyVos!!.size > 0) {
                                runOnUiThread { bindStoryList() }
                            }

                        }else{
                            Toast.makeText(
                                this@InstaStoriesActivity,
                                getString(R.string.no_story),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        // Any exception while reading or parsing ends here, including a null body
                        // hitting the !! above.
                        hideLoadingDialog()
                        Toast.makeText(
                            this@InstaStoriesActivity,
                            getString(R.string.something_went_try_again),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }else{
                    // Any non-success HTTP status is reported as an expired session.
                    Toast.makeText(this@InstaStoriesActivity, getString(R.string.session_expired), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                hideLoadingDialog()
                Toast.makeText(this@InstaStoriesActivity, getString(R.string.something_went_try_again), Toast.LENGTH_LONG).show()
            }
        })

    }

    // Fetches reels using the stored session value
    private fun fetchReelsByPk(pk: String) {
        showLoadingDialog(getString(R.string.fetching_insta_story))
        // sessionStore is created in onCreate, so this !! holds once onCreate has run. Its cookie
        // is sent with the request.
        val session = sessionStore!!

        val mSecondaryRetrofit = SecondaryApiClient.getRetrofit(2)
        val mSecondaryApiService = mSecondaryRetrofit.create(AccountService::class.java)

        val call = mSecondaryApiService.getReelsByPk(session.getCookie(), pk)
        call.enqueue(object : Callback<ReelsMediaResponse?> {
            override fun onResponse(
                call: Call<ReelsMediaResponse?>,
                response: Response<ReelsMediaResponse?>
            ) {
                hideLoadingDialog()
                if (response != null && response.isSuccessful) {
                    val reelsMediaResponse = response.body()
                    if (reelsMediaResponse != null) {
                        val status = reelsMediaResponse.getStatusValue()
                        // The status comparison ignores case, so "ok" and "OK" both pass. Any
                        // other status, a null status or a null body is reported as an expired
                        // session.
                        if (status != null && status.uppercase() == "OK") {
                            val list: List<ReelsMediaResponse.Item>? =
                                reelsMediaResponse.getItems()
                            if (list != null) {
                                if (storyVos != null && storyVos!!.size > 0) {
                                    storyVos?.clear()
                                }
                                if (storyVos == null) {
                                    storyVos = ArrayList()
                                }
                                // The mapping applies the same rules as getReelMediaNew: only
                                // types 1 and 2 are kept, and only the first image candidate and
                                // first video version are used.
                                for (item: ReelsMediaResponse.Item in list) {
                                    val mediaType: Int = item.getMediaType()
                                    if (!(mediaType == 1 || mediaType == 2)) {
                                        continue
                                    }
                                    val storyVo = StoryVo()
                                    storyVo.id = currentUser!!.id;
                                    // Unlike getReelMediaNew, the user name comes from each item's
                                    // own user object, which has to be non-null for every kept
                                    // item.
                                    storyVo.userName = item.getUser()!!.getUsername()
                                    storyVo.profilePicUrl = currentUser!!.profilePicUrl
                                    storyVo.mediaType = mediaType

                                    val imgCandidates = item.getImageVersions2()?.getCandidates()
                                    if (imgCandidates != null && imgCandidates.isNotEmpty()) {
                                        storyVo.imageUrl =
                                            StringEscapeUtils.unescapeJava(imgCandidates[0].getUrl())
                                    }

                                    val videoVersions = item.getVideoVersions()
                                    if (videoVersions != null && videoVersions.isNotEmpty()) {
                                        storyVo.videoUrl =
                                            StringEscapeUtils.unescapeJava(videoVersions[0].getUrl())
                                    }
                                    storyVos?.add(storyVo)
                                }
                                if (storyVos!!.size > 0) {
                                    runOnUiThread { bindStoryList() }
                                }


                            } else {
                                Toast.makeText(
                                    this@InstaStoriesActivity,
                                    getString(R.string.no_story),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }else{
                            Toast.makeText(
                                this@InstaStoriesActivity,
                                getString(R.string.session_expired),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }else{
                        Toast.makeText(
                            this@InstaStoriesActivity,
                            getString(R.string.session_expired),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }else{
                    Toast.makeText(this@InstaStoriesActivity, getString(R.string.session_expired), Toast.LENGTH_LONG).show()
                }
            }

            // A network or conversion failure hides the dialog and shows the retry toast; the list
            // is left unchanged.
            override fun onFailure(call: Call<ReelsMediaResponse?>, t: Throwable) {
                hideLoadingDialog()
                Toast.makeText(this@InstaStoriesActivity, getString(R.string.something_went_try_again), Toast.LENGTH_LONG).show()
            }
        })
    }


    // Saves story metadata to local database
    private fun persistStory(storyVo: StoryVo) {
        // Stamps currentUser with the current time and with the story's profilePicUrl. By now that
        // value may be the local path of the downloaded picture, and onDelete later treats it as a
        // file path.
        currentUser!!.timestamp = System.currentTimeMillis().toString()
        currentUser!!.profilePicUrl = storyVo.profilePicUrl
        // Update or insert user data
        if (userDao!!.existsById(currentUser!!.id)) {
            userDao?.update(currentUser!!, arrayOf("id"), arrayOf(currentUser!!.id))
        } else {
            userDao?.insert(currentUser!!)
        }
        // Insert story data
        storyDao?.insert(storyVo)
        // Marks the gallery's media as changed so it picks up the new story.
        GalleryFragment.setMediaChanged(true)

        Toast.makeText(
            this,
            getString(R.string.insta_story_saved),
            Toast.LENGTH_LONG
        ).show()
    }

    // Shows an interstitial ad shortly after a story is saved
    private fun onMediaSaved() {
        // Runs only after a save, never after a share. isVisible and isFinishing are read when the
        // 400 ms delay ends, not when it is posted, so leaving the screen within that window
        // suppresses the ad.
        Logger.log("GA", "=======Insta Story Saved=====")
        val handler = Handler()
        handler.postDelayed({
            Logger.log("LifeCycle", "=========afterMediaSaved======$isVisible")
            if (isVisible && !isFinishing && CommonUtils.shouldShowInterstitialAd(this)) {
                (applicationContext as WhasAppStatusApp).showInterstitialAd(this)
            }

        }, 400)
    }

    // Downloads profile picture
    private fun downloadProfilePic(fileName: String, url: String, callback: StringCallback?) {
        // The file is named by the fileName argument, which onShare passes as the story's user
        // name, so repeated saves for one user write to the same file under instaProfilePicsPath.
        CommonUtils.downloadFile(
            CommonUtils.instaProfilePicsPath + File.separator + fileName, url, "image",
            this, 3,  false, DownloadResultListener(callback))
    }

    // Callback wrapper for download result
    class DownloadResultListener(private val callback: StringCallback?) : FileDownloadListener {
        /**
         * onDownloadFailed always reports null to the callback, while onDownloadFinished reports the
         * file path but only for status 3. ProfilePicCallback treats both as completion.
         */
        override fun onDownloadFailed(destinationFilePath: String, statusValue: Int) {
            callback?.onResult(null)
        }

        override fun onDownloadFinished(destinationFilePath: String, statusValue: Int) {
            // For any other finished status no callback fires, so the picture flag in
            // ProfilePicCallback stays false.
            if (statusValue == 3) {
                callback?.onResult(destinationFilePath)
            }
        }
    }

    /**
     * Handles profile image download completion.
     * once story download is complete, saves story to database.
     */
    class ProfilePicCallback(private val profilePicRef: Ref.ObjectRef<String?>,
          private val profilePicDownloadedRef: Ref.BooleanRef,
          private val mediaDownloadedRef: Ref.BooleanRef,
          private val storyVo: StoryVo,
          private val activity: InstaStoriesActivity
    ) : StringCallback {

        override fun onResult(result: String?) {
            // The result is stored even when it is null, and the picture is marked as done in
            // either case.
            profilePicRef.element = result
            profilePicDownloadedRef.element = true
            // Whichever download finishes second does the persisting. If the media finished first,
            // this call persists; if not, StoryMediaDownloadHandler persists later. A null or
            // empty result leaves storyVo.profilePicUrl as the remote URL.
            if (mediaDownloadedRef.element == true) {
                if (!result.isNullOrEmpty()) {
                    storyVo.profilePicUrl = profilePicRef.element!!
                }
                activity.persistStory(storyVo)
            }
        }
    }

    /**
     * Handles story media download completion.
     * on complete, saves story and opens or shares the downloaded media.
     */
    class StoryMediaDownloadHandler(
        private val mediaDownloadedRef: Ref.BooleanRef,
        private val profilePicDownloadedRef: Ref.BooleanRef,
        private val profilePicRef: Ref.ObjectRef<String?>,
        private val storyVo: StoryVo,
        private val activity: InstaStoriesActivity,
        private val mediaIndex: Int
    ) : StatusActionListener {

        override fun onAction(destinationFilePath: String, fileMimeType: String, statusValue: Int) {
            // Only status 3 counts here; any other status leaves both flags unchanged, and nothing
            // is saved or shared.
            if (statusValue == 3) {
                // Set before the other flag is checked, so a picture callback that runs afterwards
                // sees it and persists the story.
                mediaDownloadedRef.element = true

                // The story is persisted only once both downloads have reported.
                if (profilePicDownloadedRef.element == true) {
                    if (profilePicRef.element != null && profilePicRef.element!!.isNotEmpty()) {
                        storyVo.profilePicUrl = profilePicRef.element!!
                    }
                    activity.persistStory(storyVo)
                }

                if (activity.isVisible && !activity.isFinishing) {
                    // mediaIndex is the adapter position passed from onShare, and -1 marks a save
                    // from onDownload, which gets the ad check instead of a share sheet. A share
                    // starts no profile-picture download, so profilePicDownloadedRef stays false
                    // and a shared story is not persisted.
                    if (mediaIndex != -1) {
                        when {
                            storyVo.mediaType == 1 -> {
                                CommonUtils.shareImage(destinationFilePath,activity,false)
                            }
                            storyVo.mediaType == 2 -> {
                                CommonUtils.shareVideo(destinationFilePath,activity,false)
                            }
                        }
                    } else {
                        activity.onMediaSaved()
                    }
                }
            }
        }
    }

    // Binds stories to the RecyclerView
    private fun bindStoryList() {

        if(storyVos != null) {
            Logger.log("TAG", "========storyVos======" + Gson().toJson(storyVos))
            // The first bind creates the adapter with fromWhere and this activity as listener;
            // later binds pass the list to setStories.
            if (storyAdapter == null) {
                storyAdapter = StoryAdapter(fromWhere,storyVos!!,this)
                storyList?.setAdapter(storyAdapter)
            }else{
                storyAdapter?.setStories(storyVos!!)
            }
        }
    }

    // Prepares story media paths for gallery
    private fun buildStoryPaths(): ArrayList<String> {
        // Each entry is the type prefix as written, then the local file path when the file already
        // exists in the download folder or else the remote URL, then "``" and fromWhere. An image
        // story with fromWhere 2 and an existing file gives "image`" + folder + separator + name +
        // "``2".
        val mediaItems = ArrayList<String>()

        for (vo: StoryVo in storyVos!!) {
            var mediaType = ""
            var fileName: String
            var url: String

            when {
                vo.mediaType == 1 -> {
                    mediaType = "image`"
                    fileName = CommonUtils.getFileNameFromUrl(vo.imageUrl, "image", this)
                    url = vo.imageUrl
                }
                vo.mediaType == 2 -> {
                    mediaType = "video`"
                    fileName = CommonUtils.getFileNameFromUrl(vo.videoUrl, "video", this)
                    url = vo.videoUrl
                }
                else -> {
                    fileName = ""
                    url = ""
                }
            }

            // Stories of another media type, or whose URL yields no file name, are skipped with a
            // toast, so the returned list can be shorter than storyVos.
            if (fileName.isEmpty()) {
                Toast.makeText(
                    this,
                    getString(R.string.invalid_insta_story),
                    Toast.LENGTH_LONG
                ).show()
                continue
            }

            val filePath = CommonUtils.getDownloadFolderPath(this, selectedDrawerItem) + File.separator + fileName

            if (File(filePath).exists()) {
                mediaItems.add(mediaType + filePath + "``" + fromWhere)
            } else {
                mediaItems.add(mediaType + url + "``" + fromWhere)
            }
        }
        return mediaItems
    }

    // Handles media sharing from the story adapter
    override fun onShare(storyVo: StoryVo, position: Int, fromWhere: Int) {
        // On Android R and above with a fresh installation, access to the download directory is
        // required and the permission dialog is shown; otherwise legacy storage permission is
        // required. onDownload and onDelete open with the same check.
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            if (!CommonUtils.hasDownloadDirPermission(this)) {
                showDirectoryPermissionDialog(null)
                return
            }
        }else if (!CommonUtils.hasStoragePermission(this)) {
            Toast.makeText(this, getString(R.string.grant_storage_permission), Toast.LENGTH_LONG).show()
            return
        }

        var fileName: String
        var url: String
        var mediaType = ""

        // These three holders link ProfilePicCallback and StoryMediaDownloadHandler: whether the
        // picture has finished, whether the media has finished, and the picture's local path.
        val profilePicDownloaded = Ref.BooleanRef()
        val storyCompleted = Ref.BooleanRef()
        val profilePic = Ref.ObjectRef<String?>()

        // Position -1 comes from onDownload, which logs its own save event, so only real shares
        // are logged here.
        if(position != -1){
            AnalyticsEvents.INSTANCE.logInstaStoryShare(this)
        }

        when {
            storyVo.mediaType == 1 -> {
                mediaType = "image"
                url = storyVo.imageUrl
                fileName = CommonUtils.getFileNameFromUrl(url, mediaType, this)
            }

            storyVo.mediaType == 2 -> {
                mediaType = "video"
                url = storyVo.videoUrl
                fileName = CommonUtils.getFileNameFromUrl(url, mediaType, this)
            }

            else -> {
                fileName = ""
                url = ""
            }
        }

        // fileName is empty for media types other than 1 and 2, or when getFileNameFromUrl returns
        // nothing for the URL.
        if (fileName.isEmpty()) {
            Toast.makeText(
                this,
                getString(R.string.invalid_insta_story),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val destinationFilePath = CommonUtils.getDownloadFolderPath(this, selectedDrawerItem) + File.separator + fileName

        // An existing local file is shared directly only for a share made while the screen is
        // visible. A save (position -1) always downloads again, and so does a share made while the
        // screen is paused.
        if (File(destinationFilePath).exists() && position != -1 && isVisible && !isFinishing) {
            if (storyVo.mediaType == 1) {
                CommonUtils.shareImage(destinationFilePath,this,false)
            } else if (storyVo.mediaType == 2) {
                CommonUtils.shareVideo(destinationFilePath,this,false)
            }

        } else {
            // Only a save downloads the profile picture, so only a save ever reaches persistStory.
            if(position == -1)
                downloadProfilePic(storyVo.userName, storyVo.profilePicUrl, ProfilePicCallback(profilePic, profilePicDownloaded, storyCompleted, storyVo, this))

            // The handler gets the position so that, when the media finishes, it can tell a share
            // from a save.
            CommonUtils.downloadStatus("", url, mediaType, this, selectedDrawerItem,3,
                StoryMediaDownloadHandler(storyCompleted, profilePicDownloaded, profilePic, storyVo, this, position)
            )
        }
    }

    // Opens the Instagram profile of the story's user
    override fun onUserClick(storyVo: StoryVo, position: Int) {
        CommonUtils.openInstagramStory(this, storyVo.userName)
    }

    // Opens the gallery for story preview
    override fun onItemClick(storyVo: StoryVo, position: Int) {
       // position is the tapped adapter position and is passed as the start index into the list
       // from buildStoryPaths.
       CommonUtils.openGallery(this, position, selectedDrawerItem, buildStoryPaths(),null)
    }

    // Navigates back on toolbar back button press
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After going back, the item still falls through to super.onOptionsItemSelected.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Set before super.onResume, so a delayed ad or download callback that runs after resuming
        // sees the screen as visible.
        isVisible = true
        Logger.log("LifeCycle", "=========onResume======$isVisible")
        super.onResume()
    }

    override fun onPause() {
        isVisible = false
        Logger.log("LifeCycle", "=========onPause======$isVisible")
        super.onPause()
    }

    // Downloads selected story and checks existence before saving
    override fun onDownload(storyVo: StoryVo, position: Int) {
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            if (!CommonUtils.hasDownloadDirPermission(this)) {
                showDirectoryPermissionDialog(null)
                return
            }
        }else if (!CommonUtils.hasStoragePermission(this)) {
            Toast.makeText(this, getString(R.string.grant_storage_permission), Toast.LENGTH_LONG).show()
            return
        }
        // Duplicates are found by imageUrl for both media types, so a video story counts as saved
        // when a row with its image URL exists.
        if(storyDao!!.existsByImageUrl(storyVo.imageUrl)){
            Toast.makeText(
                this,
                getString(R.string.insta_story_already_exist),
                Toast.LENGTH_LONG
            ).show()
        }else {
            AnalyticsEvents.INSTANCE.logInstaStorySave(this)
            // A save reuses onShare with position -1. That path downloads both files and persists
            // them instead of opening a share sheet.
            onShare(storyVo, -1, -1)
        }
    }

    // Deletes a saved story from device storage and database
    override fun onDelete(storyVo: StoryVo, position: Int) {
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            if (!CommonUtils.hasDownloadDirPermission(this)) {
                showDirectoryPermissionDialog(null)
                return
            }
        }else if (!CommonUtils.hasStoragePermission(this)) {
            Toast.makeText(this, getString(R.string.grant_storage_permission), Toast.LENGTH_LONG).show()
            return
        }
        // The event is logged before the dialog opens, so a cancelled delete is logged too.
        AnalyticsEvents.INSTANCE.logInstaStoryDelete(this)
        val activity = this
        MaterialDialog.Builder(this)
            .setTitle(getString(R.string.delete) + "?")
            .setMessage(getString(R.string.sure_delete))
            .setCancelable(true)
            .setPositiveButton(getString(R.string.delete),
                R.drawable.ic_delete
            ) { dialog, _ ->
                dialog.dismiss()
                // The media type decides which URL names the file; any other type leaves fileName
                // empty, and the delete stops with a toast.
                var fileName = ""
                when {
                    storyVo.mediaType == 1 -> {
                        fileName = CommonUtils.getFileNameFromUrl(storyVo.imageUrl,"image",activity)
                    }

                    storyVo.mediaType == 2 -> {
                        fileName = CommonUtils.getFileNameFromUrl(storyVo.videoUrl,"video",activity)
                    }

                    else -> {
                    }
                }

                if (fileName.isEmpty()) {
                    Toast.makeText(
                        activity,
                        getString(R.string.invalid_insta_story),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setPositiveButton
                }

                val destinationFilePath = CommonUtils.getDownloadFolderPath(activity, selectedDrawerItem) + File.separator + fileName

                // A file that is already missing counts as deleted, so the database rows are still
                // removed.
                val isDeleted = if (File(destinationFilePath).exists()) File(destinationFilePath).delete() else true
                if(isDeleted){
                    // Rows are removed by imageUrl. When no story with this user id remains, the
                    // user row and the local profile picture go too, and the screen closes after a
                    // delay.
                    storyDao!!.deleteByImageUrl(storyVo.imageUrl)
                    if(!storyDao!!.existsById(currentUser!!.id)){
                        userDao!!.deleteByPk(currentUser!!.id)
                        // profilePicUrl is treated as a local path here, because persistStory
                        // stores the downloaded picture's path when one was returned. A remote URL
                        // does not exist as a file, so nothing is deleted in that case.
                        if(File(storyVo.profilePicUrl).exists()){
                            File(storyVo.profilePicUrl).delete()
                        }
                        // This only schedules the close, so the scan, adapter removal and gallery
                        // flag below still run first.
                        finishAfterSave()
                    }

                    CommonUtils.updateNoMediaAndScan(destinationFilePath, activity)
                    // Removes the row at the tapped position and marks the gallery's media as
                    // changed.
                    storyAdapter?.removeStoryAt(position)
                    GalleryFragment.setMediaChanged(true)
                } else {
                    activity.runOnUiThread {
                        // Shown when File.delete returns false; the database rows and the list are
                        // left unchanged.
                        CommonUtils.showDeleteFailedDialog(activity, destinationFilePath)
                    }
                }
            }
            .setNegativeButton(getString(R.string.btn_cancel),
                R.drawable.ic_close
            ) { dialog, _ ->
                dialog.dismiss()
            }
            .setAnimation(R.raw.delete_anim)
            .build().show()
    }

    // Finishes the activity after a short delay, posted from the UI thread
    private fun finishAfterSave() {
        // finish is posted to the main looper with a 300 ms delay, so it runs after the current
        // dialog callback has returned and the list has been updated.
        runOnUiThread {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                finish();
            }, 300)
        }
    }

}
