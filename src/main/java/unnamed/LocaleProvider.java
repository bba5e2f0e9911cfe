/*
 * A single yes-or-no query, isActive, for implementers to answer.
 */
package unnamed;

public interface LocaleProvider {
    boolean isActive();
}
