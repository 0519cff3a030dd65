/*
 * Static helpers: relative and locale-aware date strings, Markdown reduced to a small HTML subset,
 * Wi-Fi and battery checks, URL tests, a feedback email chooser, and unwrapping a Context to its
 * Activity. The methods share no state.
 */
package com.velvera.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.velvera.news.application.NewsApplication;
import com.velvera.toolkit.util.DeviceUtil;
import com.commonsware.cwac.anddown.AndDown;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class EZ {
    public static NewsApplication getApplication(Context context) {
        // The cast throws ClassCastException if the application object is not a NewsApplication.
        return (NewsApplication) context.getApplicationContext();
    }

    /**
     * Picks the largest whole unit above zero and truncates, so 90 minutes gives "1h ago" and 25
     * hours gives "1d ago"; a future date makes the difference negative, every unit is skipped,
     * and the seconds are clamped to "0s ago".
     */
    public static String formatRelativeDate(Date date) {
        long diffInMillis = System.currentTimeMillis() - date.getTime();

        long days = TimeUnit.MILLISECONDS.toDays(diffInMillis);
        if (days > 0) {
            return Long.toString(days) + "d ago";
        }

        long hours = TimeUnit.MILLISECONDS.toHours(diffInMillis);
        if (hours > 0) {
            return Long.toString(hours) + "h ago";
        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
        if (minutes > 0) {
            return Long.toString(minutes) + "m ago";
        }

        long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMillis);
        seconds = Math.max(seconds, 0);
        return Long.toString(seconds) + "s ago";
    }

    public static String formatMonthDayYear(Context context, Date date) {
        int flags =
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /**
     * FORMAT_NO_MONTH_DAY drops the day, which leaves the abbreviated month and the year.
     */
    public static String formatMonthYear(Context context, Date date) {
        int flags =
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_MONTH_DAY;
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static String formatYear(Date date) {
        return new SimpleDateFormat("yyyy").format(date);
    }

    public static String formatWeekdayTime(Context context, Date date) {
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static String formatMonthDayTime(Context context, Date date) {
        int flags =
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /**
     * AndDown turns the Markdown into HTML, then convertHtmlTags reduces it to simpler tags.
     */
    public static String parseMarkdown(String markdown) {
        return convertHtmlTags(new AndDown().markdownToHtml(markdown));
    }

    /**
     * Rewrites the HTML by plain string replacement: <pre> blocks keep their line breaks as <br>,
     * h1 becomes h5, list items become bullet lines, paragraphs are removed, and strong/em become
     * b/i; each <pre> is expected to have a later </pre>.
     */
    public static String convertHtmlTags(String htmlString) {
        // convert code blocks
        htmlString = htmlString.replaceAll("<code>", "<tt>").replaceAll("</code>", "</tt>");

        // convert markdown <pre> blocks
        int preTagIndex = htmlString.indexOf("<pre>");

        StringBuilder builder = new StringBuilder();
        // Starts at -6 so the first substring begins at 0; 6 is the length of "</pre>", and each
        // later pass starts just past the closing tag found last time.
        int nextStartLocation = -6;
        while (preTagIndex != -1) {
            // Add everything up until start of <pre> tag to string
            builder.append(htmlString.substring(nextStartLocation + 6, preTagIndex));

            // parse from the start of the <pre> tag to its corresponding ending </pre> tag
            int endPreTagIndex = htmlString.indexOf("</pre>", preTagIndex);

            // For "a<pre>x\ny</pre>b", this appends "a", then "<pre>x<br>y", then "</pre>", and
            // the tail "b" is added after the loop.
            String badString = htmlString.substring(preTagIndex, endPreTagIndex);
            String replacementString = badString.replaceAll("\n", "<br>");
            builder.append(replacementString);

            builder.append("</pre>");

            // begin next iteration, looking for next <pre> tag
            nextStartLocation = endPreTagIndex;
            preTagIndex = htmlString.indexOf("<pre>", endPreTagIndex);
        }

        // add remaining portion of string to the end
        builder.append(htmlString.substring(nextStartLocation + 6));

        htmlString = builder.toString();

        // remove <h1> 's by converting to h5 tags
        htmlString = htmlString.replaceAll("<h1>", "<h5>").replaceAll("</h1>", "</h5>");

        // convert list items
        htmlString = htmlString.replaceAll("<li>(<p>)?", "&#8226; ").replaceAll("(</p>)?</li>", "<br>");

        // remove paragraph tags
        htmlString = htmlString.replaceAll("</p>", "").replaceAll("<p>", "");

        // convert bold markdown into bold html
        htmlString = htmlString.replaceAll("<strong>", "<b>").replaceAll("</strong>", "</b>");

        // convert italic markdown into italic html
        htmlString = htmlString.replaceAll("<em>", "<i>").replaceAll("</em>", "</i>");

        // By this point "<li><p>Item</p></li>" has become "&#8226; Item<br>", where &#8226; is the
        // bullet character.
        return htmlString;
    }

    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Returns a fraction, not a percent: level 45 with scale 100 gives 0.45; registering a null
     * receiver only reads the last sticky battery broadcast.
     */
    public static float getBatteryPercent(Context context) {
        Intent batteryStatus =
                context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        return level / (float) scale;
    }

    public static boolean isInstagramUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("instagram.com/p/");
    }

    public static boolean isVineUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("vine://post/");
    }

    public static String getDomainName(String url) {
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            if (domain == null) {
                return null;
            }
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static void sendFeedbackEmail(final Context context) {
        Intent feedbackEmailIntent = new Intent(Intent.ACTION_SENDTO);
        feedbackEmailIntent.setData(Uri.fromParts("mailto", "feedback@mail.example", null));
        feedbackEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "News App Feedback");
        feedbackEmailIntent.putExtra(
                Intent.EXTRA_TEXT, DeviceUtil.buildFeedbackInfo(context, "en-us", ""));
        context.startActivity(Intent.createChooser(feedbackEmailIntent, "Send Feedback"));
    }

    /**
     * Follows base contexts recursively until it finds an Activity; it returns null when the chain
     * ends on a context that is not a wrapper.
     */
    public static Activity getActivityFromContextWrapper(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivityFromContextWrapper(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
