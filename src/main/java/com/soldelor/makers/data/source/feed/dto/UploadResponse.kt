package com.soldelor.makers.data.source.feed.dto

/**
 * [피드 상세 페이지] 피드 업로드 결과 데이터
 * @fd_id 피드 아이디
 */

data class UploadResponse(val fd_id: String)
