/*
 * Plugs Gson into Retrofit as a converter factory for both request and response bodies. Each
 * converter resolves its TypeAdapter once, when Retrofit asks for a method's type, and then reuses
 * it for every call. A response is read fully into a string, so the hook can look at or replace
 * the JSON before it is parsed.
 */
package ex.ss.lib.net.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Gson converter for request bodies (JSON, UTF-8) and responses. Each response's raw JSON is first
 * handed to onResponsePreCheck: null or Pair(true, _) parses the original JSON, Pair(false, json)
 * parses the returned json instead.
 */
class CompatibleGsonConvert(
    private val gson: Gson,
    private val onResponsePreCheck: ((Gson, String) -> Pair<Boolean, String>?)? = null
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            body.use {
                val json = it.string()
                val check = onResponsePreCheck?.invoke(gson, json)
                adapter.fromJson(if (check == null || check.first) json else check.second)
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // Retrofit only passes values of the parameter type, which is the type this adapter was
        // built for, so casting to TypeAdapter<Any?> lets toJson take them.
        return Converter<Any?, RequestBody> { value ->
            (adapter as com.google.gson.TypeAdapter<Any?>).toJson(value)
                .toRequestBody("application/json; charset=UTF-8".toMediaType())
        }
    }
}
