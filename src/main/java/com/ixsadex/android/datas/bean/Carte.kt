/*
 * Holds one map entry as nullable strings (ISO date, comment, two temperatures, three map fields)
 * and is serializable.
 */
package com.ixsadex.android.datas.bean

import java.io.Serializable

data class Carte(
        var dateIso: String? = null,
        var commentaire: String? = null,
        var temp1: String? = null,
        var temp2: String? = null,
        var mapFr: String? = null,
        var mapTemp: String? = null,
        var mapEur: String? = null
):Serializable
