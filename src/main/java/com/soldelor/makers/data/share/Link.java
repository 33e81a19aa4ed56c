/*
 * Maps short path strings to link kinds. nonNullValueOf finds the kind whose path equals the given
 * string and otherwise returns NONE, so callers never get null.
 */
package com.soldelor.makers.data.share;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public enum Link {
  /**
   * PLANNING's path is "promotion", not its own name, and all five paths are distinct, so a lookup
   * matches at most one constant.
   */
  NONE("none"), FEED("feed"), EVENT("event"), PLANNING("promotion"), PROD("prod");

  @NotNull
  public static final Companion Companion = new Companion();

  @NotNull
  private final String path;

  Link(String path) {
    Intrinsics.checkParameterIsNotNull(path, "path");
    this.path = path;
  }

  /** Same as Companion.nonNullValueOf, for Kotlin callers. */
  @NotNull
  public static Link nonNullValueOf(@Nullable String path) {
    return Companion.nonNullValueOf(path);
  }

  @NotNull
  public final String getPath() {
    return this.path;
  }
  
  public static final class Companion {
    private Companion() {}
    
    // First link whose path matches, or NONE
    @NotNull
    public final Link nonNullValueOf(@Nullable String path) {
      // The comparison is case-sensitive and null-safe: "feed" gives FEED, while "Feed", null or
      // an unknown string leaves the list empty and gives NONE.
      List<Link> matches = new ArrayList<>();
      for (Link link : Link.values()) {
        if (Intrinsics.areEqual(link.getPath(), path))
          matches.add(link);
      }
      return matches.isEmpty() ? Link.NONE : matches.get(0);
    }
  }
}
