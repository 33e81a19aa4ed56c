/*
 * Wraps a file on disk as an OkHttp multipart form part, sent under the given field name.
 */
package com.soldelor.makers.community.utils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

fun createMultipart(fieldName: String, filePath: String, fileName: String? = null): MultipartBody.Part {
    val file = File(filePath)
    // When fileName is null, the part carries the file's own name.
    val realName = fileName ?: file.name
    // Every file gets the multipart/form-data content type, whatever its extension.
    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
    return MultipartBody.Part.createFormData(fieldName, realName, requestFile)
}
