/*
 * Parses one JSON entry into an id, a type and a Content object chosen by that type. "package"
 * builds a SplashModule and "post" builds a UrlModule; any other type gets no content. Content
 * parses the fields every module shares, such as headline, dek, date, tags, style, first author
 * and source. It also serves as the Cacheable and Shareable base that subclasses extend: they call
 * super(json), then set their own fields, byline or favicon. BulletItem is the entry model that
 * ListModule builds from "bullet_items". Validity chains from Module to the Content's own isValid.
 */
package com.velvera.news.data.model.module;

import android.content.Context;
import android.text.TextUtils;

import com.velvera.news.R;
import com.velvera.offlinecache.Cacheable;
import com.velvera.toolkit.sharmo.Shareable;
import com.velvera.toolkit.util.EZUtil;
import com.velvera.toolkit.util.JSONUtil;
import com.velvera.toolkit.util.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Module implements Serializable {
  public static final String TYPE_PACKAGE = "package";
  public static final String TYPE_POST = "post";
  private static final long serialVersionUID = 7747283937113229129L;

  private String id;
  private String type;
  private Content content;

  public Module(JSONObject json) {
    this.id = JSONUtil.optString(json, "id");
    // Without a "type" key, both type and content stay null, so isValid returns false.
    if (json.has("type")) {
      this.type = JSONUtil.optString(json, "type");
      this.content = getContentForType(type, json);
    }
  }

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public Content getContent() {
    return content;
  }

  public String getStyle() {
    return content != null ? content.getStyle() : null;
  }

  private Content getContentForType(String type, JSONObject json) {
    if (type != null) {
      // The type is matched by exact string: "post" maps to UrlModule, and anything unmatched
      // returns null content.
      switch (type) {
        case TYPE_PACKAGE:
          return new SplashModule(json);
        case TYPE_POST:
          return new UrlModule(json);
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "Module{" +
            "id='" + id + '\'' +
            ", type='" + type + '\'' +
            ", content=" + content +
            '}';
  }

  public boolean isValid(Context context) {
    // A module counts only if it has a type, has content, and that content passes its own check.
    return type != null && content != null && content.isValid(context);
  }

  /**
   * Base for all content modules. The protected fields are filled by this constructor and then
   * changed by subclasses. Getters return the fields directly, without copying.
   */
  public static class Content implements Serializable, Cacheable, Shareable {
    private static final long serialVersionUID = 6699268292437293643L;
    protected String anchor;
    protected String headline;
    protected String dek;
    protected Date publishedDate;
    protected Date creationDate;
    protected List<String> tags;
    protected String style;
    protected String byline;
    protected String sourceName;
    protected String url;
    protected int favIconId;

    public Content(JSONObject json) {
      anchor = JSONUtil.optString(json, "anchor");
      headline = JSONUtil.optString(json, "name");
      dek = JSONUtil.optString(json, "description");
      // The date comes from "created_at", parsed as UTC by parseTimestamp. creationDate is not set
      // by this constructor.
      publishedDate = parseTimestamp(JSONUtil.optString(json, "created_at"));
      if (json.has("tags")) {
        tags = parseTags(json.optJSONArray("tags"));
      }

      style = JSONUtil.optString(json, "style");

      JSONArray authors = json.optJSONArray("authors");
      // Only the first author's name is used as the byline. When the array is missing or empty,
      // byline stays null.
      if (authors != null && authors.length() > 0) {
        JSONObject author = authors.optJSONObject(0);
        byline = JSONUtil.optString(author, "name");
      }

      sourceName = JSONUtil.optString(json, "source_name");
      url = JSONUtil.optString(json, "source_uri");

      // The favicon is always looked up with the fixed key "buzzfeed", which gives
      // favicon_buzzfeed_news. Subclasses such as FacebookModule and InstagramModule overwrite it.
      favIconId = convertFavIcon("buzzfeed");
    }

    /**
     * One entry is added per array element. org.json's optString turns non-string values into
     * their text form and gives "" for a JSON null.
     */
    private List<String> parseTags(JSONArray array) {
      ArrayList<String> tags = new ArrayList<String>();
      for (int i = 0; i < array.length(); i++) {
        String tag = array.optString(i);
        tags.add(tag);
      }
      return tags;
    }

    /**
     * Returns null for a null input or text that fails to parse. For example,
     * "2016-03-01T12:30:00" is read as 12:30 UTC. DateFormat.parse(String) ignores text after the
     * matched pattern, so a trailing "Z" or fraction still parses.
     */
    private Date parseTimestamp(String timestamp) {
      if (timestamp == null) {
        return null;
      }
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date date = null;
      try {
        date = simpleDateFormat.parse(timestamp);
      } catch (ParseException e) {
        // unparseable timestamps leave the date null
      }
      return date;
    }

    public String getAnchor() {
      return anchor;
    }

    public String getHeadline() {
      return headline;
    }

    public String getDek() {
      return dek;
    }

    public Date getPublishedDate() {
      return publishedDate;
    }

    public Date getCreationDate() {
      return creationDate;
    }

    public List<String> getTags() {
      return tags;
    }

    public String getStyle() {
      return style;
    }

    public String getByline() {
      return byline;
    }

    public String getSourceName() {
      return sourceName;
    }

    public String getUrl() {
      return url;
    }

    public int getFavIconId() {
      return favIconId;
    }

    private int convertFavIcon(String iconName) {
      // Both an empty name and any name that is not listed below fall back to favicon_default.
      if (TextUtils.isEmpty(iconName)) {
        return R.drawable.favicon_default;
      }

      int favIconResId = R.drawable.favicon_default;
      switch (iconName) {
        case "comedy_central":
          favIconResId = R.drawable.favicon_comedy_central;
          break;
        case "youtube":
          favIconResId = R.drawable.favicon_youtube;
          break;
        case "buzzfeed":
          favIconResId = R.drawable.favicon_buzzfeed_news;
          break;
        case "wapo":
          favIconResId = R.drawable.favicon_washington_post;
          break;
        case "mashable":
          favIconResId = R.drawable.favicon_mashable;
          break;
        case "nyt":
          favIconResId = R.drawable.favicon_nyt;
          break;
        case "fusion":
          favIconResId = R.drawable.favicon_fusion;
          break;
        case "abc":
          favIconResId = R.drawable.favicon_abc;
          break;
        case "npr":
          favIconResId = R.drawable.favicon_npr;
          break;
        case "cnn":
          favIconResId = R.drawable.favicon_cnn;
          break;
        case "cnbc":
          favIconResId = R.drawable.favicon_cnbc;
          break;
        case "vice":
          favIconResId = R.drawable.favicon_vice;
          break;
        case "ap":
          favIconResId = R.drawable.favicon_ap;
          break;
        case "usa_today":
          favIconResId = R.drawable.favicon_usa_today;
          break;
        case "bloomberg":
          favIconResId = R.drawable.favicon_bloomberg;
          break;
        case "politico":
          favIconResId = R.drawable.favicon_politico;
          break;
        case "the_new_yorker":
          favIconResId = R.drawable.favicon_the_newyorker;
          break;
        case "wired":
          favIconResId = R.drawable.favicon_wired;
          break;
        case "the_verge":
          favIconResId = R.drawable.favicon_the_verge;
          break;
        case "the_guardian":
          favIconResId = R.drawable.favicon_the_guardian;
          break;
        case "wsj":
          favIconResId = R.drawable.favicon_wsj;
          break;
        case "vine":
          favIconResId = R.drawable.favicon_vine;
          break;
        case "the_atlantic":
          favIconResId = R.drawable.favicon_the_atlantic;
          break;
        case "quartz":
          favIconResId = R.drawable.favicon_quartz;
          break;
        case "instagram":
          favIconResId = R.drawable.favicon_instagram;
          break;
        case "twitter":
          favIconResId = R.drawable.favicon_twitter;
          break;
        case "bbc":
          favIconResId = R.drawable.favicon_bbc;
          break;
        case "reuters":
          favIconResId = R.drawable.favicon_reuters;
          break;
        case "facebook":
          favIconResId = R.drawable.favicon_facebook;
          break;
      }
      return favIconResId;
    }

    @Override
    public List<String> getCacheableWebUrls() {
      // Holds exactly one entry, the source url.
      ArrayList<String> list = new ArrayList<>();
      list.add(url);
      return list;
    }

    /**
     * Looks only at the first thumbnail and returns the url of the first size labelled "big". For
     * sizes [small, big, big], the second entry's url is returned. If no size is labelled "big",
     * or the data is missing at any level, the result is null.
     */
    protected String getImageUrl(JSONObject json) {
      JSONArray thumbnails = json.optJSONArray("thumbnails");
      if (thumbnails != null && thumbnails.length() > 0) {
        JSONObject thumbnailItem = thumbnails.optJSONObject(0);
        if (thumbnailItem != null) {
          JSONArray sizeArray = thumbnailItem.optJSONArray("sizes");
          if (sizeArray != null && sizeArray.length() > 0) {
            for (int i = 0; i < sizeArray.length(); i++) {
              JSONObject size = sizeArray.optJSONObject(i);
              String imageSize = JSONUtil.optString(size, "size");
              if (imageSize != null && imageSize.equals("big")) {
                return JSONUtil.optString(size, "url");
              }
            }
          }
        }
      }
      return null;
    }

    @Override
    public List<String> getCacheableImageUrls() {
      // Returns a new, changeable list on each call, so subclasses can call super and append their
      // own image urls.
      return new ArrayList<>();
    }

    @Override
    public String getSubject() {
      // Uses the headline when it is not empty, otherwise the anchor. If both are null, the result
      // is "".
      return EZUtil.nullToEmpty(!StringUtils.isEmpty(getHeadline()) ? getHeadline() : getAnchor());
    }

    @Override
    public String getText() {
      // The share text is the same as the subject unless a subclass overrides it.
      return getSubject();
    }

    @Override
    public String getShareUrl() {
      return null;
    }

    public boolean isValid(Context context) {
      // Base content is always valid, and subclasses add their own conditions.
      return true;
    }
  }

  /**
   * One list entry, holding a text, an optional link, a date and the name of a date format.
   */
  public static class BulletItem implements Serializable {
    /**
     * These constants name the values expected in "date_format". The constructor stores the raw
     * string without checking it against them.
     */
    public static final String DATE_FORMAT_YEAR = "year";
    public static final String DATE_FORMAT_MONTH_YEAR = "month_year";
    public static final String DATE_FORMAT_MONTH_DAY_YEAR = "month_day_year";
    public static final String DATE_FORMAT_MONTH_DAY_TIME = "month_day_time";
    public static final String DATE_FORMAT_WEEKDAY_TIME = "weekday_time";
    private static final long serialVersionUID = -9159688342003536189L;
    private String text;
    private String url;
    private Date date;
    private String dateFormat;

    public BulletItem(JSONObject json) {
      this.text = JSONUtil.optString(json, "text");
      this.url = JSONUtil.optString(json, "url");
      this.date = JSONUtil.optDate(json, "date");
      this.dateFormat = JSONUtil.optString(json, "date_format");
    }

    public String getText() {
      return text;
    }

    public String getUrl() {
      return url;
    }

    public Date getDate() {
      return date;
    }

    public String getDateFormat() {
      return dateFormat;
    }
  }
}
