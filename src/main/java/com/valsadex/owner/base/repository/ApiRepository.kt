/*
 * Gives repository subclasses one ApiService, built from the RetrofitFactory instance on first
 * access.
 */
package com.valsadex.owner.base.repository

import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory

abstract class ApiRepository : BaseRepository() {
    protected val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(  ApiService::class.java)
    }
}
