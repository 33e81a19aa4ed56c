package com.soldelor.makers;

/**
 * Shared helpers of the shop screens.
 */
public class MakersHelper {
}
