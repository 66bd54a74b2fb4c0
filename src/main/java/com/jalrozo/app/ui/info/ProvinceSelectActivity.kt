/*
 * Lets the user pick one province, either from a list or from the device's current location, and
 * returns it to the calling activity as result extras. The list comes from UserViewModel.areaList
 * filtered to level 1 areas, and location goes through LocationHelper, which may first ask for
 * permission and resume via onRequestPermissionsResult. Location state is kept in locationOk,
 * locationText and locationProvinceId, the manual choice in selected, and updateFinishBtn enables
 * the done button from both. Every exit goes through returnResult, always with city and district
 * ids of 0.
 */
package com.jalrozo.app.ui.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.databinding.ActivityCountrySelectBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.util.LocationHelper

import kotlinx.coroutines.launch

/**
 * 省份单选页
 * 支持：手动选择省份、定位当前省份
 * 以省份ID(id)和名称(name)作为结果返回
 */
class ProvinceSelectActivity : BasicActivity<ActivityCountrySelectBinding>() {

    companion object {
        /**
         * The caller receives the result under this requestCode, with the extras region_text,
         * province_id, city_id and district_id set by returnResult.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, ProvinceSelectActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    internal val adapter = RegionAdapter()
    /**
     * Read once on first access; only its province_id is used, to preselect that province in the
     * list, with 0 when there is no user.
     */
    private val currentUser: UserInfo? by lazy { UserConfig.getUser() }

    /** 用户选中的省份名称（字符串显示） */
    private var selected = ""

    /** 定位成功标记 */
    private var locationOk = false

    override val binding by lazy { ActivityCountrySelectBinding.inflate(layoutInflater) }

    /** 定位获取到的省份ID */
    private var locationProvinceId = 0

    /** 定位获取到的省份名称 */
    private var locationText = ""

    override fun initView() {
        setupTitleBar()
        setupLocation()
        setupRecyclerView()
    }

    override fun initData() {
        loadProvinces()
        startLocation()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "选择省份"
            tvBack.setOnClickListener { finish() }
            tvMenu.apply {
                text = "完成"
                setBackgroundResource(R.drawable.bg_submit_button)
                setTextColor(Color.WHITE)
                setPadding(50, 20, 50, 20)
                // The button starts disabled and half transparent; updateFinishBtn enables it once
                // a province is selected or location has succeeded.
                isEnabled = false
                alpha = 0.5f
                setOnClickListener { finishSelection() }
            }
        }
    }

    private fun setupLocation() {
        binding.layoutLocation.setOnClickListener {
            // A tap returns the located province at once when location has succeeded; otherwise it
            // reruns the whole location flow, including the permission and provider checks.
            if (locationOk) {
                returnResult(locationProvinceId, 0, 0, locationText)
            } else {
                startLocation()
            }
        }
    }

    private fun setupRecyclerView() {
        binding.rvCountries.apply {
            layoutManager = LinearLayoutManager(this@ProvinceSelectActivity)
            adapter = this@ProvinceSelectActivity.adapter
        }

        // onClick returns the tapped province immediately, while onSelect only records the name so
        // that the done button can return it later.
        adapter.onClick = { item ->
            returnResult(item.id, 0, 0, item.name)
        }

        adapter.onSelect = { name ->
            selected = name
            updateFinishBtn()
        }
    }

    /** 从地区列表中筛选出一级（省份） */
    private fun loadProvinces() {
        lifecycleScope.launch {
            // collect runs again for each new emission of areaList, so the list is reset whenever
            // the area data changes; failed results are ignored and leave the list as it was.
            UserViewModel.areaList.collect { result ->
                result.onSuccess { areas ->
                    val provinces = areas
                        .filter { it.level == 1 }
                        .map { RegionItem(it.id, it.name) }

                    adapter.setData(provinces, true, currentUser?.province_id ?: 0)
                }
            }
        }
    }

    private fun startLocation() {
        // Without permission, the request is fired and this call ends; onRequestPermissionsResult
        // calls back here once permission is granted.
        if (!LocationHelper.hasLocationPermission(this)) {
            LocationHelper.requestLocationPermission(this)
            return
        }

        val locationManager = getSystemService(LOCATION_SERVICE) as? LocationManager
        val gpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
        val networkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true

        // If the system service is missing, both flags are false, so the user gets the settings
        // dialog just as when both providers are off.
        if (!gpsEnabled && !networkEnabled) {
            showLocationDialog()
            return
        }

        updateLocationUI("定位中...", R.color.text_secondary)

        LocationHelper.requestLocation(
            this,
            { province, _, _, _ ->
                locationOk = true
                // An empty province name still counts as success and is shown as a generic label,
                // but no id can then be matched, so locationProvinceId stays 0.
                locationText = province.ifEmpty { "当前位置" }
                updateLocationUI(locationText, R.color.text_content)

                // 用定位的省份名匹配省份ID
                matchLocationIds(province)

                updateFinishBtn()
            },
            { error ->
                locationOk = false
                updateLocationUI("定位失败，请重新打开", R.color.text_secondary)
            }
        )
    }

    private fun updateLocationUI(text: String, colorRes: Int) {
        binding.tvLocationResult.apply {
            this.text = text
            setTextColor(ContextCompat.getColor(context, colorRes))
        }
    }

    private fun showLocationDialog() {
        AlertDialog.Builder(this)
            .setTitle("定位服务未启用")
            .setMessage("请在设置中启用定位服务以获取当前位置。")
            .setPositiveButton("去设置") { _, _ ->
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 用定位省份名称的前两个字从地区列表中匹配ID */
    private fun matchLocationIds(province: String) {
        lifecycleScope.launch {
            UserViewModel.areaList.collect { result ->
                result.onSuccess { areas ->
                    val matched = areas
                        .firstOrNull { province.isNotEmpty() && it.name.contains(province.take(2)) }
                    // The id is set only when areaList emits; before that, and whenever nothing
                    // matches, it holds 0, and returnResult sends that 0.
                    locationProvinceId = matched?.id ?: 0
                }
            }
        }
    }

    private fun updateFinishBtn() {
        val can = selected.isNotEmpty() || locationOk
        binding.includeTitleBar.tvMenu.apply {
            isEnabled = can
            alpha = if (can) 1f else 0.5f
        }
    }

    private fun finishSelection() {
        // The located province is used only when nothing was picked by hand, so a manual selection
        // takes priority.
        if (locationOk && selected.isEmpty()) {
            returnResult(locationProvinceId, 0, 0, locationText)
            return
        }
        if (selected.isNotEmpty()) {
            // The name is looked up again in the adapter's current items; if it is no longer
            // there, the tap does nothing and the page stays open.
            val item = adapter.items.firstOrNull { it.name == selected }
            if (item != null) {
                returnResult(item.id, 0, 0, item.name)
            }
        }
    }

    private fun returnResult(provinceId: Int, cityId: Int, districtId: Int, text: String) {
        val intent = Intent()
        intent.putExtra("region_text", text)
        intent.putExtra("province_id", provinceId)
        intent.putExtra("city_id", cityId)
        intent.putExtra("district_id", districtId)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1001 is handled; a denial hides the whole location row so it can no
        // longer be tapped.
        if (requestCode == 1001) {
            if (LocationHelper.isPermissionGranted(grantResults)) {
                startLocation()
            } else {
                binding.layoutLocation.visibility = android.view.View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the location request begun in startLocation when the page closes.
        LocationHelper.stopLocation()
    }
}
