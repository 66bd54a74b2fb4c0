/*
 * Holds an RSA public key and a private key together as one value.
 */
package ex.ss.lib.tools.cipher

import java.security.PrivateKey
import java.security.PublicKey

data class RSAKeys(
    val publicKey: PublicKey,
    val privateKey: PrivateKey,
)
