/* Stand-in for Realm's Case (Realm's native library can't run here). */
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
