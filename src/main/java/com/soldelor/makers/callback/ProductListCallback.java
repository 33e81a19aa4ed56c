package com.soldelor.makers.callback;

/**
 * Marks a screen that hosts a product list (the home and product list screens).
 */
public interface ProductListCallback {
}
