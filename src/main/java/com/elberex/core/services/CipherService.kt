/*
 * Keeps an RSA key pair in the Android key store under the package name, and uses it to encrypt
 * bytes to Base64 text and decrypt them back. Construction loads the store, then generates the
 * pair when hasKeyPair reports none, using KeyPairGeneratorSpec below API 23 and
 * KeyGenParameterSpec from then on. encrypt takes the public key from the stored certificate.
 * decrypt uses the private key and returns null on blank input or on any failure.
 */
package com.elberex.core.services

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.elberex.core.app.BaseApp
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PublicKey
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class CipherService {
    companion object{
        const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
        const val CIPHER_ALGORITHM                   = "RSA"
        const val RSA_ECB_PKCS1_PADDING              = "RSA/ECB/PKCS1Padding"
    }

    private val context by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(Context::class.java)
    }
    /**
     * The Android key store has no backing stream, so it is loaded with null; it must be loaded
     * before any lookup.
     */
    private val keyStore: KeyStore =
        KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE).apply { load(null) }

    /**
     * Initializers run in declaration order, so the alias and the lazy context are resolved before
     * the init block uses them.
     */
    private val alias = context.packageName
    /**
     * The key is re-read on each access; getCertificate returns null when the alias has no entry,
     * and this getter then throws.
     */
    private val publicKey: PublicKey
        get() = keyStore.getCertificate(alias).publicKey

    private val privateKey: Key?
        get() = keyStore.getKey(alias, null)

    init {
        if (!hasKeyPair()) {
            val startDate = GregorianCalendar()
            // The certificate is valid from now until ten years ahead, which matters only for the
            // pre-M spec.
            val endDate = GregorianCalendar().apply {
                add(Calendar.YEAR, 10)
            }
            val spec =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(X500Principal("CN=$alias"))
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(startDate.time)
                        .setEndDate(endDate.time)
                        .build()
                } else {
                        // The key's purpose is decryption only, with PKCS1 padding to match
                        // RSA_ECB_PKCS1_PADDING in decrypt.
                        KeyGenParameterSpec.Builder(alias,
                            KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build()
                }

            try {
                val kpg = KeyPairGenerator.getInstance(CIPHER_ALGORITHM, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
                kpg.initialize(spec)
                kpg.generateKeyPair()
            }catch (throwable: Throwable){
                try{
                    if (throwable is NoSuchAlgorithmException
                        || throwable is InvalidAlgorithmParameterException
                        || throwable is NoSuchProviderException){
                        keyStore.deleteEntry(alias)
                    }
                }catch (t: Throwable){
                    throwable.printStackTrace()
                }
            }
        }
    }

    // A failing key store lookup is treated as an existing key pair, so no new one is generated
    private fun hasKeyPair(): Boolean {
        return try {
            privateKey != null && keyStore.getCertificate(alias) != null && publicKey != null
        } catch (t: Throwable) {
            t.printStackTrace()
            true
        }
    }

    fun encrypt(data: ByteArray): String {
        val cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Base64.DEFAULT inserts line breaks, and decrypt decodes with the same flag.
        return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
    }

    fun decrypt(encryptedData: String?): ByteArray? {
        try{
            if (encryptedData.isNullOrBlank()) return null
            val encrypted = Base64.decode(encryptedData, Base64.DEFAULT)
            val cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
            // A null privateKey makes init throw, so the catch returns null.
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            return cipher.doFinal(encrypted)
        }catch (throwable: Throwable){
            throwable.printStackTrace()
        }
        return null
    }
}
