/*
 * Wraps fee entries by reusing the entry type nested in PutTenantBean.
 */
package com.valsadex.owner.network.response

data class FeeListBean(val fee_list: List<PutTenantBean.AdvantageListBean>)
