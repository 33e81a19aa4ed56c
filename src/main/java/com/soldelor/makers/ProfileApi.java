package com.soldelor.makers;

/**
 * Models of the shop server's JSON answers, with their parsers.
 */
public class ProfileApi {
    public static class ProfileInfo {}
    public static class LikeItem {}
    public static class HashTagItem {}
    public static class QnaItem {}
    public static class ReviewItem {}
    public static class ProductDetail {}
    public static class ProductItem {}
    public static class DesignDetail {}
    public static class CategoryItem {}
    public static class CategoryTab {}
    public static class CategoryGroup {}
    public static class PointParser {}
}
