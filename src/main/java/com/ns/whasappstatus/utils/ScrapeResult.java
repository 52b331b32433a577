/*
 * Holds one scraped post: profile picture, title, user name, DownloadLink items, and the cookie
 * and user agent used.
 */
package com.ns.whasappstatus.utils;

import java.util.ArrayList;

public class ScrapeResult {
    public String profilePic;
    public String videoTitle;
    public String userName;
    public ArrayList items;
    public String cookie;
    public String userAgent;

    public class DownloadLink{
        public String title;
        public String url;
    }
}
