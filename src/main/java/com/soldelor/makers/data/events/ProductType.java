/*
 * Three product action values without fields: like, detail, comment.
 */
package com.soldelor.makers.data.events;

public enum ProductType {
  LIKE, DETAIL, COMMENT;
}
