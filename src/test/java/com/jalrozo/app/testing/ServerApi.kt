/*
 * Lets a test drive the stub server directly over HTTP, next to the app. call sends one
 * synchronous request to AppHost.server.baseUrl and returns the parsed JSON answer. register and
 * befriend build on call to set up users and friendships, reading ids back from the server's own
 * store.
 */
package com.jalrozo.app.testing

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubserver.StubServer

/** A user made through the stub server's HTTP API */
class TestUser(val id: String, val mobile: String, val token: String, val nickname: String)

/** The stub server's HTTP API as a test calls it, beside the app */
object ServerApi {
    val http = OkHttpClient()

    /** GET when [body] is null, else POST of [body] as JSON; the whole {code,msg,data} answer */
    fun call(token: String?, path: String, body: Map<String, Any?>? = null): JsonObject {
        val b = Request.Builder().url("${AppHost.server.baseUrl}/$path")
        // With no token no header is sent, as register needs.
        token?.let { b.header("token", it) }
        if (body != null) b.post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
        // The HTTP status and the answer's code are not checked, so error answers also come back
        // as objects; a body that is not a JSON object throws. use closes the response even though
        // the return happens inside it.
        http.newCall(b.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Registers a user with [mobile] (api/user/register) and names it (api/user/info) */
    fun register(mobile: String, nickname: String): TestUser {
        val token = call(null, "api/user/register", mapOf("mobile" to mobile, "password" to StubServer.SEED_PASSWORD))
            .getAsJsonObject("data").get("token").asString
        call(token, "api/user/info", mapOf("nickname" to nickname))
        // The id is looked up in the server's store by mobile; the !! throws if registration made
        // no user.
        return TestUser(AppHost.server.userId(mobile)!!, mobile, token, nickname)
    }

    /** a and b become friends (b lets anyone add it for the moment); the id of their private chat */
    fun befriend(a: TestUser, b: TestUser): String {
        // With b's friend check set to 0, a's application below goes through without b approving
        // it. The check is then set back to 1, whatever it was before.
        call(b.token, "api/user/info", mapOf("is_friend_auth" to 0))
        call(a.token, "api/friend/apply", mapOf("id" to b.id, "content" to ""))
        call(b.token, "api/user/info", mapOf("is_friend_auth" to 1))
        // Only the first 100 friends are read; first throws if b is not among them.
        return call(a.token, "api/friend/list?page_size=100").getAsJsonObject("data").getAsJsonArray("list")
            .map { it.asJsonObject }.first { it.get("friend_user_id").asString == b.id }.get("chat_id").asString
    }
}
