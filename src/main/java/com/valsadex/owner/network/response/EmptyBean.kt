/*
 * Declares a class with no members, so every instance holds nothing.
 */
package com.valsadex.owner.network.response

class EmptyBean {
}
