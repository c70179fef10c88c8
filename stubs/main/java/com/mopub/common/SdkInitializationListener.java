// Plain stand-in for the MoPub ad SDK.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
