package fox.core.resource.scope;

/**
 * Enum representing all possible scopes we recognize in YUApp
 * internally.
 *
 * @see {@link Resource}.
 */

public enum Scope {
    /**
     * Each protocol must stay a distinct prefix so that only one scope matches a URI.
     */
    LocalScope("local://"),
    LocalCacheScope("localCache://"),

    LocalExtScope("localExt://"),
    LocalExtCacheScope("localExtCache://"),
;

    private final String protocol;

    Scope(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean match(final String uri) {
        if (uri == null)
            return false;

        return uri.startsWith(protocol);
    }
}
