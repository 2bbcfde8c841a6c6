/*
 * Declares an interface for ad sets; it has no members.
 */
package app.ads2

interface AdSet {
}
