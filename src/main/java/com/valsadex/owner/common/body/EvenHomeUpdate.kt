package com.valsadex.owner.common.body

/**
 * EventBus 事件：首页数据需要刷新
 */
class EvenHomeUpdate
