/*
 * Turns a post page URL, or text fetched from one, into InstaPostPhoto records. fetchPostPhoto
 * loads the page with Jsoup and fills one record, first from meta tags and then from embedded
 * script text found by plain index searches. fetchPostJson fetches the page with the configured
 * headers and an optional cookie, and returns the first script text that matches one of three
 * shapes. parsePostResponse turns such text into records; when a parse throws, it falls back to
 * parseFeedJson and then to parseJsonLd. Each stage catches its own exceptions, so callers get
 * partial results, an empty list or null rather than an exception.
 */
package com.ns.whasappstatus.utils

import com.ns.whasappstatus.fragment.InstaPostFragment
import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.uimodel.InstaUtils
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Connection
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

/**
 * A stateless singleton: there are no fields, so the methods share nothing and can be called in
 * any order.
 */
object InstaPostParser {
    /**
     * Returns null only when the page can't be loaded or parsed. After that it always returns a
     * record, filled by five separate try blocks, each of which keeps whatever it set before
     * failing. Later blocks can overwrite earlier ones: script text replaces the meta caption, and
     * each matching script replaces the profile photo and the child list.
     */
    fun fetchPostPhoto(postUrl: String): InstaPostPhoto? {
        val doc: Document = try {
            // Loads and parses the page in one step, with a 10000 ms timeout; any network or parse
            // error ends the method with null.
            Jsoup.parse(URL(postUrl), 10000)
        } catch (e: Exception) {
            return null
        }
        val obj = InstaPostPhoto()
        try{
            // first()!! throws when there is no og:image tag. That also skips the og:video check,
            // but the later blocks still run.
            obj.url = (doc.select("meta[property=og:image]").first()!!.attr("content"))
            if (doc.select("meta[property=og:image]") != null) {
                // A page with an og:video tag is treated as a video, and that tag's content
                // becomes the stream URL.
                val photoVideoEl: Element? = doc.select("meta[property=og:video]").first()
                if(photoVideoEl != null){
                    val videoUrl = photoVideoEl.attr("content")
                    obj.type = "video"
                    obj.videoUrl = videoUrl
                }
            }
        }catch (e: Exception){

        }
        // The placeholder is compared verbatim further down to decide whether the script owner
        // blocks are searched, so both places must use the same text.
        obj.authorName = "Instagram User"
        try{
            val description = doc.select("meta[property=og:description]").first()!!.attr("content")
            // The handle runs from the first '@' to the next space, with one trailing ')' cut off.
            // For example, '5 likes (@abc_1) on ...' yields 'abc_1)', which becomes 'abc_1'.
            val atIndex = description.indexOf("@", 0, false)
            if(atIndex != -1){
                val spaceIndex = description.indexOf(" ", atIndex + 1, false)
                // With no space after the handle, the placeholder name stays, but the caption is
                // still looked for below.
                if(spaceIndex != -1){
                    var author = description.substring(atIndex + 1, spaceIndex)
                    if(author.endsWith(")")){
                        author = author.substring(0, author.lastIndexOf(")"))
                    }
                    obj.authorName = author
                }

                // Curly quotes are turned into straight ones so that a single search finds either
                // style.
                val q1 = description.replace("“", "\"", false)
                val q2 = q1.replace("”", "\"", false)
                // The quote search starts at the '@', so quotes before the handle are ignored. The
                // end is the last quote in the whole text, so inner quotes stay: '@abc: "say "hi"
                // now"' gives 'say "hi" now'.
                val quoteStart = q2.indexOf("\"", atIndex, false)
                if(quoteStart != -1){
                    val quoteEnd = q2.lastIndexOf("\"")
                    if(quoteEnd > quoteStart){
                        obj.caption = InstaUtils.extractCaption(q2.substring(quoteStart + 1, quoteEnd))
                    }
                }
            }
        }catch (e: Exception){

        }


        try{
            // Every script element is scanned, and a later matching script overwrites values set
            // from an earlier one.
            for (el in doc.select("script")) {
                val html = el.html()
                if(html.contains("profile_pic_url") && html.contains("owner")){
                    // The first 'owner' marks the start of the account data; the first
                    // profile_pic_url after it is taken as the owner's picture.
                    var ownerIndex = html.indexOf("owner", 0, false)
                    if(ownerIndex != -1){
                        //assign pp
                        var picIndex = html.indexOf("profile_pic_url", ownerIndex, false)
                        if(picIndex != -1){
                            // The picture URL starts at the next 'http' and ends at the next
                            // double quote, so any escape sequences inside it are kept as they
                            // appear in the script.
                            picIndex = html.indexOf("http", picIndex, false)
                            if(picIndex != -1) {
                                val picEnd = html.indexOf("\"", picIndex, false)
                                if(picEnd != -1){
                                    obj.profilePhoto = html.substring(picIndex, picEnd)
                                }
                            }
                        }

                        // Runs only while the description gave no handle. Each pass looks at one
                        // block running from an 'owner' to the next '}', and accepts the first
                        // block that holds a quoted string starting with the current author name.
                        if("Instagram User".equals(obj.authorName)){
                            val totalOwner = org.apache.commons.lang3.StringUtils.countMatches(html, "owner")
                            // The number of 'owner' matches bounds the passes. ownerIndex moves to
                            // the end of each block so that the next search finds the following
                            // 'owner'.
                            for(i in 0 until totalOwner){
                                val ownerStart = html.indexOf("owner", ownerIndex, false)
                                val braceOpen = html.indexOf("{", ownerStart, false)
                                ownerIndex = html.indexOf("}", ownerStart, false)
                                val nameIndex = html.indexOf("\"" + obj.authorName, braceOpen, false)
                                // The name must fall inside this block's braces; otherwise a match
                                // in a later block would be credited to this owner.
                                if(nameIndex != -1 && ownerIndex > nameIndex && braceOpen < nameIndex){
                                    ownerIndex = html.indexOf("profile_pic_url", braceOpen, false)
                                    if(ownerIndex != -1){
                                        ownerIndex = html.indexOf("http", ownerIndex, false)
                                        if(ownerIndex != -1) {
                                            val urlEnd = html.indexOf("\"", ownerIndex, false)
                                            if(urlEnd != -1){
                                                obj.profilePhoto = html.substring(ownerIndex, urlEnd)
                                                // Stops at the first matching block, so later owner
                                                // blocks can't replace the picture.
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (html.contains("\"edge_media_to_caption")) {
                        val captionIndex = html.indexOf("edge_media_to_caption", 0, false)
                        if (captionIndex > -1) {
                            val listStart = html.indexOf("[", captionIndex, false)
                            // The caption 'text' key is accepted only between this list's '[' and
                            // ']', so an empty caption list like [] is skipped rather than taking
                            // text from another field.
                            val listEnd = html.indexOf("]", listStart, false)

                            val textIndex = html.indexOf("\"text\"", captionIndex, false)
                            if (textIndex > -1 && textIndex > listStart && textIndex < listEnd) {
                                val quoteStart = html.indexOf("\"", textIndex + 6, false)
                                if (quoteStart > -1) {
                                    var quoteEnd = html.indexOf("\"", quoteStart + 1, false)
                                    // Walks past quotes preceded by a backslash. For example, in
                                    // "say \"hi\"" the caption ends at the final unescaped quote.
                                    // If no closing quote is found, the caption is left unchanged.
                                    while (quoteEnd > -1) {
                                        // skip escaped quotes
                                        if (html.get(quoteEnd - 1) == '\\') {
                                            quoteEnd = html.indexOf("\"", quoteEnd + 1, false)
                                            continue
                                        }
                                        // The raw script text, escapes included, goes through
                                        // InstaUtils.extractCaption.
                                        obj.caption = InstaUtils.extractCaption(html.substring(quoteStart + 1, quoteEnd))
                                        break //extract caption
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (e: Exception){

        }


        // Reads carousel children from the script text. Each pass looks, from cursor onward, for
        // the next __typename, shortcode and display_url, plus video_url for videos. Any search
        // that fails ends the walk and keeps the children found so far.
        try {
            for (el in doc.select("script")) {
                val html = el.html()
                if(!html.contains("profile_pic_url"))continue
                if(!html.contains("owner"))continue
                if(!html.contains("edge_sidecar_to_children"))continue
                // The walk starts at the sidecar key, so media fields earlier in the script aren't
                // taken as children.
                var cursor = html.indexOf("edge_sidecar_to_children", 0, false)
                val images = ArrayList<InstaPostPhoto>()
                while(true){
                    val child = InstaPostPhoto()
                    val typeIndex = html.indexOf("__typename", cursor, false)
                    // A missing __typename is the usual way the walk ends.
                    if(typeIndex < 0)break
                    // "ideo" matches both "Video" and "video". The 40-character window keeps the
                    // check to the value of this __typename; no later "ideo" at all gives "image".
                    child.type = if(html.indexOf("ideo", typeIndex, false) - typeIndex in 0..40){
                        "video"
                    }else{
                        "image"
                    }

                    var start = html.indexOf("shortcode", cursor, false)
                    if(start < 0)break
                    start = html.indexOf(":", start, false)
                    if(start < 0)break
                    start = html.indexOf("\"", start, false)
                    if(start < 0)break
                    var end = html.indexOf("\"", start + 1, false)
                    if(end < 0)break
                    // The shortcode is the text between the first pair of quotes after its colon
                    // and becomes the child's photoId.
                    child.photoId = html.substring(start + 1, end)
                    // next holds the furthest end quote consumed so far, and cursor moves there
                    // after the child is read, so each pass starts past the previous child's
                    // fields.
                    var next = if(cursor >= end + 1) cursor else end + 1

                    start = html.indexOf("display_url", cursor, false)
                    if(start < 0)break
                    start = html.indexOf(":", start, false)
                    if(start < 0)break
                    start = html.indexOf("\"", start, false)
                    if(start < 0)break
                    end = html.indexOf("\"", start + 1, false)
                    if(end < 0)break
                    // display_url is searched from cursor, not from the shortcode's end, so it
                    // depends on the fields following each child's shortcode in order.
                    child.url = html.substring(start + 1, end)
                    if(next < end + 1)next = end + 1


                    if("video".equals(child.type)){
                        start = html.indexOf("video_url", cursor, false)
                        if(start < 0)break
                        start = html.indexOf(":", start, false)
                        if(start < 0)break
                        start = html.indexOf("\"", start, false)
                        if(start < 0)break
                        end = html.indexOf("\"", start + 1, false)
                        if(end < 0)break
                        child.videoUrl = html.substring(start + 1, end)
                        // For videos the cursor also moves past the video_url, so that the same
                        // video_url isn't read again by the next child.
                        cursor = if(next >= end + 1) next else end + 1
                    }else{
                        cursor = next
                    }

                    images.add(child);
                }
                // Set only once the walk breaks. If an exception occurs mid-walk, obj.posts keeps
                // its earlier value; a later matching script replaces the list.
                obj.posts = images
            }
        }catch (e: Exception){

        }

        try {
            // The photo id comes from the requested URL, not the page. If the extraction throws,
            // photoId keeps its default.
            obj.photoId = InstaUtils.extractPhotoId(postUrl)
        }catch (e:Exception){

        }
        return obj
    }



    /**
     * Returns a text fragment for parsePostResponse, or null. For each script in page order, three
     * shapes are tried: a graphql object, an additional-data call carrying shortcode_media, or a
     * block with 'image' and 'author' keys. The first match wins.
     */
    fun fetchPostJson(postUrl: String):String?{
        try {
            val headers = CommonUtils.getInstaPostCustomHeaders()
            // Allows 60 seconds for the request.
            val connection: Connection = Jsoup.connect(postUrl).timeout(60 * 1000)
            if(headers != null && headers.size > 0) {
                for (i in headers.indices) {
                    val header = headers[i]
                    connection.header(header.key, header.value)
                }
            }
            // The Cookie header is sent only when CookieUtils reports a session cookie.
            if(CookieUtils.hasSessionCookie()){
                connection.header("Cookie", CookieUtils.getCookie())
            }
            val doc: Document = connection.get()
            // Logs the whole fetched document.
            Logger.log("", "======getJsonResponse parse======" + doc)

            try {
                for (el in doc.select("script")) {
                    var html = el.html()
                    if (html.contains("profile_pic_url") &&
                            html.contains("owner") &&
                            html.contains("graphql")
                    ) {
                        // Keeps everything from the graphql object to the end and removes every
                        // ');' so the closing of the wrapping call doesn't stop JSONObject
                        // parsing. If the marker is missing, substring(-1) throws, which is caught
                        // below and ends the scan with null.
                        val index = html.indexOf("{\"graphql\"", 0, false)
                        html = html.substring(index)
                        html = html.replace(");", "", false)
                        return html;
                    }
                    if (html.contains("window.__additionalDataLoaded('extra',")) {
                        // Same trimming as above, starting at the shortcode_media object, which
                        // parsePostResponse reads when there is no graphql wrapper.
                        val index = html.indexOf("{\"shortcode_media\"", 0, false)
                        html = html.substring(index)
                        html = html.replace(");", "", false)
                        return html;
                    }
                    if (html.contains("image") && html.contains("author")) {
                        // Unescapes '@', '/' and '&' so that the URLs and names that parseJsonLd
                        // reads come out in plain form.
                        html = html.replace("\\u0040","@",false)
                        html = html.replace("\\/","/",false)
                        html = html.replace("&amp;","&",false)
                        return html;
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The branch depends only on whether the sidecar key occurs anywhere in the text. A carousel
     * gives one record per edge, all sharing the owner, caption and album shortcode; otherwise one
     * record is built. A missing key or wrong type anywhere throws, drops what was built so far,
     * and passes the whole text to parseFeedJson.
     */
    fun parsePostResponse(response: String): ArrayList<InstaPostPhoto> {
        val posts = ArrayList<InstaPostPhoto>()
        try {
            if (response.contains("edge_sidecar_to_children")) {
                var jsonObject = JSONObject(response)
                // Handles both shapes from fetchPostJson: graphql.shortcode_media, or
                // data.shortcode_media, or a top-level shortcode_media.
                if(jsonObject.has("graphql")) jsonObject = jsonObject.get("graphql") as JSONObject
                val data = if(jsonObject.has("data")){
                    jsonObject.getJSONObject("data").getJSONObject("shortcode_media")
                }else{
                    jsonObject.get("shortcode_media") as JSONObject
                }
                val owner = data.get("owner") as JSONObject

                val caption = data.get("edge_media_to_caption") as JSONObject
                val edge_sidecar_to_children = data.get("edge_sidecar_to_children") as JSONObject
                val edges = edge_sidecar_to_children.get("edges") as JSONArray
                var totalEdges = edges.length()
                for (i in 0 until totalEdges) {
                    val instaPostPhoto = InstaPostPhoto()
                    // full_name is preferred; username is used only when full_name is absent; with
                    // neither, the author keeps its default.
                    if (owner.has("full_name")) {
                        instaPostPhoto.authorName = owner.getString("full_name")
                    } else if (owner.has("username")) {
                        instaPostPhoto.authorName = owner.getString("username")
                    }

                    val capEdges = caption.get("edges") as JSONArray
                    // Only the first caption edge is used; with no edges, the caption stays unset.
                    if(capEdges.length() > 0){
                        val capObj = capEdges.get(0) as JSONObject
                        val node = capObj.get("node") as JSONObject
                        instaPostPhoto.caption = node.getString("text")
                    }

                    instaPostPhoto.profilePhoto = InstaPostFragment.normalizeUrl(owner.getString("profile_pic_url"))
                    val edge = edges.get(i) as JSONObject
                    val post = edge.get("node") as JSONObject
                    post.getString("__typename")
                    val id = post.getString("id")
                    val display_resources = post.get("display_resources") as JSONArray
                    val is_video = post.getBoolean("is_video")

                    // albumId is the post's shortcode, and photoId is each child's own id, so
                    // children of one post share an albumId.
                    instaPostPhoto.albumId = (data.getString("shortcode"))
                    instaPostPhoto.photoId = (id)
                    if (is_video) {
                        instaPostPhoto.type = ("video")
                        // The last display_resources entry is used as the picture for both videos
                        // and images. An empty array makes get(-1) throw, which sends the text to
                        // the fallback.
                        val thumbDisplayResource =
                                display_resources.get(display_resources.length() - 1) as JSONObject
                        instaPostPhoto.url = InstaPostFragment.normalizeUrl(thumbDisplayResource.getString("src"))
                        instaPostPhoto.videoUrl = (post.getString("video_url"))
                    } else {
                        instaPostPhoto.type = ("image")
                        val thumbDisplayResource =
                                display_resources.get(display_resources.length() - 1) as JSONObject
                        instaPostPhoto.url = InstaPostFragment.normalizeUrl(thumbDisplayResource.getString("src"))
                    }
                    posts.add(instaPostPhoto)
                }
            } else {
                // The single-post branch reads the same fields directly from shortcode_media
                // instead of from edges.
                val instaPostPhoto = InstaPostPhoto()
                var jsonObject = JSONObject(response)
                if(jsonObject.has("graphql")) jsonObject = jsonObject.get("graphql") as JSONObject
                val data = if(jsonObject.has("data")){
                    jsonObject.getJSONObject("data").getJSONObject("shortcode_media")
                }else{
                    jsonObject.get("shortcode_media") as JSONObject
                }
                val owner = data.get("owner") as JSONObject
                val caption = data.get("edge_media_to_caption") as JSONObject
                data.getString("__typename")
                val id = data.getString("id")
                val display_resources = data.get("display_resources") as JSONArray
                val is_video = data.getBoolean("is_video")

                if (owner.has("full_name")) {
                    instaPostPhoto.authorName = owner.getString("full_name")
                } else if (owner.has("username")) {
                    instaPostPhoto.authorName = owner.getString("username")
                }

                val capEdges = caption.get("edges") as JSONArray
                if(capEdges.length() > 0){
                    val capObj = capEdges.get(0) as JSONObject
                    val node = capObj.get("node") as JSONObject
                    instaPostPhoto.caption = node.getString("text")
                }

                instaPostPhoto.profilePhoto = InstaPostFragment.normalizeUrl(owner.getString("profile_pic_url"))
                instaPostPhoto.albumId = (data.getString("shortcode"))
                instaPostPhoto.photoId = (id)

                if (is_video) {
                    instaPostPhoto.type = ("video")
                    val thumbDisplayResource =
                            display_resources.get(display_resources.length() - 1) as JSONObject
                    instaPostPhoto.url = InstaPostFragment.normalizeUrl(thumbDisplayResource.getString("src"))
                    // For a single video the stream URL also goes through
                    // InstaPostFragment.normalizeUrl.
                    instaPostPhoto.videoUrl =(InstaPostFragment.normalizeUrl(data.getString("video_url")))
                } else {
                    instaPostPhoto.type = "image"
                    val thumbDisplayResource =
                            display_resources.get(display_resources.length() - 1) as JSONObject
                    instaPostPhoto.url = InstaPostFragment.normalizeUrl(thumbDisplayResource.getString("src"))
                }
                posts.add(instaPostPhoto)
            }
            return posts;
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure above retries the same text as a feed response with an 'items' array.
            return parseFeedJson(response);
        }
    }

    /**
     * Reads an 'items' array. media_type 1 gives an image record, 2 a video record, and 8 one
     * record per carousel entry; other types are skipped. On an exception the records built so far
     * are discarded and the text is tried as JSON-LD.
     */
    private fun parseFeedJson(response: String):ArrayList<InstaPostPhoto>{
        val posts = ArrayList<InstaPostPhoto>()
        try {
            val jsonObject = JSONObject(response);
            val items = jsonObject.getJSONArray("items")
            val itemsLen = items.length()
            for (i in 0 until itemsLen){
                val obj = items.get(i) as JSONObject
                val mediaType = obj.getInt("media_type");
                if(mediaType == 1 || mediaType == 2){
                    val instaPostPhoto = InstaPostPhoto()
                    instaPostPhoto.photoId = obj.getString("id")
                    instaPostPhoto.albumId = obj.getString("code")

                    val owner = obj.getJSONObject("user")
                    instaPostPhoto.profilePhoto = owner.getString("profile_pic_url")
                    instaPostPhoto.authorName = owner.getString("full_name")
                    if(mediaType == 1){
                        instaPostPhoto.type = "image";
                    }

                    // The candidate whose size equals the original size is chosen, else the first.
                    // With an original of 1080x1350 and candidates 640x800 and 1080x1350, the
                    // second is used; if none matches, the first stays.
                    val originalWidth = obj.getInt("original_width")
                    val originalHeight = obj.getInt("original_height")
                    val image_versions2 = obj.getJSONObject("image_versions2")
                    val candidates = image_versions2.getJSONArray("candidates")
                    val candidatesLen = candidates.length()
                    for (j in 0 until candidatesLen){
                        val candidate = candidates.get(j) as JSONObject;
                        if(j == 0){
                            instaPostPhoto.url = candidate.getString("url");
                        }
                        val width = candidate.getInt("width")
                        val height = candidate.getInt("height")
                        if(originalWidth == width && originalHeight == height){
                            instaPostPhoto.url = candidate.getString("url");
                            break
                        }
                    }
                    if(mediaType == 2){
                        instaPostPhoto.type = "video";
                        val videoVersions = obj.getJSONArray("video_versions");
                        // The first video version is taken as the stream; with none, videoUrl
                        // stays unset.
                        if(videoVersions.length() > 0){
                            val o = videoVersions.get(0) as JSONObject;
                            instaPostPhoto.videoUrl = o.getString("url")
                        }
                    }
                    // A caption stored as JSON null prints as 'null', so it is skipped instead of
                    // failing the cast.
                    if(obj.has("caption") && !obj.get("caption").toString().equals("null", true)){
                        val caption = obj.get("caption") as JSONObject
                        instaPostPhoto.caption = caption.getString("text")
                    }
                    posts.add(instaPostPhoto)
                }else
                if(mediaType == 8){
                    val carousel_media = obj.getJSONArray("carousel_media");
                    val carouselLen = carousel_media.length()
                    for (k in 0 until carouselLen){
                        val carousel = carousel_media.get(k) as JSONObject
                        val instaPostPhoto = InstaPostPhoto()
                        instaPostPhoto.photoId = carousel.getString("id")
                        val carouselType = carousel.getInt("media_type")
                        // Each carousel entry gets the parent item's code as albumId and the
                        // parent's user, while its id, type, picture and video come from the entry
                        // itself.
                        instaPostPhoto.albumId = obj.getString("code")

                        val owner = obj.getJSONObject("user")
                        instaPostPhoto.profilePhoto = owner.getString("profile_pic_url")
                        instaPostPhoto.authorName = owner.getString("full_name")
                        if(carouselType == 1){
                            instaPostPhoto.type = "image";
                        }

                        val candidates = carousel.getJSONObject("image_versions2").getJSONArray("candidates")
                        val originalWidth = carousel.getInt("original_width")
                        val originalHeight = carousel.getInt("original_height")
                        val candidateLen = candidates.length()
                        for (j in 0 until candidateLen){
                            val candidate = candidates.get(j) as JSONObject;
                            if(j == 0){
                                instaPostPhoto.url = candidate.getString("url");
                            }
                            val width = candidate.getInt("width")
                            val height = candidate.getInt("height")
                            if(originalWidth == width && originalHeight == height){
                                instaPostPhoto.url = candidate.getString("url");
                                break
                            }
                        }
                        if(carouselType == 2){
                            instaPostPhoto.type = "video";
                            val videoVersions = carousel.getJSONArray("video_versions");
                            if(videoVersions.length() > 0){
                                val o = videoVersions.get(0) as JSONObject;
                                instaPostPhoto.videoUrl = o.getString("url")
                            }
                        }
                        // The caption comes from the parent item, so every entry of a carousel
                        // gets the same caption.
                        if(obj.has("caption") && !obj.get("caption").toString().equals("null", true)){
                            val caption = obj.get("caption") as JSONObject
                            instaPostPhoto.caption = caption.getString("text")
                        }
                        posts.add(instaPostPhoto)
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
            // parseJsonLd gets the same text again; the records from this method are not passed
            // on.
            return parseJsonLd(response)
        }
        return posts
    }

    /**
     * Expects a JSON array whose first element holds author, image, video, identifier and headline
     * keys. If that first element or its author can't be read, it returns an empty list. A failure
     * while reading images returns before any videos are read; a failure while reading videos
     * returns the records built so far.
     */
    private fun parseJsonLd(response: String):ArrayList<InstaPostPhoto>{
        var posts = ArrayList<InstaPostPhoto>()
        var jsonObject: JSONObject
        var authorObj: JSONObject
        var hasImage = false
        try {

            jsonObject = JSONArray(response).get(0) as JSONObject;
            authorObj = jsonObject.getJSONObject("author")
            // Image records are built only when an 'image' key exists, and only when its value is
            // an array.
            hasImage = jsonObject.has("image")
        }catch (e: Exception){
            e.printStackTrace()
            return posts
        }
        if(hasImage){
            try {
                if(jsonObject.get("image") is JSONArray) {
                    val image = jsonObject.getJSONArray("image")
                    val imageLen = image.length()
                    for (i in 0 until imageLen) {
                        val instaPostPhoto = InstaPostPhoto()
                        val o = image.get(i) as JSONObject
                        val url = o.getString("url")
                        var photoId = CommonUtils.getFileNameFromUrl(url,"image",null)
                        // The id is the name returned by CommonUtils.getFileNameFromUrl, cut
                        // before its first dot; for example, 'abc_n.jpg' gives 'abc_n'. A name
                        // with no dot makes substring throw, which ends the method with the images
                        // built so far.
                        photoId =  photoId.substring(0, photoId.indexOf(".",0,false))
                        instaPostPhoto.photoId = photoId
                        instaPostPhoto.albumId =
                            jsonObject.getJSONObject("identifier").getString("value")
                        instaPostPhoto.profilePhoto = authorObj.getString("image")
                        instaPostPhoto.authorName = authorObj.getString("name")
                        instaPostPhoto.type = "image"
                        instaPostPhoto.url = url
                        instaPostPhoto.caption = jsonObject.getString("headline")
                        posts.add(instaPostPhoto)
                    }
                }
            }catch (e: Exception){
                e.printStackTrace();
                // Returns here, so a broken image entry also prevents any videos from being read.
                return posts
            }
        }
        try {
            if(!jsonObject.has("video")){
                return posts
            }
            // A single video object that isn't wrapped in an array is ignored.
            if(jsonObject.get("video") !is JSONArray) {
                return posts
            }
            val videos = jsonObject.getJSONArray("video")
            val videoLen = videos.length()
            for (i in 0 until videoLen){
                val instaPostPhoto = InstaPostPhoto()
                var o = videos.get(i) as JSONObject;
                val videoUrl = o.getString("contentUrl")
                o = videos.get(i) as JSONObject;
                val thumbUrl = o.getString("thumbnailUrl")

                var videoId = CommonUtils.getFileNameFromUrl(videoUrl,"video",null)
                videoId =  videoId.substring(0, videoId.indexOf(".",0,false))
                instaPostPhoto.photoId = videoId
                instaPostPhoto.albumId =  jsonObject.getJSONObject("identifier").getString("value")
                instaPostPhoto.profilePhoto = authorObj.getString("image")
                instaPostPhoto.authorName = authorObj.getString("name")
                instaPostPhoto.type = "video"
                // The thumbnail fills url, and contentUrl becomes videoUrl and, after trimming,
                // the photoId.
                instaPostPhoto.url = thumbUrl
                instaPostPhoto.videoUrl = videoUrl

                instaPostPhoto.caption = jsonObject.getString("headline")
                posts.add(instaPostPhoto)
            }
        }catch (e: Exception){
            e.printStackTrace()
            return posts
        }
        return posts;
    }
}
