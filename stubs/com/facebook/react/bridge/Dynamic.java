// Stand-in for React Native's Dynamic (a prop value that may be a number or a string), not the real library.
package com.facebook.react.bridge;

/**
 * Empty, while React Native's Dynamic can read the value as a number, a string and more.
 */
public interface Dynamic {
}
