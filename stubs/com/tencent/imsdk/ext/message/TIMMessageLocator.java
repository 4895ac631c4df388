// Stand-in for the Tencent IM SDK, which no registry serves: keeps messages in memory.
package com.tencent.imsdk.ext.message;

/**
 * Names a revoked message; nothing is revoked in this store.
 */
public class TIMMessageLocator {
}
