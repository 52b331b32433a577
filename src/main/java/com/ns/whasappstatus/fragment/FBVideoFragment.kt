/*
 * Hosts a WebView on the mobile site, finds video links in it and offers a watch-or-download
 * dialog for each one. Scripts injected after loads rewrite inline video elements so that a tap
 * calls JsVideoBridge. The web client also watches resource loads, intercepted requests and
 * redirect links for ".mp4" URLs. Those URLs go through handleVideoUrl, which skips repeats,
 * derives an id, shows a loading dialog and probes the URL on a worker thread with
 * VideoUrlResolver, which returns to the UI thread to call showVideoOptions. onAttach must run
 * before onCreateView, because mainActivity gates the tab title, the dialogs and downloads.
 */
package com.ns.whasappstatus.fragment

import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.activity.SettingActivity
import com.ns.whasappstatus.uimodel.FBVideo
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.ns.whasappstatus.utils.StatusActionListener
import com.whazappstatus.whasappstatus.R
import org.apache.commons.text.StringEscapeUtils
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import kotlin.concurrent.thread

class FBVideoFragment : Fragment() {
    companion object {
        /**
         * Takes no arguments, so every instance starts from the field defaults below.
         */
        fun newFragment(): FBVideoFragment {
            return FBVideoFragment()
        }
    }

    private var webView: WebView? = null
    private var progressBar: LinearProgressIndicator? = null

    private var listener: OnFBVideoFragmentInteractionListener? = null
    /**
     * The one options dialog. showVideoOptions reads it to decide whether a new offer replaces the
     * open dialog or is dropped.
     */
    private var dialog: AlertDialog? = null
    /**
     * Set only in onAttach when the host is a MainActivity. When it is null, showVideoOptions and
     * downloadVideo return early, but onResume and onWatchClick unwrap it with !!.
     */
    private var mainActivity: MainActivity? = null

    /**
     * Start page. loadCopiedUrl replaces it and resetHomeUrl restores it.
     */
    private var homeUrl: String? = "https://m.facebook.com/"
    /**
     * The last URL that handleVideoUrl accepted. It starts empty, so the first non-empty video URL
     * always counts as new.
     */
    private var lastVideoUrl: String? = ""

    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_fb_video, container, false)
        webView = root.findViewById<WebView>(R.id.wvWebView)
        progressBar = root.findViewById<LinearProgressIndicator>(R.id.pb_loading)

        // Together with LOAD_NO_CACHE further down, pages are fetched fresh on each load, not
        // served from earlier visits.
        webView!!.clearCache(true)

        val ws = webView!!.settings
        ws.setSaveFormData(true)
        ws.setJavaScriptEnabled(true)
        ws.setPluginState(WebSettings.PluginState.ON)
        ws.setAllowFileAccess(true)
        ws.setAllowFileAccessFromFileURLs(false)
        ws.setJavaScriptCanOpenWindowsAutomatically(true)
        ws.setAllowContentAccess(true)
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        ws.setDomStorageEnabled(true)
        ws.setAllowUniversalAccessFromFileURLs(false)
        ws.setDatabaseEnabled(true)
        ws.setMediaPlaybackRequiresUserGesture(true)
        ws.setUseWideViewPort(false)
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH)
        ws.setLoadWithOverviewMode(true)
        ws.setSavePassword(true)
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE)

        // An empty value from CommonUtils keeps the WebView's default user agent.
        val userAgent = CommonUtils.getFbLoginVideoUserAgent()
        if (userAgent.isNotEmpty()) {
            ws.setUserAgentString(userAgent)
        }


        val cookieManager: CookieManager =
            CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        webView!!.setFocusableInTouchMode(true)
        webView!!.setFocusable(true)
        // Exposes JsVideoBridge to page scripts as the global FBDownloader. The injected scripts
        // call FBDownloader.processVideo on it.
        webView!!.addJavascriptInterface(JsVideoBridge(), "FBDownloader")
        webView!!.setWebViewClient(VideoWebViewClient())
        webView!!.setWebChromeClient(ProgressWebChromeClient())
        //Set cookies
        CookieSyncManager.createInstance(activity)
        val cookie: CookieManager =
            CookieManager.getInstance()
        cookie.setAcceptCookie(true)
        CookieSyncManager.getInstance().startSync()

        // Posted to the tab layout's queue, so it runs after onCreateView returns, when the
        // fragment may already be detached.
        mainActivity?.getTabLayout()?.post {
            // Skipped when the fragment has left its activity before this runs.
            if (context == null) return@post
            updateVideoTabTitle()
        }

        // Loads homeUrl first. The one-time tips dialog then shows over the loading page.
        loadCurrentUrl()
        showFbAlertTipsIfNeeded()
        return root
    }

    override fun onResume() {
        super.onResume()

        // On Android R and above with a fresh install, downloadVideo checks directory permission
        // instead, so the storage toast is skipped here.
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) return
        if (!CommonUtils.hasStoragePermission(mainActivity!!)) {
            Toast.makeText(
                activity,
                getString(R.string.grant_storage_permission),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    fun clearBrowserCache() {
        showClearCacheDialog()
    }

    /**
     * Returns true only when the WebView had history and went back. It returns false with no
     * history or no WebView, so the caller can handle back itself.
     */
    fun goBackInWebView(): Boolean {
        val canGoBack = webView?.canGoBack() ?: false
        if (canGoBack) webView!!.goBack()
        return canGoBack
    }


    fun loadCopiedUrl(copiedUrl: String) {
        var copiedUrl = copiedUrl
        // Make mobile facebook URL
        if (!copiedUrl.contains(".m.", true)) {
            copiedUrl = copiedUrl.replace("www", "m")
        }

        homeUrl = copiedUrl

        loadCurrentUrl()

    }


    fun resetHomeUrl() {
        homeUrl = "https://m.facebook.com/"
        webView?.loadUrl(homeUrl!!)
    }

    internal interface OnFBVideoFragmentInteractionListener {
        fun onVideoReady(video: FBVideo)
    }

    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        // mainActivity is optional, but the interaction listener is required: any other host makes
        // attachment throw.
        if (context is MainActivity) {
            mainActivity = context
        }
        if (context is OnFBVideoFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                requireContext().toString() + " must implement OnFBVideoFragmentInteractionListener"
            )
        }
    }

    // Receives video links from the page scripts injected into the web view
    internal inner class JsVideoBridge {
        /**
         * Called by the onPageFinished script, which passes only the source. It only logs and
         * opens no dialog.
         */
        @JavascriptInterface
        fun processVideo(videoUrl: String) {
            Logger.log("FBVideo", "====Video Url====$videoUrl")
        }

        @JavascriptInterface
        fun processVideo(videoUrl: String, videoId: String) {
            Logger.log("FBVideo", "====Video Url====$videoUrl")
            Logger.log("FBVideo", "====Video ID====$videoId")
            requireActivity().runOnUiThread(Runnable {
                val unescapedUrl = StringEscapeUtils.unescapeJava(videoUrl)
                showVideoOptions(unescapedUrl, videoId, true)
            })
        }
    }

    /**
     * isFromClick true closes any open dialog so the new tap replaces it. With false, from
     * VideoUrlResolver, an open dialog stays and the new offer is dropped. The dismiss happens
     * before the mainActivity check.
     */
    fun showVideoOptions(mVideoUrl: String, videoId: String, isFromClick: Boolean) {
        if (isFromClick) {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        if (mainActivity == null) return

        if (dialog != null && dialog!!.isShowing) {
            return
        }

        // URLs containing ".mpd" get the live-video message instead of a dialog.
        if (mVideoUrl.contains(".mpd")) {
            Toast.makeText(context, getString(R.string.err_live_video), Toast.LENGTH_LONG).show()
            return
        }

        val layoutInflater = LayoutInflater.from(getContext())
        val dialogView: View = layoutInflater.inflate(R.layout.fb_dialog_option, null)
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(mainActivity!!).setView(dialogView)

        // Not cancelable by touching outside. BackKeyListener still lets the back key close it.
        dialog = builder.setCancelable(false).create()
        dialog?.setOnKeyListener(BackKeyListener())

        val llWatch = dialogView.findViewById<LinearLayout>(R.id.llWatchContainer)
        val llDownload = dialogView.findViewById<LinearLayout>(R.id.llDownloadContainer)

        llWatch.setOnClickListener {
            onWatchClick(videoId, mVideoUrl, it)
        }
        llDownload.setOnClickListener {
            onDownloadClick(mVideoUrl, videoId, it)
        }

        webView?.setVisibility(View.INVISIBLE)
        webView?.setVisibility(View.VISIBLE)

        dialog?.show()
    }

    /**
     * Builds one gallery entry of backtick-separated fields: type, source, id and a trailing "1".
     * The source is the local file when it already sits directly in the download folder, and the
     * remote URL otherwise. Example: id "42" looks for "<folder>/42.mp4".
     */
    private fun onWatchClick(videoId: String, mVideoUrl: String, listItem: View) {
        val activity = mainActivity!!
        AnalyticsEvents.INSTANCE.logFacebookVideoWatch(activity)
        val videoFileName = "$videoId.mp4"
        val downloadPath =
            CommonUtils.getDownloadFolderPath(activity, activity.getSelectedNavItemId())
        val filePath = downloadPath + File.separator + videoFileName
        // If the id contains a path part such as "../", the file is not a direct child, so the
        // remote URL is streamed instead.
        if (isDirectChild(downloadPath, File(filePath)) && File(filePath).exists()) {
            val mediaList = ArrayList<String>()
            val selectedFile = "video`" + filePath + "`" + videoId + "`1"
            mediaList.add(selectedFile)
            val initialPos = 0
            CommonUtils.openGallery(
                activity,
                initialPos,
                activity.getSelectedNavItemId(),
                mediaList,
                null
            )
        } else {
            val mediaList = ArrayList<String>()
            val selectedFile = "video`" + mVideoUrl + "`" + videoId + "`1"
            mediaList.add(selectedFile)
            // The click already runs on the UI thread, so runOnUiThread executes the block at
            // once.
            activity.runOnUiThread(Runnable {
                CommonUtils.openGallery(
                    mainActivity!!,
                    0,
                    mainActivity!!.getSelectedNavItemId(),
                    mediaList,
                    null
                )
            })
        }

    }

    /**
     * Compares canonical paths, so "." and ".." parts and the trailing separator don't matter.
     * Example: folder "/d" with "/d/a.mp4" gives true, and "/d/s/a.mp4" gives false. An
     * IOException counts as false.
     */
    private fun isDirectChild(folder: String, file: File): Boolean {
        return try {
            file.parentFile?.canonicalFile == File(folder + File.separator).canonicalFile
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * Starts the download, then closes the options dialog held in the dialog field.
     */
    private fun onDownloadClick(mVideoUrl: String, videoId: String, view: View) {
        downloadVideo(mVideoUrl, videoId)
        dialog?.dismiss()
    }

    private class BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
            // Returning true consumes the back key, so it closes only the dialog.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                dialog.dismiss()
                return true
            }
            return false
        }
    }

    internal inner class VideoWebViewClient : WebViewClient() {
        /**
         * For ".mp4" resources this switches the WebView's user agent, and the change stays for
         * later loads. Every other resource re-injects the tagging script.
         */
        override fun onLoadResource(webview: WebView, url: String) {
            if (url.lowercase(Locale.ROOT).contains(".mp4")) {
                var useragent = CommonUtils.getFbMp4UserAgent()
                if (useragent.isNotEmpty()) {
                    webview.settings.setUserAgentString(useragent)
                } else {
                    useragent =
                        "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"
                    webview.settings.setUserAgentString(useragent)
                }
            } else {
                // Make inline videos report their source and id to the bridge when tapped
                webView!!.loadUrl(
                    "javascript:(function prepareVideo() { " +
                            "var el = document.querySelectorAll('div[data-sigil]');" +
                            "for(var i=0;i<el.length; i++){" +
                            "var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1){" +
                            "delete el[i].dataset.sigil;" +
                            "console.log(i);" +
                            "var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                            "}" +
                            "}" +
                            "})()"
                )
                // Also registers prepareVideo as the window's onload handler. Removing data-sigil
                // marks elements as done, so repeated injections skip them.
                webView!!.loadUrl("javascript:( window.onload=prepareVideo;)()")
            }

            // This check is case-sensitive, unlike the one above: an ".MP4" URL changes the user
            // agent but is not handled.
            if (url.contains(".mp4")) handleVideoUrl(url)
        }

        /**
         * Tags the remaining inline videos with the one-argument call, which only logs. Elements
         * already tagged by onLoadResource have lost their data-sigil, so they keep the
         * two-argument call.
         */
        override fun onPageFinished(webview: WebView, url: String) {
            webView!!.loadUrl(
                "javascript:(function() { " +
                        "var el = document.querySelectorAll('div[data-sigil]');" +
                        "for(var i=0;i<el.length; i++){" +
                        "var sigil = el[i].dataset.sigil;" +
                        "if(sigil.indexOf('inlineVideo') > -1){" +
                        "delete el[i].dataset.sigil;" +
                        "var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\");');" +
                        "}" +
                        "}" +
                        "})()"
            )
            Logger.log("FBVideo", "====URL====$url")
        }

        /**
         * Runs on a WebView background thread, which is one reason handleVideoUrl is synchronized.
         * It only observes the URL and always returns the default response.
         */
        override fun shouldInterceptRequest(
            view: WebView?,
            url: String?
        ): WebResourceResponse? {
            if (url != null) {
                if (url.contains(".mp4")) handleVideoUrl(url)
            }
            return super.shouldInterceptRequest(view, url)
        }

        /**
         * Routes the request form to the string overload so both share one rule set.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Logger.log("FBVideo", "========shouldOverrideUrlLoading2:$url")
            var videoId: String? = null
            if (url.contains(".mp4")) {
                handleVideoUrl(url)
            }

            if (url.contains("facebook.com/video_redirect/?src=")) {
                val context = getActivity()
                if (context != null && !context.isFinishing()) {
                    try {
                        // Example: "...?src=...&id=987&x=1" gives videoId "987". With no match, ""
                        // is passed on.
                        val pid = Pattern.compile("id=([^&]+)")
                        val m = pid.matcher(url)
                        if (m.find()) {
                            videoId = m.group(1)
                        }
                    } catch (e: PatternSyntaxException) {
                        e.printStackTrace()
                    }

                    Logger.log("FBVideo", "========shouldOverrideUrlLoading2:$videoId")

                    val videoUrl = extractVideoUrl(url).trim { it <= ' ' }
                    Logger.log("FBVideo", "========shouldOverrideUrlLoading2:$videoUrl")
                    val jsVideoBridge = JsVideoBridge()
                    // Called on the current thread. processVideo posts its dialog work to the UI
                    // thread itself.
                    jsVideoBridge.processVideo(videoUrl, videoId ?: "")
                }
            } else if (!url.contains("fb://fullscreen_video/")) {
                webView.loadUrl(url)
            }

            return true
        }

        // Decodes the redirect link and keeps the part between "?src=" and "&source=" (or the end)
        private fun extractVideoUrl(url: String): String {
            var url = url
            url = url.replace("%3A", ":")
            url = url.replace("%2F", "/")
            url = url.replace("%26", "&")
            url = url.replace("%3F", "?")
            url = url.replace("%3D", "=")
            url = url.replace("?src=", " cut1 ")
            url = url.replace("%25", "%")
            url =
                url.substring(url.indexOf(" cut1 ") + " cut1 ".length)
            url = url.replace("&source=", " cut ")
            url = url.substringBefore(" cut ")
            return url
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val url = request?.url?.toString()
            if (url != null) {
                if (url.contains(".mp4")) handleVideoUrl(url)
            }
            return super.shouldInterceptRequest(view, request)
        }


    }


    /**
     * Synchronized because it is called from interception threads and from the UI thread. Only
     * back-to-back repeats are skipped: the sequence A, B, A handles A twice.
     */
    @Synchronized
    private fun handleVideoUrl(url: String) {
        // Only handle a URL that differs from the last handled one
        if (lastVideoUrl == null || lastVideoUrl!!.equals(url, ignoreCase = true)) return
        lastVideoUrl = url
        // Here we are simply creating the file name using system time
        var videoId = System.currentTimeMillis().toString()
        try {
            var videoTitle = url.substring(0, url.indexOf(".mp4"))
            videoTitle = videoTitle.replace("_n", "")
            videoId = videoTitle.substring(videoTitle.lastIndexOf("_") + 1)
        } catch (_: Exception) {

        }

        requireActivity().runOnUiThread(Runnable {
            showLoadingMessage()
        })

        // Starts a new thread for each accepted URL, with VideoUrlResolver as its body.
        thread(start = true, block = VideoUrlResolver(url, this, videoId))
    }

    /**
     * A nested class that keeps a strong reference to the fragment for the length of the probe.
     */
    private class VideoUrlResolver(
        private val url: String,
        private val fragment: FBVideoFragment,
        private val videoId: String
    ) : () -> Unit {
        override fun invoke() {
            resolve()
        }

        fun resolve() {
            Logger.log("http", "=========HTTP Response Code Requested====")
            var mediaUrl = StringEscapeUtils.unescapeJava(url)
            val request = okhttp3.Request.Builder().url(mediaUrl).build()
            // execute blocks until a response arrives, so this must stay on the worker thread. The
            // response is closed through use after reading its code.
            val call = api.RetrofitClient.httpClient().newCall(request)
            val response: okhttp3.Response? =
                try { call.execute() } catch (e: java.io.IOException) { null }
            // No answer (offline, timeout) counts as a failed probe
            val responseCode = response?.use { it.code } ?: -1
            Logger.log("http", "=========HTTP Response Code: $responseCode")


            if (responseCode != 200 && (mediaUrl.contains("%3A") || mediaUrl.contains("%2F"))) {
                val decodedUrl = java.net.URLDecoder.decode(mediaUrl, "UTF-8")
                mediaUrl = decodedUrl.replace("https://m.facebook.com/video_redirect/?src=", "")
            }
            // With no mainActivity nothing is posted, and the loading dialog is not hidden here.
            fragment.mainActivity?.runOnUiThread(Runnable {
                onResolved(mediaUrl, videoId)
            })
        }

        private fun onResolved(mediaUrl: String, videoId: String) {
            //Open dialog of different option
            fragment.mainActivity?.hideLoadingDialog()

            // Passes false, so an options dialog already open wins over this result. The isAdded
            // check skips fragments that have left their activity.
            if (fragment.isAdded) fragment.showVideoOptions(mediaUrl, videoId, false)
        }
    }

    internal inner class ProgressWebChromeClient : WebChromeClient() {
        /**
         * Progress 100 hides the bar. Any other value shows it and animates it to that value.
         * Exceptions are swallowed.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            //Progress
            try {
                if (newProgress == 100) {
                    Logger.log("FBVideo", "====Progress percentage====$newProgress")
                    progressBar?.setVisibility(View.INVISIBLE)
                } else {
                    Logger.log("FBVideo", "====Progress percentage====$newProgress")
                    progressBar?.setVisibility(View.VISIBLE)
                    progressBar?.setProgressCompat(newProgress, true)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    private fun updateVideoTabTitle() {
        // Renames the first tab. This needs mainActivity and an attached context, which the post
        // block checks.
        mainActivity?.getTabLayout()?.getTabAt(0)?.setText(getString(R.string.video_caps))
    }

    private fun loadCurrentUrl() {
        homeUrl?.let { url ->
            webView?.loadUrl(url)
        }
    }

    private fun showFbAlertTipsIfNeeded() {
        // The flag is set only by TipsDismissListener, so the tips show again on every view until
        // the user taps the positive button.
        if (PreferenceHelper.getBoolean("fb_alert_tips_shown", false)) return

        val dialog = LottieAlertDialog.Builder(
                requireActivity(),
                DialogTypes.TYPE_CUSTOM,
                R.raw.light
            ).setTitle(getString(R.string.important_caps)).setDescription(getString(R.string.fb_hint_desc))
            .setPositiveText(getString(R.string.got_it)).setPositiveListener(TipsDismissListener()).build()
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun showClearCacheDialog() {
        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setTitle(getString(R.string.clear_browser_cache))
        // Yes clears the cache through SettingActivity and reloads the default start page. No only
        // closes the dialog.
        builder.setMessage(getString(R.string.clear_browser_cache_alert)).setPositiveButton(getString(R.string.yes)) { dialogInterface, _ ->
                SettingActivity.clearCache(requireActivity())

                resetHomeUrl()
            }
            .setNegativeButton(getString(R.string.no)) { dialogInterface, _ ->

            }
        builder.create().show()
    }

    private class TipsDismissListener : ClickListener {
        override fun onClick(tipsAlertDialog: LottieAlertDialog) {
            PreferenceHelper.putBoolean("fb_alert_tips_shown", true)
            tipsAlertDialog.dismiss()
        }
    }

    /**
     * Download video from source id and url
     * @param mVideoUrl video url
     * @param videoId internal video id (video name)
     */
    private fun downloadVideo(mVideoUrl: String, videoId: String?) {
        // Analytics is logged before any check, so every download tap is counted, even one that
        // fails validation.
        val activity = mainActivity ?: return
        AnalyticsEvents.INSTANCE.logFacebookVideoDownload(activity)
        if (videoId.isNullOrEmpty()) {
            Toast.makeText(
                activity,
                getString(R.string.invalid_fb_video_link),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Uses the same API-level and fresh-install split as onResume. Either missing permission
        // stops the download.
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            if (!CommonUtils.hasDownloadDirPermission(activity)) {
                activity.showDirectoryPermissionDialog(null)
                return
            }
        } else {
            if (!CommonUtils.hasStoragePermission(activity)) {
                Toast.makeText(
                    activity,
                    getString(R.string.grant_storage_permission),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }

        val videoFileName = "$videoId.mp4"
        if (videoFileName.isEmpty()) {
            Toast.makeText(
                activity,
                getString(R.string.invalid_fb_video_link),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        //This code checks if the video file is already downloaded
        val downloadPath =
            CommonUtils.getDownloadFolderPath(activity, activity.getSelectedNavItemId())
        // isDirectChild rejects ids that carry path parts, so the file can only land directly in
        // the download folder.
        val srcFile = File(downloadPath + File.separator + videoFileName)
        if (!isDirectChild(downloadPath, srcFile)) {
            Toast.makeText(
                activity,
                getString(R.string.invalid_fb_video_link),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        if (srcFile.exists()) {
            Toast.makeText(
                activity,
                getString(R.string.fb_video_already_exist),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        //Start downloading
        CommonUtils.downloadStatus(
            videoId, mVideoUrl, "video",
            activity, activity.getSelectedNavItemId(),
            3,
            object : StatusActionListener {
                override fun onAction(destinationFilePath: String, fileMimeType: String, type: Int) {
                    if (type == 3 && fileMimeType.contains("video")) {
                        Toast.makeText(
                            mainActivity,
                            getString(R.string.fb_video_downloaded),
                            Toast.LENGTH_LONG
                        ).show()
                        val video = FBVideo()
                        video.setVideoPath(destinationFilePath)
                        listener?.onVideoReady(video)
                    }
                }
            }
        )
    }

    /**
     * Paired with hideLoadingDialog in VideoUrlResolver.onResolved, which closes this dialog once
     * the probe finishes.
     */
    private fun showLoadingMessage() {
        mainActivity?.showLoadingDialog(getString(R.string.loading_data))
    }
}
