/*
 * Generic type over keys K and values V that declares no members.
 */
package concurrent

interface Cache<K, V>
