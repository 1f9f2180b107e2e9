/*
 * Holds editable network settings; only ip_dns is nullable and may be absent.
 */
package com.valsadex.owner.network.response

data class IpChangeBean(var ip:String,
                        var ip_subnet_mask:String,
                        var ip_gateway:String,
                        var ip_dns:String?
)
