/*
 * Collects upload responses into a shared Ref, storing the uploaded file's path on success or null
 * on failure; each emitted response overwrites the earlier result.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.UploadFileResponse

import ex.ss.lib.net.bean.ResponseData

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

/**
 * 上传文件的 Flow 收集器，用于获取上传结果
 **/
private class UploadFileCollector<T> (
    private val uploadResult: Ref.ObjectRef<String?>
) : FlowCollector<ResponseData<UploadFileResponse>> {
    override suspend fun emit(value: ResponseData<UploadFileResponse>) {
        uploadResult.element = if (value.isSuccess) value.data!!.path else null
    }
}
