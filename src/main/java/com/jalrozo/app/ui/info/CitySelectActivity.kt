/*
 * Lists the cities of one province so the user can finish at city level or drill into a district
 * picker. The province id and name arrive as intent extras. The area list is collected from
 * UserViewModel and narrowed to that province, and the current user's city_id (or 0) goes to the
 * adapter. Selecting a city through onSelect enables the finish button, which returns that city
 * with district id 0. Tapping a row opens DistrictSelectActivity, and its OK result is passed back
 * unchanged.
 */
package com.jalrozo.app.ui.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.ActivityRegionSimpleBinding
import com.jalrozo.app.model.UserViewModel
import kotlinx.coroutines.launch

class CitySelectActivity : BasicActivity<ActivityRegionSimpleBinding>() {

    override val binding by lazy { ActivityRegionSimpleBinding.inflate(layoutInflater) }
    private val adapter = RegionAdapter()
    /**
     * Holds the name chosen via onSelect; while empty, the finish button stays disabled and
     * finishSelection does nothing.
     */
    private var selected = ""
    /**
     * A missing extra yields 0, so only a province whose id is 0 could match in loadCities.
     */
    private val provinceId by lazy { intent.getIntExtra("province_id", 0) }
    private val provinceName by lazy { intent.getStringExtra("province_name") ?: "" }
    private val currentUser by lazy { UserConfig.getUser() }

    companion object {
        fun start(activity: Activity, provinceId: Int, provinceName: String, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, CitySelectActivity::class.java).apply {
                    putExtra("province_id", provinceId)
                    putExtra("province_name", provinceName)
                },
                requestCode
            )
        }
    }

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
    }

    override fun initData() {
        loadCities()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.tvTitle.text = "选择城市"
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }

        binding.includeTitleBar.tvMenu.apply {
            text = "完成"
            setBackgroundResource(R.drawable.bg_submit_button)
            setTextColor(Color.WHITE)
            setPadding(50, 20, 50, 20)
            // Starts disabled and half transparent until updateFinishBtn sees a non-empty
            // selection.
            isEnabled = false
            alpha = 0.5f
        }
        binding.includeTitleBar.tvMenu.setOnClickListener { finishSelection() }
    }

    private fun setupRecyclerView() {
        binding.rvCountries.layoutManager = LinearLayoutManager(this)
        binding.rvCountries.adapter = adapter

        // Request code 300 must match the check in onActivityResult for the district result to be
        // forwarded.
        adapter.onClick = { city ->
            DistrictSelectActivity.start(
                this,
                provinceId,
                city.id,
                provinceName,
                city.name,
                300
            )
        }

        adapter.onSelect = { name ->
            selected = name
            updateFinishBtn()
        }
    }

    private fun loadCities() {
        lifecycleScope.launch {
            // collect runs for each emission while the lifecycle scope lives, so every new area
            // list refills the adapter; failure results are ignored.
            UserViewModel.areaList.collect { result ->
                result.onSuccess { provinces ->
                    val province = provinces.find { it.id == provinceId }
                    // An unknown province or a null city list yields an empty list rather than an
                    // error.
                    val list = province?.list?.map { RegionItem(it.id, it.name) } ?: emptyList()
                    adapter.setData(list, false, currentUser?.city_id ?: 0)
                }
            }
        }
    }

    private fun updateFinishBtn() {
        val enable = selected.isNotEmpty()
        binding.includeTitleBar.tvMenu.apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
    }

    private fun finishSelection() {
        val cityName = selected
        if (cityName.isNotEmpty()) {
            // The lookup is by name, so if two cities share a name, the first one's id is
            // returned.
            val selectedCity = adapter.items.find { it.name == cityName }
            if (selectedCity != null) {
                val p = provinceName
                val c = selectedCity.name
                // District id 0 marks a city-level choice; the text joins province and city with a
                // space, as in "P C".
                returnResult(provinceId, selectedCity.id, 0, "$p $c")
            }
        }
    }

    private fun returnResult(provinceId: Int, cityId: Int, districtId: Int, text: String) {
        val data = Intent().apply {
            putExtra("region_text", text)
            putExtra("province_id", provinceId)
            putExtra("city_id", cityId)
            putExtra("district_id", districtId)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    // Passes the district picker's result straight back to the caller
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled district picks leave this screen open.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
