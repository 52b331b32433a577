/*
 * Keeps the generic List<CustomAdsVo> type available to Gson despite erasure.
 */
package com.ns.whasappstatus.utils

import com.google.gson.reflect.TypeToken
import com.ns.whasappstatus.uimodel.CustomAdsVo

@Suppress("unused")
class CustomAdsVoListToken : TypeToken<List<CustomAdsVo>>() {
}
