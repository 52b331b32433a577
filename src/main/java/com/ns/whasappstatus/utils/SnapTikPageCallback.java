/*
 * Turns an HTTP response from a SnapTik page request into a ScrapeResult for a ResultListener. The
 * body is read line by line into one string and parsed with Jsoup, and the profile picture, video
 * title, user name and download links are taken from fixed CSS classes. The ScrapeResult is taken
 * from SnapTikService when this callback is constructed, so a fetch must already be started at
 * that point. Parsed values are written into that shared object, which is then passed back through
 * onResult.
 */
package com.ns.whasappstatus.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parses the returned page into the result of the fetch that sent it (SnapTikService's current result
 * when the request was made) and reports to the listener once.
 * Every failure path reports null.
 */
public final class SnapTikPageCallback implements Callback<ResponseBody> {
    /**
     * May be null; every report below checks it first, so with a null listener the outcome is
     * simply dropped.
     */
    final SnapTikService.ResultListener listener;
    // The result of the fetch that sent this request; a later startFetch does not change it.
    final ScrapeResult scrapeResult = SnapTikService.getCurrentResult();

    SnapTikPageCallback(SnapTikService.ResultListener listener){
        this.listener = listener;
    }

    /**
     * Called by Retrofit when the request could not complete, for example on a network error;
     * there is no page to parse, so null is reported.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Logger.log("Test2", "=====Error-2=====");
        if (listener != null) listener.onResult(null);

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A non-2xx status or a missing body reports null without reading anything.
        if (response != null && response.body() != null && response.isSuccessful()) {

            // The outer try catches failures while reading the body stream; the inner one catches
            // parsing and result-filling errors. Either way the listener gets null.
            try {
                InputStream inputStream = response.body().byteStream();
                InputStreamReader reader =
                        new InputStreamReader(inputStream);
                BufferedReader bufferedReader =
                        new BufferedReader(reader);
                StringBuilder strResponse = new StringBuilder();
                String line;

                // readLine strips line terminators, so the lines are joined without separators.
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        strResponse.append(line);
                    }
                } finally {
                    // Closing the reader in finally also closes the underlying response stream,
                    // even when readLine throws.
                    bufferedReader.close();
                }

                try {
                    String result = strResponse.toString();
                    Logger.log("Test2", "=====HTML result=====" + result);

                    // An empty body, zero characters after joining, has nothing to parse and is
                    // reported as a failure rather than as an empty result.
                    if (result.length() == 0) {
                        if (listener != null) listener.onResult(null);
                        return;
                    }

                    Element doc = Jsoup.parse(result);

                    // Two page layouts are handled. If the first container class matches nothing,
                    // the second is tried; the user name block below works the same way.
                    Elements divEl = doc.getElementsByClass("pure-u-6-24");
                    if (divEl == null || divEl.size() <= 0) {
                        divEl = doc.getElementsByClass("pure-u-4-24");
                    }
                    // Elements.attr returns the src of the first matched img that has one, or an
                    // empty string when none does.
                    Elements profilePicElement = divEl.select("img");
                    String profilePic = profilePicElement.attr("src");
                    Logger.log("Test2", "=====HTML profilePic=====" + profilePic);

                    Elements videoTitleElement = doc.getElementsByClass("maintext");
                    // text() joins the text of all matched elements with spaces, so several
                    // maintext blocks become one title string.
                    String videoTitle = videoTitleElement.text();
                    Logger.log("Test2", "=====HTML videoTitle=====" + videoTitle);

                    Elements divEl2 = doc.getElementsByClass("pure-u-18-24 pd-lr");
                    if (divEl2 == null || divEl2.size() <= 0) {
                        divEl2 = doc.getElementsByClass("text-shadow--black");
                    }
                    Elements userNameElement = divEl2.select("h2");
                    String userName = userNameElement.text();
                    Logger.log("Test2", "=====HTML userName=====" + userName);


                    // Anchors inside the result overlay button container are the candidate
                    // download links; other anchors on the page are not considered.
                    Elements elements = doc.getElementsByClass("flex-1 result_overlay_buttons pure-u-1 pure-u-sm-1-2").select("a");

                    // Fills the result of the fetch that sent this request, even when a newer
                    // startFetch has begun. Without any startFetch this is null, and the catch
                    // reports null.
                    scrapeResult.items = new ArrayList<>();
                    scrapeResult.profilePic = profilePic;
                    scrapeResult.userName = userName;
                    scrapeResult.videoTitle = videoTitle;

                    // Example: anchors "Download HD" with class "btn" and "Download MP3" with
                    // class "btn music" produce one item, the first, holding its title attribute
                    // and href.
                    for (Element el : elements) {
                        String title = el.attr("title");
                        String href = el.attr("href");
                        String classValue = el.attr("class");
                        String hrefValue = el.text();
                        Logger.log("Test2", "=====HTML hrefText=====" + hrefValue + ":" + href);
                        // Audio links are skipped: a class containing "music", or link text
                        // containing "MP3". Both checks apply only when the link has a class.
                        if (classValue != null) {
                            if (classValue.contains("music")) {
                                continue;
                            }
                            if (hrefValue.contains("MP3")) {
                                continue;
                            }
                        }
                        // DownloadLink is an inner class, so each item is bound to this
                        // scrapeResult instance.
                        ScrapeResult.DownloadLink item = scrapeResult.new DownloadLink();
                        item.title = title;
                        item.url = href;
                        scrapeResult.items.add(item);
                    }
                    // An empty link list counts as failure.
                    if (scrapeResult.items.size() > 0) {
                        if (listener != null) listener.onResult(scrapeResult);
                    } else {
                        if (listener != null) listener.onResult(null);
                    }

                } catch (Exception e) {
                    // Reaching here after the fields were partly set leaves those values in the
                    // shared result, but the listener is told null.
                    e.printStackTrace();
                    if (listener != null) listener.onResult(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onResult(null);
            }
        } else {
            Logger.log("Test2", "=====Error-1=====");
            if (listener != null) listener.onResult(null);
        }
    }
}
