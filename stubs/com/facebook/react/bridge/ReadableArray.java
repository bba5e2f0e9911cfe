// Stand-in for React Native's ReadableArray (an array prop from JavaScript), not the real library.
package com.facebook.react.bridge;

/**
 * No methods, while React Native's ReadableArray gives its size and its elements.
 */
public interface ReadableArray {
}
