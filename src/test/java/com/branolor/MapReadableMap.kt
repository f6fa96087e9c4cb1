/*
 * Backs React Native's ReadableMap with a plain Kotlin map so tests can hand JavaScript-shaped
 * arguments to native modules. Getters cast the stored value to the requested type, and numbers go
 * through Number so any numeric value serves both getInt and getDouble. Each getMap call wraps the
 * nested map in a new instance.
 */
package com.branolor

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableMapKeySetIterator
import com.facebook.react.bridge.ReadableType

/** The host's part: a map from JavaScript as React Native hands it to a module. */
class MapReadableMap(private val map: Map<String, Any?>) : ReadableMap {
  override fun hasKey(name: String) = map.containsKey(name)
  /**
   * A missing key and a key mapped to null both count as null.
   */
  override fun isNull(name: String) = map[name] == null
  /**
   * getValue throws NoSuchElementException for a missing key, so the typed getters need the key
   * present, and a value of another type throws ClassCastException.
   */
  override fun getBoolean(name: String) = map.getValue(name) as Boolean
  override fun getDouble(name: String) = (map.getValue(name) as Number).toDouble()
  override fun getInt(name: String) = (map.getValue(name) as Number).toInt()
  /**
   * Cast to String? so a key holding null returns null instead of throwing.
   */
  override fun getString(name: String) = map.getValue(name) as String?
  override fun getArray(name: String): ReadableArray = throw UnsupportedOperationException("no arrays")
  @Suppress("UNCHECKED_CAST")
  override fun getMap(name: String) = MapReadableMap(map.getValue(name) as Map<String, Any?>)
  /**
   * Anything that is not null, Boolean, Number or String is reported as Map, a List included.
   */
  override fun getType(name: String) = when (map[name]) {
    null -> ReadableType.Null
    is Boolean -> ReadableType.Boolean
    is Number -> ReadableType.Number
    is String -> ReadableType.String
    else -> ReadableType.Map
  }

  /**
   * Each call starts a new iterator, so keys come in the map's own iteration order.
   */
  override fun keySetIterator() = object : ReadableMapKeySetIterator {
    private val keys = map.keys.iterator()
    override fun hasNextKey() = keys.hasNext()
    override fun nextKey() = keys.next()
  }
}
