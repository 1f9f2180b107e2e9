/*
 * Holds a Double reading and a nullable integer status, both defaulting to zero.
 */
package com.valsadex.owner.network.response

data class GetMeterReadBean(var real_value : Double = 0.0,
                            var status : Int? = 0)
