/*
 * Three feed selection actions without fields: remove, add, message.
 */
package com.soldelor.makers.data.events;

public enum FeedSelectAction {
  REMOVE, ADD, MESSAGE;
}
