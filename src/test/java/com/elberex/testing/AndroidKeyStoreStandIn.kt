/*
 * Registers a JCA provider named "AndroidKeyStore" whose key store and RSA key pair generator
 * share one in-memory map from alias to key pair. Asking KeyPairGenerator for RSA with a
 * KeyGenParameterSpec yields a 2048-bit pair from the JVM's SunRsaSign provider, stored under the
 * spec's keystoreAlias. The key store reads the same map to give back the private key, a
 * certificate holding the public key, and answers about aliases. install must run before either
 * service is requested, and entries last only as long as the JVM.
 */
package com.elberex.testing

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the device's "AndroidKeyStore", which the JVM under Robolectric lacks: an in-memory key
 * store and an RSA key pair generator that keeps each generated pair under the alias of its spec.
 */
object AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "in-memory stand-in of the Android key store") {

    /**
     * One pair per alias: a pair generated again under the same alias replaces the earlier one.
     */
    private val pairs = ConcurrentHashMap<String, KeyPair>()

    /**
     * The provider creates these classes by name through reflection, so Store and Generator keep
     * public no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", Generator::class.java.name)
    }

    /** Registers the provider once for this JVM. */
    fun install() {
        // Looking the name up first keeps a second call from adding the provider again.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(this)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = pairs[alias]?.private
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? =
            engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String): Certificate? = pairs[alias]?.let { KeyCertificate(it.public) }
        /**
         * No creation time is kept, so any existing alias reports the moment of the call.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (pairs.containsKey(alias)) Date() else null
        /**
         * Entries come only from Generator; importing a key or certificate throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            pairs.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(pairs.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = pairs.containsKey(alias)
        override fun engineSize(): Int = pairs.size
        override fun engineIsKeyEntry(alias: String): Boolean = pairs.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            pairs.entries.firstOrNull { it.value.public == cert.publicKey }?.key
        /**
         * Load and store do nothing, so KeyStore.load(null) succeeds and the contents stay in
         * memory.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyPairGeneratorSpi() {
        private var alias: String? = null

        /**
         * The key size is ignored: generateKeyPair always makes 2048-bit keys.
         */
        override fun initialize(keysize: Int, random: SecureRandom?) = Unit

        /**
         * Any other spec leaves the alias null, and the next pair is returned without being
         * stored.
         */
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as? KeyGenParameterSpec)?.keystoreAlias
        }

        override fun generateKeyPair(): KeyPair {
            val pair = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair()
            alias?.let { pairs[it] = pair }
            return pair
        }
    }

    /** The certificate the store hands out for a pair: only its public key is read. */
    private class KeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString(): String = "stand-in certificate of $key"
        override fun getPublicKey(): PublicKey = key
    }
}
