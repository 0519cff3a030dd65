/*
 * Content module that holds a list of SubModule entries, each built from one element of the
 * "sub_modules" array.
 */
package com.velvera.news.data.model.module;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadMoreUrlModule extends Module.Content {

  /**
   * Created when the field is declared, so getSubModules returns an empty list rather than null
   * when "sub_modules" is absent.
   */
  List<SubModule> subModules = new ArrayList<>();

  public ReadMoreUrlModule(JSONObject json) {
    super(json);
    parseSubModules(json);
  }

  private void parseSubModules(JSONObject json) {
    JSONArray array = json.optJSONArray("sub_modules");
    if (array == null) {
      return;
    }
    for (int i = 0; i < array.length(); i++) {
      // Each element is passed through optJSONObject, so an element that is not an object reaches
      // SubModule as null.
      JSONObject subModuleJson = array.optJSONObject(i);
      subModules.add(new SubModule(subModuleJson));
    }
  }

  public List<SubModule> getSubModules() {
    return subModules;
  }
}
