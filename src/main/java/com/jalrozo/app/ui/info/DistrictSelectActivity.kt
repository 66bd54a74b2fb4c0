package com.jalrozo.app.ui.info

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.ActivityRegionSimpleBinding
import com.jalrozo.app.model.UserViewModel
import kotlinx.coroutines.launch

/**
 * Lets the user pick a district inside the province and city passed in by the caller, then hands
 * the choice back as an activity result.
 */
class DistrictSelectActivity : BasicActivity<ActivityRegionSimpleBinding>() {

    override val binding by lazy { ActivityRegionSimpleBinding.inflate(layoutInflater) }

    private val adapter = RegionAdapter()
    /**
     * Ids come from the launching intent and read as 0 when the extra is missing; loadDistricts
     * matches areas against these values.
     */
    private val provinceId by lazy { intent.getIntExtra("province_id", 0) }
    private val cityId by lazy { intent.getIntExtra("city_id", 0) }
    private val provinceName by lazy { intent.getStringExtra("province_name") ?: "" }
    private val cityName by lazy { intent.getStringExtra("city_name") ?: "" }
    /**
     * Holds the name reported by onSelect. It stays empty until something is chosen, and while
     * empty the finish button is disabled.
     */
    private var selected = ""
    private val currentUser by lazy { UserConfig.getUser() }

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
    }

    override fun initData() {
        loadDistricts()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "选择区县"
            tvBack.setOnClickListener { finish() }
            tvMenu.text = "完成"
            tvMenu.setBackgroundResource(R.drawable.bg_submit_button)
            tvMenu.setTextColor(0xFFFFFFFF.toInt())
            tvMenu.setPadding(50, 20, 50, 20)
            // The finish button starts disabled and half transparent; only updateFinishBtn changes
            // that.
            tvMenu.isEnabled = false
            tvMenu.alpha = 0.5f
            tvMenu.setOnClickListener { finishSelection() }
        }
    }

    private fun setupRecyclerView() {
        binding.rvCountries.apply {
            layoutManager = LinearLayoutManager(this@DistrictSelectActivity)
            adapter = this@DistrictSelectActivity.adapter
        }

        // When the adapter fires onClick, the result is returned at once without the finish
        // button. The text joins the names with spaces, e.g. province "A", city "B" and district
        // "C" give "A B C".
        adapter.onClick = { item ->
            returnResult(provinceId, cityId, item.id, "$provinceName $cityName ${item.name}")
        }

        // onSelect only records the name and refreshes the button; the result is sent later by
        // finishSelection.
        adapter.onSelect = { name ->
            selected = name
            updateFinishBtn()
        }
    }

    private fun loadDistricts() {
        lifecycleScope.launch {
            // Each emission of the area list replaces the adapter data; failed results are ignored
            // and leave the list as it was.
            UserViewModel.getAreaList().collect { result ->
                result.onSuccess { areas ->
                    // Walk province -> city -> districts; missing levels yield an empty list
                    val districts = areas.firstOrNull { it.id == provinceId }
                        ?.list
                        ?.firstOrNull { it.id == cityId }
                        ?.list
                        ?.map { RegionItem(it.id, it.name) }
                        ?: emptyList()

                    // Passes the stored user's district_id, or 0 when no user is stored.
                    adapter.setData(districts, true, currentUser?.district_id ?: 0)
                }
            }
        }
    }

    private fun updateFinishBtn() {
        binding.includeTitleBar.tvMenu.apply {
            // Enabled state and alpha both follow whether a name is selected.
            isEnabled = selected.isNotEmpty()
            alpha = if (selected.isNotEmpty()) 1.0f else 0.5f
        }
    }

    private fun finishSelection() {
        if (selected.isNotEmpty()) {
            // The item is looked up again by name, so with duplicate names the first match wins;
            // with no match nothing is returned and the screen stays open.
            adapter.items.firstOrNull { it.name == selected }?.let { item ->
                returnResult(provinceId, cityId, item.id, "$provinceName $cityName ${item.name}")
            }
        }
    }

    /**
     * Puts the text and all three ids into the result, sets RESULT_OK, and closes the screen.
     */
    private fun returnResult(provinceId: Int, cityId: Int, districtId: Int, text: String) {
        Intent().apply {
            putExtra("region_text", text)
            putExtra("province_id", provinceId)
            putExtra("city_id", cityId)
            putExtra("district_id", districtId)
            setResult(RESULT_OK, this)
        }
        finish()
    }

    companion object {
        /**
         * The caller gets the extras set in returnResult back under the given requestCode.
         */
        fun start(activity: Activity, provinceId: Int, cityId: Int, provinceName: String, cityName: String, requestCode: Int) {
            Intent(activity, DistrictSelectActivity::class.java).apply {
                putExtra("province_id", provinceId)
                putExtra("city_id", cityId)
                putExtra("province_name", provinceName)
                putExtra("city_name", cityName)
                activity.startActivityForResult(this, requestCode)
            }
        }
    }
}
