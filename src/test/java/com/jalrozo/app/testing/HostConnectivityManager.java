/*
 * Reports every network the shadow is asked about as reaching the internet and validated, so app
 * code that checks these capabilities treats the test host as online. Like any Robolectric shadow,
 * it applies only where a test's configuration lists it.
 */
package com.jalrozo.app.testing;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The host's network: its active network reaches the internet (the stub server on this machine), as a
 * device's validated connection does. Robolectric's default network has no such capabilities.
 */
@Implements(ConnectivityManager.class)
public class HostConnectivityManager extends ShadowConnectivityManager {
  @Implementation
  @Override
  protected NetworkCapabilities getNetworkCapabilities(Network network) {
    NetworkCapabilities capabilities = super.getNetworkCapabilities(network);
    // If the base shadow has no capabilities for this network, a fresh object is made, so this
    // method never returns null.
    if (capabilities == null) capabilities = ShadowNetworkCapabilities.newInstance();
    ShadowNetworkCapabilities shadow = Shadow.extract(capabilities);
    // Adding a capability that is already present changes nothing, so calling this again on the
    // same network is harmless.
    shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    return capabilities;
  }
}
