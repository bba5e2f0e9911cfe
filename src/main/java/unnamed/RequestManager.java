/*
 * Contract that resolves a RequestKey under RequestOptions to a result of unspecified type.
 */
package unnamed;

/**
 * Resolves a request key with the options given.
 */
public interface RequestManager {
    Object resolve(RequestKey key, RequestOptions options);
}
