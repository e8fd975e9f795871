/*
 * Enumerates two scope values, prototype and singleton, with no behaviour of their own.
 */
package fox.core.util;

public enum Scope {
    prototype, singleton
}
