package com.ns.whasappstatus.utils;

import android.content.Context;

import okhttp3.ResponseBody;

import api.AccountService;
import api.RetrofitClient;

import retrofit2.Call;

/**
 * Singleton whose static state holds one fetch at a time. A new startFetch replaces the current
 * result; a pending response still fills the result of the fetch that sent it.
 */
public final class SnapTikService {

    public static final SnapTikService INSTANCE = new SnapTikService();

    private SnapTikService() {}

    private static ScrapeResult currentResult = null;
    private static ResultListener callback = null;

    public interface ResultListener {
        void onResult(ScrapeResult result);
    }

    public static void startFetch(Context context, String postUrl, ResultListener resultListener) {
        callback = resultListener;
        currentResult = new ScrapeResult();
        requestDownload(postUrl,resultListener);
    }

    public static void requestDownload(String tiktokUrl, ResultListener resultListener) {
        AccountService api = RetrofitClient.INSTANCE.getRetrofit().create(AccountService.class);
        // A fresh 8-character random string is sent with each request.
        String key = CommonUtils.Companion.getRandomString(8);
        Call<ResponseBody> call = api.fetchDownloadPage("https://tiktokdownload.online/abc?url=dl", tiktokUrl,"en",key);

        call.enqueue(new SnapTikPageCallback(resultListener));
    }

    public static ScrapeResult getCurrentResult() {
        return currentResult;
    }
}
