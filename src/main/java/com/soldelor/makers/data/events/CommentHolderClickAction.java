/*
 * Three comment click actions without fields: report, delete, replies.
 */
package com.soldelor.makers.data.events;

public enum CommentHolderClickAction {
  REPORT, DELETE, REPLIES;
}
