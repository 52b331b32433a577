package com.ns.whasappstatus.utils;

import android.content.Context;

import kd.i0_2;

import network.AccountService;
import network.RetrofitClient;

import qc.s_2;

import retrofit2.Call;

/**
 * Singleton whose static state holds one fetch at a time. A new startFetch replaces the result
 * that pending responses will fill.
 */
public final class SnapTikService {

    public static final SnapTikService INSTANCE = new SnapTikService();

    private SnapTikService() {}

    private static ScrapeResult currentResult = null;
    private static ResultListener callback = null;

    public interface ResultListener {
        void onResult(ScrapeResult result);
    }

    public final void startFetch(Context context, String postUrl, ResultListener resultListener) {
        callback = resultListener;
        currentResult = new ScrapeResult();
        requestDownload(postUrl,resultListener);
    }

    public final void requestDownload(String tiktokUrl, ResultListener resultListener) {
        AccountService api = RetrofitClient.INSTANCE.getRetrofit().create(AccountService.class);
        // A fresh 8-character random string is sent with each request.
        String key = CommonUtils.Companion.getRandomString(8);
        Call<i0_2> call = api.fetchDownloadPage("https://tiktokdownload.online/abc?url=dl", tiktokUrl,"en",key);

        final s_2 streamRef = new s_2(); // must be mutable holder
        call.enqueue(new DownloadCallback(streamRef,resultListener));
    }

    public static ScrapeResult getCurrentResult() {
        return currentResult;
    }
}
