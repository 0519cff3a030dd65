/*
 * Collects DefinedExperiment objects into an insertion-ordered map keyed by each experiment's
 * name, using a builder whose map becomes the built object's map.
 */
package com.velvera.androidabframework.data;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values object holding defined experiments keyed by experiment name
 */

public class DefinedExperimentMap {

  private final Map<String, DefinedExperiment> experimentMap;

  private DefinedExperimentMap(Builder builder) {
    experimentMap = builder.mExperimentMap;
  }

  public Map<String, DefinedExperiment> getExperimentMap() {
    return experimentMap;
  }

  public static class Builder {

    private Map<String, DefinedExperiment> mExperimentMap = new LinkedHashMap<>();

    public Builder addDefinedExperiment(@NonNull DefinedExperiment definedExperiment) {
      if (definedExperiment == null) {
        throw new IllegalArgumentException("definedExperiment parameter cannot be null");
      }
      // A later experiment with the same name replaces the earlier one but keeps the earlier one's
      // position in iteration order, as LinkedHashMap does on re-insertion.
      mExperimentMap.put(definedExperiment.getExperimentName(), definedExperiment);
      return this;
    }

    public DefinedExperimentMap build() {
      return new DefinedExperimentMap(this);
    }
  }
}
