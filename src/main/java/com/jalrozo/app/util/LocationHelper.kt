/*
 * Turns a single location fix into province, city and district strings for the caller.
 * requestLocation cancels any pending request, then checks permission and an enabled provider. It
 * then either geocodes the last known position at once or registers a listener whose first update
 * does so. The active manager and listener are held in the object so stopLocation can remove them.
 * Geocoding runs on a background thread, and results are posted back through mainHandler.
 */
package com.jalrozo.app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * 定位当前所在的省、市、区
 * One position is taken (the last known one if the system has it, else the next update from the
 * network or GPS provider) and turned into an address by the system Geocoder.
 */
object LocationHelper {

    /** The request code the region screen checks in onRequestPermissionsResult. */
    private const val REQUEST_LOCATION = 1001

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Both are set only while a listener is waiting for its first update, and stopLocation clears
     * them.
     */
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null

    fun hasLocationPermission(context: Context): Boolean {
        // Either fine or coarse location is enough for requestLocation to go ahead.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun requestLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_LOCATION
        )
    }

    fun isPermissionGranted(grantResults: IntArray): Boolean {
        // Any single grant is enough, so allowing only approximate location counts as granted.
        return grantResults.any { it == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * [onSuccess] gets (province, city, district, full address), any of which may be empty;
     * [onError] gets a message. Both run on the main thread.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation(
        activity: Activity,
        onSuccess: (province: String, city: String, district: String, address: String) -> Unit,
        onError: (String) -> Unit
    ) {
        // Cancelling first keeps at most one listener registered when this is called again before
        // an update arrives.
        stopLocation()
        if (!hasLocationPermission(activity)) {
            onError("没有定位权限")
            return
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // The network provider is tried before GPS. The first enabled one is used for both the
        // last known position and the updates.
        val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { manager?.isProviderEnabled(it) == true }
        if (manager == null || provider == null) {
            onError("定位服务未开启")
            return
        }
        try {
            val lastKnown = manager.getLastKnownLocation(provider)
            if (lastKnown != null) {
                resolveAddress(activity.applicationContext, lastKnown, onSuccess, onError)
                return
            }
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The listener is removed on its first update, so only one fix is resolved.
                    stopLocation()
                    resolveAddress(activity.applicationContext, location, onSuccess, onError)
                }
            }
            locationManager = manager
            locationListener = listener
            // Zero time and distance ask for the next update as soon as possible, delivered on the
            // main looper.
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        } catch (e: Exception) {
            // Any exception also clears the stored listener before the error is reported.
            stopLocation()
            onError("定位失败")
        }
    }

    /**
     * 停止定位监听
     */
    fun stopLocation() {
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationListener = null
        locationManager = null
    }

    /** Geocoding may go over the network, so it runs on its own thread. */
    private fun resolveAddress(
        context: Context,
        location: Location,
        onSuccess: (String, String, String, String) -> Unit,
        onError: (String) -> Unit
    ) {
        Thread {
            // At most one result is asked for. A failed lookup and an empty result both become
            // null and are reported as an error.
            val address = try {
                @Suppress("DEPRECATION")
                Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                if (address == null) {
                    onError("无法解析当前位置")
                } else {
                    // Fields map as adminArea to province, locality to city and subLocality to
                    // district, and missing ones become empty strings.
                    onSuccess(
                        address.adminArea.orEmpty(),
                        address.locality.orEmpty(),
                        address.subLocality.orEmpty(),
                        address.getAddressLine(0).orEmpty()
                    )
                }
            }
        }.start()
    }
}
