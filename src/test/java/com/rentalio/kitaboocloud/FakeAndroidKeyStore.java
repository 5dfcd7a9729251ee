/*
 * A JCA provider named "AndroidKeyStore" that keeps keys in memory, serving a KeyStore and an AES
 * KeyGenerator. Both services share the static KEYS map, which holds one key per alias. Generator
 * takes its alias from the KeyGenParameterSpec passed to init, makes an ordinary JDK AES key and
 * files it under that alias. Store then reads, lists, replaces and deletes entries in that same
 * map. Keys therefore outlive any single KeyStore or KeyGenerator instance, and a key generated
 * under an alias is the one the KeyStore returns for it.
 */
package com.rentalio.kitaboocloud;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * An in-memory stand-in for the device's key store, for tests only: Robolectric has no
 * "AndroidKeyStore", so this provider serves its KeyStore and its AES KeyGenerator, which keeps a
 * plain JDK AES key under the alias of the KeyGenParameterSpec.
 */
public class FakeAndroidKeyStore extends Provider {

    /**
     * Generator writes to this map and Store reads from it. That shared map is the only link
     * between a generated key and a later KeyStore lookup under the same alias.
     */
    static final Map<String, Key> KEYS = new HashMap<>();

    FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the device's key store, for tests only");
        // The JCA looks up the service by the name "KeyStore.AndroidKeyStore" and creates the
        // class named here by reflection. That is why the nested classes are public static classes
        // with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        // With this entry, KeyGenerator.getInstance("AES", "AndroidKeyStore") reaches Generator.
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Adds the provider, once. */
    static void install() {
        // The check by name keeps repeated calls from registering a second provider.
        // Security.addProvider puts the provider last in the preference list. So the unnamed
        // KeyGenerator.getInstance("AES") inside Generator finds an earlier provider's AES
        // generator first, not this one.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new FakeAndroidKeyStore());
        }
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Init with a KeyGenParameterSpec has to come before generateKey, because only this
            // call sets the alias. Any other spec type fails the cast with a ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Only the spec-based init is supported, since the alias can come only from a
            // KeyGenParameterSpec.
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Asks the default provider for an AES key of its default size. Key material is
                // never taken from the spec.
                SecretKey key = KeyGenerator.getInstance("AES").generateKey();
                // A key generated again under the same alias replaces the earlier one.
                KEYS.put(alias, key);
                return key;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored. An unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry here is a key entry, so this gives the same answer as
            // engineContainsAlias.
            return KEYS.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        /**
         * There is nothing to read, because all state lives in KEYS. Loading therefore leaves any
         * keys already generated in place.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // No certificates are kept, so the certificate queries return null or false.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Stores the key in the same map that Generator fills. The password and the
            // certificate chain are ignored.
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            // Only Key objects can be stored. Raw encoded keys and certificate entries throw an
            // exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is written, since the keys exist only in KEYS.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
