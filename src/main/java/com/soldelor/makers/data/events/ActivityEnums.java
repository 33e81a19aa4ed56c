/*
 * Eleven plain activity values, MAIN through CUSTOMER, without fields.
 */
package com.soldelor.makers.data.events;

public enum ActivityEnums {
  MAIN, COMMUNITY, CART, MY, MAKE, UPLOAD, LOGIN, NOTIFICATION, FEED_MAKE, CONNECTION, CUSTOMER;
}
