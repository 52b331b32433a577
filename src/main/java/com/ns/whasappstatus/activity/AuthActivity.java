package com.ns.whasappstatus.activity;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ns.whasappstatus.uimodel.UserInfoResponse;
import com.ns.whasappstatus.utils.CookieUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;

import app.db.UserInfoDao;

/**
 * Instagram sign-in in a WebView. When a page finishes and the instagram.com cookie holds a session id,
 * the cookie is stored (CookieUtils and tbl_iss_user_info) and RESULT_OK is returned.
 */
public class AuthActivity extends AppCompatActivity {
    static final String LOGIN_URL = "https://www.instagram.com/accounts/login/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(FirebaseRemoteConfig.getInstance().getString("browser_insta_user_agent_login"));
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AuthActivity.this.onPageFinished(url);
            }
        });
        webView.loadUrl(LOGIN_URL);
    }

    /** A page has loaded: a session cookie for instagram.com means the user is signed in. */
    void onPageFinished(String url) {
        String cookie = CookieManager.getInstance().getCookie("https://www.instagram.com/");
        if (!CookieUtils.containsSessionId(cookie)) {
            return;
        }
        CookieUtils.saveInstagramCookie(cookie);
        UserInfoResponse info = new UserInfoResponse();
        UserInfoResponse.User user = info.new User();
        user.setPk(cookieValue(cookie, "ds_user_id"));
        user.setCookie(cookie);
        info.setUser(user);
        UserInfoDao dao = new UserInfoDao();
        if (user.getPk() != null) {
            dao.deleteByPk(user.getPk());
        }
        dao.insert(info);
        PreferenceHelper.writeString("ig_cookie_saved_at", String.valueOf(System.currentTimeMillis()));
        setResult(RESULT_OK);
        finish();
    }

    private static String cookieValue(String cookie, String name) {
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }
}
