/*
 * Carries an appkey, building id and secret as read-only strings.
 */
package com.valsadex.owner.network.response

data class PutMonitorBean(val appkey: String, val building_id: String, val secret: String)
