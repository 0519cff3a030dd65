/*
 * Content module for a list whose entries are parsed from the "bullet_items" array into
 * Module.BulletItem objects. Its style string picks numbered or bulleted display. The module
 * counts as valid only when at least one item was parsed.
 */
package com.velvera.news.data.model.module;

import android.content.Context;

import com.velvera.toolkit.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListModule extends Module.Content {
  public static final String STYLE_BULLETED = "bulleted";
  public static final String STYLE_NUMBERED = "numbered";
  private static final String TAG = LogUtil.makeLogTag(ListModule.class);
  protected List<Module.BulletItem> items;

  public ListModule(JSONObject json) {
    super(json);
    // If any element fails to parse, the exception skips the assignment, so items stays null and
    // isValid returns false.
    try {
      this.items = parseList(json);
    } catch (JSONException e) {
      LogUtil.e(TAG, "Error parsing bulleted list");
    }
  }

  @Override
  public boolean isValid(Context context) {
    return super.isValid(context) &&
            items != null && items.size() > 0;
  }

  public List<Module.BulletItem> getItems() {
    return items;
  }

  /**
   * When "bullet_items" is absent, this returns an empty list. getJSONObject throws for an element
   * that is not an object, which discards the whole list.
   */
  private List parseList(JSONObject json) throws JSONException {
    List contents = new ArrayList<Module.BulletItem>();

    if (json.has("bullet_items")) {
      JSONArray arr = json.optJSONArray("bullet_items");
      for (int i = 0; i < arr.length(); i++) {
        JSONObject listObj = arr.getJSONObject(i);
        contents.add(new Module.BulletItem(listObj));
      }
    }

    return contents;
  }

  public boolean isNumbered() {
    // Only the exact string "numbered" counts as numbered.
    return getStyle() != null && getStyle().equals(STYLE_NUMBERED);
  }

  public boolean isBulleted() {
    // A null style counts as bulleted. Any style other than "bulleted" or "numbered" is neither.
    return getStyle() == null || getStyle().equals(STYLE_BULLETED);
  }
}
