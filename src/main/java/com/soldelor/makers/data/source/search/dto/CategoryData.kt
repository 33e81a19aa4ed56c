package com.soldelor.makers.data.source.search.dto

/**
 * [마이페이지 취향선택] 2차 카테고리 데이터
 * @ca_id 카테고리 아이디
 * @ca_name 카테고리 이름
 * @ca_img_over 카테고리 이미지 click
 * @ca_product_type 상품 타입
 * @ca_order 카테고리 번호
 * @ca_img 카테고리 이미지
 * @ca_summery 카테고리 설명
 * @ca_use 카테고리 사용 유무(Y : 활성화, N : 비활성화)
 */
data class CategoryData(
        val ca_id: String,
        val ca_name: String,
        val ca_summery: String,
        val ca_order: String,
        val ca_img: String,
        val ca_img_over: String,
        val ca_use: String,
        val ca_product_type: String
) : Cloneable, Comparable<CategoryData> {
    /**
     * Because select is declared in the body, it is left out of equals, hashCode, toString and
     * copy. Two items that differ only in selection compare equal.
     */
    var select = false

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): CategoryData {
        // super.clone makes a shallow field copy. The clone shares the same strings but has its
        // own select flag, copied from this one.
        return super.clone() as CategoryData
    }

    // 모든 필드의 값이 같을 때만 0을 반환
    override fun compareTo(other: CategoryData): Int {
        return if (this.ca_id == other.ca_id
                && this.ca_name == other.ca_name
                && this.ca_summery == other.ca_summery
                && this.ca_order == other.ca_order
                && this.ca_img == other.ca_img
                && this.ca_img_over == other.ca_img_over
                && this.ca_use == other.ca_use
                && this.ca_product_type == other.ca_product_type) {
            0
        } else 1
    }
}
