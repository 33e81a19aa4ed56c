/*
 * Holds shared string key constants; code that stores a value and code that reads it must use the
 * same constant, and the exact string value is what matches, not the field name.
 */
package com.soldelor.makers.data.common;

import org.jetbrains.annotations.NotNull;

public final class BundleKeyKt {
  @NotNull
  public static final String CATEGROY = "category";

  @NotNull
  public static final String CM_ID = "cm_id";

  @NotNull
  public static final String DESIGN_IT_IMG = "design_it_img";

  @NotNull
  public static final String FEED_CONTENT = "feed_content";

  @NotNull
  public static final String FEED_HASHTAG = "feed_hash_tag";

  @NotNull
  public static final String FEED_ID = "fd_id";

  @NotNull
  public static final String FEED_STATUS = "feed_status";

  @NotNull
  public static final String FEED_SUBJECT = "feed_subject";

  @NotNull
  public static final String FEED_THUMB = "feed_thumb";

  @NotNull
  public static final String FOLDERURL = "folderUri";

  @NotNull
  public static final String PD_IMG = "product_img";

  @NotNull
  public static final String PHOTOURL = "photoUri";

  @NotNull
  public static final String POSITION = "position";

  @NotNull
  public static final String SEARCH_ID = "search_id";

  /**
   * The values in this class are all distinct; a new key must not reuse one, because two stores
   * under the same string in one keyed container keep only the last value.
   */
  @NotNull
  public static final String USER_ID = "id";

  @NotNull
  public static final String USER_IS_FOLLOW = "is_follow";

  @NotNull
  public static final String USER_NAME = "name";

  @NotNull
  public static final String USER_PROFILE = "profile";
}
