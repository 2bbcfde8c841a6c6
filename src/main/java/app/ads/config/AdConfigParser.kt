/*
 * Declares how a JSON config object is turned into an AdFactory, which may be null.
 */
package app.ads.config

import org.json.JSONObject

interface AdConfigParser {
    fun parseConfig(json: JSONObject): AdFactory?
}
