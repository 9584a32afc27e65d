/*
 * Serves the "request" Flutter method call. It reads method, headers (a JSON object string), url,
 * body, channel and reqType, makes the HTTP call synchronously on the calling thread, and replies
 * with a JSON string of code, msg and body. GET calls, and non-GET calls on any channel other than
 * "1", use the shared OkHttp client, and their bodies are decoded by readBody. Non-GET calls on
 * channel "1" use a jsoup connection from PostConnectionBuilder. Each reply is also logged under
 * the DaemonService tag.
 */
package com.dx.hygp

import logging.AppLogger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import org.jsoup.Connection
import io.flutter.plugin.common.MethodCall
import plugin.MethodHandler
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import plugin.PluginName
import java.net.Proxy
import java.util.concurrent.TimeUnit

@PluginName("request")
class RequestHandler : MethodHandler {
    /**
     * One value used for the connect, read and write timeouts alike.
     */
    private val timeoutSeconds = 8L

    /**
     * Built once and reused for every call; NO_PROXY makes it connect directly and bypass any
     * system proxy selector.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .proxy(Proxy.NO_PROXY)
        .build()

    /**
     * Supplies the jsoup connections used on channel "1".
     */
    private val connector = PostConnectionBuilder()

    /**
     * Returns the body as UTF-8 text and inflates it first when Content-Encoding is gzip, compared
     * case-insensitively. Any exception yields the empty string.
     */
    private fun readBody(response: Response): String {
        var bodyString: String = ""
        try {
            val headers = response.headers
            val contentLength = response.body!!.contentLength()
            val source = response.body!!.source()
            // Requesting Long.MAX_VALUE bytes loads the whole body into the source buffer; at end
            // of stream it just returns false.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer
            if ("gzip".equals(headers["Content-Encoding"], true)) {
                val gzippedResponseBody = try {
                    // Reads from a clone so the source's own buffer is not consumed.
                    GzipSource(buffer.clone())
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
                // The inflated bytes replace the raw buffer. If the gzip source could not be
                // created, the buffer stays empty and the result is "".
                buffer = Buffer()
                try {
                    if (gzippedResponseBody != null) {
                        buffer.writeAll(gzippedResponseBody);
                        gzippedResponseBody.close()
                    }
                } catch (ex: Throwable) {
                    gzippedResponseBody?.close()
                    ex.printStackTrace()
                }
            }
            // contentLength is the declared pre-inflation length: 0 skips reading, while -1
            // (unknown) is still read.
            if (contentLength != 0L) {
                bodyString = buffer.clone().readString(Charsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bodyString
    }

    override fun handle(call: MethodCall?, result: MethodResult?) {
        if (call == null) return
        val method = call.argument<String>("method")
        val headers = call.argument<String>("headers")
        val url = call.argument<String>("url")
        val bodyStr = call.argument<String>("body")
        val channel = call.argument<String>("channel")
        val reqType = call.argument<String>("reqType")

        var request: Request? = null
        val headersJson: JSONObject = JSON.parseObject(headers)
        val headersBuilder = Headers.Builder()

        val data = mutableMapOf<String, String>()
        // Each header goes both into the OkHttp headers and into the plain map used by jsoup, with
        // its value converted through toString.
        headersJson.forEach{ header ->
            headersBuilder.add(header.key, header.value.toString())
            data[header.key] = header.value.toString()
        }

        // Only the exact string "GET" selects this branch; any other method, null included, takes
        // the non-GET path.
        if (method == "GET") {
            request = Request.Builder()
                .get()
                .headers(headersBuilder.build())
                .url(url)
                .build()
        } else {
            // channel "1" sends the request through jsoup instead of OkHttp
            if (channel == "1") {
                val response: Connection.Response
                // POST sends bodyStr unchanged as the body. Any other reqType sends it as form
                // fields, returns HTTP error statuses instead of throwing, and does not follow
                // redirects.
                if (reqType == "POST") {
                    response = connector.createConnection(url)
                        .headers(data)
                        .requestBody(bodyStr)
                        .execute()
                } else {
                    val dataParam = mutableMapOf<String, String>()
                    // For example, "a=1&b=2" becomes {a="1", b="2"}. A repeated key keeps its last
                    // value, and for "a=1=2" only "1" is kept.
                    val paramsList = bodyStr.split("&")
                    for (param in paramsList) {
                        val keyValue = param.split("=")
                        dataParam[keyValue[0]] = keyValue[1]
                    }

                    response = connector.createConnection(url)
                        .headers(data)
                        .data(dataParam)
                        .ignoreHttpErrors(true)
                        .followRedirects(false)
                        .execute()
                }

                // Shadows the header map. The reply has the same shape as the OkHttp path, and
                // request stays null so the block below is skipped.
                val data = JSONObject()
                data["code"] = response.statusCode()
                data["msg"] = response.statusMessage()
                data["body"] = response.body().toString()
                val json = data.toJSONString()
                AppLogger.e("DaemonService", json)
                result?.success(json)

            } else {
                // toRequestBody with no media type encodes the string as UTF-8 and adds no
                // Content-Type, so any Content-Type must come from the supplied headers.
                request = Request.Builder()
                    .post(bodyStr.toRequestBody())
                    .headers(headersBuilder.build())
                    .url(url)
                    .build()
            }
        }
        // request is null only on the jsoup path, which has already replied.
        if (request != null) {
            val response: Response = client.newCall(request).execute()
            val data = JSONObject()
            data["code"] = response.code
            data["msg"] = response.message
            data["body"] = readBody(response)
            // Closed after readBody, which has already buffered the whole body, so the connection
            // is released.
            response.close()
            val json = data.toJSONString()
            AppLogger.e("DaemonService", json)
            result?.success(json)
        }
    }
}
