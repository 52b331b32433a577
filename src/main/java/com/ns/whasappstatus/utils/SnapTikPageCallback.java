package com.ns.whasappstatus.utils;

import be.h_2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kd.i0_2;

import qc.s_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parses the returned page into SnapTikService's current result and reports to the listener once.
 * Every failure path reports null.
 */
public final class DownloadCallback implements Callback<i0_2> {
    final s_2 streamRef;
    final SnapTikService.ResultListener listener;

    DownloadCallback(s_2 streamRef, SnapTikService.ResultListener listener){
        this.streamRef = streamRef;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<i0_2> call, Throwable t) {
        Logger.log("Test2", "=====Error-2=====");
        if (listener != null) listener.onResult(null);

    }

    @Override
    public void onResponse(Call<i0_2> call, Response<i0_2> response) {
        // A non-2xx status or a missing body reports null without reading anything.
        if (response != null && response.body() != null && response.isSuccessful()) {

            try {
                streamRef.n = response.body().byteStream();
                InputStream inputStream = (InputStream) streamRef.n;
                InputStreamReader reader =
                        new InputStreamReader(inputStream);
                BufferedReader bufferedReader =
                        new BufferedReader(reader);
                StringBuilder strResponse = new StringBuilder();
                String line;

                // readLine strips line terminators, so the lines are joined without separators.
                while ((line = bufferedReader.readLine()) != null) {
                    strResponse.append(line);
                }

                bufferedReader.close();

                try {
                    String result = strResponse.toString();
                    Logger.log("Test2", "=====HTML result=====" + result);

                    if (result.length() == 0) {
                        if (listener != null) listener.onResult(null);
                        return;
                    }

                    h_2 doc = yd.c_2.b(result);

                    // Two page layouts are handled. If the first container class matches nothing,
                    // the second is tried; the user name block below works the same way.
                    de.c_2 divEl = doc.p0("pure-u-6-24");
                    if (divEl == null || divEl.size() <= 0) {
                        divEl = doc.p0("pure-u-4-24");
                    }
                    de.c_2 profilePicElement = divEl.y("img");
                    String profilePic = profilePicElement.f("src");
                    Logger.log("Test2", "=====HTML profilePic=====" + profilePic);

                    de.c_2 videoTitleElement = doc.p0("maintext");
                    String videoTitle = videoTitleElement.C();
                    Logger.log("Test2", "=====HTML videoTitle=====" + videoTitle);

                    de.c_2 divEl2 = doc.p0("pure-u-18-24 pd-lr");
                    if (divEl2 == null || divEl2.size() <= 0) {
                        divEl2 = doc.p0("text-shadow--black");
                    }
                    de.c_2 userNameElement = divEl2.y("h2");
                    String userName = userNameElement.C();
                    Logger.log("Test2", "=====HTML userName=====" + userName);


                    de.c_2 elements = doc.p0("flex-1 result_overlay_buttons pure-u-1 pure-u-sm-1-2").y("a");

                    // Fills the shared result rather than a local one. A startFetch issued before
                    // this response arrives makes the data land in the newer result. Without any
                    // startFetch this is null, and the catch reports null.
                    ScrapeResult scrapeResult = SnapTikService.getCurrentResult();
                    scrapeResult.items = new ArrayList<>();
                    scrapeResult.profilePic = profilePic;
                    scrapeResult.userName = userName;
                    scrapeResult.videoTitle = videoTitle;

                    for (h_2 el : elements) {
                        String title = el.e("title");
                        String href = el.e("href");
                        String classValue = el.e("class");
                        String hrefValue = el.M0();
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
                        ScrapeResult.DownloadLink item = SnapTikService.getCurrentResult().new DownloadLink();
                        item.title = title;
                        item.url = href;
                        SnapTikService.getCurrentResult().items.add(item);
                    }
                    // An empty link list counts as failure.
                    if (SnapTikService.getCurrentResult().items.size() > 0) {
                        if (listener != null) listener.onResult(SnapTikService.getCurrentResult());
                    } else {
                        if (listener != null) listener.onResult(null);
                    }

                } catch (Exception e) {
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
