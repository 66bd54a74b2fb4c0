/*
 * Generates an RSA key pair with the provider's default parameters and encrypts or decrypts one
 * byte array using RSA with PKCS#1 v1.5 padding.
 */
package ex.ss.lib.tools.cipher

import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import javax.crypto.Cipher

object RSATools {
    fun initKeys(): RSAKeys {
        val keyGen = KeyPairGenerator.getInstance("RSA")
        val pair = keyGen.genKeyPair()
        val pub: PublicKey = pair.public
        val pri: PrivateKey = pair.private
        return RSAKeys(pub, pri)
    }

    fun encryptByPublicKey(input: ByteArray, publicKey: PublicKey): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The input is handed to update and the output taken from doFinal, so one call covers the
        // whole array, which must fit in a single RSA block.
        cipher.update(input)
        return cipher.doFinal()
    }

    fun decryptByPrivateKey(input: ByteArray, privateKey: PrivateKey): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        cipher.update(input)
        return cipher.doFinal()
    }

}
