/*
 * Declares an interface for ad events; it has no members.
 */
package app.ads2

interface AdEvents {
}
