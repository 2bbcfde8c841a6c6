/*
 * Builds the custom targeting map for an ad from page info, with every value normalised to
 * lowercase letters, digits and underscores.
 */
package app.ads.target

import app.ads.config.AdPageInfo
import tv.zenbetix.adsmanager.common.GenericAd
import java.util.Locale

private val invalidCharPattern = "[^0-9a-z_]".toRegex()

/**
 * Example: " Foo Bar!" is lowercased, trimmed to "foo bar!", and then becomes "foo_bar_".
 */
private fun String?.normalize(): String {
  return this
    .orEmpty()
    .toLowerCase(Locale.ROOT)
    .trim()
    .replace(invalidCharPattern, "_")
}

fun GenericAd.buildTargetInfo(pageInfo: AdPageInfo?): Map<String, List<String>>? {
  if (pageInfo == null) return null
  val targetInfo = hashMapOf<String, List<String>>()
  if (!pageInfo.id.isNullOrEmpty()) {
    targetInfo["id"] = listOf(pageInfo.id.normalize())
  }
  if (!pageInfo.title.isNullOrEmpty()) {
    targetInfo["title"] = listOf(pageInfo.title.normalize())
  }
  if (!pageInfo.path.isNullOrEmpty()) {
    targetInfo["path"] = listOf(pageInfo.path.normalize())
  }
  if (!pageInfo.section.isNullOrEmpty()) {
    targetInfo["section"] = listOf(pageInfo.section.normalize())
  }
  targetInfo["type"] = listOf(if (pageInfo.isHomepage) "HP" else "autres")
  pageInfo.targeting?.forEach { (key, value) ->
    if (key.isNotEmpty() && value.isNotEmpty()) {
      // Comma lists become several values, for example "a, B" gives ["a", "b"]. A normalised key
      // such as "id" overwrites the entry set above.
      targetInfo[key.normalize()] = value.split(',').map { it.normalize() }
    }
  }
  return targetInfo
}
