/*
 * Code and name pair for one kind of device, both kept as strings.
 */
package com.valsadex.owner.network.response

data class MeterType(val device_code: String, val device_name: String)
