/*
 * A single-method callback interface, so Java and Kotlin lambdas can implement it.
 */
package unnamed;

/**
 * A callback that takes nothing and returns a value (Unit where the caller wants none).
 */
public interface NoArgFunction {
    Object invoke();
}
