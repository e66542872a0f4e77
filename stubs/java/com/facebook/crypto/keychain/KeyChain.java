// Stand-in for Conceal (com.facebook.conceal:conceal), written from the app's callers: AES-GCM with javax.crypto instead of native code.
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

/** Holds the cipher key. */
public interface KeyChain {
    byte[] getCipherKey() throws KeyChainException;
}
