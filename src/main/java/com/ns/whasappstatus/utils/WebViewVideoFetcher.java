/*
 * Gets download links for a video by driving the snaptik.app page in an invisible WebView inside a
 * tiny dialog that cannot be cancelled. fetchVideo resets the per-fetch flags and loads the page.
 * After each page finish it types the URL and submits the form, and every resource load pushes the
 * page's download block or error text into JsBridge. JsBridge parses that block with Jsoup into
 * the shared result. When the page offers a render step, it clicks the render button and polls
 * every retryDelay ms. deliverResult and sendCallback hand the result to the callback once per
 * fetch on the UI thread, then tear down the dialog and WebView.
 */
package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;

import org.json.JSONObject;

public class WebViewVideoFetcher {

    private Activity activity;
    private WebView webView;
    private String videoUrl;
    private ScrapeCallback callback;
    private Dialog dialog;
    /**
     * Set after the first sendCallback of a fetch; blocks repeat callbacks and stops the render
     * poll.
     */
    private boolean callbackSent =false;
    /**
     * Set once a result with items is found or any callback is sent; after that, showHTML returns
     * early and the poll stops re-posting.
     */
    private boolean success =false;
    /**
     * True once the render button has been clicked; from then on, only blocks containing "render
     * completed" are parsed, and links come from render-wrapper.
     */
    private boolean renderRequested = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and the
     * render poll runs there.
     */
    Handler handler = new Handler();
    Runnable retryRunnable;
    int retryDelay = 2000; // 2 seconds

    /**
     * Static, so a non-empty stored agent picked up by one constructor stays in effect for every
     * later instance.
     */
    private static String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:91.0) Gecko/20100101 Firefox/91.0";

    /**
     * Replaced on each fetch. onPageFinished fills cookie and userAgent, and JsBridge fills the
     * rest.
     */
    private ScrapeResult result;

    public interface ScrapeCallback {
        void onResult(ScrapeResult result);
    }

    public WebViewVideoFetcher(Activity activity, ScrapeCallback callback) {
        this.activity = activity;
        this.callback = callback;
        String agentFromPrefs = CommonUtils.Companion.getUserAgent();
        if (!agentFromPrefs.isEmpty()) {
            userAgent = agentFromPrefs;
        }
    }

    /**
     * Runs on the UI thread. Dismissal, retry cancellation, stopLoading and destroy happen on every
     * call, but callbackSent lets only the first call per fetch reach the callback, so later bridge
     * hits are dropped.
     */
    private void sendCallback(String tag, ScrapeResult result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        cancelRetry();
        Logger.log("Test", "======sendCallback:"+tag);

        // Stop any further page loading and release the WebView with its bridge
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        // result is null for every failure path, so callers must handle a null ScrapeResult.
        if (!callbackSent && callback != null) {
            callback.onResult(result);
        }
        callbackSent = true;
        success =true;
    }

    private void renderVideo(){
        Logger.log("Test", "Sanjay======renderVideo=====");
        // Clicks the page's render button. It is called inside runOnUiThread because WebView
        // methods must run on the UI thread.
        webView.loadUrl("javascript:(function(){" +
                "document.querySelector('.button.btn-render').click();"+
                "})()");
    }

    private void deliverResult(ScrapeResult result, String tag) {
        // Marking success before the UI thread runs sendCallback makes bridge calls arriving in
        // between return early. For example, two items set success at once, while a null result
        // leaves it false until sendCallback sets it.
        if (result != null && result.items != null && result.items.size()>0) {
            success = true;
        }
        // JsBridge methods are invoked on a WebView background thread, so the callback and the
        // WebView teardown are posted to the UI thread.
        activity.runOnUiThread(() -> sendCallback(tag, result));
    }

    private void cancelRetry() {
        if (retryRunnable!= null) {
            // The poll also checks callbackSent itself; removing it here stops the pending post
            // from firing at all.
            handler.removeCallbacks(retryRunnable); // cancel retry
        }
    }

    public void fetchVideo(String videoUrl) {
        this.videoUrl = videoUrl;
        // Resetting all three flags lets one instance run another fetch after a previous one
        // finished.
        callbackSent = false;
        success = false;
        renderRequested = false;
        result = new ScrapeResult();

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(userAgent);
        // The name HtmlViewer must match window.HtmlViewer in every injected script.
        webView.addJavascriptInterface(new JsBridge(), "HtmlViewer"); // inject Java code
        webView.loadUrl("https://snaptik.app");
        // Setup WebViewClient to detect page load and run JS binding
        webView.setWebViewClient(new WebViewClient() {

            // Forward the download block or the error message to the JS bridge on every resource load
            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs on every resource load, so the bridge can be hit many times per fetch; the
                // flags in showHTML and sendCallback dedupe these calls.
                view.loadUrl("javascript:var element = document.querySelector('.download');if (element !== null) {window.HtmlViewer.showHTML(element.innerHTML);}");
                view.loadUrl("javascript:var element = document.querySelector('.message-body');if (element !== null) {window.HtmlViewer.onError(element.innerHTML);}");
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the WebView cache at the start of every page load.
                webView.clearCache(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.log("Test", "======onReceivedError:"+view.getUrl());
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.log("Test", "======onReceivedError:"+view.getUrl());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.log("Test", "======onReceivedHttpError:"+view.getUrl());
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String cookies = CookieManager.getInstance().getCookie(url);
                Logger.log("Test", "======onPageFinished Coockies-1====="+cookies);
                // Stores the page's cookies and the user agent with the result so the links can
                // later be requested with the same session.
                result.cookie = cookies;
                result.userAgent = userAgent;

                // Waits 1000 ms after each page finish before filling the form. Because this runs
                // on every finish, a page that reloads gets the URL submitted again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type the video URL
                        view.evaluateJavascript("javascript:  var searchVideoLabel= document.getElementById('url'); searchVideoLabel.value = " + JSONObject.quote(videoUrl) + "; searchVideoLabel.dispatchEvent(new Event('input')) ", new ValueCallback() {

                            @Override
                            public void onReceiveValue(Object value) {
                                logValue((String) value);
                            }

                            private void logValue(String value) {
                                Logger.log("Test", "======onReceiveValue====="+value);
                                if (value != null && value.equalsIgnoreCase("false")){}
                            }
                        });

                        // Submit the form
                        webView.loadUrl("javascript:(function(){" +
                                "document.querySelector('button[type=\"submit\"]').click();"+
                                "})()");
                    }
                }, 1000);
            }
        });
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        // The WebView is kept invisible and the dialog shrunk to 40x40 px. It still sits in a
        // shown window, so the page loads and runs scripts.
        webView.setVisibility(View.INVISIBLE);
        builder.setView(webView);
        dialog = builder.create();
        // Both switches stop the user from dismissing the dialog mid-fetch; only sendCallback
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Window size is applied after show(), since setting the layout before showing would be
        // overridden.
        dialog.getWindow().setLayout(40, 40);

    }

    /**
     * Receives page HTML from injected scripts; its methods run on a WebView background thread,
     * not the UI thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void showHTML(String html) {
            try {
                if (html != null && !html.isEmpty()) {
                    Logger.log("Test", "=====HTML Content=====" + html);

                    // While a render is pending, intermediate blocks are ignored until the page
                    // reports "render completed".
                    if (renderRequested && !html.toLowerCase().contains("render completed")) {
                        return;
                    }
                    if (success) {
                        return;
                    }
                    // The first block offering "render video" starts the render path: click once,
                    // then poll instead of parsing now.
                    if (!renderRequested && html.toLowerCase().contains("render video")) {
                        renderRequested = true;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                renderVideo();

                                // Poll the download block until the render is completed
                                retryRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.log("Test", "=====HANDLER THREAD RUNNING=====isCallbackSent:isSuccess" + callbackSent + ":" + success);
                                        if (!callbackSent) {
                                            if (!success) {
                                                // Re-injects the download block every retryDelay
                                                // (2000 ms) until a callback is sent or success is
                                                // set, so the completed render is eventually seen.
                                                webView.loadUrl("javascript:window.HtmlViewer.showHTML(document.querySelector('.download').innerHTML);");
                                                handler.postDelayed(retryRunnable, retryDelay);
                                            }
                                        }
                                    }
                                };
                                handler.postDelayed(retryRunnable, retryDelay);
                            }

                        });
                        return;
                    } else if (success) {
                        return;
                    } else {
                        // Starting a fresh list on every parse keeps repeated calls from piling up
                        // duplicate links.
                        result.items = new ArrayList<>();

                        Element doc = Jsoup.parse(html);
                        // A block still without its download box waits for a later call.
                        Elements downloadBoxes = doc.getElementsByClass("download-box");
                        // A block still without its download box waits for a later call; nothing
                        // is delivered.
                        if (downloadBoxes.isEmpty()) {
                            return;
                        }
                        Element downloadEl = downloadBoxes.get(0);

                        Elements profilePicElement = downloadEl.getElementsByClass("video-header mb-3").select("img");
                        // attr on Elements gives the first matching element's value, or an empty
                        // string when none match.
                        String profilePic = profilePicElement.attr("src");
                        Logger.log("Test", "=====HTML profilePic=====" + profilePic);

                        // get(0) throws when no "info" element exists; the catch below then ends
                        // the fetch with a null result.
                        Elements videoTitleElement = downloadEl.getElementsByClass("info").get(0).getElementsByClass("video-title");
                        String videoTitle = videoTitleElement.text();
                        Logger.log("Test", "=====HTML videoTitle=====" + videoTitle);

                        Elements userNameElement = downloadEl.getElementsByClass("info").get(0).select("span");
                        String userName = userNameElement.text();
                        Logger.log("Test", "=====HTML userName=====" + userName);

                        result.profilePic = profilePic;
                        result.userName = userName;
                        result.videoTitle = videoTitle;

                        if (!renderRequested) {
                            for (Element el : downloadEl.getElementsByClass("video-links").select("a")) {
                                String title = el.attr("title");
                                String url = el.attr("href");
                                String className = el.attr("class");

                                // Anchors whose class contains this button class are skipped, not
                                // added as links.
                                if (className != null && className.contains("button is-black mt-3")) {
                                    continue;
                                }
                                if (url.startsWith("http") || url.startsWith("https")) {
                                } else {
                                    url = "https://snaptik.app" + url;
                                }
                                ScrapeResult.DownloadLink item = result.new DownloadLink();
                                item.title = title;
                                item.url = url;
                                result.items.add(item);
                            }
                        } else {
                            // Throws if the rendered block has no render-wrapper, which ends the
                            // fetch through the catch.
                            Element renderWrapper = doc.getElementsByClass("render-wrapper").get(0);
                            Elements elements = renderWrapper.select("a");
                            for (Element el : elements) {
                                String title = el.attr("title");
                                String url = el.attr("href");
                                String className = el.attr("class");

                                if (url.startsWith("http") || url.startsWith("https")) {
                                } else {
                                    url = "https://snaptik.app" + url;
                                }
                                ScrapeResult.DownloadLink item = result.new DownloadLink();
                                item.title = title;
                                item.url = url;
                                result.items.add(item);
                            }
                        }
                        // An empty list with no "<div class" markup in the block means nothing
                        // usable came back, so the fetch fails. Other empty lists wait for the
                        // next call.
                        if (result.items.size() > 0) {
                            deliverResult(result, "Size more than 0");
                        } else if (!html.contains("<div class")) {
                            deliverResult(null, "div class");
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure ends the whole fetch with a null result instead of waiting for
                // another block.
                e.printStackTrace();
                deliverResult(null, "Exception-2");
            }
        }

        @JavascriptInterface
        public void onError(String html) {
            // Receives the content of the page's error message element
            try {
                Logger.log("Test", "=====HTML Content-onError====="+html);
                // Only message text containing "Error" ends the fetch; other messages are logged
                // and ignored.
                if (html != null && html.contains("Error")) {
                    deliverResult(null, "Error is:"+html);
                }
            } catch (Exception e) {
                e.printStackTrace();
                deliverResult(null, "Exception-1");
            }
        }
    }
}
