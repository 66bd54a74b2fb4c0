// Stand-in for the app's backend, used by tests and local runs. Written from the app's own code
// (repo/API.kt, data/*.kt, websocket/*.kt), not the real server. This file: file uploads and
// GET /uploads/..., QR codes (PNG made with zxing, and reading a scanned content back).
package stubserver

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

private val TYPES = mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "gif" to "image/gif",
    "webp" to "image/webp", "mp4" to "video/mp4", "3gp" to "video/3gpp", "mov" to "video/quicktime",
    "m4a" to "audio/mp4", "aac" to "audio/aac", "amr" to "audio/amr", "mp3" to "audio/mpeg", "wav" to "audio/wav",
    "pdf" to "application/pdf", "txt" to "text/plain; charset=utf-8", "json" to "application/json")

private val FILENAME = Regex("filename\\*?=\"?([^\";]*)\"?", RegexOption.IGNORE_CASE)

/** Stores the first file part of a multipart request; answers {path, url, name}. */
fun saveUpload(s: Store, raw: RecordedRequest): Map<String, Any?> {
    val type = raw.getHeader("Content-Type") ?: fail("未找到上传文件")
    val boundary = type.split(';').map { it.trim() }.firstOrNull { it.startsWith("boundary=", true) }
        ?.substringAfter('=')?.trim('"') ?: fail("未找到上传文件")
    var found: Triple<String, String?, ByteArray>? = null
    MultipartReader(raw.body.clone(), boundary).use { reader ->
        while (found == null) {
            val part = reader.nextPart() ?: break
            val disposition = part.headers["Content-Disposition"].orEmpty()
            val name = FILENAME.find(disposition)?.groupValues?.get(1)
            val bytes = part.body.readByteArray()
            if (name != null || disposition.isEmpty()) found = Triple(name ?: "file", part.headers["Content-Type"], bytes)
        }
    }
    val (name, partType, bytes) = found ?: fail("未找到上传文件")
    val ext = name.substringAfterLast('.', "").lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,8}")) }
        ?: TYPES.entries.firstOrNull { it.value == partType }?.key ?: "bin"
    val ct = TYPES[ext] ?: partType?.takeIf { it.isNotBlank() } ?: "application/octet-stream"
    val path = "/uploads/${UUID.randomUUID().toString().replace("-", "")}.$ext"
    s.uploads[path.removePrefix("/")] = Upload(bytes, ct)
    return linkedMapOf("path" to path, "url" to s.baseUrl + path, "name" to name)
}

/** GET /uploads/<file>, with single-range support for players. */
fun serveUpload(s: Store, r: RecordedRequest, path: String): MockResponse {
    val up = s.uploads[path] ?: return MockResponse().setResponseCode(404).setBody("not found")
    val size = up.bytes.size
    val range = r.getHeader("Range")?.let { Regex("bytes=(\\d*)-(\\d*)").find(it) }
    val resp = MockResponse().setHeader("Content-Type", up.contentType).setHeader("Accept-Ranges", "bytes")
    if (range == null || size == 0) return resp.setResponseCode(200).setBody(Buffer().write(up.bytes))
    val (a, b) = range.destructured
    val start = if (a.isEmpty()) (size - (b.toIntOrNull() ?: size)).coerceAtLeast(0) else a.toInt()
    val end = if (a.isEmpty() || b.isEmpty()) size - 1 else minOf(b.toInt(), size - 1)
    if (start >= size || start > end) return MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */$size")
    return resp.setResponseCode(206).setHeader("Content-Range", "bytes $start-$end/$size")
        .setBody(Buffer().write(up.bytes, start, end - start + 1))
}

fun qrPng(content: String): ByteArray {
    val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 360, 360, hints)
    return ByteArrayOutputStream().also { MatrixToImageWriter.writeToStream(matrix, "PNG", it) }.toByteArray()
}

fun mediaRoutes(r: Router, s: Store) {
    r.post("api/upload/file") { saveUpload(s, raw) }
    r.post("api/qrcodeBase64") {
        val content = need("content")
        mapOf("qrcode" to "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(content)))
    }
    r.post("api/qrcode") {
        val parts = need("content").trim().split(':')
        when (parts[0]) {
            "user" -> mapOf("type" to "user", "data" to s.userInfo(s.user(parts.getOrNull(1)), uid))
            "group" -> {
                val ts = parts.getOrNull(2)?.toLongOrNull()
                if (ts != null && System.currentTimeMillis() / 1000 - ts > 7 * 24 * 3600) fail("二维码已过期")
                val g = s.group(parts.getOrNull(1))
                mapOf("type" to "group", "data" to linkedMapOf("avatar" to g.avatar, "id" to g.id,
                    "is_join" to if (g.members.containsKey(uid)) 1 else 0, "name" to g.name, "num" to g.members.size))
            }
            else -> fail("无法识别的二维码")
        }
    }
}
