// Stand-in for the analytics service's hit builders (not served here): a hit is a map of fields.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {
  public static class AppViewBuilder {
    public Map<String, String> build() {
      Map<String, String> hit = new TreeMap<>();
      // Plain keys such as type here, where the real builders use parameter keys like &t.
      hit.put("type", "screenview");
      return hit;
    }
  }

  public static class EventBuilder {
    private final Map<String, String> hit = new TreeMap<>();

    public EventBuilder() {
      hit.put("type", "event");
    }

    public EventBuilder setCategory(String category) {
      hit.put("category", category);
      return this;
    }

    public EventBuilder setAction(String action) {
      hit.put("action", action);
      return this;
    }

    public EventBuilder setLabel(String label) {
      hit.put("label", label);
      return this;
    }

    public EventBuilder setValue(long value) {
      hit.put("value", String.valueOf(value));
      return this;
    }

    public Map<String, String> build() {
      return new TreeMap<>(hit);
    }
  }
}
