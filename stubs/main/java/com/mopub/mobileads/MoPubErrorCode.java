// Plain stand-in for the MoPub ad SDK.
package com.mopub.mobileads;

/**
 * Only NO_FILL here; MoPub defines many more error codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
