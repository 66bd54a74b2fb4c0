/*
 * Fills in a fixed signing certificate for the app's own package whenever Robolectric's package
 * info carries none. Other packages, and any signatures already present, pass through unchanged.
 */
package com.jalrozo.app.testing;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part of an install: Robolectric installs the app without a signing certificate, where a
 * device always has one. App.initBase keys its storage on it, so the app's own package gets the host's
 * certificate here.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class HostPackageManager extends ShadowApplicationPackageManager {
  /**
   * One fixed certificate for every run, so anything the app derives from it stays the same from
   * test to test.
   */
  private static final Signature HOST_CERTIFICATE = new Signature("30820122300d06092a864886f70d0101");

  @Implementation
  @Override
  protected PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
    // For a package that is not installed, the base shadow's NameNotFoundException passes straight
    // through.
    PackageInfo info = super.getPackageInfo(packageName, flags);
    // The flags are not checked, so the certificate is added even when GET_SIGNATURES was not
    // requested.
    if ("com.jalrozo.app".equals(packageName) && (info.signatures == null || info.signatures.length == 0)) {
      info.signatures = new Signature[] {HOST_CERTIFICATE};
    }
    return info;
  }
}
