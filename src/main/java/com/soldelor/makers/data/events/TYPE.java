/*
 * Two plain values, NEXT and REVERT_PRIMARY, without any fields.
 */
package com.soldelor.makers.data.events;

public enum TYPE {
  NEXT, REVERT_PRIMARY;
}
