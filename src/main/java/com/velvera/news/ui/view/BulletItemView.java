/*
 * A list row with a bullet, a text line, a vertical connector line and a timestamp, which it
 * styles for one of four kinds of row. The rows are a plain HTML line, a story link, a "show more"
 * row, or a model bullet item of a given BulletType. Each populateFrom overload rebuilds the
 * bullet's oval background and layout params and fills the text. The linked overloads log a
 * tracker event and a page view, then start DetailActivity with the module's content and the item
 * URL. The click listener, the connector's visibility and the hidden bullet are only ever set by
 * these methods and are never cleared.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.share.NewsShareable;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.SplashModule;
import com.velvera.news.util.EZ;

public class BulletItemView extends LinearLayout
{
    /**
     * Connector drawn beneath timeline bullets; only the show-more and timeline paths make it
     * visible.
     */
    View line;
    /**
     * Holds either a plain dot or an index digit; its background and square size are rebuilt on
     * every populate call.
     */
    TextView bullet;
    TextView text;
    /**
     * Shown only when an item carries both a date and a date format; otherwise it is hidden.
     */
    TextView timestamp;

    public BulletItemView(Context context)
    {
        this(context, null);
    }

    public BulletItemView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        // Inflating with this view as the root attaches the layout's children here, so the
        // findView lookups below must come after it.
        inflate(getContext(), R.layout.module_component_bulleted_item, this);
        text = UIUtil.findView(this, R.id.module_bullet_text);
        bullet = UIUtil.findView(this, R.id.module_bullet);
        line = UIUtil.findView(this, R.id.module_bullet_line);
        timestamp = UIUtil.findView(this, R.id.module_bullet_date);
    }

    /**
     * Populates the view with HTML text whose links open in the detail screen.
     */
    public void populateFrom(final String html)
    {
        // Routes taps on URL spans to the detail screen rather than the default link handling; the
        // shareable passed along carries no title or text.
        final MovementMethod movementMethod = new NewsLinkMovementMethod(new NewsLinkMovementMethod.LinkClickListener()
        {
            @Override
            public void onLinkClicked(String url)
            {
                DetailActivity.startIntent(getContext(), new NewsShareable("",""), url);
            }
        });

        Resources res = getResources();

        int bulletColor = res.getColor(R.color.dark_gray_1);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(bulletColor);

        // getDimension returns pixels as a float, and the int cast drops the fraction.
        int size = (int) res.getDimension(R.dimen.bullet_size_default);
        int top = (int) res.getDimension(R.dimen.margin_smaller);

        // Equal width and height make the oval drawable a circle, and the small top margin pushes
        // it down from the row's top edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.topMargin = top;
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        bullet.setLayoutParams(lp);
        bullet.setBackgroundDrawable(background);

        // The movement method is what lets the URL spans receive taps, and underline stripping
        // runs on the text already set, so both must follow setText.
        text.setText(Html.fromHtml(html));
        text.setMovementMethod(movementMethod);
        UIUtil.stripUnderlines(text);
    }

    /**
     * Populates the view with a link based on model data.
     */
    public void populateFrom(final Module module, final SplashModule.Story story)
    {
        final Resources res = getResources();

        // Story rows hide the bullet entirely, so only the text and its arrow show.
        bullet.setVisibility(GONE);

        Spannable spannable = new SpannableString(story.getName() + " >");
        // Only the " >" suffix gets the blue style: for the name "Election" the string is
        // "Election >", and the span covers indexes 8 to 10.
        spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.text_h6_blue),
                story.getName().length(), spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spannable);

        // The whole row takes the tap, not just the text.
        setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                String category = res.getString(R.string.ga_category_module_list);
                NewsTracker.getInstance().trackEvent(category,
                        res.getString(R.string.ga_action_tap_url),
                        story.getUrl());

                // The tap records the list event and the page view before opening the story.
                NewsTracker.trackNewsPageView(story.getUrl());
                DetailActivity.startIntent(EZ.getActivityFromContextWrapper(getContext()),
                        module.getContent(),
                        story.getUrl());
            }
        });
    }

    /**
     * Turns the row into a "show more" entry: moreCount fills the format argument of the show_more
     * string, an arrow icon replaces the bullet's background, and the connector is shown.
     */
    public void populateFrom(final int moreCount)
    {
        Resources res = getResources();

        text.setText(String.format(res.getString(R.string.show_more), moreCount));
        text.setTextAppearance(getContext(), R.style.text_h6_blue);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(res.getColor(R.color.brand_blue));

        // This replaces whatever drawable the bullet had, so the blue oval built just above is
        // never applied.
        bullet.setBackgroundResource(R.drawable.ic_arrow_down_blue_24dp);

        // The cast assumes the connector's parent is a FrameLayout; any other parent would throw
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) line.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        line.setLayoutParams(lp);
        line.setVisibility(VISIBLE);
    }

    /**
     * Populates the view with a bullet.
     */
    public void populateFrom(final Module module, final Module.BulletItem bulletItem, BulletType type, int index)
    {
        final Resources res = getResources();

        // Only NUMBERED rows with an index above 0 get a digit; otherwise the bullet keeps its
        // current text.
        if (type == BulletType.NUMBERED && index > 0)
        {
            bullet.setText(String.valueOf(index));
        }

        // Null or empty text leaves the previous text in place.
        if (!TextUtils.isEmpty(bulletItem.getText()))
        {
            text.setText(Html.fromHtml(EZ.parseMarkdown(bulletItem.getText())));
        }

        int stroke;
        int size;
        int gravity = Gravity.CENTER_HORIZONTAL;
        int top = 0;

        // STANDARD bullets use dark gray and every other type uses medium gray; this colour later
        // fills or strokes the oval and tints a linked bullet's digit.
        int textColor = res.getColor((type == BulletType.STANDARD ? R.color.dark_gray_1 : R.color.med_gray_2));

        // Only items with a URL become clickable, with blue text and a pressed-state background.
        if (!TextUtils.isEmpty(bulletItem.getUrl()))
        {
            OnClickListener clickListener = new OnClickListener()
            {
                public void onClick(View v)
                {
                    // for button clicks, use default parent category
                    String category = res.getString(R.string.ga_category_module_list);

                    // for timeline modules, use the timeline parent category
                    if (type != BulletType.NUMBERED && type != BulletType.STANDARD)
                    {
                        // The four TIMELINE types reach this branch; NUMBERED and STANDARD keep
                        // the list category.
                        category = res.getString(R.string.ga_category_module_timeline);
                    }

                    NewsTracker.getInstance().trackEvent(category,
                            res.getString(R.string.ga_action_tap_url),
                            bulletItem.getUrl());

                    NewsTracker.trackNewsPageView(bulletItem.getUrl());
                    DetailActivity.startIntent(EZ.getActivityFromContextWrapper(getContext()),
                            module.getContent(),
                            bulletItem.getUrl());
                }
            };

            bullet.setTextColor(textColor);
            text.setTextColor(res.getColor(R.color.brand_blue));
            setOnClickListener(clickListener);

            UIUtil.setBackgroundOfView(this, R.drawable.selector_news);
        }

        // A format matching none of the five cases leaves the timestamp's text unchanged, yet
        // still makes it visible.
        if (bulletItem.getDate() != null && !TextUtils.isEmpty(bulletItem.getDateFormat()))
        {
            switch (bulletItem.getDateFormat())
            {
                case "month_day_year":
                    timestamp.setText(EZ.formatMonthDayYear(getContext(), bulletItem.getDate()));
                    break;
                case "month_year":
                    timestamp.setText(EZ.formatMonthYear(getContext(), bulletItem.getDate()));
                    break;
                case "month_day_time":
                    timestamp.setText(EZ.formatMonthDayTime(getContext(), bulletItem.getDate()));
                    break;
                case "weekday_time":
                    timestamp.setText(EZ.formatWeekdayTime(getContext(), bulletItem.getDate()));
                    break;
                case "year":
                    timestamp.setText(EZ.formatYear(bulletItem.getDate()));
            }

            timestamp.setVisibility(VISIBLE);
        } else
        {
            timestamp.setVisibility(GONE);
        }

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);

        // STANDARD, TIMELINE_START and TIMELINE_END get a solid fill. NUMBERED, TIMELINE and
        // TIMELINE_LINK get a white fill with a coloured ring.
        if (type.equals(BulletType.STANDARD) || type.equals(BulletType.TIMELINE_START) || type.equals(BulletType.TIMELINE_END))
        {
            background.setColor(textColor);
        } else
        {
            // for numbered bullets:
            // background color is white
            // stroke color is text color
            background.setColor(Color.WHITE);
            stroke = (int) res.getDimension(R.dimen.bullet_stroke_thin);

            if (type.equals(BulletType.TIMELINE_LINK))
            {
                stroke = (int) res.getDimension(R.dimen.bullet_stroke_default);
            }

            // for timeline bullets:
            // use a thin stroke if the bullet is timeline
            // use a large stroke if the bullet is a timeline link
            background.setStroke(stroke, textColor);
        }

        // set the bullet layout params
        if (type.equals(BulletType.STANDARD))
        {
            // Only STANDARD bullets get a top margin; every other type keeps top at 0.
            gravity = Gravity.CENTER_HORIZONTAL;
            size = (int) res.getDimension(R.dimen.bullet_size_default);
            top = (int) res.getDimension(R.dimen.margin_smaller);
        } else if (type.equals(BulletType.NUMBERED))
        {
            gravity = Gravity.CENTER_HORIZONTAL;
            size = (int) res.getDimension(R.dimen.bullet_size_numbered);
        } else
        {
            gravity = Gravity.CENTER_HORIZONTAL;
            // All four timeline types use the timeline size and show the connector, except
            // TIMELINE_END, which leaves the connector's visibility as it was.
            size = (int) res.getDimension(R.dimen.bullet_size_timeline);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) line.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            line.setLayoutParams(lp);

            if (!type.equals(BulletType.TIMELINE_END)) line.setVisibility(VISIBLE);
        }

        // A square box of size by size, so the oval background draws as a circle.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.topMargin = top;
        lp.gravity = gravity;

        bullet.setLayoutParams(lp);
        bullet.setBackgroundDrawable(background);
    }

    public TextView getTextView()
    {
        return text;
    }

    /**
     * STANDARD and NUMBERED select list styling and the click category for list taps. The four
     * TIMELINE values pick fill, stroke and connector behaviour by position.
     */
    public enum BulletType
    {
        STANDARD,
        NUMBERED,
        TIMELINE,
        TIMELINE_LINK,
        TIMELINE_START,
        TIMELINE_END
    }
}
