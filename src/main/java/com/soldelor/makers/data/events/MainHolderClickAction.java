/*
 * Eight click actions without fields, from PROFILE through DETAIL.
 */
package com.soldelor.makers.data.events;

public enum MainHolderClickAction {
  PROFILE, FOLLOW, LIKE, COMMENT, MORE, MAKE, PRODUCT, DETAIL;
}
