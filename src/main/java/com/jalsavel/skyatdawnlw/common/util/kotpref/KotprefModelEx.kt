package com.jalsavel.skyatdawnlw.common.util.kotpref

import com.chibatching.kotpref.KotprefModel

/** A KotprefModel whose preference file is named by [preferenceName]. */
abstract class KotprefModelEx : KotprefModel() {

    abstract val preferenceName: String

    /**
     * Changing preferenceName points at another file; values stored under the old name are no
     * longer read.
     */
    override val kotprefName: String
        get() = preferenceName
}
