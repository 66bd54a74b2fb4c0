/*
 * Configures an OkHttp client builder so TLS connections complete without checking the server's
 * certificate chain or host name. An X509TrustManager with empty check methods initialises a TLS
 * SSLContext. Its socket factory is handed to the builder together with that same trust manager,
 * and the host name verifier answers true for every host.
 */
package ex.ss.lib.net.util

import android.annotation.SuppressLint
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object TrustManager {
    /**
     * Accepts every certificate and host name.
     */
    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    fun trustAllHttpsCertificates(builder: OkHttpClient.Builder) {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustAll), SecureRandom())
        builder.sslSocketFactory(sslContext.socketFactory, trustAll)
        builder.hostnameVerifier { _, _ -> true }
    }
}
